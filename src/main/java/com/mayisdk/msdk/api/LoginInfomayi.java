/*
 * Collects login request parameters into one map, with each put method writing a fixed key. Three
 * static fields hold the current account, uid and token for the whole process.
 */
package com.mayisdk.msdk.api;

import java.util.HashMap;

/**
 * 账号登录请求的参数；静态字段是当前登录的账号
 */
public class LoginInfomayi {
    /**
     * Static and shared process-wide. FloatViewAccountUpdateDialog, for example, reads this and
     * replaces it after an upgrade.
     */
    public static String zhognshangAccount = "";
    public static String zhognshangUid = "";
    public static String zhognshangToken = "";

    /**
     * Calling a put method twice overwrites the earlier value for that key.
     */
    private final HashMap<String, String> params = new HashMap<>();

    public void putUserName(String userName) {
        params.put("account", userName);
    }

    public void putpwWord(String pwd) {
        params.put("pwd", pwd);
    }

    public void putthisIp(String ip) {
        params.put("ip", ip);
    }

    public void putgameId(String gameId) {
        params.put("gameid", gameId);
    }

    public void putplamId(String platform) {
        params.put("platform", platform);
    }

    public void putchannel(String channel) {
        params.put("channel", channel);
    }

    public void putareaId(String area) {
        params.put("area", area);
    }

    public void putPdata(String pdata) {
        params.put("pdata", pdata);
    }

    /**
     * Returns the live map itself, so later put calls still show up in what the caller holds.
     */
    public HashMap<String, String> getParams() {
        return params;
    }
}
