/*
 * Shows a password-change dialog with old, new and confirm fields, checks them locally, and then
 * hands the change to the presenter from createPresenter. The presenter reports back through this
 * class's view callbacks. Only two of them act: updatePwsONSuccess and onfailture. On success it
 * closes the dialog, replaces the saved entry for the current account with one that holds the new
 * password, persists the list and calls zhuxiao on the core singleton. The newPassword field is
 * the state that links the submit click to that later success callback.
 */
package com.zalbetro.floatview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mayisdk.core.RequestManager;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.ZSwanCore;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.LoginInfomayi;
import com.mayisdk.msdk.api.UserInfomayi;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.zalbetro.util.TgSPUtils;
import com.bravaRa.view.TgBaseDialog;
import com.bravaRa.view.imview.TgFloatWindowUserCenterView;
import com.bravaRa.view.presenter.TgBasePresenter;
import com.bravaRa.view.presenter.TgFloatWindowPresenter;

import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 悬浮窗修改密码对话框
 */
public class FloatViewChangePasswordDialog extends TgBaseDialog<TgFloatWindowUserCenterView, TgBasePresenter<TgFloatWindowUserCenterView>> implements TgFloatWindowUserCenterView {
    private Context mContext;

    /**
     * Found in oncreateView, so they are null until onCreate has run.
     */
    private EditText et_old_password, et_new_password, et_confirm_new_password;
    private Button btn_submit;
    private TipDialog tipDialog;
    private RequestManager requestManager;
    private TgPlatFormListener tgPlatFormListener;
    private InitBeanmayi initBeanmayi;
    private TgFloatWindowPresenter tgFloatWindowPresenter;
    /**
     * Set at submit time so updatePwsONSuccess can store the same trimmed password that was sent.
     */
    private String newPassword;
    /**
     * Only onfailture calls with this code show the server's error text; other codes are ignored
     * here.
     */
    public static final int UPDATE_PWS_FAIL = 5;
    private ImageView iv_close;


    public FloatViewChangePasswordDialog(Context context) {
        super(context);
        mContext = context;
    }

    public FloatViewChangePasswordDialog(Context context, RequestManager requestManager, TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi) {
        super(context);
        mContext = context;
        this.requestManager = requestManager;
        this.tgPlatFormListener = tgPlatFormListener;
        this.initBeanmayi = initBeanmayi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with the dialog style;
        // resource ids are resolved by name against the context's package.
        int style = OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext);
        this.getContext().setTheme(style);
        setContentView(OutilTool.getIdByName("miya_floatview_change_password_dialog", "layout", mContext.getPackageName(), mContext));
        oncreateView();
        oncreateListener();
    }

    @Override
    protected TgBasePresenter<TgFloatWindowUserCenterView> createPresenter() {
        // Kept in a typed field as well as returned, because the click handler calls updatePws on
        // it directly.
        tgFloatWindowPresenter = new TgFloatWindowPresenter(this);
        System.out.println("创建了tgFloatWindowPresenter");
        return tgFloatWindowPresenter;
    }

    private void oncreateView() {
        et_new_password = findViewById(OutilTool.getIdByName("et_new_password", "id", mContext.getPackageName(), mContext));
        et_old_password = findViewById(OutilTool.getIdByName("et_old_password", "id", mContext.getPackageName(), mContext));
        et_confirm_new_password = findViewById(OutilTool.getIdByName("et_confirm_new_password", "id", mContext.getPackageName(), mContext));
        btn_submit = findViewById(OutilTool.getIdByName("btn_submit", "id", mContext.getPackageName(), mContext));
        iv_close = findViewById(OutilTool.getIdByName("iv_close", "id", mContext.getPackageName(), mContext));

    }

    private void oncreateListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the raw text, so whitespace-only input passes here but fails the trimmed
                // length check below, since its trimmed length is 0.
                if (TextUtils.isEmpty(et_new_password.getText().toString()) || TextUtils.isEmpty(et_old_password.getText().toString()) || TextUtils.isEmpty(et_confirm_new_password.getText().toString())) {
                    tipDialog = new TipDialog(mContext, "请将数据填写完整");
                    tipDialog.show();
                    return;
                }
                // Compares untrimmed text, so "abc123 " and "abc123" are rejected as different
                // before trimming happens.
                if (!et_new_password.getText().toString().equals(et_confirm_new_password.getText().toString())) {
                    tipDialog = new TipDialog(mContext, "填写的新密码不一致");
                    tipDialog.show();
                    return;
                }
                // Accepts trimmed lengths from 6 through 16 inclusive; for example "  abc123  "
                // trims to 6 characters and passes, while 5 or 17 characters are rejected.
                if (et_confirm_new_password.getText().toString().trim().length() < 6 || et_confirm_new_password.getText().toString().trim().length() > 16) {
                    tipDialog = new TipDialog(mContext, "密码必须大于6小于16位");
                    tipDialog.show();
                    return;
                }
                try {
                    newPassword = et_confirm_new_password.getText().toString().trim();
                    // The old password is sent untrimmed while the new one is trimmed; a
                    // JSONException while building the request is only logged, and the dialog
                    // stays open.
                    tgFloatWindowPresenter.updatePws(requestManager, mContext, et_old_password.getText().toString(), newPassword);
                } catch (JSONException e) {
                    System.out.println("修改密码异常");
                    e.printStackTrace();
                }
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
    public void getUserInfo(Bundle bundle) {

    }

    @Override
    public void getCodeOnsuccess(int what, Bundle bundle) {

    }

    @Override
    public void bandingPhoneOnSuccess(Bundle bundle) {

    }

    @Override
    public void deletePhoneOnSuccess(Bundle bundle) {

    }

    @Override
    public void tempAccountToFormalSuccess(Bundle bundle) {

    }

    @Override
    public void updatePwsONSuccess(Bundle bundle) {
        dismiss();
        List<UserInfomayi> userToList = TgSPUtils.getUserToList(mContext);
        // Walks backwards so that removing an element does not shift the next one past the index;
        // for [A, B, A] with current account A, i=2 removes A, i=1 keeps B, i=0 removes A, leaving
        // [B].
        for (int i = userToList.size() - 1; i >= 0; i--) {
            if (LoginInfomayi.zhognshangAccount.equals(userToList.get(i).getUname())) {
                userToList.remove(i);
            }
        }
        // The replacement entry is appended at the end, with the login time as epoch milliseconds
        // in string form and the temporary flag cleared.
        UserInfomayi userInfomayi = new UserInfomayi();
        userInfomayi.setUname(LoginInfomayi.zhognshangAccount);
        userInfomayi.setUpwd(newPassword);
        userInfomayi.setLoginTime(new Date().getTime() + "");
        userInfomayi.setIstemp(false);
        userToList.add(userInfomayi);
        TgSPUtils.putUserList(mContext, userToList);
        // Called only after the updated list has been saved, so the stored credentials already
        // hold the new password.
        ZSwanCore.getInstance().zhuxiao(mContext);

    }

    @Override
    public void onfailture(int what, String error) {
        if (what == UPDATE_PWS_FAIL) {
            tipDialog = new TipDialog(mContext, error);
            tipDialog.show();
        }
    }
}
