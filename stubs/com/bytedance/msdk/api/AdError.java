package com.bytedance.msdk.api;

/** Stand-in for the ad SDK's error value (the ad SDK is not rebuilt). */
public class AdError {
    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
