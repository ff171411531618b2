/*
 * Base class whose only member prints SDK log lines to standard output with a fixed prefix.
 */
package com.mayisdk.msdk;

/**
 * SDK 核心基类
 */
public class BaseZHwanCore {

    public static void sendLog(String msg) {
        System.out.println("mayisdk: " + msg);
    }
}
