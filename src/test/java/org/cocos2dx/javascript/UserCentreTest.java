/*
 * Checks the floating user centre shown after login: its account dialog and the upgrade, password,
 * phone-binding, notice and logout dialogs reached from it. Each test seeds an account on the
 * server, logs it in with loginSaved, and opens a dialog from a floating-ball button. It then
 * types into fields by resource name, submits, and checks the tip, the locally saved user list,
 * the LoginInfomayi statics and the server's Account object. The test holds that Account object
 * and compares it by identity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mayisdk.means.OutilString;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.LoginInfomayi;
import com.mayisdk.msdk.api.UserInfomayi;
import com.zalbetro.floatview.FloatViewAccountDialog;
import com.zalbetro.floatview.FloatViewAccountUpdateDialog;
import com.zalbetro.floatview.FloatViewBindingMobilePhoneDialog;
import com.zalbetro.floatview.FloatViewChangePasswordDialog;
import com.zalbetro.floatview.FloatViewNoticeDialog;
import com.zalbetro.util.TgSPUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;

import platformserver.PlatformServer;
import platformserver.PlatformServer.Account;

public class UserCentreTest extends AppTestBase {

    /**
     * Counts direct children of the content root that contain tv_float_account, which is the
     * number of attached floating balls. Two would mean the ball was added twice.
     */
    int balls() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            n += content.getChildAt(i).findViewById(id("tv_float_account")) != null ? 1 : 0;
        }
        return n;
    }

    FloatViewAccountDialog account() throws Exception {
        activity.findViewById(id("tv_float_account")).performClick();
        return dialog(FloatViewAccountDialog.class);
    }

    /**
     * Searches the users saved on the device by name; null means the name is no longer stored.
     */
    UserInfomayi saved(String name) {
        for (UserInfomayi u : TgSPUtils.getUserToList(activity)) {
            if (u.getUname().equals(name)) {
                return u;
            }
        }
        return null;
    }

    /**
     * Tips from server replies come late, so they are polled; local validation tips are read at
     * once with tip().
     */
    void waitTip(String text) throws Exception {
        waitFor(() -> text.equals(tip()));
    }

    @Test
    public void accountDialogHidesBindRowForBoundPhone() throws Exception {
        seed("pass1234", newPhone(), false, true);
        loginSaved();
        FloatViewAccountDialog dialog = account();
        // The bind row hides only once the account details have loaded, hence the poll.
        waitFor(() -> view(dialog, "ll_binding_mobile_phone").getVisibility() == View.GONE);
        assertEquals(View.GONE, view(dialog, "v_binding_mobile_phone_line").getVisibility());
    }

    @Test
    public void upgradeTemporaryAccount() throws Exception {
        // The third seed argument gives a temporary account, as the later assert on a.temp relies
        // on.
        Account a = seed("pass1234", null, true, true);
        // Building the name from the uid keeps it unique across tests.
        String old = a.account, name = "up" + a.uid;
        loginSaved();
        click(account(), "ll_account_update");
        FloatViewAccountUpdateDialog up = dialog(FloatViewAccountUpdateDialog.class);
        type(up, "et_account", name);
        type(up, "et_password", "newpass99");
        click(up, "btn_submit");
        waitTip("升级成功");
        assertFalse(up.isShowing());
        // The upgrade drops the saved entry under the old name, switches the current account, and
        // re-keys the same server Account object.
        assertNull(saved(old));
        assertFalse(saved(name).isIstemp());
        assertEquals("newpass99", saved(name).getUpwd());
        assertEquals(name, LoginInfomayi.zhognshangAccount);
        assertFalse(server.accounts.containsKey(old));
        assertTrue(server.accounts.get(name) == a && !a.temp && a.pwd.equals("newpass99"));
    }

    @Test
    public void changePassword() throws Exception {
        Account a = seed("pass1234", null, false, true);
        loginSaved();
        click(account(), "ll_change_password");
        FloatViewChangePasswordDialog pw = dialog(FloatViewChangePasswordDialog.class);
        // Checks run in this order: all fields filled, both new passwords equal, length, and only
        // then the server's old-password check. "abc12" matches itself but has five characters, so
        // it stops at the length rule.
        click(pw, "btn_submit");
        assertEquals("请将数据填写完整", tip());
        type(pw, "et_old_password", "wrong123");
        type(pw, "et_new_password", "abc12");
        type(pw, "et_confirm_new_password", "abc13");
        click(pw, "btn_submit");
        assertEquals("填写的新密码不一致", tip());
        type(pw, "et_confirm_new_password", "abc12");
        click(pw, "btn_submit");
        assertEquals("密码必须大于6小于16位", tip());
        type(pw, "et_new_password", "newpass77");
        type(pw, "et_confirm_new_password", "newpass77");
        click(pw, "btn_submit");
        waitTip("原密码错误");
        type(pw, "et_old_password", "pass1234");
        click(pw, "btn_submit");
        // A successful change logs the user out, which also removes the floating ball.
        waitForCall("LoginOutCallback 1");
        assertFalse(pw.isShowing());
        assertEquals("newpass77", saved(a.account).getUpwd());
        assertEquals("newpass77", a.pwd);
        assertEquals(0, balls());
    }

    @Test
    public void bindPhone() throws Exception {
        Account a = seed("pass1234", null, false, true);
        loginSaved();
        click(account(), "ll_binding_mobile_phone");
        FloatViewBindingMobilePhoneDialog bind = dialog(FloatViewBindingMobilePhoneDialog.class);
        click(bind, "tv_verification_code");
        assertEquals("手机号码不能为空", tip());
        // Ten digits fail the format check.
        type(bind, "et_phone_number", "1391234567");
        click(bind, "tv_verification_code");
        assertEquals("请填写正确的手机号码", tip());
        String phone = newPhone();
        type(bind, "et_phone_number", phone);
        click(bind, "tv_verification_code");
        TextView codeButton = view(bind, "tv_verification_code");
        // The code button counts down from 60 and stays disabled. Advancing the main looper clock
        // by 61 seconds runs the whole countdown, which restores the label and enables the button.
        waitFor(() -> text(codeButton).equals("重新发送(60)秒"));
        assertFalse(codeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isEnabled() && text(codeButton).equals("获取验证码"));

        // Picks whichever of 000000 and 111111 differs from the server's code, so this submission
        // is sure to be wrong.
        type(bind, "et_verification_code", "000000".equals(server.codes.get(phone)) ? "111111" : "000000");
        click(bind, "btn_submit");
        waitTip("验证码错误");
        // A wrong code leaves the account unbound.
        assertNull(a.phone);
        type(bind, "et_verification_code", server.codes.get(phone));
        click(bind, "btn_submit");
        waitTip("绑定成功");
        assertFalse(bind.isShowing());
        assertEquals(phone, a.phone);
    }

    @Test
    public void noticeShowsServerTextOrFailureReason() throws Exception {
        seed("pass1234", null, false, true);
        loginSaved();
        activity.findViewById(id("tv_float_notice")).performClick();
        TextView content = view(dialog(FloatViewNoticeDialog.class), "tv_content");
        waitFor(() -> text(content).startsWith("公告："));

        // The server is restarted in finally on the port from the configured serverUrl. The server
        // field is shared, and later tests need it even if this check fails.
        server.stop();
        try {
            activity.findViewById(id("tv_float_notice")).performClick();
            waitTip("网络错误，请重试");
        } finally {
            String url = OutilTool.readPropertites(activity, OutilString.CONFIG_FILE).getProperty("serverUrl");
            server = PlatformServer.start(new URL(url).getPort());
        }
    }

    @Test
    public void exitLogin() throws Exception {
        seed("pass1234", null, false, true);
        loginSaved();
        FloatViewAccountDialog dialog = account();
        click(dialog, "ll_exit_login");
        // Logout reports at once, with no wait, and clears the token to an empty string.
        assertTrue(calls.contains("LoginOutCallback 1"));
        assertFalse(dialog.isShowing());
        assertEquals(0, balls());
        assertEquals("", LoginInfomayi.zhognshangToken);
    }

    @Test
    public void floatBallAddedOnceAndAgainAfterLogout() throws Exception {
        seed("pass1234", null, false, true);
        loginSaved();
        assertEquals(1, balls());
        // A second login must not add a second ball.
        loginSaved();
        assertEquals(1, balls());
        click(account(), "ll_exit_login");
        assertEquals(0, balls());
        loginSaved();
        assertEquals(1, balls());
    }

    @Test
    public void unboundPhoneArrivesAsNullStringAndKeepsBindRow() throws Exception {
        seed("pass1234", null, false, true);
        loginSaved();
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is captured to see the account details print phone= null. It is restored in
        // finally so a failed wait does not leave output redirected.
        System.setOut(new PrintStream(out, true));
        FloatViewAccountDialog dialog;
        try {
            dialog = account();
            waitFor(() -> out.toString().contains("phone= null"));
        } finally {
            System.setOut(console);
        }
        // With an unbound phone the bind row and its divider stay visible.
        assertEquals(View.VISIBLE, view(dialog, "ll_binding_mobile_phone").getVisibility());
        assertEquals(View.VISIBLE, view(dialog, "v_binding_mobile_phone_line").getVisibility());
    }

    @Test
    public void userCentreDialogsShowTheirFailures() throws Exception {
        String taken = newPhone();
        seed("pass1234", taken, false, true);
        // The first seeded account owns the phone this second one tries to bind.
        Account a = seed("pass1234", null, false, true);
        loginSaved();
        FloatViewAccountDialog centre = account();
        click(centre, "ll_binding_mobile_phone");
        FloatViewBindingMobilePhoneDialog bind = dialog(FloatViewBindingMobilePhoneDialog.class);
        type(bind, "et_phone_number", taken);
        click(bind, "btn_submit");
        // Submitting without a code stops at the completeness check.
        assertEquals("请把数据填写完整", tip());
        click(bind, "tv_verification_code");
        waitTip("该手机号已被绑定");
        TextView codeButton = view(bind, "tv_verification_code");
        // A refused code request must not start the countdown.
        assertTrue(codeButton.isEnabled() && text(codeButton).equals("获取验证码"));
        bind.dismiss();

        click(centre, "ll_account_update");
        FloatViewAccountUpdateDialog up = dialog(FloatViewAccountUpdateDialog.class);
        click(up, "btn_submit");
        assertEquals("请将数据填写完整", tip());
        type(up, "et_account", "up" + a.uid);
        type(up, "et_password", "abc12");
        click(up, "btn_submit");
        assertEquals("密码必须大于6小于16位", tip());
        type(up, "et_password", "newpass99");
        click(up, "btn_submit");
        // A non-temporary account cannot be upgraded: the dialog stays open and the server keeps
        // the account under its old name.
        waitTip("该账号已是正式账号");
        assertTrue(up.isShowing() && server.accounts.get(a.account) == a);
    }
}
