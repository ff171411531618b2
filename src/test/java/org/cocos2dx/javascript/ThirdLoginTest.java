/*
 * Checks third-party login from three directions. WeChat answers go to the entry activity, QQ
 * results come through onActivityResult, and a saved third-party login opens the auto-login
 * dialog. Tests read the bridge callbacks recorded in calls, the server's stored account and
 * toasts. A fresh code or openid from nanoTime makes each login a new account, which must pass
 * passRealName before LoginCallback 1 arrives.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.CheckBox;

import com.mayisdk.msdk.ZSwanCore;
import com.mayisdk.msdk.api.LoginInfomayi;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zalbetro.login.LoginDialog;
import com.zalbetro.login.MobilePhoneLoginDialog;
import com.zalbetro.login.ThreeAutoLoginDialog;
import com.zalbetro.realname.RealNamedDialog;
import com.zalbetro.threelogin.MayiWXEntryActivity;

import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ThirdLoginTest extends AppTestBase {

    /**
     * Each answer gets a freshly created entry activity, as WeChat would start one. idle() lets
     * its posted work run, and the caller checks that the activity finished itself.
     */
    MayiWXEntryActivity answer(BaseResp resp) {
        MayiWXEntryActivity wx = Robolectric.buildActivity(MayiWXEntryActivity.class).setup().get();
        wx.onResp(resp);
        idle();
        return wx;
    }

    static SendAuth.Resp auth(int err, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = err;
        resp.code = code;
        return resp;
    }

    /** WeChat answers OK with a new code; a new account passes the real-name gate. */
    String wechatLogin() throws Exception {
        String code = "c" + System.nanoTime();
        assertTrue(answer(auth(BaseResp.ErrCode.ERR_OK, code)).isFinishing());
        passRealName();
        waitForCall("LoginCallback 1");
        return code;
    }

    @Test
    public void wechatNotInstalledReportsFailure() throws Exception {
        AppActivity.RequestLogin();
        MobilePhoneLoginDialog login = dialog(MobilePhoneLoginDialog.class);
        click(login, "tv_weixin");
        // Without the privacy box checked, the click only shows a tip and reports nothing to the
        // game.
        assertEquals("请先阅读用户及隐私协议", tip());
        assertTrue(calls.isEmpty());
        ((CheckBox) view(login, "cb_register_tip")).setChecked(true);
        click(login, "tv_weixin");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("LoginCallback 0"), calls);
    }

    @Test
    public void wechatAnswerLogsInOrFailsAndShareCloses() throws Exception {
        // The WeChat SDK answers at <package>.wxapi.WXEntryActivity, so the manifest must map that
        // name to MayiWXEntryActivity and export it.
        ActivityInfo alias = activity.getPackageManager().getActivityInfo(
                new ComponentName(activity, "org.cocos2dx.javascript.wxapi.WXEntryActivity"), 0);
        assertEquals(MayiWXEntryActivity.class.getName(), alias.targetActivity);
        assertTrue(alias.exported);

        String code = wechatLogin();
        // The server is expected to key a WeChat account as "1:" plus the code, and a QQ account
        // below as "2:" plus the openid.
        assertEquals("1:" + code, server.accounts.get(LoginInfomayi.zhognshangAccount).thirdKey);
        assertEquals("javascript:cc.director.emit('endGameTip')", lastJs());

        // denied, cancelled, and OK without a code (the server refuses it)
        for (int err : new int[]{BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_OK}) {
            calls.clear();
            // Each answer must yield exactly one failure callback and still finish the entry
            // activity.
            assertTrue(answer(auth(err, null)).isFinishing());
            waitForCall("LoginCallback 0");
            assertEquals(List.of("LoginCallback 0"), calls);
        }
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        calls.clear();
        // A share reply also closes the entry activity but must not touch the login callbacks.
        assertTrue(answer(new SendMessageToWX.Resp()).isFinishing());
        assertEquals(List.of(), calls);
    }

    @Test
    public void qqLoginResultLogsInOrFails() throws Exception {
        String openid = "q" + System.nanoTime();
        // The QQ result carries a JSON response with openid and access_token under key_response.
        activity.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_response",
                new JSONObject().put("openid", openid).put("access_token", "t1").toString()));
        passRealName();
        waitForCall("LoginCallback 1");
        assertEquals("2:" + openid, server.accounts.get(LoginInfomayi.zhognshangAccount).thirdKey);
        calls.clear();
        activity.onActivityResult(11101, Activity.RESULT_CANCELED, null);
        // A cancelled QQ result fails at once, with no wait.
        assertEquals(List.of("LoginCallback 0"), calls);
    }

    @Test
    public void autoLoginWithSavedWechatLoginOrChangeUser() throws Exception {
        wechatLogin();
        String account = LoginInfomayi.zhognshangAccount;
        calls.clear();
        AppActivity.RequestLogin();
        ThreeAutoLoginDialog auto = dialog(ThreeAutoLoginDialog.class);
        assertTrue(text(view(auto, "tv_auto_login_tip")).contains(account));
        // The auto dialog closes itself and then reports success without any click.
        waitFor(() -> !auto.isShowing());
        assertEquals(List.of("LoginCallback 1"), calls);

        calls.clear();
        // The empty-calls check inside the block shows the dialog closed first. The single success
        // arrives only after the block is left.
        synchronized (server) { // the server answers only after the dialog has closed
            AppActivity.RequestLogin();
            ThreeAutoLoginDialog slow = dialog(ThreeAutoLoginDialog.class);
            waitFor(() -> !slow.isShowing());
            assertEquals(List.of(), calls);
        }
        waitForCall("LoginCallback 1");
        assertEquals(List.of("LoginCallback 1"), calls);

        calls.clear();
        AppActivity.RequestLogin();
        ThreeAutoLoginDialog again = dialog(ThreeAutoLoginDialog.class);
        click(again, "btn_change_user");
        assertFalse(again.isShowing());
        dialog(LoginDialog.class);
        // The 3.5 s sleep and idle() give any delayed auto-login time to fire; once the user has
        // switched, none may.
        Thread.sleep(3500);
        idle();
        assertEquals(List.of(), calls);
        // After zhuxiao, RequestLogin is expected to offer the phone login dialog instead of
        // auto-login.
        ZSwanCore.getInstance().zhuxiao(activity);
        AppActivity.RequestLogin();
        dialog(MobilePhoneLoginDialog.class);
    }

    @Test
    public void autoLoginWithStaleTokenReportsOnlyFailure() throws Exception {
        wechatLogin();
        // Changing only the server's token makes the saved one stale. This must end in a single
        // failure and no real-name dialog.
        server.accounts.get(LoginInfomayi.zhognshangAccount).token = "elsewhere"; // logged in on another device
        calls.clear();
        AppActivity.RequestLogin();
        ThreeAutoLoginDialog auto = dialog(ThreeAutoLoginDialog.class);
        waitFor(() -> !auto.isShowing());
        idle();
        assertEquals(List.of("LoginCallback 0"), calls);
        assertNull(showing(RealNamedDialog.class));
    }
}
