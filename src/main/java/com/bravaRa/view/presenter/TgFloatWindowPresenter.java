/*
 * Serves the floating-window user center. It loads account info, sends codes, binds a phone,
 * changes the password and upgrades a temporary account. Apart from getUserInfo, each request
 * sends the current session from the static LoginInfomayi uid and token through user(), so it
 * needs a prior login that ran saveLogin. Each Answer subclass carries the failure code of the
 * dialog that made the request, so failures reach the view with a distinct code.
 */
package com.bravaRa.view.presenter;

import android.content.Context;
import android.os.Bundle;

import com.bravaRa.view.imview.TgFloatWindowUserCenterView;
import com.mayisdk.core.RequestManager;
import com.mayisdk.core.StatusCallBack;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.LoginInfomayi;
import com.zalbetro.floatview.FloatViewAccountUpdateDialog;
import com.zalbetro.floatview.FloatViewBindingMobilePhoneDialog;
import com.zalbetro.floatview.FloatViewChangePasswordDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心：账号信息、验证码、绑定手机、修改密码、临时账号升级
 */
public class TgFloatWindowPresenter extends TgBasePresenter<TgFloatWindowUserCenterView> {

    public TgFloatWindowPresenter(TgFloatWindowUserCenterView view) {
        super(view);
    }

    /** state "1" 带 phone（未绑定时为 "null"）；请求失败时 state "0" */
    public void getUserInfo(RequestManager requestManager, String account, String uid, String token, String extra) {
        // The session values are passed in by the caller here, rather than read from LoginInfomayi
        // as user() does.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("uid", uid);
        params.put("token", token);
        requestManager.request("/userinfo", params, new StatusCallBack() {
            @Override
            public void onOk(JSONObject json) throws JSONException {
                // A reply without an info object throws in this method and ends up in onFail, so
                // the view sees state "0".
                Bundle bundle = new Bundle();
                bundle.putString("state", "1");
                bundle.putString("phone", json.getJSONObject("info").optString("phone"));
                view.getUserInfo(bundle);
            }

            @Override
            public void onFail(String reason) {
                Bundle bundle = new Bundle();
                bundle.putString("state", "0");
                // On failure the view gets the reason under "info" and no phone key.
                bundle.putString("info", reason);
                view.getUserInfo(bundle);
            }
        }, false);
    }

    /**
     * The code argument is only echoed back on success. Failure always reports
     * FloatViewBindingMobilePhoneDialog.GETCODE_FAIL.
     */
    public void getComfirmCode(final int code, RequestManager requestManager, String phone, Context context, String type, boolean showDialog) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        requestManager.request("/code", params, new Answer(FloatViewBindingMobilePhoneDialog.GETCODE_FAIL) {
            @Override
            public void onOk(JSONObject json) {
                view.getCodeOnsuccess(code, new Bundle());
            }
        }, showDialog);
    }

    public void BandPhone(RequestManager requestManager, String phone, Context context, String code) {
        // user() gives a fresh map holding only uid and token; phone and code are added to it.
        Map<String, String> params = user();
        params.put("phone", phone);
        params.put("code", code);
        requestManager.request("/bindphone", params, new Answer(FloatViewBindingMobilePhoneDialog.BANDING_PHONE_FAIL) {
            @Override
            public void onOk(JSONObject json) {
                view.bandingPhoneOnSuccess(new Bundle());
            }
        }, true);
    }

    public void updatePws(RequestManager requestManager, Context context, String oldPwd, String newPwd) throws JSONException {
        // Both passwords are RSA-encrypted separately, and a failed encryption sends an empty
        // string.
        Map<String, String> params = user();
        params.put("oldpwd", OutilTool.encryptByPublic(oldPwd));
        params.put("newpwd", OutilTool.encryptByPublic(newPwd));
        requestManager.request("/updatepwd", params, new Answer(FloatViewChangePasswordDialog.UPDATE_PWS_FAIL) {
            @Override
            public void onOk(JSONObject json) {
                view.updatePwsONSuccess(new Bundle());
            }
        }, true);
    }

    /** 临时账号升级为正式账号 */
    public void tempAccountToFormal(RequestManager requestManager, Context context, String account, String pwd) {
        // The new account name is sent together with the current session uid and token that
        // identify the temporary account.
        Map<String, String> params = user();
        params.put("account", account);
        params.put("pwd", OutilTool.encryptByPublic(pwd));
        requestManager.request("/upgrade", params, new Answer(FloatViewAccountUpdateDialog.UPGRADE_FAIL) {
            @Override
            public void onOk(JSONObject json) throws JSONException {
                Bundle bundle = new Bundle();
                // The view gets the account name the server returns, which may differ from the one
                // that was requested.
                bundle.putString("account", json.getJSONObject("info").getString("account"));
                view.tempAccountToFormalSuccess(bundle);
            }
        }, true);
    }

    /**
     * Reads the static session at call time. After ZSwanCore.zhuxiao both values are empty
     * strings.
     */
    private static Map<String, String> user() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", LoginInfomayi.zhognshangUid);
        params.put("token", LoginInfomayi.zhognshangToken);
        return params;
    }

    /** 失败时以该界面对应的失败码交给界面 */
    private abstract class Answer extends StatusCallBack {
        /**
         * Set once per request by the caller, so each request reports failures with its own
         * dialog's code.
         */
        private final int failCode;

        Answer(int failCode) {
            this.failCode = failCode;
        }

        @Override
        public void onFail(String reason) {
            view.onfailture(failCode, reason);
        }
    }
}
