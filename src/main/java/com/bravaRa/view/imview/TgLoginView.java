/*
 * Callbacks through which LoginPresenter reports login, registration and code results to its view.
 * setAutoAccount lets the view show a generated account and password before the registration
 * request is sent.
 */
package com.bravaRa.view.imview;

import android.os.Bundle;

import com.mayisdk.msdk.api.listener.TgPlatFormListener;

public interface TgLoginView {
    void loginOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle bundle);

    void setOnfailture(int code, String msg);

    void getCodeOnsuccess(int code, Bundle bundle);

    void registOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle bundle);

    void setAutoAccount(TgPlatFormListener tgPlatFormListener, Bundle bundle, String account, String password);
}
