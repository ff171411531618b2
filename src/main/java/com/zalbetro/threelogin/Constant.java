package com.zalbetro.threelogin;

/**
 * 三方登录参数
 */
public class Constant {
    /** 微信 AppID，ZSwanCore.init 时从 zsmultil 的 wxAppId 读取 */
    public static String WetChat_ID = "";
}
