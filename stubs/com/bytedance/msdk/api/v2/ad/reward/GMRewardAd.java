/*
 * Stand-in for the ad SDK's rewarded video ad (ad services are not rebuilt). A load succeeds once
 * the SDK has an app id and leaves the ad ready; showing it plays show, reward, complete and close
 * on the listener. Events arrive on the main thread, as the SDK delivers them.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

public class GMRewardAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String unitId;
    private String loadInfo = "";
    private GMRewardedAdListener listener;
    private GMAdEcpmInfo bestEcpm;
    private GMAdEcpmInfo showEcpm;
    private boolean ready;

    public GMRewardAd(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void loadAd(final int orientation, final GMRewardedAdLoadCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!GMMediationAdSdk.configLoadSuccess()) {
                    loadInfo = unitId + ": ad sdk not initialized";
                    callback.onRewardVideoLoadFail(new AdError(40001, "ad sdk not initialized"));
                    return;
                }
                bestEcpm = new GMAdEcpmInfo(GMMediationAdSdk.fillNetwork);
                loadInfo = unitId + ": filled by " + GMMediationAdSdk.fillNetwork + ", orientation " + orientation;
                ready = true;
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        ready = false;
        showEcpm = bestEcpm;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedAdShow();
                listener.onRewardVerify(new RewardItem());
                listener.onVideoComplete();
                listener.onRewardedAdClosed();
            }
        });
    }

    public GMAdEcpmInfo getBestEcpm() {
        return bestEcpm;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    /** What the last load did: which network filled the ad, or why none did. */
    public String getAdLoadInfo() {
        return loadInfo;
    }
}
