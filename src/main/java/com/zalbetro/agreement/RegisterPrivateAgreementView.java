/*
 * The same agreement dialog, requesting type "2" with the privacy title through the protected
 * constructor. All loading and display logic is inherited.
 */
package com.zalbetro.agreement;

import android.content.Context;

import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.listener.ZSResultListener;

/**
 * 隐私协议：显示服务器上的隐私协议内容（type "2"）
 */
public class RegisterPrivateAgreementView extends RegisterAgreementView {

    public RegisterPrivateAgreementView(Context context, ZSResultListener zsResultListener, InitBeanmayi initBeanmayi) {
        super(context, zsResultListener, initBeanmayi, "2", "隐私协议");
    }
}
