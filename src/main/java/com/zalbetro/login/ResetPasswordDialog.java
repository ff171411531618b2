/*
 * Shows a form for entering a new password twice for the account passed to the constructor, and
 * sends it through TgFindPresenter once both entries match and are 6 to 16 characters long. When
 * the presenter reports success through changPwsSuccess, the dialog closes, records timing and
 * memory figures on the shared InitBeanmayi, and logs in again with the new password encrypted.
 * The login reply decides whether tgListener_real_name_single receives a success or a failure.
 * Statistics requests follow each handled reply. The presenter reports errors back through
 * onfailture, which is also where the dialog that shows later login errors gets created.
 */
package com.zalbetro.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mayisdk.core.RequestCallBack;
import com.mayisdk.core.RequestManager;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.LoginInfomayi;
import com.mayisdk.msdk.api.listener.TgListener_real_name_single;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.zalbetro.floatview.TipDialog;
import com.zalbetro.util.TgSPUtils;
import com.bravaRa.view.TgBaseDialog;
import com.bravaRa.view.com.ShowActionDialog;
import com.bravaRa.view.imview.TgFindView;
import com.bravaRa.view.presenter.TgBasePresenter;
import com.bravaRa.view.presenter.TgFindPresenter;

import java.io.IOException;
import java.sql.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The view half of a presenter pair: TgFindPresenter calls back into the TgFindView methods below,
 * and only onfailture and changPwsSuccess do any work.
 */
public class ResetPasswordDialog extends TgBaseDialog<TgFindView, TgBasePresenter<TgFindView>> implements TgFindView {

    private ImageView iv_close;

    /**
     * Defaults to empty when the one-argument constructor is used, so a submit would then send an
     * empty account name.
     */
    private String account = "";

    private EditText et_new_password, et_new_password_confirm;
    private Button btn_submit;
    private TipDialog tipDialog;
    private RequestManager requestManager;
    private InitBeanmayi initBeanmayi;
    private TgFindPresenter findPresenter;
    private ShowActionDialog showActionDialog;
    private TgPlatFormListener tgPlatFormListener;

    /**
     * The only error code for which onfailture shows the message to the user.
     */
    public static final int RESETPASSWORD_FAIL = 2;

    private Context mContext;
    private TgListener_real_name_single tgListener_real_name_single;

    /**
     * Leaves requestManager, initBeanmayi and the listeners null, so submitting or a successful
     * change would fail with this constructor; only the six-argument constructor supports the full
     * flow.
     */
    public ResetPasswordDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ResetPasswordDialog(Context context, String account, TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi, RequestManager requestManager, TgListener_real_name_single tgListener_real_name_single) {
        super(context);
        mContext = context;
        this.tgPlatFormListener = tgPlatFormListener;
        this.initBeanmayi = initBeanmayi;
        this.requestManager = requestManager;
        this.tgListener_real_name_single = tgListener_real_name_single;
        this.account = account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Styles, layouts and view ids are looked up by name at runtime in the host app's package,
        // so the resources must exist there under these names.
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext));

        setContentView(OutilTool.getIdByName("miya_reset_password_dialog", "layout", mContext.getPackageName(),mContext));
        // Views must be bound before listeners are attached, since oncreateListener dereferences
        // btn_submit and iv_close.
        oncreateView();
        oncreateListener();
    }


    private void oncreateView() {
        et_new_password = (EditText) findViewById(OutilTool.getIdByName("et_new_password", "id", mContext.getPackageName(), mContext));
        et_new_password_confirm = (EditText) findViewById(OutilTool.getIdByName("et_new_password_confirm", "id", mContext.getPackageName(), mContext));
        btn_submit = (Button) findViewById(OutilTool.getIdByName("btn_submit", "id", mContext.getPackageName(), mContext));
        iv_close = (ImageView) findViewById(OutilTool.getIdByName("iv_close", "id", mContext.getPackageName(), mContext));
    }

    private void oncreateListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //密码
                if (TextUtils.isEmpty(et_new_password.getText().toString()) || TextUtils.isEmpty(et_new_password_confirm.getText().toString())) {
                    tipDialog = new TipDialog(mContext, "请将数据填写完整");
                    tipDialog.show();
                    return;
                }
                //密码
                if (!et_new_password.getText().toString().equals(et_new_password_confirm.getText().toString())) {
                    tipDialog = new TipDialog(mContext, "填写的新密码不一致");
                    tipDialog.show();
                    return;
                }
                // Trimmed length must be within 6..16 inclusive: "abc12" (5) and a 17-character
                // entry are rejected, "abc123" (6) passes.
                if (et_new_password_confirm.getText().toString().trim().length() < 6 || et_new_password_confirm.getText().toString().trim().length() > 16) {
                    tipDialog = new TipDialog(mContext, "密码必须大于6小于16位");
                    tipDialog.show();
                    return;
                }

                // The trimmed confirmation is what gets sent; the result comes back asynchronously
                // through changPwsSuccess or onfailture.
                findPresenter.passWordChang(mContext, requestManager, account, et_new_password_confirm.getText().toString().trim());
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected TgBasePresenter<TgFindView> createPresenter() {
        // Kept in findPresenter as well as returned, because the submit handler needs the concrete
        // TgFindPresenter type to call passWordChang.
        findPresenter = new TgFindPresenter(this);
        return findPresenter;
    }

    @Override
    public void onfailture(int code, String message) {
        // showActionDialog is created only here, so the login error paths in changPwsSuccess can
        // show it only after some earlier failure has passed through this method.
        if (null == showActionDialog) {
            showActionDialog = new ShowActionDialog(mContext);
        }
        if (code == RESETPASSWORD_FAIL) {
            tipDialog = new TipDialog(mContext, message);
            tipDialog.show();

        }
    }


    @Override
    public void getCodeOnsuccess(int code, Bundle bundle) {

    }

    @Override
    public void verifyCodesuccess(Bundle bundle) {

    }

    @Override
    public void changPwsSuccess(Bundle bundle) {
        dismiss();
        // Login start time and memory go into slots 1 and 3 of InitBeanmayi; the reply handler
        // fills slot 2, giving a before-and-after pair for the statistics requests.
        Date d = new Date(System.currentTimeMillis());
        initBeanmayi.setLogintime1(d.getTime());
        String timestamp = "" + d.getTime();
        initBeanmayi.setLogintime3(timestamp);
        initBeanmayi.setLoginmemory1(OutilTool.getMemory(mContext));
        dismiss();
        //密码
        LoginInfomayi loginInfomayi = new LoginInfomayi();
        loginInfomayi.putUserName(account);
        // The password is read again from the still-bound EditText and encrypted with the public
        // key before it is put into the login request.
        String encryptedPassword = OutilTool.encryptByPublic(et_new_password_confirm.getText().toString().trim());
        loginInfomayi.putpwWord(encryptedPassword);
        loginInfomayi.putthisIp(initBeanmayi.getWifiIp());
        loginInfomayi.putgameId(initBeanmayi.getGameid());
        loginInfomayi.putplamId(initBeanmayi.getplatform());
        loginInfomayi.putchannel(initBeanmayi.getchannel());
        loginInfomayi.putareaId(initBeanmayi.getarea());
        // pdata is computed once and reused by both statistics calls after the reply, so they all
        // carry the same client info.
        final String pdata = OutilTool.addcommantinfo(mContext, initBeanmayi.getWifiIp(), initBeanmayi.getversion());
        loginInfomayi.putPdata(pdata);

        requestManager.loginRequst(initBeanmayi, loginInfomayi, new RequestCallBack() {
            @Override
            public void success(String result) throws IOException {
                try {
                    Date d = new Date(System.currentTimeMillis());
                    initBeanmayi.setLogintime2(d.getTime());
                    initBeanmayi.setLoginmemory2(OutilTool.getMemory(mContext));
                    final JSONObject json = new JSONObject(result);
                    boolean status = json.getBoolean("status");
                    // A true "status" means the login succeeded; any reply without that key, or
                    // that cannot be parsed, ends in the catch below.
                    if (status) {
                        initBeanmayi.setStatus("1");
                        JSONObject info = json.getJSONObject("info");
                        // The stored reply keeps only status, flag, url and info.uid/info.account,
                        // leaving the token out of the JSON saved by setOufo.
                        HashMap<String, Object> map = new HashMap<>();
                        HashMap<String, Object> map1 = new HashMap<>();
                        map.put("status", json.get("status"));
                        map.put("flag", json.get("flag"));
                        map.put("url", json.get("url"));

                        map1.put("uid", info.get("uid"));
                        map1.put("account", info.get("account"));

                        map.put("info", map1);
                        String oufo = OutilTool.mapToJson(map);
                        initBeanmayi.setOufo(oufo);
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", "" + info.getString("uid"));
                        bundle.putString("name", "" + info.getString("account"));
                        bundle.putString("token", "" + info.getString("token"));

                        // These static fields make the logged-in identity visible to other code
                        // without going through the callback.
                        LoginInfomayi.zhognshangAccount = info.getString("account");
                        LoginInfomayi.zhognshangUid = info.getString("uid");
                        LoginInfomayi.zhognshangToken = info.getString("token");
                        // Saves the account with the trimmed new password to the stored user list
                        // so it can be reused later.
                        TgSPUtils.putUserToList(mContext, info.getString("account"), et_new_password_confirm.getText().toString().trim(), false);

                        logininfo(requestManager, mContext, initBeanmayi, pdata);
                        // loginType (not declared here) picks the callback kind: 1 reports 1, any
                        // other value reports 2; the failure paths use the same rule.
                        if (loginType == 1) {
                            tgListener_real_name_single.onCallback_sucees(1, bundle);
                        } else {
                            tgListener_real_name_single.onCallback_sucees(2, bundle);
                        }
                    } else {//错误;
                        initBeanmayi.setStatus("0");
                        initBeanmayi.setOufo("" + json.getString("info"));

                        // Clears the static token so no earlier session's token stays visible
                        // after a refused login.
                        LoginInfomayi.zhognshangToken = "";
                        if (null != showActionDialog) {
                            if (!showActionDialog.isShowing()) {
                                showActionDialog.show();
                                showActionDialog.setActionText("" + json.get("info"));
                                showActionDialog.setCancelable(false);
                            }
                        }

                        Bundle bundle = new Bundle();
                        if (loginType == 1) {

                            bundle.putString("errorMessage", "登陆失败" + result);
                            tgListener_real_name_single.onCallback_fail(1, bundle);
                        } else {
                            bundle.putString("errorMessage", "切换账号失败" + result);
                            tgListener_real_name_single.onCallback_fail(2, bundle);
                        }

                    }


                    // Runs after both the success and the refusal branches, but not when an
                    // exception jumps to the catch.
                    loginPower(requestManager, mContext, initBeanmayi, pdata);
                } catch (Exception e) {
                    // Any JSON or key error ends here: the user may see a network-error notice,
                    // but tgListener_real_name_single gets no callback on this path.
                    if (null != showActionDialog) {
                        if (!showActionDialog.isShowing()) {
                            showActionDialog.show();
                            showActionDialog.setActionText("网络错误！");
                            showActionDialog.setCancelable(false);
                        }
                    }
                }
            }

            @Override
            public void failed(String result, IOException e) {
                if (null != showActionDialog) {
                    if (!showActionDialog.isShowing()) {
                        showActionDialog.show();
                        showActionDialog.setActionText("网络错误！");
                        showActionDialog.setCancelable(false);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("errorMessage", "登陆失败登录请求失败" + e.getMessage());

                if (loginType == 1) {
                    tgListener_real_name_single.onCallback_fail(1, bundle);
                } else {
                    tgListener_real_name_single.onCallback_fail(2, bundle);
                }
            }


        }, true);
    }

    /**
     *  上报登录信息统计
     */
    public void logininfo(RequestManager requestManager, Context mContext, final InitBeanmayi initBeanmayi,String pdata) {
        // Fire-and-forget: both callbacks are empty, so the outcome of this statistics request is
        // ignored.
        requestManager.statisticsLoginInfo(
                initBeanmayi,
                new RequestCallBack() {

                    @Override
                    public void success(String result) throws IOException {

                    }

                    @Override
                    public void failed(String result, IOException e) {


                    }
                }, pdata);
    }
    /**
     * Same fire-and-forget pattern as logininfo, sending InitBeanmayi and pdata to the login-power
     * statistics endpoint.
     */
    public void loginPower(RequestManager requestManager, Context mContext, final InitBeanmayi initBeanmayi,String pdata) {
        requestManager.statisticsLoginPower(
                initBeanmayi,
                new RequestCallBack() {

                    @Override
                    public void success(String result) throws IOException {

                    }

                    @Override
                    public void failed(String result, IOException e) {
                    }
                }, pdata);
    }
}
