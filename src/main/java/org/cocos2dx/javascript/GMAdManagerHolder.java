/*
 * Starts the mediation ad SDK with the adAppId property from the SDK config file, passing an empty
 * ID when the property is absent.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.mayisdk.means.OutilString;
import com.mayisdk.means.OutilTool;

/**
 * 广告 SDK 初始化，广告 AppID 来自 zsmultil 的 adAppId
 */
public class GMAdManagerHolder {

    public static void init(Context context) {
        GMMediationAdSdk.initialize(context, OutilTool.readPropertites(context, OutilString.CONFIG_FILE).getProperty("adAppId", ""));
    }
}
