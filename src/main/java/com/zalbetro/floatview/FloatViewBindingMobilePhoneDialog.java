/*
 * Lets the user bind a phone number in two steps: request a verification code for the entered
 * number, then submit the number with the code. Both steps check the input locally and report
 * problems in a TipDialog; valid input goes to the TgFloatWindowPresenter created in
 * createPresenter. The view callbacks handle the results: getCodeOnsuccess starts a 60-second
 * resend countdown driven by timeHandler, onfailture shows the message, and bandingPhoneOnSuccess
 * closes the dialog with a success tip. The request manager comes from the four-argument
 * constructor; the one-argument constructor leaves it null.
 */
package com.zalbetro.floatview;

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
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.bravaRa.view.TgBaseDialog;
import com.bravaRa.view.imview.TgFloatWindowUserCenterView;
import com.bravaRa.view.presenter.TgBasePresenter;
import com.bravaRa.view.presenter.TgFloatWindowPresenter;

/**
 * 绑定手机号
 */

public class FloatViewBindingMobilePhoneDialog extends TgBaseDialog<TgFloatWindowUserCenterView, TgBasePresenter<TgFloatWindowUserCenterView>> implements TgFloatWindowUserCenterView {
    private EditText et_phone_number;
    private EditText et_verification_code;

    private TextView tv_verification_code;
    private Button btn_submit;
    private ImageView iv_close;
    private TgFloatWindowPresenter tgFloatWindowPresenter;
    private Context mContext;
    private RequestManager requestManager;
    private TgPlatFormListener tgPlatFormListener;
    private InitBeanmayi initBeanmayi;
    /**
     * This is read from the number field on every tap of the code button, before validation.
     */
    private String phone;
    /**
     * Holds the most recent tip; every message creates a new TipDialog and replaces this
     * reference.
     */
    private TipDialog tipDialog;
    /**
     * These codes are compared in onfailture and getCodeOnsuccess. BANDING_PHONE_FAIL and
     * GETCODE_SUCCESS share the value 1, so which callback fires is what separates them.
     */
    public static final int GETCODE_FAIL = 0;
    public static final int GETCODE_SUCCESS = 1;
    public static final int BANDING_PHONE_FAIL = 1;

    public FloatViewBindingMobilePhoneDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public FloatViewBindingMobilePhoneDialog(Context context, RequestManager requestManager, TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi) {
        super(context);
        this.mContext = context;
        this.requestManager = requestManager;
        this.tgPlatFormListener = tgPlatFormListener;
        this.initBeanmayi = initBeanmayi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog","style", mContext.getPackageName(), mContext));
        // The layout and view ids are resolved by name in the host package, so the names here must
        // exist in that app's resources.
        setContentView(OutilTool.getIdByName("miya_floatview_binding_mobile_phone_dialog","layout", mContext.getPackageName(), mContext));
        oncreateView();
        oncreateListener();
    }

    @Override
    protected TgBasePresenter<TgFloatWindowUserCenterView> createPresenter() {
        // This is the only place the presenter field is set, and both the code button and the
        // submit button call it.
        tgFloatWindowPresenter = new TgFloatWindowPresenter(this);
        return tgFloatWindowPresenter;
    }

    private void oncreateView() {
        tv_verification_code = findViewById(OutilTool.getIdByName("tv_verification_code","id", mContext.getPackageName(), mContext));
        et_phone_number = findViewById(OutilTool.getIdByName("et_phone_number","id", mContext.getPackageName(), mContext));
        et_verification_code = findViewById(OutilTool.getIdByName("et_verification_code","id", mContext.getPackageName(), mContext));
        btn_submit = findViewById(OutilTool.getIdByName("btn_submit","id", mContext.getPackageName(), mContext));
        iv_close = findViewById(OutilTool.getIdByName("iv_close","id", mContext.getPackageName(), mContext));
    }

    private void oncreateListener() {
        //获取验证码
        tv_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = et_phone_number.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    tipDialog = new TipDialog(mContext, "手机号码不能为空");
                    tipDialog.show();
                    return;
                }
                // A trimmed length of 10 or less is rejected, so a 10-character entry shows the
                // tip and an 11-character one passes. Only the length is checked, not whether the
                // characters are digits.
                if (et_phone_number.getText().toString().trim().length()<=10){
                    tipDialog = new TipDialog(mContext, "请填写正确的手机号码");
                    tipDialog.show();
                    return;
                }

                //发送验证码请求
                tgFloatWindowPresenter.getComfirmCode(1,requestManager,phone,mContext,"update_phone",true);
            }
        });
        //提交绑定
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check runs first, so an empty number field gets the correct-number
                // tip. The completeness check after it in effect only catches an empty
                // verification code.
                if (et_phone_number.getText().toString().trim().length()<=10){
                    tipDialog = new TipDialog(mContext, "请填写正确的手机号码");
                    tipDialog.show();
                    return;
                }
                if (TextUtils.isEmpty(et_phone_number.getText().toString())||TextUtils.isEmpty(et_verification_code.getText().toString())){
                    tipDialog = new TipDialog(mContext, "请把数据填写完整");
                    tipDialog.show();
                    return;
                }
                //发送绑定手机号请求
                tgFloatWindowPresenter.BandPhone(requestManager,et_phone_number.getText().toString().trim(),mContext,et_verification_code.getText().toString().trim());

            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置获取验证码按钮的时间
     */

    private int num = 0;
    /**
     * Drives the resend countdown on the Looper of the thread that constructs the dialog: message
     * 1 starts it, message 2 is a one-second tick, and num holds the seconds left.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {


                case 1:
                    // Starting sets num to 60, shows it, disables and greys the button, drops any
                    // other pending start messages and posts the first tick one second later.
                    num = 60;

                    tv_verification_code.setText("重新发送(" + num + ")秒");
                    tv_verification_code.setEnabled(false);
                    tv_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_grey","color", mContext.getPackageName(), mContext)));
                    Message msga = new Message();
                    msga.what = 2;
                    timeHandler.removeMessages(1);
                    timeHandler.sendMessageDelayed(msga, 1000);
                    break;

                case 2:
                    // For example, after the start num is 60 and the text shows 60; each tick
                    // lowers it, showing 59 down to 1. The sixtieth tick reaches 0, restores the
                    // label, re-enables the button in blue and posts no further tick, about 60
                    // seconds after the start.
                    num--;
                    if (num == 0) {
                        tv_verification_code.setText("获取验证码");
                        tv_verification_code.setEnabled(true);
                        tv_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_blue","color", mContext.getPackageName(), mContext)));
                        // Clears any tick still queued, so the reset label is not overwritten.
                        timeHandler.removeMessages(2);
                    } else {
                        tv_verification_code.setText("重新发送(" + num + ")秒");
                        tv_verification_code.setEnabled(false);
                        tv_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_grey","color", mContext.getPackageName(), mContext)));
                        Message msgb = new Message();
                        msgb.what = 2;
                        timeHandler.sendMessageDelayed(msgb, 1000);
                    }
                    break;
            }
        }

    };

    @Override
    public void getUserInfo(Bundle bundle) {

    }

    @Override
    public void tempAccountToFormalSuccess(Bundle bundle) {

    }

    @Override
    public void deletePhoneOnSuccess(Bundle bundle) {

    }

    @Override
    public void updatePwsONSuccess(Bundle bundle) {

    }

    @Override
    public void bandingPhoneOnSuccess(Bundle bundle) {
        // The dialog is dismissed before the success tip appears; the tip is built from mContext,
        // the context passed at construction.
        dismiss();
        tipDialog = new TipDialog(mContext, "绑定成功");
        tipDialog.show();
    }

    @Override
    public void onfailture(int code, String msg) {
        // Codes 0 and 1 both show msg as a tip, and any other failure code is ignored without a
        // message.
        if (code == GETCODE_FAIL){
            tipDialog = new TipDialog(mContext, msg);
            tipDialog.show();
        }

        if (code == BANDING_PHONE_FAIL){
            tipDialog = new TipDialog(mContext, msg);
            tipDialog.show();
        }

    }

    @Override
    public void getCodeOnsuccess(int code, Bundle bundle) {
        // Only GETCODE_SUCCESS starts the countdown, by sending message 1 at once; any other code
        // leaves the button as it is.
        if (code == GETCODE_SUCCESS){
            timeHandler.sendEmptyMessage(1);
        }
    }
}
