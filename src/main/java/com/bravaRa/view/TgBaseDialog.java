/*
 * Base for dialogs that own a presenter of type P. The constructor builds it through
 * createPresenter, and loginType stays 1 until setLoginType changes it.
 */
package com.bravaRa.view;

import android.content.Context;

import com.bravaRa.view.com.BaseDialog;
import com.bravaRa.view.presenter.TgBasePresenter;

/**
 * 带 Presenter 的对话框；loginType 1 为登录，2 为切换账号
 */
public abstract class TgBaseDialog<V, P extends TgBasePresenter<V>> extends BaseDialog {
    protected P presenter;
    protected int loginType = 1;

    public TgBaseDialog(Context context) {
        super(context);
        // createPresenter runs inside this constructor, before any subclass field initializers, so
        // an override must not rely on subclass fields.
        presenter = createPresenter();
    }

    protected abstract P createPresenter();

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
