/*
 * Holds the per-game setup read from a Properties config, where a missing key becomes an empty
 * string. It also holds mutable per-login state: two timestamps and a time string, two memory
 * readings, a status code and the last login result. loginStatistics joins that state into one
 * comma-separated line.
 */
package com.mayisdk.msdk.api;

import java.util.Properties;

/**
 * 初始化参数（来自 zsmultil）和本次登录的状态
 */
public class InitBeanmayi {
    private String wifiIp = "";
    private final String gameid;
    private final String platform;
    private final String channel;
    private final String area;
    private final String version;
    private long logintime1;
    private long logintime2;
    private String logintime3 = "";
    private long loginmemory1;
    private long loginmemory2;
    private String status = "0";
    /** 最近一次登录的结果（JSON：status, flag, url, info{uid, account}） */
    private String oufo = "";

    /**
     * Config values are read once here and are final afterwards. Only the login state fields
     * change later, through the setters.
     */
    public InitBeanmayi(Properties config, String wifiIp) {
        this.wifiIp = wifiIp;
        gameid = config.getProperty("gameId", "");
        platform = config.getProperty("platform", "");
        channel = config.getProperty("channel", "");
        area = config.getProperty("area", "");
        version = config.getProperty("version", "");
    }

    public String getWifiIp() {
        return wifiIp;
    }

    public String getGameid() {
        return gameid;
    }

    public String getplatform() {
        return platform;
    }

    public String getchannel() {
        return channel;
    }

    public String getarea() {
        return area;
    }

    public String getversion() {
        return version;
    }

    public void setLogintime1(long logintime1) {
        this.logintime1 = logintime1;
    }

    public void setLogintime2(long logintime2) {
        this.logintime2 = logintime2;
    }

    public void setLogintime3(String logintime3) {
        this.logintime3 = logintime3;
    }

    public void setLoginmemory1(long loginmemory1) {
        this.loginmemory1 = loginmemory1;
    }

    public void setLoginmemory2(long loginmemory2) {
        this.loginmemory2 = loginmemory2;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOufo() {
        return oufo;
    }

    public void setOufo(String oufo) {
        this.oufo = oufo;
    }

    /** 登录统计上报的字段：登录前后的时间和内存 */
    public String loginStatistics() {
        // Field order is logintime3, logintime1, logintime2, loginmemory1, loginmemory2, status.
        // With nothing set, the result is ",0,0,0,0,0".
        return logintime3 + "," + logintime1 + "," + logintime2 + "," + loginmemory1 + "," + loginmemory2 + "," + status;
    }
}
