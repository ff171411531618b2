/*
 * Adapts RequestCallBack to the platform's JSON replies. success parses the text and picks onOk or
 * onFail from the boolean status. Parse errors, including a JSONException thrown by onOk itself,
 * become onFail with a fixed message, and network failures reach onFail with the message from
 * RequestManager.
 */
package com.mayisdk.core;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台接口回调：status 为 true 时 onOk，否则 onFail 带上服务器给的原因（网络错误同样走 onFail）
 */
public abstract class StatusCallBack implements RequestCallBack {

    public abstract void onOk(JSONObject json) throws JSONException;

    public abstract void onFail(String reason);

    @Override
    public void success(String result) throws IOException {
        try {
            JSONObject json = new JSONObject(result);
            // A missing status key, or one that is not a boolean or "true"/"false", throws and
            // takes the data-error path below.
            if (json.getBoolean("status")) {
                onOk(json);
            } else {
                onFail(json.optString("info"));
            }
        } catch (JSONException e) {
            onFail("数据错误，请重试");
        }
    }

    @Override
    public void failed(String result, IOException e) {
        onFail(result);
    }
}
