/* Stand-in for the analytics SDK's game events (not rebuilt): it logs each event under "AppLog". */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i("AppLog", "purchase " + contentName + " x" + contentNumber + " " + currencyAmount + currency
                + " channel=" + paymentChannel + " success=" + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("AppLog", "register method=" + method + " success=" + isSuccess);
    }
}
