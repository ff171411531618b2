package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK's native ad loader type; AppActivity only names the type. */
public interface TTAdNative {
}
