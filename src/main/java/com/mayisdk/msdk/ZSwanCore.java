/*
 * Entry point the game calls. The singleton holds the activity, listener, InitBeanmayi and
 * RequestManager that init creates, and every other method uses them, so init must run first.
 * Login flows open the matching dialog with realNameListener, and threeLogin reports through the
 * same listener. That listener checks the oufo flag saved by LoginPresenter.saveLogin, may run
 * real-name verification, and then reports the static LoginInfomayi session to the game as a login
 * or an account switch. Role reports and payments send the same session through gameParams, and
 * most lifecycle hooks only log or forward to TouTiaoUtil.
 */
package com.mayisdk.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravaRa.view.presenter.LoginPresenter;
import com.mayisdk.core.RequestCallBack;
import com.mayisdk.core.RequestManager;
import com.mayisdk.core.StatusCallBack;
import com.mayisdk.means.OutilString;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.LoginInfomayi;
import com.mayisdk.msdk.api.listener.TgListener_real_name_single;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.ralvotix.TouTiaoUtil;
import com.zalbetro.floatview.FloatViewAccountDialog;
import com.zalbetro.floatview.FloatViewNoticeDialog;
import com.zalbetro.login.LoginDialog;
import com.zalbetro.login.MobilePhoneLoginDialog;
import com.zalbetro.login.ThreeAutoLoginDialog;
import com.zalbetro.realname.RealNameTipDialog;
import com.zalbetro.realname.RealNamedDialog;
import com.zalbetro.threelogin.Constant;
import com.zalbetro.threelogin.Tg_Three_Login;
import com.zalbetro.util.TgSPUtils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 入口：初始化、登录、切换账号、注销、悬浮球、三方登录、角色数据、支付和生命周期
 */
public class ZSwanCore extends BaseZHwanCore {

    /**
     * Preferences file for the saved third-party login (uid, token, account). threeLogin writes
     * it, login reads it and zhuxiao clears it.
     */
    private static final String SP_THREE_LOGIN = "miya_sdk_threelogin";
    /**
     * Created on first getInstance and kept for the life of the process.
     */
    private static ZSwanCore instance;

    /**
     * Set by init and used by showFloatcent and threeLogin. The login methods take their own
     * Activity argument instead.
     */
    private Activity activity;
    private TgPlatFormListener tgPlatFormListener;
    private InitBeanmayi initBeanmayi;
    private RequestManager requestManager;
    /**
     * Null whenever the floating view is not attached. showFloatcent and zhuxiao test it to add or
     * remove the view only once.
     */
    private View floatView;

    /**
     * synchronized so two threads calling first at the same time still share one instance.
     */
    public static synchronized ZSwanCore getInstance() {
        if (instance == null) {
            instance = new ZSwanCore();
        }
        return instance;
    }

    public void init(Activity activity, String appKey, TgPlatFormListener tgPlatFormListener) {
        sendLog("init " + appKey);
        this.activity = activity;
        this.tgPlatFormListener = tgPlatFormListener;
        Properties config = OutilTool.readPropertites(activity, OutilString.CONFIG_FILE);
        // The public key is set before any request is made, because every password encryption
        // reads OutilTool.publicKey.
        OutilTool.publicKey = config.getProperty("publicKey", "");
        Constant.WetChat_ID = config.getProperty("wxAppId", "");
        // The local IPv4 address is looked up once, here, and stored in InitBeanmayi for later
        // pdata reports.
        initBeanmayi = new InitBeanmayi(config, localIp());
        // RequestManager reads the same config file again for serverUrl.
        requestManager = new RequestManager(activity);
        new TouTiaoUtil(activity);
        TouTiaoUtil.init();
        Bundle bundle = new Bundle();
        // isexit is true only when the config value is exactly "1"; a missing value gives false.
        bundle.putBoolean("isexit", "1".equals(config.getProperty("isexit")));
        // Initialization always reports success code 1. A missing config only leaves empty
        // defaults.
        tgPlatFormListener.InitCallback(1, bundle);
    }

    /**
     * 登录结果（1 登录，2 切换账号）：没有实名记录（oufo 的 flag 为 "0"）时先实名认证，再通知游戏
     */
    private final TgListener_real_name_single realNameListener = new TgListener_real_name_single() {
        @Override
        public void onCallback_sucees(final int type, Bundle bundle) {
            // If oufo is not valid JSON, flag stays empty and the login is reported without a
            // real-name check.
            String flag = "";
            try {
                flag = new JSONObject(initBeanmayi.getOufo()).optString("flag");
            } catch (JSONException e) {
                sendLog("登录结果解析失败 " + initBeanmayi.getOufo());
            }
            // Any flag other than "0", including an empty one, means no verification is needed.
            if (!"0".equals(flag)) {
                reportLogin(type);
                return;
            }
            RealNamedDialog realNamedDialog = new RealNamedDialog(activity, initBeanmayi, requestManager, new TgListener_real_name_single() {
                @Override
                public void onCallback_sucees(int code, Bundle result) {
                    // Bundle.getInt returns 0 for a missing key, so a missing value counts as
                    // zero. For example, is_adult 0 with allow_time 0 shows the tip dialog and the
                    // game gets no login callback; is_adult 0 with allow_time 30 reports the
                    // login.
                    if (result.getInt("is_adult") == 0 && result.getInt("allow_time") == 0) {
                        new RealNameTipDialog(activity).show();
                    } else {
                        reportLogin(type);
                    }
                }

                @Override
                public void onCallback_fail(int code, Bundle result) {
                    // A failed verification is only logged; the game gets neither a success nor a
                    // failure callback.
                    sendLog("实名认证失败 " + result.getString("newRealName"));
                }
            });
            realNamedDialog.setCanceledOnTouchOutside(false);
            realNamedDialog.show();
        }

        @Override
        public void onCallback_fail(int type, Bundle bundle) {
            // Type 1 reports a failed login; every other type reports a failed account switch.
            if (type == 1) {
                tgPlatFormListener.LoginCallback(0, bundle);
            } else {
                tgPlatFormListener.ChangeAccountCallback(0, bundle);
            }
        }
    };

    /**
     * Reports the session last saved by saveLogin, with the raw oufo JSON under "wxdata".
     */
    private void reportLogin(int type) {
        Bundle args = new Bundle();
        args.putString("uid", LoginInfomayi.zhognshangUid);
        args.putString("token", LoginInfomayi.zhognshangToken);
        args.putString("wxdata", initBeanmayi.getOufo());
        if (type == 1) {
            tgPlatFormListener.LoginCallback(1, args);
        } else {
            tgPlatFormListener.ChangeAccountCallback(1, args);
        }
    }

    /** 有保存的三方登录时自动登录，有保存的账号时账号登录，否则手机号登录 */
    public void login(Activity activity) {
        // Choices in order: saved third-party uid, then any saved account in TgSPUtils, then phone
        // login. Only the first match opens a dialog.
        SharedPreferences three = activity.getSharedPreferences(SP_THREE_LOGIN, Context.MODE_PRIVATE);
        String uid = three.getString("uid", "");
        if (!uid.isEmpty()) {
            // The device info is built now and handed to the auto-login dialog for the request it
            // sends.
            String pdata = OutilTool.addcommantinfo(activity, initBeanmayi.getWifiIp(), initBeanmayi.getversion());
            ThreeAutoLoginDialog threeAutoLoginDialog = new ThreeAutoLoginDialog(activity, "账号 " + three.getString("account", "") + " 正在登录…",
                    tgPlatFormListener, initBeanmayi, requestManager, uid, three.getString("token", ""), pdata, realNameListener);
            threeAutoLoginDialog.setCanceledOnTouchOutside(false);
            threeAutoLoginDialog.show();
        } else if (!TgSPUtils.getUserToList(activity).isEmpty()) {
            LoginDialog loginDialog = new LoginDialog(activity, tgPlatFormListener, initBeanmayi, requestManager, realNameListener);
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.show();
        } else {
            MobilePhoneLoginDialog mobilePhoneLoginDialog = new MobilePhoneLoginDialog(activity, tgPlatFormListener, initBeanmayi, requestManager, realNameListener);
            mobilePhoneLoginDialog.setCanceledOnTouchOutside(false);
            mobilePhoneLoginDialog.show();
        }
    }

    public void changeAccount(Context context) {
        LoginDialog loginDialog = new LoginDialog(context, tgPlatFormListener, initBeanmayi, requestManager, realNameListener);
        // The dialog is set to loginType 2, the value TgBaseDialog uses for account switching.
        loginDialog.setLoginType(2);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.show();
    }

    /** 注销：清掉当前账号和保存的三方登录，移除悬浮球 */
    public void zhuxiao(Context context) {
        // The static session is cleared, so later user-center, role and pay requests send empty
        // uid and token.
        LoginInfomayi.zhognshangToken = "";
        LoginInfomayi.zhognshangUid = "";
        LoginInfomayi.zhognshangAccount = "";
        // Clearing the third-party preferences keeps the next login from auto-logging in with the
        // old account.
        context.getSharedPreferences(SP_THREE_LOGIN, Context.MODE_PRIVATE).edit().clear().apply();
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            floatView = null;
        }
        // Logout is always reported as success.
        tgPlatFormListener.LoginOutCallback(1, new Bundle());
    }

    /** 悬浮球：账号和公告两个入口，只添加一次 */
    public void showFloatcent() {
        // A second call while the view is attached does nothing.
        if (floatView != null) {
            return;
        }
        String pkg = activity.getPackageName();
        // The layout and ids are looked up by name in the host app's package.
        floatView = View.inflate(activity, OutilTool.getIdByName("miya_float_view", "layout", pkg, activity), null);
        floatView.findViewById(OutilTool.getIdByName("tv_float_account", "id", pkg, activity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog with the current shared state.
                new FloatViewAccountDialog(activity, requestManager, tgPlatFormListener, initBeanmayi).show();
            }
        });
        floatView.findViewById(OutilTool.getIdByName("tv_float_notice", "id", pkg, activity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FloatViewNoticeDialog(activity, initBeanmayi).show();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /** 三方登录（type 1 微信，2 QQ）：成功后保存，下次启动自动登录 */
    public void threeLogin(String type, String token, String openid, String code) {
        // Sends the third-party credentials together with the game parameters and device info.
        Map<String, String> params = RequestManager.base(initBeanmayi);
        params.put("type", type);
        params.put("token", token);
        params.put("openid", openid);
        params.put("code", code);
        params.put("pdata", OutilTool.addcommantinfo(activity, initBeanmayi.getWifiIp(), initBeanmayi.getversion()));
        requestManager.request("/threelogin", params, new StatusCallBack() {
            @Override
            public void onOk(JSONObject json) throws JSONException {
                // The uid, token and account returned by saveLogin are saved, so the next login()
                // takes the auto-login branch.
                Bundle bundle = LoginPresenter.saveLogin(initBeanmayi, json);
                activity.getSharedPreferences(SP_THREE_LOGIN, Context.MODE_PRIVATE).edit()
                        .putString("uid", bundle.getString("uid")).putString("token", bundle.getString("token"))
                        .putString("account", bundle.getString("name")).apply();
                // Passes type 1, so a successful third-party login is always reported as a login,
                // never as an account switch.
                realNameListener.onCallback_sucees(1, bundle);
            }

            @Override
            public void onFail(String reason) {
                OutilTool.showTost_zs(activity, reason);
                // After the toast, failure reaches the game as LoginCallback(0) through
                // threeLoginFailCallBack.
                threeLoginFailCallBack();
            }
        }, true);
    }

    /**
     * Public, so third-party login code can report failure; it always uses type 1, so the game
     * gets LoginCallback(0) with "errorMessage".
     */
    public void threeLoginFailCallBack() {
        Bundle bundle = new Bundle();
        bundle.putString("errorMessage", "三方登录失败");
        realNameListener.onCallback_fail(1, bundle);
    }

    /** 上报角色数据 */
    public void sendInfoAboutGame(String type, HashMap<String, Object> data) {
        Map<String, String> params = gameParams(data);
        // Put after the caller's data, so it replaces any "type" key in that data.
        params.put("type", type);
        requestManager.request("/role", params, new StatusCallBack() {
            @Override
            public void onOk(JSONObject json) {
                sendLog("角色数据上报成功");
            }

            @Override
            public void onFail(String reason) {
                sendLog("角色数据上报失败 " + reason);
            }
        }, false);
    }

    /** 下单；服务器确认已支付时 payCallback(1)，否则 payCallback(0) */
    public void pay(Activity activity, final HashMap<String, Object> data) {
        // Order parameters are the caller's data plus game parameters and the current session; the
        // Activity argument is not read here.
        requestManager.request("/order", gameParams(data), new RequestCallBack() {
            @Override
            public void success(String result) throws IOException {
                Bundle bundle = new Bundle();
                // paid stays false unless the reply parses and status is true. If status is
                // missing, the orderid is never set and info becomes the data-error text.
                boolean paid = false;
                try {
                    JSONObject json = new JSONObject(result);
                    paid = json.getBoolean("status");
                    bundle.putString("orderid", json.optString("orderid"));
                    bundle.putString("info", json.optString("info"));
                    // payName is written into the caller's own map, and that map is then passed to
                    // TouTiaoUtil.onEventPurchase.
                    data.put("payName", json.optString("payName"));
                } catch (JSONException e) {
                    bundle.putString("info", "数据错误");
                    data.put("payName", "");
                }
                // The game callback runs before the TouTiaoUtil purchase event.
                tgPlatFormListener.payCallback(paid ? 1 : 0, bundle);
                TouTiaoUtil.onEventPurchase(data, paid);
            }

            @Override
            public void failed(String result, IOException e) {
                // On a network failure only payCallback(0) runs; no purchase event is sent.
                Bundle bundle = new Bundle();
                bundle.putString("info", result);
                tgPlatFormListener.payCallback(0, bundle);
            }
        }, true);
    }

    /**
     * Base keys go in first, then the caller's data, then uid and token, so a data key such as
     * gameid replaces the base value while the session values always win. Each value goes through
     * String.valueOf: 6 becomes "6" and null becomes "null".
     */
    private Map<String, String> gameParams(HashMap<String, Object> data) {
        Map<String, String> params = RequestManager.base(initBeanmayi);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        params.put("uid", LoginInfomayi.zhognshangUid);
        params.put("token", LoginInfomayi.zhognshangToken);
        return params;
    }

    private static String localIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Returns the first non-loopback IPv4 address in the order the interfaces are
                    // listed.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (IOException e) {
            sendLog("获取 IP 失败 " + e);
        }
        return "0.0.0.0";
    }

    public void onStart() {
        sendLog("onStart");
    }

    public void onResume() {
        // Resume and pause are the only lifecycle events forwarded to TouTiaoUtil; the others are
        // only logged.
        TouTiaoUtil.onResume();
    }

    public void onPause() {
        TouTiaoUtil.onPause();
    }

    public void onStop() {
        sendLog("onStop");
    }

    public void onRestart() {
        sendLog("onRestart");
    }

    public void onDestroy() {
        sendLog("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        sendLog("onNewIntent " + intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sendLog("onConfigurationChanged " + newConfig.orientation);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        sendLog("onWindowFocusChanged " + hasFocus);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to the third-party login handler created for the current listener.
        Tg_Three_Login.createLoginThree(tgPlatFormListener).ThreeLoginOnresult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are only logged; nothing is forwarded.
        sendLog("onRequestPermissionsResult " + requestCode);
    }
}
