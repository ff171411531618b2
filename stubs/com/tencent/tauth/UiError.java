package com.tencent.tauth;

/** Stand-in for the QQ SDK's error value. */
public class UiError {
    public int errorCode;
    public String errorMessage;

    @Override
    public String toString() {
        return "UiError " + errorCode + " " + errorMessage;
    }
}
