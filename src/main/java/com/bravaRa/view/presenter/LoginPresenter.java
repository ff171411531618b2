/*
 * Builds the platform's login-related requests, sends them through RequestManager and reports
 * results to a TgLoginView. The phone, account and third-party auto-login paths share
 * loginCallBack, which runs saveLogin to record the session in InitBeanmayi and the static
 * LoginInfomayi fields before telling the view. Quick registration does the same steps inline.
 * saveLogin is public static, so ZSwanCore's third-party login records its session the same way.
 * Failures reach the view through setOnfailture, with a code taken from a dialog class.
 */
package com.bravaRa.view.presenter;

import android.content.Context;
import android.os.Bundle;

import com.bravaRa.view.imview.TgLoginView;
import com.mayisdk.core.RequestCallBack;
import com.mayisdk.core.RequestManager;
import com.mayisdk.core.StatusCallBack;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.LoginInfomayi;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.ralvotix.TouTiaoUtil;
import com.zalbetro.login.LoginDialog;
import com.zalbetro.login.MobilePhoneLoginDialog;
import com.zalbetro.util.TgSPUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关请求：验证码、手机号登录、账号登录、一键注册、三方自动登录
 */
public class LoginPresenter extends TgBasePresenter<TgLoginView> {

    /**
     * The 32 characters for generated passwords: 24 lowercase letters without l and o, and the
     * digits 2 to 9.
     */
    private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
    /**
     * Each presenter instance has its own generator, used for both the generated account number
     * and the password.
     */
    private final SecureRandom random = new SecureRandom();

    public LoginPresenter(TgLoginView view) {
        super(view);
    }

    /**
     * 记下登录结果：oufo（status, flag, url, info{uid, account}）和当前账号；返回 uid、name、token
     */
    public static Bundle saveLogin(InitBeanmayi initBeanmayi, JSONObject json) throws JSONException {
        // A missing info object, or a missing key below, throws JSONException.
        // StatusCallBack.success catches it and turns it into onFail.
        JSONObject info = json.getJSONObject("info");
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> map1 = new HashMap<>();
        map.put("status", json.get("status"));
        map.put("flag", json.get("flag"));
        map.put("url", json.get("url"));
        map1.put("uid", info.get("uid"));
        map1.put("account", info.get("account"));
        map.put("info", map1);
        // The status in InitBeanmayi is set before the static fields. A later getString failure
        // leaves this status and oufo already written.
        initBeanmayi.setStatus("1");
        initBeanmayi.setOufo(OutilTool.mapToJson(map));
        // These static fields are the current session that other code reads, such as
        // ZSwanCore.reportLogin and the user-center requests.
        LoginInfomayi.zhognshangAccount = info.getString("account");
        LoginInfomayi.zhognshangUid = info.getString("uid");
        LoginInfomayi.zhognshangToken = info.getString("token");
        Bundle bundle = new Bundle();
        // The view receives uid, name and token, with name filled from the account.
        bundle.putString("uid", info.getString("uid"));
        bundle.putString("name", info.getString("account"));
        bundle.putString("token", info.getString("token"));
        return bundle;
    }

    /**
     * The code argument is only echoed back to the view on success. Failure always uses
     * MobilePhoneLoginDialog.GETCODE_FAIL whatever code was passed.
     */
    public void getComfirmCode(final int code, RequestManager requestManager, String phone, Context context, String type, boolean showDialog) {
        // Only phone and type are sent; the RequestManager.base game parameters are not added
        // here.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        requestManager.request("/code", params, new StatusCallBack() {
            @Override
            public void onOk(JSONObject json) {
                view.getCodeOnsuccess(code, new Bundle());
            }

            @Override
            public void onFail(String reason) {
                view.setOnfailture(MobilePhoneLoginDialog.GETCODE_FAIL, reason);
            }
        }, showDialog);
    }

    public void loginPhoneAccount(Context context, RequestManager requestManager, String phone, String code,
                                  InitBeanmayi initBeanmayi, TgPlatFormListener tgPlatFormListener) {
        // base returns a fresh mutable map, so the phone login fields can be added to it.
        Map<String, String> params = RequestManager.base(initBeanmayi);
        params.put("phone", phone);
        params.put("code", code);
        params.put("pdata", OutilTool.addcommantinfo(context, initBeanmayi.getWifiIp(), initBeanmayi.getversion()));
        // pwd is null, so loginCallBack does not add this login to the saved account list.
        requestManager.request("/phonelogin", params, loginCallBack(context, initBeanmayi, tgPlatFormListener, null, false), true);
    }

    /** 账号密码登录，密码用公钥加密后发送 */
    public void accountLogin(Context context, RequestManager requestManager, String account, String pwd, boolean istemp,
                             InitBeanmayi initBeanmayi, TgPlatFormListener tgPlatFormListener) {
        LoginInfomayi loginInfomayi = new LoginInfomayi();
        loginInfomayi.putUserName(account);
        // encryptByPublic returns an empty string on any failure, and that empty value is then
        // sent as the password.
        loginInfomayi.putpwWord(OutilTool.encryptByPublic(pwd));
        loginInfomayi.putthisIp(initBeanmayi.getWifiIp());
        loginInfomayi.putgameId(initBeanmayi.getGameid());
        loginInfomayi.putplamId(initBeanmayi.getplatform());
        loginInfomayi.putchannel(initBeanmayi.getchannel());
        loginInfomayi.putareaId(initBeanmayi.getarea());
        loginInfomayi.putPdata(OutilTool.addcommantinfo(context, initBeanmayi.getWifiIp(), initBeanmayi.getversion()));
        // The plain pwd goes to loginCallBack, which hands it and istemp to
        // TgSPUtils.putUserToList after a successful login.
        requestManager.loginRequst(initBeanmayi, loginInfomayi, loginCallBack(context, initBeanmayi, tgPlatFormListener, pwd, istemp), true);
    }

    /** 一键注册：生成未占用的账号和密码，填入界面后注册，成功后保存为临时账号 */
    public void quickRegister(final Context context, RequestManager requestManager, final InitBeanmayi initBeanmayi,
                              final TgPlatFormListener tgPlatFormListener) {
        // nextInt(90000000) gives 0 to 89999999, so the number is always 8 digits, 10000000 to
        // 99999999. For example, a draw of 5 gives "mz10000005".
        final String account = "mz" + (10000000 + random.nextInt(90000000));
        StringBuilder pwd = new StringBuilder();
        // Each of the 8 characters is an independent uniform pick from CHARS.
        for (int i = 0; i < 8; i++) {
            pwd.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        final String password = pwd.toString();
        // The view is told the credentials before the request is sent, so it shows them even when
        // registration later fails.
        view.setAutoAccount(tgPlatFormListener, new Bundle(), account, password);
        Map<String, String> params = RequestManager.base(initBeanmayi);
        params.put("account", account);
        params.put("pwd", OutilTool.encryptByPublic(password));
        requestManager.request("/register", params, new StatusCallBack() {
            @Override
            public void onOk(JSONObject json) throws JSONException {
                Bundle bundle = saveLogin(initBeanmayi, json);
                // The final true marks the entry as a temporary account, matching the istemp flag
                // that accountLogin passes.
                TgSPUtils.putUserToList(context, account, password, true);
                TouTiaoUtil.onEventRegister();
                // The registration Bundle has account and password added to the uid, name and
                // token from saveLogin.
                bundle.putString("account", account);
                bundle.putString("password", password);
                view.registOnsuccess(tgPlatFormListener, bundle);
            }

            @Override
            public void onFail(String reason) {
                // Unlike the login paths, a failed registration does not reset the InitBeanmayi
                // status or the static token.
                view.setOnfailture(LoginDialog.REGISTER_FAIL, reason);
            }
        }, true);
    }

    /** 用保存的三方登录 uid 和 token 自动登录 */
    public void threeAutoLogin(Context context, String uid, String token, RequestManager requestManager,
                               InitBeanmayi initBeanmayi, String pdata, TgPlatFormListener tgPlatFormListener) {
        Map<String, String> params = RequestManager.base(initBeanmayi);
        params.put("uid", uid);
        params.put("token", token);
        params.put("pdata", pdata);
        // The false flag sends this request without a progress dialog. The null pwd keeps the
        // account list untouched.
        requestManager.request("/threeautologin", params, loginCallBack(context, initBeanmayi, tgPlatFormListener, null, false), false);
    }

    /** 登录结果：成功时记下并保存账号（pwd 为 null 时不保存），失败时交给界面 */
    private RequestCallBack loginCallBack(final Context context, final InitBeanmayi initBeanmayi, final TgPlatFormListener tgPlatFormListener,
                                          final String pwd, final boolean istemp) {
        // One callback serves every login path. Only accountLogin passes a non-null pwd.
        return new StatusCallBack() {
            @Override
            public void onOk(JSONObject json) throws JSONException {
                Bundle bundle = saveLogin(initBeanmayi, json);
                if (pwd != null) {
                    TgSPUtils.putUserToList(context, bundle.getString("name"), pwd, istemp);
                }
                view.loginOnsuccess(tgPlatFormListener, bundle);
            }

            @Override
            public void onFail(String reason) {
                // On failure the status goes back to "0" and the token is cleared, while the
                // static uid and account keep their earlier values.
                initBeanmayi.setStatus("0");
                LoginInfomayi.zhognshangToken = "";
                view.setOnfailture(MobilePhoneLoginDialog.login_fail, reason);
            }
        };
    }
}
