/*
 * Keeps the device's saved accounts as one JSON array string in private SharedPreferences, oldest
 * first and most recent last. getUserToList parses that string into UserInfomayi objects, and
 * putUserList serialises a list back over it. putUserToList chains the two to move an account to
 * the end of the list or add it there.
 */
package com.zalbetro.util;

import android.content.Context;

import com.mayisdk.msdk.api.UserInfomayi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机保存的账号列表（SharedPreferences），最近登录的在最后
 */
public class TgSPUtils {
    private static final String SP_NAME = "miya_sdk_accounts";
    private static final String KEY_USERS = "users";

    public static List<UserInfomayi> getUserToList(Context context) {
        List<UserInfomayi> list = new ArrayList<>();
        // A missing key reads as an empty array, so a fresh install yields an empty list.
        String saved = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_USERS, "[]");
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                UserInfomayi user = new UserInfomayi();
                user.setUname(json.getString("uname"));
                user.setUpwd(json.getString("upwd"));
                user.setLoginTime(json.getString("loginTime"));
                user.setIstemp(json.getBoolean("istemp"));
                list.add(user);
            }
        } catch (JSONException e) {
            // A malformed entry stops parsing, but the entries read before it are still returned.
            System.out.println("读取账号列表失败 " + e);
        }
        return list;
    }

    public static void putUserList(Context context, List<UserInfomayi> list) {
        JSONArray array = new JSONArray();
        try {
            for (UserInfomayi user : list) {
                array.put(new JSONObject().put("uname", user.getUname()).put("upwd", user.getUpwd())
                        .put("loginTime", user.getLoginTime()).put("istemp", user.isIstemp()));
            }
        } catch (JSONException e) {
            System.out.println("保存账号列表失败 " + e);
        }
        // This runs even if serialising failed part-way, so only the entries put before the error
        // are kept; apply writes asynchronously.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_USERS, array.toString()).apply();
    }

    /** 保存账号：同名的旧记录去掉，新记录放在最后 */
    public static void putUserToList(Context context, String account, String pwd, boolean istemp) {
        List<UserInfomayi> list = getUserToList(context);
        // The loop walks backwards so that removing an index does not skip the next entry, and
        // every record with the same name is dropped.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (account.equals(list.get(i).getUname())) {
                list.remove(i);
            }
        }
        UserInfomayi user = new UserInfomayi();
        user.setUname(account);
        user.setUpwd(pwd);
        // Stored as milliseconds since the epoch, turned into a string.
        user.setLoginTime(new Date().getTime() + "");
        user.setIstemp(istemp);
        list.add(user);
        putUserList(context, list);
    }
}
