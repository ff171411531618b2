package com.mayisdk.means;

/**
 * SDK 常量
 */
public class OutilString {
    /** assets 中的平台配置文件 */
    public static final String CONFIG_FILE = "zsmultil";
}
