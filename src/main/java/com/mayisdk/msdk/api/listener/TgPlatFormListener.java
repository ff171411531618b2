/*
 * Callbacks the game implements, one for each SDK operation: init, login, pay, account change,
 * exit and logout. Each receives a result code and a Bundle of details.
 */
package com.mayisdk.msdk.api.listener;

import android.os.Bundle;

/**
 * 游戏接入 SDK 的回调
 */
public interface TgPlatFormListener {
    void InitCallback(int errorCode, Bundle args);

    void LoginCallback(int errorcode, Bundle args);

    void payCallback(int errorcode, Bundle args);

    void ChangeAccountCallback(int errorcode, Bundle args);

    void ExitCallback(int errorcode, Bundle args);

    void LoginOutCallback(int code, Bundle args);
}
