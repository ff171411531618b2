/*
 * Runs the three steps of password recovery as separate server requests: send a code to the phone
 * bound to an account, verify that code, then post the new password. Each request reports success
 * to a TgFindView method, and all share the Answer failure path. None of these requests include
 * the RequestManager.base game parameters.
 */
package com.bravaRa.view.presenter;

import android.content.Context;
import android.os.Bundle;

import com.bravaRa.view.imview.TgFindView;
import com.mayisdk.core.RequestManager;
import com.mayisdk.core.StatusCallBack;
import com.mayisdk.means.OutilTool;
import com.zalbetro.login.ForgetPasswordDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：向账号绑定的手机发验证码、校验验证码、设置新密码
 */
public class TgFindPresenter extends TgBasePresenter<TgFindView> {

    public TgFindPresenter(TgFindView view) {
        super(view);
    }

    /**
     * The type argument is only echoed back to the view; the server always receives the fixed type
     * "find_pwd".
     */
    public void getComfirmCode(final int type, RequestManager requestManager, String phone, String user, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("account", user);
        params.put("type", "find_pwd");
        requestManager.request("/code", params, new Answer() {
            @Override
            public void onOk(JSONObject json) {
                view.getCodeOnsuccess(type, new Bundle());
            }
        }, true);
    }

    public void verifyCode(Context context, RequestManager requestManager, String user, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("account", user);
        params.put("code", code);
        // The account shown to the view comes from the server's info object, not from the user
        // argument.
        requestManager.request("/verifycode", params, new Answer() {
            @Override
            public void onOk(JSONObject json) throws JSONException {
                Bundle bundle = new Bundle();
                // A reply without info.account throws here. StatusCallBack.success then calls
                // onFail, so the view gets the shared failure code.
                bundle.putString("account", json.getJSONObject("info").getString("account"));
                view.verifyCodesuccess(bundle);
            }
        }, true);
    }

    public void passWordChang(Context context, RequestManager requestManager, String account, String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        // The new password is RSA-encrypted. If encryption fails, an empty string is sent instead.
        params.put("pwd", OutilTool.encryptByPublic(pwd));
        requestManager.request("/resetpwd", params, new Answer() {
            @Override
            public void onOk(JSONObject json) {
                view.changPwsSuccess(new Bundle());
            }
        }, true);
    }

    /** 失败都以 2（ForgetPasswordDialog.VERIFICATIONCODE_FAIL、ResetPasswordDialog.RESETPASSWORD_FAIL）交给界面 */
    private abstract class Answer extends StatusCallBack {
        @Override
        public void onFail(String reason) {
            // Network, parse and server-reported failures from all three steps arrive with this
            // one code, so the reason text is the only thing that tells them apart.
            view.onfailture(ForgetPasswordDialog.VERIFICATIONCODE_FAIL, reason);
        }
    }
}
