/*
 * Runs the SDK's account flows end to end against the platform server. The tests drive dialogs by
 * resource ID name and check tips, saved accounts, server records, the calls the game listener
 * receives and the JavaScript last sent to the game WebView. Every test but the first seeds a
 * saved account, so RequestLogin or changeAccount opens LoginDialog. Flows that need a real-name
 * record finish with passRealName before waiting for the success callback.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mayisdk.msdk.ZSwanCore;
import com.mayisdk.msdk.api.LoginInfomayi;
import com.mayisdk.msdk.api.UserInfomayi;
import com.zalbetro.agreement.RegisterAgreementView;
import com.zalbetro.agreement.RegisterPrivateAgreementView;
import com.zalbetro.floatview.FloatViewBindingMobilePhoneDialog;
import com.zalbetro.login.ForgetPasswordDialog;
import com.zalbetro.login.LoginDialog;
import com.zalbetro.login.MobilePhoneLoginDialog;
import com.zalbetro.login.RegisterSucceedDialog;
import com.zalbetro.login.ResetPasswordDialog;
import com.zalbetro.realname.RealNameTipDialog;
import com.zalbetro.realname.RealNamedDialog;
import com.zalbetro.util.TgSPUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import platformserver.PlatformServer;

public class AccountsTest extends AppTestBase {

    @Test
    public void phoneLoginWithCodeAgreementsAndRealName() throws Exception {
        // With no saved account, RequestLogin is expected to open MobilePhoneLoginDialog.
        AppActivity.RequestLogin();
        MobilePhoneLoginDialog login = dialog(MobilePhoneLoginDialog.class);
        String phone = newPhone();
        type(login, "et_phone_number", phone);
        click(login, "tv_verification_code");
        TextView codeButton = view(login, "tv_verification_code");
        // The countdown text is awaited because the code request answers on another thread, and
        // the button stays disabled while the countdown runs.
        waitFor(() -> text(codeButton).equals("重新发送(60)秒"));
        assertFalse(codeButton.isEnabled());
        // Advances the main looper's clock by 61 seconds at once, one second past the 60-second
        // countdown, so the button returns to its idle text and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(codeButton));
        assertTrue(codeButton.isEnabled());

        // Picks a code that cannot match the one the server sent: if the server holds 000000 the
        // test types 111111, and otherwise it types 000000.
        type(login, "et_verification_code", "000000".equals(server.codes.get(phone)) ? "111111" : "000000");
        click(login, "btn_submit");
        // Submitting without ticking cb_register_tip is refused with a tip that can be read
        // straight after the click, and no callback is sent.
        assertEquals("请先阅读用户及隐私协议", tip());
        // Each agreement link opens its own dialog, and that dialog's content loads asynchronously
        // and starts with its title.
        click(login, "tv_user_agreement");
        TextView user = view(dialog(RegisterAgreementView.class), "tv_content");
        waitFor(() -> text(user).startsWith("用户协议："));
        click(login, "tv_private_agreement");
        TextView privacy = view(dialog(RegisterPrivateAgreementView.class), "tv_content");
        waitFor(() -> text(privacy).startsWith("隐私协议："));

        ((CheckBox) view(login, "cb_register_tip")).setChecked(true);
        click(login, "btn_submit");
        // A wrong code reports LoginCallback with 0 and shows the server's error tip.
        waitForCall("LoginCallback 0");
        assertEquals("验证码错误", tip());

        // server.codes maps a phone number to the code the server issued for it.
        type(login, "et_verification_code", server.codes.get(phone));
        click(login, "btn_submit");
        passRealName();
        waitForCall("LoginCallback 1");
        // A successful phone login sends this event to the game and leaves the saved account list
        // empty.
        assertEquals("javascript:cc.director.emit('endGameTip')", lastJs());
        assertTrue(TgSPUtils.getUserToList(activity).isEmpty());
    }

    /**
     * Saved accounts are kept oldest first, so the last entry is the one saved most recently.
     */
    UserInfomayi newest() {
        List<UserInfomayi> list = TgSPUtils.getUserToList(activity);
        return list.get(list.size() - 1);
    }

    /**
     * The path where ImageSaveUtil writes the register screenshot for a given user.
     */
    static File png(String user) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), user + ".png");
    }

    @Test
    public void accountLoginWithSavedAccountsPopup() throws Exception {
        // b is seeded after a, so it is the newest saved account and LoginDialog prefills it.
        String a = seed("secret1", newPhone(), false, false).account, b = seed("secret2", newPhone(), false, false).account;
        AppActivity.RequestLogin();
        LoginDialog login = dialog(LoginDialog.class);
        assertEquals(b + "/secret2", text(view(login, "et_account")) + "/" + text(view(login, "et_password")));
        click(login, "tv_account_list");
        // The account list opens as a PopupWindow, fetched from Robolectric's record of the latest
        // one.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = view(popup.getContentView(), "listaccuont");
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 holds b, and deleting it also removes b from storage, which leaves a.
        list.getAdapter().getView(1, null, list).findViewById(id("tv_account_delete")).performClick();
        assertEquals(1, TgSPUtils.getUserToList(activity).size());
        assertEquals(a, newest().getUname());
        // A fresh row view is built from the adapter to read position 0 after the deletion.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(a, text(view(row, "tv_account_name")));
        // Choosing an account closes the popup and fills both fields with its saved credentials.
        view(row, "tv_account_name").performClick();
        assertFalse(popup.isShowing());
        assertEquals(a + "/secret1", text(view(login, "et_account")) + "/" + text(view(login, "et_password")));

        click(login, "btn_login");
        dialog(RealNamedDialog.class);
        // An account without a real-name record gets RealNamedDialog first, and no callback is
        // sent until that dialog is passed.
        assertTrue(calls.isEmpty());
        passRealName();
        waitForCall("LoginCallback 1");
        // After login, LoginInfomayi holds the account name and the token the server stored for
        // it.
        assertEquals(a, LoginInfomayi.zhognshangAccount);
        assertEquals(server.accounts.get(a).token, LoginInfomayi.zhognshangToken);
    }

    @Test
    public void quickRegisterShowsAccountCountsDownAndSavesScreenshot() throws Exception {
        // The seeded account only makes RequestLogin open LoginDialog, which holds the
        // quick-register link.
        seed("secret1", newPhone(), false, true);
        // The storage permission is granted so the screenshot can be written. The change-account
        // register test runs without this permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivity.RequestLogin();
        click(dialog(LoginDialog.class), "tv_quick_register");
        RegisterSucceedDialog done = dialog(RegisterSucceedDialog.class);
        TextView enter = view(done, "btn_register_succeed_enter_game");
        List<String> seen = new ArrayList<>();
        // Records every text the enter button shows, so that each step of its countdown can be
        // checked.
        enter.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        String user = text(view(done, "tv_register_succeed_user")), pwd = text(view(done, "tv_register_succeed_password"));
        PlatformServer.Account account = server.accounts.get(user);
        // The new account is temporary on the server with the password shown. It is also saved
        // locally as the newest entry and marked temporary.
        assertTrue(account.temp && account.pwd.equals(pwd) && newest().isIstemp());
        assertEquals(user + "/" + pwd, newest().getUname() + "/" + newest().getUpwd());
        // Opening the phone-binding dialog does not stop the countdown in the register dialog
        // beneath it.
        click(done, "tv_register_succeed_binding_phone");
        dialog(FloatViewBindingMobilePhoneDialog.class);

        waitFor(() -> !done.isShowing());
        // The countdown runs from 3 down to 0, the dialog closes itself, and then the screenshot
        // save is reported.
        assertEquals(Arrays.asList("进入游戏（3)", "进入游戏（2)", "进入游戏（1)", "进入游戏（0)"), seen);
        assertEquals("保存成功", tip());
        assertTrue(png(user).length() > 0);
        passRealName();
        waitForCall("LoginCallback 1");
        assertEquals(user, LoginInfomayi.zhognshangAccount);
    }

    @Test
    public void forgotPasswordInChangeAccountResetsAndReportsChange() throws Exception {
        // The seeded account has a bound phone and a real-name record, and forgot-password is
        // reached from the change-account dialog.
        String name = seed("oldpass1", newPhone(), false, true).account;
        String phone = server.accounts.get(name).phone;
        ZSwanCore.getInstance().changeAccount(activity);
        click(dialog(LoginDialog.class), "tv_forget_password");
        ForgetPasswordDialog forget = dialog(ForgetPasswordDialog.class);
        type(forget, "et_forget_password_user", name);
        type(forget, "et_forget_password_phone_number", phone);
        click(forget, "tv_forget_password_verification_code");
        TextView codeButton = view(forget, "tv_forget_password_verification_code");
        waitFor(() -> text(codeButton).equals("重新发送(60)秒"));
        // Reading the code after the countdown starts relies on the server having stored it by
        // then.
        type(forget, "et_forget_password_verification_code", server.codes.get(phone));
        click(forget, "btn_submit");

        ResetPasswordDialog reset = dialog(ResetPasswordDialog.class);
        type(reset, "et_new_password", "newpass1");
        // Mismatched passwords are refused first, then a five-character password is refused for
        // its length, and then a valid pair is sent.
        type(reset, "et_new_password_confirm", "newpass2");
        click(reset, "btn_submit");
        assertEquals("填写的新密码不一致", tip());
        type(reset, "et_new_password", "new12");
        type(reset, "et_new_password_confirm", "new12");
        click(reset, "btn_submit");
        assertEquals("密码必须大于6小于16位", tip());
        type(reset, "et_new_password", "newpass1");
        type(reset, "et_new_password_confirm", "newpass1");
        click(reset, "btn_submit");
        // In the change-account flow, a reset logs in with the new password. It reports only
        // ChangeAccountCallback 1 and sends a gamePlatforms.login call to the game.
        waitForCall("ChangeAccountCallback 1");
        assertEquals(Arrays.asList("ChangeAccountCallback 1"), calls);
        assertTrue(lastJs().startsWith("javascript:window.gamePlatforms.login("));
        // The server record, the saved list and LoginInfomayi all reflect the new password and the
        // account's token.
        assertEquals("newpass1", server.accounts.get(name).pwd);
        assertEquals(name + "/newpass1", newest().getUname() + "/" + newest().getUpwd());
        assertEquals(server.accounts.get(name).token, LoginInfomayi.zhognshangToken);
    }

    @Test
    public void realNameChecksAndMinorWithoutPlayTimeIsLoggedOut() throws Exception {
        // The seeded account has realName set to false, so login stops at RealNamedDialog.
        seed("secret1", newPhone(), false, false);
        AppActivity.RequestLogin();
        click(dialog(LoginDialog.class), "btn_login");
        RealNamedDialog realName = dialog(RealNamedDialog.class);
        type(realName, "et_realname", "张三");
        click(realName, "btn_submit");
        // A name without an ID number is refused locally.
        assertEquals("请把信息填写完整", tip());
        type(realName, "et_card", "110105201501010018");
        click(realName, "btn_submit");
        // The first ID number is expected to fail the check, and the dialog stays open. The second
        // ID number passes and is treated as a minor's, so RealNameTipDialog follows.
        waitFor(() -> "身份证号校验失败".equals(tip()));
        assertTrue(realName.isShowing());
        type(realName, "et_card", "110105201501010017");
        click(realName, "btn_submit");
        RealNameTipDialog minor = dialog(RealNameTipDialog.class);
        assertFalse(realName.isShowing());
        // Confirming the minor tip logs out with LoginOutCallback 1 and the logout event, and no
        // login callback is sent.
        click(minor, "btn_submit");
        assertEquals(Arrays.asList("LoginOutCallback 1"), calls);
        assertEquals("javascript:cc.director.emit('logoutOrChangeAccount')", lastJs());
    }

    @Test
    public void changeAccountReportsToTheGame() throws Exception {
        // An account with a real-name record logs in straight from LoginDialog when it is opened
        // through changeAccount.
        String name = seed("secret1", newPhone(), false, true).account;
        ZSwanCore.getInstance().changeAccount(activity);
        click(dialog(LoginDialog.class), "btn_login");
        waitForCall("ChangeAccountCallback 1");
        assertEquals(Arrays.asList("ChangeAccountCallback 1"), calls);
        // The JavaScript passed to gamePlatforms.login carries the server's token for the account.
        assertTrue(lastJs().startsWith("javascript:window.gamePlatforms.login(") && lastJs().contains(server.accounts.get(name).token));
    }

    @Test
    public void logoutClearsTheAccountAndTellsTheGame() throws Exception {
        seed("secret1", newPhone(), false, true);
        AppActivity.RequestLogin();
        click(dialog(LoginDialog.class), "btn_login");
        waitForCall("LoginCallback 1");
        // The floating account view is present only while a user is logged in.
        assertTrue(activity.findViewById(id("tv_float_account")) != null);
        // zhuxiao logs the user out.
        ZSwanCore.getInstance().zhuxiao(activity);
        assertEquals(Arrays.asList("LoginCallback 1", "LoginOutCallback 1"), calls);
        assertEquals("javascript:cc.director.emit('logoutOrChangeAccount')", lastJs());
        // Joining the three fields gives an empty string only if each one is empty, because a null
        // would add the text null.
        assertEquals("", LoginInfomayi.zhognshangToken + LoginInfomayi.zhognshangUid + LoginInfomayi.zhognshangAccount);
        assertTrue(activity.findViewById(id("tv_float_account")) == null);
    }

    @Test
    public void accountLoginFailuresReportZeroAndChangeAccountReopens() throws Exception {
        seed("secret1", newPhone(), false, true);
        AppActivity.RequestLogin();
        LoginDialog login = dialog(LoginDialog.class);
        // A blank password counts as missing.
        type(login, "et_password", " ");
        click(login, "btn_login");
        assertEquals("请把信息填写完整", tip());
        type(login, "et_password", "wrong12");
        click(login, "btn_login");
        // A wrong password reports LoginCallback 0 and leaves the dialog open.
        waitForCall("LoginCallback 0");
        assertEquals("账号或密码错误", tip());
        assertTrue(login.isShowing());

        // A failed login in change-account mode reports ChangeAccountCallback 0.
        ZSwanCore.getInstance().changeAccount(activity);
        LoginDialog change = dialog(LoginDialog.class);
        type(change, "et_password", "wrong12");
        click(change, "btn_login");
        waitForCall("ChangeAccountCallback 0");
        // showing returns the newest visible dialog of the class, so this waits for a new
        // LoginDialog to replace the one that failed.
        waitFor(() -> showing(LoginDialog.class) != change);
        assertEquals(Arrays.asList("LoginCallback 0", "ChangeAccountCallback 0"), calls);
    }

    @Test
    public void registerInChangeAccountEntersAtOnceWithoutStoragePermission() throws Exception {
        seed("secret1", newPhone(), false, true);
        ZSwanCore.getInstance().changeAccount(activity);
        click(dialog(LoginDialog.class), "tv_quick_register");
        RegisterSucceedDialog done = dialog(RegisterSucceedDialog.class);
        String user = text(view(done, "tv_register_succeed_user"));
        // Without the storage permission, tapping enter closes the dialog at once, the save fails
        // with a tip and no PNG is written.
        click(done, "btn_register_succeed_enter_game");
        assertFalse(done.isShowing());
        assertEquals("保存失败", tip());
        assertFalse(png(user).exists());
        passRealName();
        waitForCall("ChangeAccountCallback 1");
        assertEquals(Arrays.asList("ChangeAccountCallback 1"), calls);
        // A dialog built without a listener must still close from its close button.
        RegisterSucceedDialog noListener = new RegisterSucceedDialog(activity, user, "secret1");
        noListener.show();
        click(noListener, "iv_close");
        assertFalse(noListener.isShowing());
    }

    @Test
    public void forgotPasswordPhoneAndCodeChecks() throws Exception {
        String name = seed("oldpass1", newPhone(), false, true).account;
        AppActivity.RequestLogin();
        click(dialog(LoginDialog.class), "tv_forget_password");
        ForgetPasswordDialog forget = dialog(ForgetPasswordDialog.class);
        type(forget, "et_forget_password_user", name);
        // This number has ten digits, one short of the eleven that newPhone produces, and it is
        // rejected with a tip that can be read at once.
        type(forget, "et_forget_password_phone_number", "1380013800");
        click(forget, "tv_forget_password_verification_code");
        assertEquals("请填写正确的手机号码", tip());
        // This fresh number is well formed but is not the one bound to the account. The server
        // reports the mismatch, and the code button stays at its idle text.
        type(forget, "et_forget_password_phone_number", newPhone());
        click(forget, "tv_forget_password_verification_code");
        waitFor(() -> "该账号未绑定此手机号".equals(tip()));
        assertEquals("获取验证码", text(view(forget, "tv_forget_password_verification_code")));
        // Submitting with the code field empty is refused locally.
        click(forget, "btn_submit");
        assertEquals("请把数据填写完整", tip());
        // The server rejects this made-up code, so the reset dialog never opens and the password
        // is unchanged.
        type(forget, "et_forget_password_verification_code", "123456");
        click(forget, "btn_submit");
        waitFor(() -> "验证码错误".equals(tip()));
        assertTrue(forget.isShowing() && showing(ResetPasswordDialog.class) == null);
        assertEquals("oldpass1", server.accounts.get(name).pwd);
    }

    @Test
    public void phoneLoginFromChangeAccountChecksPhoneAndReportsChange() throws Exception {
        seed("secret1", newPhone(), false, true);
        ZSwanCore.getInstance().changeAccount(activity);
        click(dialog(LoginDialog.class), "tv_phone_login");
        MobilePhoneLoginDialog phoneLogin = dialog(MobilePhoneLoginDialog.class);
        // This is a seven-digit number. Its format tip arrives only after waiting, and no
        // countdown starts.
        type(phoneLogin, "et_phone_number", "1390000");
        click(phoneLogin, "tv_verification_code");
        waitFor(() -> "手机号格式不正确".equals(tip()));
        assertEquals("获取验证码", text(view(phoneLogin, "tv_verification_code")));
        String phone = newPhone();
        type(phoneLogin, "et_phone_number", phone);
        // Submitting before a code is entered is refused.
        click(phoneLogin, "btn_submit");
        assertEquals("请把信息填写完整", tip());
        click(phoneLogin, "tv_verification_code");
        // Waits until the server has issued a code for the number, then enters that code and ticks
        // the agreement box.
        waitFor(() -> server.codes.containsKey(phone));
        type(phoneLogin, "et_verification_code", server.codes.get(phone));
        ((CheckBox) view(phoneLogin, "cb_register_tip")).setChecked(true);
        click(phoneLogin, "btn_submit");
        passRealName();
        // A phone login started from changeAccount reports only ChangeAccountCallback 1.
        waitForCall("ChangeAccountCallback 1");
        assertEquals(Arrays.asList("ChangeAccountCallback 1"), calls);
    }
}
