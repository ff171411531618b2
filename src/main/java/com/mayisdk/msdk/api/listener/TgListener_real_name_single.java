/*
 * Callback pair that takes a type code, 1 for a login and 2 for an account switch, plus a result
 * Bundle. LoginDialog picks the code from loginType.
 */
package com.mayisdk.msdk.api.listener;

import android.os.Bundle;

/**
 * 登录（1）与切换账号（2）的结果，经实名认证后再通知游戏
 */
public interface TgListener_real_name_single {
    void onCallback_sucees(int type, Bundle bundle);

    void onCallback_fail(int type, Bundle bundle);
}
