/*
 * Shows a notice while a third-party login runs automatically with a stored uid and token. show()
 * starts the login through LoginPresenter and a timer that closes the dialog about three seconds
 * later. The login result is delivered when the dialog closes: loginOnsuccess keeps the bundle,
 * and dismiss() passes it to tgListener_real_name_single. changeFlag set to 1, either by the
 * change-account button or by a login failure, stops that success report.
 */
package com.zalbetro.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mayisdk.core.RequestManager;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.ZSwanCore;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.listener.TgListener_real_name_single;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.bravaRa.view.TgBaseDialog;
import com.bravaRa.view.imview.TgLoginView;
import com.bravaRa.view.presenter.LoginPresenter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 三方登录 启动显示dialog
 */
public class ThreeAutoLoginDialog extends TgBaseDialog<TgLoginView, LoginPresenter> implements TgLoginView {
    private TextView tv_auto_login_tip;
    private Button btn_change_user;

    /**
     * 0 while the auto login may still report success; set to 1 when the user switches account or
     * the login fails.
     */
    private int changeFlag = 0;
    private String threelogin_uid = "";
    private String threelogin_token = "";

    private Context mContext;
    private String text;

    private TgPlatFormListener tgPlatFormListener;
    private InitBeanmayi initBeanmayi;
    private RequestManager requestManager;
    private TgListener_real_name_single tgListener_real_name_single;
    private String pdata;
    /**
     * Stays null until loginOnsuccess runs; dismiss() reports success only once it is set.
     */
    private Bundle loginBundle;

    public ThreeAutoLoginDialog(Context context) {
        super(context);
    }

    public ThreeAutoLoginDialog(Context context, String text, TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi, RequestManager requestManager, String threelogin_uid, String threelogin_token, String pdata, TgListener_real_name_single tgListener_real_name_single) {
        super(context);
        this.mContext = context;
        this.text = text;
        this.tgPlatFormListener = tgPlatFormListener;
        this.initBeanmayi = initBeanmayi;
        this.requestManager = requestManager;
        this.tgListener_real_name_single = tgListener_real_name_single;
        this.pdata = pdata;

        this.threelogin_uid = threelogin_uid;
        this.threelogin_token = threelogin_token;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setAttributes(params);
        super.onCreate(savedInstanceState);
        // The theme is applied after super.onCreate, and the layout is inflated by hand so it can
        // be set to fill the whole window.
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_autodialog", "style", mContext.getPackageName(), mContext));
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(OutilTool.getIdByName("miya_login_auto_dialog", "layout", mContext.getPackageName(),mContext), null);
        tv_auto_login_tip = (TextView) view.findViewById(OutilTool.getIdByName("tv_auto_login_tip", "id", mContext.getPackageName(), mContext));
        btn_change_user = (Button) view.findViewById(OutilTool.getIdByName("btn_change_user", "id", mContext.getPackageName(),mContext));
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv_auto_login_tip.setText(text);
        btn_change_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before dismiss() so that dismiss skips the success report even if a login
                // bundle has already arrived.
                changeFlag = 1;
                dismiss();
                ZSwanCore.getInstance().changeAccount(mContext);
            }
        });
    }


    @Override
    public void show() {
        super.show();
        // The login request goes out when the dialog is shown, not when it is created, so every
        // call to show() starts another request.
        presenter.threeAutoLogin(mContext,threelogin_uid,threelogin_token,requestManager, initBeanmayi, pdata,tgPlatFormListener);
        // Created on the thread that calls show(), so timer ticks from the background thread are
        // handled on that thread, where dismissing the dialog is allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                if (msg.what == 0) {
                    dismiss();
                }
                super.handleMessage(msg);
            }
        };
        mOffTime = new Timer(true);
        tt = new TimerTask() {
            // The task counts 3 down to 2, 1, 0 on ticks at 1 s, 2 s and 3 s; the tick that sends
            // 0 closes the dialog.
            int time_remaining = 3;

            @Override
            public void run() {
                if (time_remaining >= 0) {
                    time_remaining -= 1;
                }
                Message msg = new Message();
                msg.what = time_remaining;
                handler.sendMessage(msg);
            }
        };
        // Daemon timer, first tick after one second and then every second until dismiss() cancels
        // it.
        mOffTime.schedule(tt, 1000, 1000);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // mOffTime only exists after show(), so dismissing before the dialog was first shown would
        // dereference null.
        mOffTime.cancel();
        // Success is reported once the login has answered: here, or from loginOnsuccess when it
        // answers after the dialog has closed.
        if (changeFlag == 0 && loginBundle != null) {
            if (loginType == 1) {
                tgListener_real_name_single.onCallback_sucees(1, loginBundle);
            } else {
                tgListener_real_name_single.onCallback_sucees(2, loginBundle);
            }
        }
    }

    private Handler handler;
    private Timer mOffTime;
    private TimerTask tt;

    @Override
    protected LoginPresenter createPresenter() {
        presenter = new LoginPresenter(this);
        return presenter;
    }

    @Override
    public void getCodeOnsuccess(int code, Bundle bundle) {

    }

    @Override
    public void loginOnsuccess(final TgPlatFormListener platFormListener, final Bundle bundle) {
        this.loginBundle = bundle;
        // If the dialog is still showing, the bundle waits for the timer-driven or button-driven
        // dismiss; otherwise dismiss() is called here just to deliver it.
        if (!isShowing()) {
            dismiss();
        }
    }

    @Override
    public void registOnsuccess(TgPlatFormListener platFormListener, Bundle bundle) {

    }

    @Override
    public void setOnfailture(int errorCode, String errorMessage) {
        //登录失败，通知回调
        changeFlag = 1;
        if (loginType == 1) {
            tgListener_real_name_single.onCallback_fail(1, new Bundle());
        } else {
            tgListener_real_name_single.onCallback_fail(2, new Bundle());
        }
    }

    @Override
    public void setAutoAccount(TgPlatFormListener platFormListener, Bundle bundle, String uid, String mEdit) {
    }


}
