/*
 * Dialog that turns the current temporary account into a formal one. The submit button checks the
 * entered name and password, stores the password, and asks TgFloatWindowPresenter to convert the
 * account. The presenter answers through the TgFloatWindowUserCenterView callbacks. On success,
 * every saved entry with the old account name is dropped, and the new name is stored with the
 * remembered password as non-temporary. The static current account is updated too. Of the
 * failures, only UPGRADE_FAIL is shown to the user, and the other view callbacks are left empty.
 */
package com.zalbetro.floatview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravaRa.view.TgBaseDialog;
import com.bravaRa.view.imview.TgFloatWindowUserCenterView;
import com.bravaRa.view.presenter.TgBasePresenter;
import com.bravaRa.view.presenter.TgFloatWindowPresenter;
import com.mayisdk.core.RequestManager;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.LoginInfomayi;
import com.mayisdk.msdk.api.UserInfomayi;
import com.zalbetro.util.TgSPUtils;

import java.util.List;

/**
 * 账号升级：临时账号设置新的账号名和密码，成为正式账号
 */
public class FloatViewAccountUpdateDialog extends TgBaseDialog<TgFloatWindowUserCenterView, TgBasePresenter<TgFloatWindowUserCenterView>> implements TgFloatWindowUserCenterView {

    /**
     * Failure code this dialog displays. Any other code passed to onfailture is ignored.
     */
    public static final int UPGRADE_FAIL = 3;
    private Context mContext;
    private EditText et_account, et_password;
    private Button btn_submit;
    private ImageView iv_close;
    /**
     * Kept with its concrete type so the submit handler can call tempAccountToFormal. It is set in
     * createPresenter.
     */
    private TgFloatWindowPresenter tgFloatWindowPresenter;
    /**
     * Holds the submitted password until the success callback, which saves it. That callback reads
     * only the account name from the bundle.
     */
    private String newPassword;

    public FloatViewAccountUpdateDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected TgBasePresenter<TgFloatWindowUserCenterView> createPresenter() {
        tgFloatWindowPresenter = new TgFloatWindowPresenter(this);
        return tgFloatWindowPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = mContext.getPackageName();
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", pkg, mContext));
        setContentView(OutilTool.getIdByName("miya_floatview_account_update_dialog", "layout", pkg, mContext));
        et_account = findViewById(OutilTool.getIdByName("et_account", "id", pkg, mContext));
        et_password = findViewById(OutilTool.getIdByName("et_password", "id", pkg, mContext));
        btn_submit = findViewById(OutilTool.getIdByName("btn_submit", "id", pkg, mContext));
        iv_close = findViewById(OutilTool.getIdByName("iv_close", "id", pkg, mContext));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = et_account.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                // Both values are trimmed first, so input that is only spaces counts as empty.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    new TipDialog(mContext, "请将数据填写完整").show();
                    return;
                }
                // Accepted lengths run from 6 to 16 characters inclusive, after trimming. For
                // example, "12345" is rejected and "123456" passes.
                if (password.length() < 6 || password.length() > 16) {
                    new TipDialog(mContext, "密码必须大于6小于16位").show();
                    return;
                }
                // Stored before the request so tempAccountToFormalSuccess can save it with the new
                // name.
                newPassword = password;
                tgFloatWindowPresenter.tempAccountToFormal(new RequestManager(mContext), mContext, account, password);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** 升级成功：本机记录换成新账号（非临时） */
    @Override
    public void tempAccountToFormalSuccess(Bundle bundle) {
        dismiss();
        List<UserInfomayi> userToList = TgSPUtils.getUserToList(mContext);
        // Walks backwards so removing index i does not shift entries still to be checked. Every
        // entry that matches the old name is removed, not just the first.
        for (int i = userToList.size() - 1; i >= 0; i--) {
            if (LoginInfomayi.zhognshangAccount.equals(userToList.get(i).getUname())) {
                userToList.remove(i);
            }
        }
        TgSPUtils.putUserList(mContext, userToList);
        // Must change after the removal loop, because the loop matches on the old name.
        LoginInfomayi.zhognshangAccount = bundle.getString("account");
        // Saves the new account with the submitted password and temp false, so later logins treat
        // it as formal.
        TgSPUtils.putUserToList(mContext, LoginInfomayi.zhognshangAccount, newPassword, false);
        new TipDialog(mContext, "升级成功").show();
    }

    @Override
    public void onfailture(int code, String msg) {
        // Codes other than UPGRADE_FAIL give no feedback here.
        if (code == UPGRADE_FAIL) {
            new TipDialog(mContext, msg).show();
        }
    }

    @Override
    public void getUserInfo(Bundle bundle) {
    }

    @Override
    public void deletePhoneOnSuccess(Bundle bundle) {
    }

    @Override
    public void updatePwsONSuccess(Bundle bundle) {
    }

    @Override
    public void bandingPhoneOnSuccess(Bundle bundle) {
    }

    @Override
    public void getCodeOnsuccess(int code, Bundle bundle) {
    }
}
