/* Stand-in for the ReYun ad statistics SDK (not rebuilt): it logs each call under "ReYun". */
package com.reyun;

import android.content.Context;
import android.util.Log;

public class ReYunUtil {

    public ReYunUtil(Context context) {
        Log.i("ReYun", "init " + context.getPackageName());
    }

    public static void setAdClick(String adPlatform, String adId) {
        Log.i("ReYun", "adClick " + adPlatform + " " + adId);
    }

    public static void setAdShow(String adPlatform, String adId, String success) {
        Log.i("ReYun", "adShow " + adPlatform + " " + adId + " " + success);
    }
}
