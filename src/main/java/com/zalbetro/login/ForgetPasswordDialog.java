/*
 * Runs the account password recovery step: the user enters an account, a phone number and a
 * verification code, asks for a code to be sent, and then has the code checked. Both requests go
 * through the TgFindPresenter made in createPresenter, which also keeps it in findPresenter for
 * the click handlers. Results come back through the TgFindView callbacks. A sent code starts a
 * Handler-driven resend countdown on the code link. A confirmed code closes this dialog and opens
 * ResetPasswordDialog for the returned account, handing on the listeners and request objects.
 */
package com.zalbetro.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mayisdk.core.RequestManager;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.listener.TgListener_real_name_single;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.zalbetro.floatview.TipDialog;
import com.bravaRa.view.TgBaseDialog;
import com.bravaRa.view.imview.TgFindView;
import com.bravaRa.view.presenter.TgBasePresenter;
import com.bravaRa.view.presenter.TgFindPresenter;

public class ForgetPasswordDialog extends TgBaseDialog<TgFindView, TgBasePresenter<TgFindView>> implements TgFindView {

    /**
     * Failure type that onfailture shows to the user; failures reported with any other type
     * produce no tip.
     */
    public static final int VERIFICATIONCODE_FAIL = 2;
    private Context mContext;
    private EditText et_forget_password_user;
    private EditText et_forget_password_phone_number;
    private EditText et_forget_password_verification_code;
    private TextView tv_forget_password_verification_code;
    private Button btn_submit;
    /**
     * Seconds left on the resend countdown; it is only read and written on the Handler's thread
     * through timeHandler messages.
     */
    private int num = 0;
    /**
     * These four objects are only held here and passed unchanged to ResetPasswordDialog; the
     * one-argument constructor leaves them null.
     */
    private TgPlatFormListener tgPlatFormListener;
private InitBeanmayi initBeanmayi;
private RequestManager requestManager;
private TgListener_real_name_single tgListener_real_name_single;
    // 1 starts the 60 second resend countdown, 2 is one countdown tick
    Handler timeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Reset to 60 on every start, so a second successful send restarts the count
                    // from 60 instead of continuing the old one.
                    num = 60;
                    tv_forget_password_verification_code.setText("重新发送(" + num + ")秒");
                    tv_forget_password_verification_code.setEnabled(false);
                    tv_forget_password_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_grey", "color", mContext.getPackageName(), mContext)));
                    Message message = new Message();
                    message.what = 2;
                    // Drops any queued tick so only this start's chain counts down.
                    timeHandler.removeMessages(2);
                    timeHandler.sendMessageDelayed(message, 1000);
                    break;
                case 2:
                    // Each tick lowers the count by one: after a start num is 60, the first tick
                    // shows 59, and the sixtieth tick reaches 0, which re-enables the link and
                    // queues no further tick, ending the chain.
                    num--;
                    if (num == 0) {
                        tv_forget_password_verification_code.setText("获取验证码");
                        tv_forget_password_verification_code.setEnabled(true);
                        tv_forget_password_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_blue", "color", mContext.getPackageName(), mContext)));
                        // Clears any tick still queued so the link stays enabled once the count
                        // has ended.
                        timeHandler.removeMessages(2);
                    } else {
                        tv_forget_password_verification_code.setText("重新发送(" + num + ")秒");
                        tv_forget_password_verification_code.setEnabled(false);
                        tv_forget_password_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_grey", "color", mContext.getPackageName(), mContext)));
                        Message nextMessage = new Message();
                        nextMessage.what = 2;
                        timeHandler.sendMessageDelayed(nextMessage, 1000);
                    }
                    break;
            }
        }
    };
    private TipDialog tipDialog;
    private ImageView iv_close;
    private TgFindPresenter findPresenter;

    /**
     * Leaves the listeners, init bean and request manager null, so a later reset dialog receives
     * nulls for them.
     */
    public ForgetPasswordDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ForgetPasswordDialog(Context mContext, TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi, RequestManager requestManager, TgListener_real_name_single tgListener_real_name_single) {
        super(mContext);
        this.mContext = mContext;
        this.tgPlatFormListener = tgPlatFormListener;
        this.initBeanmayi=initBeanmayi;
        this.requestManager=requestManager;
        this.tgListener_real_name_single=tgListener_real_name_single;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are found by name at run time through OutilTool, not through generated R
        // constants; the theme is set before the layout is inflated.
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext));
        setContentView(OutilTool.getIdByName("miya_forget_password_dialog", "layout", mContext.getPackageName(), mContext));
        // The views must be looked up first, because oncreateListener calls methods on each of
        // them straight away.
        oncreateView();
        oncreateListener();
    }

    private void oncreateView() {
        et_forget_password_user = (EditText) findViewById(OutilTool.getIdByName("et_forget_password_user", "id", mContext.getPackageName(), mContext));
        et_forget_password_phone_number = (EditText) findViewById(OutilTool.getIdByName("et_forget_password_phone_number", "id", mContext.getPackageName(), mContext));
        et_forget_password_verification_code = (EditText) findViewById(OutilTool.getIdByName("et_forget_password_verification_code", "id", mContext.getPackageName(), mContext));
        tv_forget_password_verification_code = (TextView) findViewById(OutilTool.getIdByName("tv_forget_password_verification_code", "id", mContext.getPackageName(), mContext));
        btn_submit = (Button) findViewById(OutilTool.getIdByName("btn_submit", "id", mContext.getPackageName(), mContext));
        iv_close = (ImageView) findViewById(OutilTool.getIdByName("iv_close", "id", mContext.getPackageName(), mContext));
    }

    private void oncreateListener() {
        tv_forget_password_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is checked by length alone: a trimmed value of 10 or fewer
                // characters, such as "1381234567", is rejected, and one of 11 passes.
                if (et_forget_password_phone_number.getText().toString().trim().length() <= 10) {
                    tipDialog = new TipDialog(mContext, "请填写正确的手机号码");
                    tipDialog.show();
                    return;
                }
                if (TextUtils.isEmpty(et_forget_password_phone_number.getText().toString())) {
                    tipDialog = new TipDialog(mContext, "请把手机号填写完整");
                    tipDialog.show();
                    return;
                }
                // Request type 1 is passed here, and getCodeOnsuccess starts the countdown only
                // for that type. Both the phone number and the account are sent trimmed.
                findPresenter.getComfirmCode(1,requestManager, et_forget_password_phone_number.getText().toString().trim(),et_forget_password_user.getText().toString().trim(),mContext);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same length rule as the code link before any other field is checked.
                if (et_forget_password_phone_number.getText().toString().trim().length() <= 10) {
                    tipDialog = new TipDialog(mContext, "请填写正确的手机号码");
                    tipDialog.show();
                    return;
                }
                // All three fields must be non-empty; the code and the account are tested after
                // trimming, while the phone number is tested as typed.
                if (TextUtils.isEmpty(et_forget_password_phone_number.getText().toString()) || TextUtils.isEmpty(et_forget_password_verification_code.getText().toString().trim()) || TextUtils.isEmpty(et_forget_password_user.getText().toString().trim())) {
                    tipDialog = new TipDialog(mContext, "请把数据填写完整");
                    tipDialog.show();
                    return;
                }
// Only the account and the code are sent for checking; a confirmed code arrives back through
// verifyCodesuccess.
findPresenter.verifyCode(mContext,requestManager,et_forget_password_user.getText().toString().trim(),et_forget_password_verification_code.getText().toString().trim());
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
        findPresenter = new TgFindPresenter(this);
        return findPresenter;
    }

    @Override
    public void getCodeOnsuccess(int type, Bundle params) {
        // Other request types give no visible reaction on success.
        if (type == 1) {
            timeHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void verifyCodesuccess(Bundle params) {
        // Closes this dialog before the reset dialog opens. The account is read from the "account"
        // key of the result Bundle, which yields null if that key is absent. The loginType set on
        // the reset dialog is inherited, because this class does not declare it.
        dismiss();
        ResetPasswordDialog resetPasswordDialog = new ResetPasswordDialog(mContext,params.getString("account"),tgPlatFormListener,initBeanmayi,requestManager,tgListener_real_name_single);
        resetPasswordDialog.setLoginType(loginType);
        resetPasswordDialog.setCanceledOnTouchOutside(false);
        resetPasswordDialog.show();
    }

    /**
     * Password-change results need no handling at this step.
     */
    @Override
    public void changPwsSuccess(Bundle params) {

    }

    @Override
    public void onfailture(int type, String message) {
        // Only verification-code failures show the server message in a TipDialog.
        if (type == VERIFICATIONCODE_FAIL) {
            tipDialog = new TipDialog(mContext, message);
            tipDialog.show();
        }
    }
}
