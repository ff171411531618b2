/*
 * Stand-in for the ad mediation SDK's entry point (ad services are not rebuilt). It remembers the
 * ad app id; ads load only after it has one.
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;

public class GMMediationAdSdk {

    private static String appId = "";
    /** The ad network that fills the next ad ("pangle" unless a test picks another). */
    public static String fillNetwork = "pangle";

    public static void initialize(Context context, String adAppId) {
        appId = adAppId == null ? "" : adAppId;
        System.out.println("GMMediationAdSdk: initialize " + appId);
    }

    public static boolean configLoadSuccess() {
        return !appId.isEmpty();
    }
}
