/*
 * Manages one rewarded ad slot. Each load call replaces the held GMRewardAd with a new one and
 * reports to the callback given at construction. The print methods log ECPM or load details for
 * the current ad.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;

/**
 * 激励视频加载：每次加载创建新的广告对象，结果交给构造时的回调
 */
public class AdRewardManager {

    private static final String TAG = "AdRewardManager";
    private final Activity activity;
    private final GMRewardedAdLoadCallback loadCallback;
    private GMRewardAd mGMRewardAd;

    public AdRewardManager(Activity activity, GMRewardedAdLoadCallback loadCallback) {
        this.activity = activity;
        this.loadCallback = loadCallback;
    }

    public void loadAdWithCallback(String adUnitId, int orientation) {
        // The previous ad object is dropped, and getGMRewardAd and the print methods then refer to
        // this one.
        mGMRewardAd = new GMRewardAd(activity, adUnitId);
        mGMRewardAd.loadAd(orientation, loadCallback);
    }

    public GMRewardAd getGMRewardAd() {
        return mGMRewardAd;
    }

    public void printLoadAdInfo() {
        // This needs an earlier loadAdWithCallback, because mGMRewardAd is null until then.
        GMAdEcpmInfo info = mGMRewardAd.getBestEcpm();
        Log.d(TAG, "load ad from: " + (info == null ? "none" : info.getAdnName()));
    }

    public void printLoadFailAdnInfo() {
        Log.d(TAG, "load info: " + mGMRewardAd.getAdLoadInfo());
    }

    public void printSHowAdInfo() {
        GMAdEcpmInfo info = mGMRewardAd.getShowEcpm();
        Log.d(TAG, "show ad from: " + (info == null ? "none" : info.getAdnName()));
    }
}
