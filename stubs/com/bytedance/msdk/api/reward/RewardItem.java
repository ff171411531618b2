package com.bytedance.msdk.api.reward;

/** Stand-in for the ad SDK's reward value; AppActivity only receives it. */
public class RewardItem {
}
