/*
 * Stand-in for the QQ SDK entry point (the QQ SDK is not served). There is no QQ app here, so a
 * login result that comes back without data is reported as cancelled.
 */
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        new Tencent().handleLoginData(data, listener);
        return true;
    }

    public void handleLoginData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
        } else {
            listener.onComplete(response);
        }
    }
}
