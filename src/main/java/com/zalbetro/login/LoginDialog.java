/*
 * Account-and-password login dialog. On creation it fills the fields with the last saved account.
 * It then wires a saved-account drop-down, login and quick registration. Two more buttons swap
 * this dialog for the forget-password or phone-login dialog, passing along the same listeners,
 * config and loginType. Requests go through LoginPresenter, which answers through the TgLoginView
 * callbacks. A successful login closes the dialog and reports to the real-name listener, and a
 * successful registration hands off to RegisterSucceedDialog.
 */
package com.zalbetro.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravaRa.view.TgBaseDialog;
import com.bravaRa.view.com.AccountWindow;
import com.bravaRa.view.com.ShowActionDialog;
import com.bravaRa.view.imview.TgLoginView;
import com.bravaRa.view.presenter.LoginPresenter;
import com.mayisdk.core.RequestManager;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.BaseZHwanCore;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.UserInfomayi;
import com.mayisdk.msdk.api.listener.TgListener_real_name_single;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.zalbetro.floatview.TipDialog;
import com.zalbetro.util.TgSPUtils;

import java.util.List;

/**
 * 账号密码登录：已保存账号的下拉选择、一键注册、忘记密码、切换到手机号登录
 */
public class LoginDialog extends TgBaseDialog<TgLoginView, LoginPresenter> implements TgLoginView {

    /**
     * Taken from MobilePhoneLoginDialog so both dialogs compare against the same value.
     */
    public static final int login_fail = MobilePhoneLoginDialog.login_fail;
    /**
     * Registration failure code. Only this and login_fail get a reaction in setOnfailture.
     */
    public static final int REGISTER_FAIL = 4;

    private Context mContext;
    private TgPlatFormListener tgPlatFormListener;
    private InitBeanmayi initBeanmayi;
    private RequestManager requestManager;
    private TgListener_real_name_single tgListener_real_name_single;

    private EditText et_account;
    private EditText et_password;
    private TextView tv_account_list;
    private Button btn_login;
    private TextView tv_quick_register;
    private TextView tv_forget_password;
    private TextView tv_phone_login;
    /**
     * Temp flag of the account that last filled the fields, set only through fill. Typing a
     * different name by hand keeps the previous flag.
     */
    private boolean isTemp;

    public LoginDialog(Context context, TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi,
                       RequestManager requestManager, TgListener_real_name_single tgListener_real_name_single) {
        super(context);
        this.mContext = context;
        this.tgPlatFormListener = tgPlatFormListener;
        this.initBeanmayi = initBeanmayi;
        this.requestManager = requestManager;
        this.tgListener_real_name_single = tgListener_real_name_single;
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext));
        setContentView(OutilTool.getIdByName("miya_login_dialog", "layout", mContext.getPackageName(), mContext));
        et_account = (EditText) findViewById(id("et_account"));
        et_password = (EditText) findViewById(id("et_password"));
        tv_account_list = (TextView) findViewById(id("tv_account_list"));
        btn_login = (Button) findViewById(id("btn_login"));
        tv_quick_register = (TextView) findViewById(id("tv_quick_register"));
        tv_forget_password = (TextView) findViewById(id("tv_forget_password"));
        tv_phone_login = (TextView) findViewById(id("tv_phone_login"));
        // 填入最近登录的账号
        List<UserInfomayi> users = TgSPUtils.getUserToList(mContext);
        // The last list entry is used as the most recent. With no saved accounts the fields stay
        // empty and isTemp stays false.
        if (!users.isEmpty()) {
            UserInfomayi newest = users.get(users.size() - 1);
            fill(newest.getUname(), newest.getUpwd(), newest.isIstemp());
        }
        oncreateListener();
    }

    /**
     * Finds a view id by its resource name in the host package.
     */
    private int id(String name) {
        return OutilTool.getIdByName(name, "id", mContext.getPackageName(), mContext);
    }

    /**
     * Keeps isTemp in step with the shown account. Every place that fills the fields goes through
     * here: onCreate, the drop-down and setAutoAccount.
     */
    private void fill(String account, String password, boolean temp) {
        et_account.setText(account);
        et_password.setText(password);
        isTemp = temp;
    }

    private void oncreateListener() {
        // 已保存账号的下拉列表
        tv_account_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from a fresh read of saved accounts each time, so deletions made in an
                // earlier drop-down already show.
                AccountWindow accountWindow = new AccountWindow(mContext, TgSPUtils.getUserToList(mContext));
                accountWindow.setOnChageListListener(new AccountWindow.onPopListener() {
                    @Override
                    public void onSucess(String userName, String passWord, boolean temp) {
                        fill(userName, passWord, temp);
                    }

                    @Override
                    public void onFailed() {
                        // A deletion is only logged. The fields keep what they showed, even if
                        // that account was just removed.
                        BaseZHwanCore.sendLog("删除了保存的账号");
                    }
                });
                accountWindow.showAsDropDown(et_account);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = et_account.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                // Both fields are trimmed before the empty check, so input that is only spaces
                // counts as empty.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    new TipDialog(mContext, "请把信息填写完整").show();
                    return;
                }
                // Sends isTemp along with the credentials. The result arrives in loginOnsuccess or
                // setOnfailture.
                presenter.accountLogin(mContext, requestManager, account, password, isTemp, initBeanmayi, tgPlatFormListener);
            }
        });
        tv_quick_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.quickRegister(mContext, requestManager, initBeanmayi, tgPlatFormListener);
            }
        });
        tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes before the next one opens. The next dialog gets the same
                // listeners, config and loginType, so its final callback still reports the right
                // type.
                dismiss();
                ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog(mContext, tgPlatFormListener, initBeanmayi, requestManager, tgListener_real_name_single);
                forgetPasswordDialog.setLoginType(loginType);
                // Touches outside the dialog do not close it.
                forgetPasswordDialog.setCanceledOnTouchOutside(false);
                forgetPasswordDialog.show();
            }
        });
        tv_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MobilePhoneLoginDialog mobilePhoneLoginDialog = new MobilePhoneLoginDialog(mContext, tgPlatFormListener, initBeanmayi, requestManager, tgListener_real_name_single);
                mobilePhoneLoginDialog.setLoginType(loginType);
                mobilePhoneLoginDialog.setCanceledOnTouchOutside(false);
                mobilePhoneLoginDialog.show();
            }
        });
    }

    @Override
    public void loginOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle msg) {
        dismiss();
        // loginType 1 reports type 1, a login. Any other value, for example 2, reports type 2, an
        // account switch.
        if (loginType == 1) {
            tgListener_real_name_single.onCallback_sucees(1, msg);
        } else {
            tgListener_real_name_single.onCallback_sucees(2, msg);
        }
    }

    @Override
    public void setOnfailture(int code, String msg) {
        // The two checks are separate ifs. A code that matches neither is ignored.
        if (code == REGISTER_FAIL) {
            BaseZHwanCore.sendLog("注册失败:" + msg);
            new TipDialog(mContext, msg).show();
        }
        if (code == login_fail) {
            BaseZHwanCore.sendLog("登陆失败:" + msg);
            ShowActionDialog showActionDialog = new ShowActionDialog(mContext);
            showActionDialog.show();
            showActionDialog.setActionText(msg);
            // The game side gets a fixed errorMessage. The server's message goes only to the log
            // and the on-screen dialog.
            Bundle bundle = new Bundle();
            bundle.putString("errorMessage", "登陆失败");
            if (loginType == 1) {
                tgListener_real_name_single.onCallback_fail(1, bundle);
            } else {
                tgListener_real_name_single.onCallback_fail(2, bundle);
            }
        }
    }

    @Override
    public void getCodeOnsuccess(int code, Bundle msg) {
    }

    /** 注册成功：显示账号密码，由 RegisterSucceedDialog 通知登录结果 */
    @Override
    public void registOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle msg) {
        // The whole registration bundle and loginType are passed on, so RegisterSucceedDialog can
        // report the login result itself.
        dismiss();
        RegisterSucceedDialog registerSucceedDialog = new RegisterSucceedDialog(mContext, msg.getString("account"), msg.getString("password"),
                tgPlatFormListener, initBeanmayi, requestManager, tgListener_real_name_single, msg, loginType);
        registerSucceedDialog.setCanceledOnTouchOutside(false);
        registerSucceedDialog.show();
    }

    @Override
    public void setAutoAccount(TgPlatFormListener tgPlatFormListener, Bundle msg, String account, String password) {
        // Fills the fields with the supplied account marked temporary, so the next login sends
        // isTemp true.
        fill(account, password, true);
    }
}
