package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zalbetro.agreement.RegisterAgreementView;
import com.zalbetro.agreement.RegisterPrivateAgreementView;
import com.zalbetro.login.MobilePhoneLoginDialog;
import com.zalbetro.realname.RealNamedDialog;

import java.time.Duration;

import org.junit.Test;

public class AccountsTest extends AppTestBase {

    static final String ADULT_ID = "11010519491231002X";

    /** Fills RealNamedDialog with an adult's name and ID number and submits it. */
    void passRealName() throws Exception {
        RealNamedDialog realName = dialog(RealNamedDialog.class);
        type(realName, "et_realname", "张三");
        type(realName, "et_card", ADULT_ID);
        click(realName, "btn_submit");
    }

    @Test
    public void phoneLoginWithCodeAgreementsAndRealName() throws Exception {
        AppActivity.RequestLogin();
        MobilePhoneLoginDialog login = dialog(MobilePhoneLoginDialog.class);
        String phone = newPhone();
        type(login, "et_phone_number", phone);
        click(login, "tv_verification_code");
        TextView codeButton = view(login, "tv_verification_code");
        waitFor(() -> text(codeButton).equals("重新发送(60)秒"));
        assertFalse(codeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(codeButton));
        assertTrue(codeButton.isEnabled());

        type(login, "et_verification_code", "000000".equals(server.codes.get(phone)) ? "111111" : "000000");
        click(login, "btn_submit");
        assertEquals("请先阅读用户及隐私协议", tip());
        click(login, "tv_user_agreement");
        TextView user = view(dialog(RegisterAgreementView.class), "tv_content");
        waitFor(() -> text(user).startsWith("用户协议："));
        click(login, "tv_private_agreement");
        TextView privacy = view(dialog(RegisterPrivateAgreementView.class), "tv_content");
        waitFor(() -> text(privacy).startsWith("隐私协议："));

        ((android.widget.CheckBox) view(login, "cb_register_tip")).setChecked(true);
        click(login, "btn_submit");
        waitForCall("LoginCallback 0");
        assertEquals("验证码错误", tip());

        type(login, "et_verification_code", server.codes.get(phone));
        click(login, "btn_submit");
        passRealName();
        waitForCall("LoginCallback 1");
        assertEquals("javascript:cc.director.emit('endGameTip')", lastJs());
    }
}
