package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK's reward video type; AppActivity only names the type. */
public interface TTRewardVideoAd {
}
