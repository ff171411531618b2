/*
 * Static helpers for the SDK: resource lookup, reading the assets config, toasts, memory info, RSA
 * encryption with the configured public key, and the device-info JSON sent as pdata.
 * encryptByPublic depends on publicKey, which ZSwanCore.init fills from the config, so encryption
 * before init uses the empty initial key.
 */
package com.mayisdk.means;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * SDK 工具方法
 */
public class OutilTool {

    /** zsmultil 中的 publicKey，ZSwanCore.init 时设置 */
    public static String publicKey = "";

    /** 按名字在宿主包中查找资源 id */
    public static int getIdByName(String name, String type, String packageName, Context context) {
        // getIdentifier returns 0 when no resource has that name, type and package.
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /** 读取 assets 中的 properties 文件，读不到时返回空的 Properties */
    public static Properties readPropertites(Context context, String file) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(file)) {
            // A file that is missing or unreadable is only logged, so callers get an empty
            // Properties and their getProperty defaults apply.
            properties.load(in);
        } catch (IOException e) {
            System.out.println("读取配置失败 " + file + " " + e);
        }
        return properties;
    }

    public static void showTost_zs(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** 可用内存，单位 MB */
    public static long getMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Integer division rounds down to whole megabytes; for example, 1610612736 bytes gives
        // 1536.
        return info.availMem / (1024 * 1024);
    }

    /** 用配置中的公钥做 RSA 加密，返回 Base64 */
    public static String encryptByPublic(String text) {
        try {
            // With PKCS#1 v1.5 padding the plaintext can be at most the key size minus 11 bytes,
            // which is 245 bytes for a 2048-bit key; longer input throws and falls into the catch.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            // NO_WRAP keeps the Base64 text on one line, so it goes into a form field without
            // newlines.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            System.out.println("加密失败 " + e);
            // Every failure, such as a bad key or too-long text, returns an empty string instead
            // of throwing, so callers send "" without noticing.
            return "";
        }
    }

    /** 设备信息，登录时作为 pdata 上报 */
    public static String addcommantinfo(Context context, String ip, String version) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ip", ip);
        map.put("version", version);
        map.put("package", context.getPackageName());
        map.put("model", Build.MODEL);
        map.put("os", "android " + Build.VERSION.RELEASE);
        // Memory is stored as a number, so it appears unquoted in the JSON.
        map.put("memory", getMemory(context));
        return mapToJson(map);
    }

    /** Map 转 JSON 字符串，嵌套的 Map 成为嵌套的 JSON 对象 */
    public static String mapToJson(Map<String, Object> map) {
        // JSONObject wraps nested Map values, so saveLogin's info map becomes a nested object.
        return new JSONObject(map).toString();
    }
}
