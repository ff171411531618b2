/*
 * Callbacks through which TgFloatWindowPresenter reports user-center results to its view. Success
 * data arrives in a Bundle, and failures arrive as a code and a message.
 */
package com.bravaRa.view.imview;

import android.os.Bundle;

public interface TgFloatWindowUserCenterView {
    void getUserInfo(Bundle bundle);

    void tempAccountToFormalSuccess(Bundle bundle);

    void deletePhoneOnSuccess(Bundle bundle);

    void updatePwsONSuccess(Bundle bundle);

    void bandingPhoneOnSuccess(Bundle bundle);

    void onfailture(int code, String msg);

    void getCodeOnsuccess(int code, Bundle bundle);
}
