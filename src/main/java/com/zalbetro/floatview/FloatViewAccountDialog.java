/*
 * Shows the floating account menu and opens further dialogs from it: account upgrade, change
 * password and bind phone, plus log out and close. Every call to show() asks the
 * TgFloatWindowPresenter for user info. The getUserInfo callback then hides the bind-phone row and
 * its divider line when the reply has state "1" and a real phone value. The request manager,
 * platform listener and init bean given to the four-argument constructor are stored here and
 * handed unchanged to the password and phone dialogs. The request manager also goes into the
 * user-info request.
 */
package com.zalbetro.floatview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mayisdk.core.RequestManager;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.ZSwanCore;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.LoginInfomayi;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.bravaRa.view.TgBaseDialog;
import com.bravaRa.view.imview.TgFloatWindowUserCenterView;
import com.bravaRa.view.presenter.TgBasePresenter;
import com.bravaRa.view.presenter.TgFloatWindowPresenter;

/**
 * 账号基本功能界面
 */

public class FloatViewAccountDialog extends TgBaseDialog<TgFloatWindowUserCenterView, TgBasePresenter<TgFloatWindowUserCenterView>> implements TgFloatWindowUserCenterView {
     public static boolean isshow=false;
    private LinearLayout ll_account_update;
    private LinearLayout ll_change_password;
    private LinearLayout ll_binding_mobile_phone;
    private ImageView iv_close;
    private View v_binding_mobile_phone_line;
    /**
     * This field is assigned only in createPresenter, and show() calls it, so show() relies on
     * createPresenter having run first.
     */
    private TgFloatWindowPresenter tgPresenter;
    private Context mContext;
    private RequestManager requestManager;
    private TgPlatFormListener tgPlatFormListener;
    private InitBeanmayi initBeanmayi;
    private LinearLayout ll_exit_login;
    /**
     * This constructor leaves requestManager, the listener and initBeanmayi null, yet the
     * password, bind-phone and show() paths still pass those fields on as they are.
     */
    public FloatViewAccountDialog(Context context) {
        super(context);
        this.mContext = context;

    }

    public FloatViewAccountDialog(Context context, RequestManager requestManager, TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi) {
        super(context);
        this.mContext = context;
        this.requestManager = requestManager;
        this.tgPlatFormListener = tgPlatFormListener;
        this.initBeanmayi = initBeanmayi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme, the layout and every view id are looked up by name through
        // OutilTool.getIdByName with the host package name, so these names must match resources in
        // the app that hosts the dialog.
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog","style", mContext.getPackageName(), mContext));
        setContentView(OutilTool.getIdByName("miya_floatview_account_dialog","layout", mContext.getPackageName(), mContext));
// oncreateView must run before oncreateListener, because the listeners are attached to the views
// it finds. If a view is not in the layout, findViewById returns null and attaching its listener
// fails.
oncreateView();
oncreateListener();

    }

    @Override
    protected TgBasePresenter<TgFloatWindowUserCenterView> createPresenter() {
        tgPresenter = new TgFloatWindowPresenter(this);
        return tgPresenter;
    }

    private void oncreateView() {
        ll_account_update = findViewById(OutilTool.getIdByName("ll_account_update","id", mContext.getPackageName(), mContext));
        ll_change_password = findViewById(OutilTool.getIdByName("ll_change_password","id", mContext.getPackageName(), mContext));

        ll_binding_mobile_phone = findViewById(OutilTool.getIdByName("ll_binding_mobile_phone","id", mContext.getPackageName(), mContext));
        ll_exit_login = findViewById(OutilTool.getIdByName("ll_exit_login","id", mContext.getPackageName(), mContext));

        iv_close = findViewById(OutilTool.getIdByName("iv_close","id", mContext.getPackageName(), mContext));
        v_binding_mobile_phone_line = findViewById(OutilTool.getIdByName("v_binding_mobile_phone_line","id", mContext.getPackageName(), mContext));

    }

    private void oncreateListener() {

        //账号升级
        ll_account_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upgrade dialog gets only the context, unlike the password and phone dialogs,
                // which also receive the request manager, listener and init bean. All three turn
                // off closing on an outside touch, so only their own controls close them.
                FloatViewAccountUpdateDialog floatViewAccountUpdateDialog = new FloatViewAccountUpdateDialog(mContext);
                floatViewAccountUpdateDialog.setCanceledOnTouchOutside(false);
                floatViewAccountUpdateDialog.show();

            }
        });
        //修改密码
        ll_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatViewChangePasswordDialog changePasswordDialog = new FloatViewChangePasswordDialog(mContext, requestManager, tgPlatFormListener, initBeanmayi);
                changePasswordDialog.setCanceledOnTouchOutside(false);
                changePasswordDialog.show();
            }
        });
        //绑定手机号
        ll_binding_mobile_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FloatViewBindingMobilePhoneDialog floatViewBindingMobilePhoneDialog = new FloatViewBindingMobilePhoneDialog(mContext, requestManager, tgPlatFormListener, initBeanmayi);
                floatViewBindingMobilePhoneDialog.setCanceledOnTouchOutside(false);
                floatViewBindingMobilePhoneDialog.show();
            }
        });

        //退出登录
        ll_exit_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logging out calls the core singleton's zhuxiao with this dialog's context, then
                // closes the menu.
                ZSwanCore.getInstance().zhuxiao(mContext);
                dismiss();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The dialog is shown first. The user-info request then uses the account, uid and token
        // held in LoginInfomayi's static fields, with an empty last argument. getUserInfo(Bundle)
        // below reads the state and phone from the reply bundle.
        super.show();
        tgPresenter.getUserInfo(requestManager,LoginInfomayi.zhognshangAccount,LoginInfomayi.zhognshangUid,LoginInfomayi.zhognshangToken,"");
    }

    @Override
    public void getUserInfo(Bundle bundle) {
        String state = bundle.getString("state");
        String phone = bundle.getString("phone");
        System.out.println("state= "+state);
        System.out.println("phone= "+phone);
        System.out.println("phone长度= "+(phone == null ? 0 : phone.length()));
        // Only a state of "1" is acted on. Any other state, including a missing one, leaves the
        // menu unchanged.
        if ("1".equals(state)){

            // A phone counts as bound only when it is non-null, non-empty and not the literal text
            // "null". For example, a phone of "null" falls to the else branch and the bind row
            // stays visible. Nothing in this class sets the row back to VISIBLE, so once hidden it
            // stays hidden for this dialog instance.
            if (phone != null && !"".equals(phone)&&!"null".equals(phone)&&!TextUtils.isEmpty(phone)){
                //如果绑定了手机号就不显示"绑定手机号"按钮
                ll_binding_mobile_phone.setVisibility(View.GONE);
                v_binding_mobile_phone_line.setVisibility(View.GONE);
            }else {
                System.out.println("没绑定手机号");
                if ("null".equals(phone)) {
                    System.out.println("手机号是null字符串");
                }
            }
        }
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

    }

    @Override
    public void onfailture(int code, String msg) {
    }

    @Override
    public void getCodeOnsuccess(int code, Bundle bundle) {

    }
}
