/*
 * Callbacks through which TgFindPresenter reports code sending, code checks, password resets and
 * failures to its view.
 */
package com.bravaRa.view.imview;

import android.os.Bundle;

public interface TgFindView {
    void getCodeOnsuccess(int type, Bundle bundle);

    void verifyCodesuccess(Bundle bundle);

    void changPwsSuccess(Bundle bundle);

    void onfailture(int type, String message);
}
