/*
 * Drives payment, role reporting, rewarded ads and analytics through AppActivity's entry points.
 * It checks what reaches the test server, the WebView's script calls and the Android log. Tests
 * that need a token log in a seeded account first. Because replies arrive asynchronously, each
 * test then polls with waitFor or waitForCall.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.mayisdk.msdk.ZSwanCore;
import com.mayisdk.msdk.api.LoginInfomayi;
import com.zalbetro.login.LoginDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PayAdsTest extends AppTestBase {

    /**
     * Every purchase uses the same item and only the order id varies. The analytics line checked
     * below, "purchase 元宝 x1 6¥", carries this call's 元宝, 1 and 6.
     */
    static void buy(String order) {
        AppActivity.purchase(order, "s1", "6", "g1", "元宝", "60元宝", "1", "30", "剑客", "r7", "一区", "ext", "");
    }

    /**
     * An empty prefix matches every message, which the analytics test uses to read the whole
     * AppLog sequence in order.
     */
    static List<String> logs(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(start)).collect(Collectors.toList());
    }

    @Test
    public void roleDataReachesServerUnderUid() throws Exception {
        String uid = seed("pw123456", null, false, true).uid;
        loginSaved();
        AppActivity.sendInfoGame("s9", "九区", "r7", "剑客", "30", "1700000000", "1700000100", "2");
        waitFor(() -> server.roles.containsKey(uid));
        Map<String, String> r = server.roles.get(uid);
        // The token sent with the role data must be the one the login stored.
        assertEquals(List.of("enterGameView", "s9", "九区", "r7", "剑客", "30", "1700000000", "1700000100", "2", LoginInfomayi.zhognshangToken),
                List.of(r.get("type"), r.get("serverId"), r.get("serverName"), r.get("roleid"), r.get("rolename"), r.get("roleLevel"),
                        r.get("roleCTime"), r.get("roleLevelMTime"), r.get("vip"), r.get("token")));
    }

    @Test
    public void payUnpaidAndPaidOrders() throws Exception {
        seed("pw123456", null, false, true);
        loginSaved();
        // nanoTime keeps order ids distinct from those of earlier tests on the same server.
        String order = "o" + System.nanoTime();
        buy(order);
        waitForCall("payCallback 0");
        // The first order was never put in paidOrders and is expected to fail with payCallback 0.
        // Registering this one beforehand makes it succeed.
        server.paidOrders.put(order + "p", "12");
        buy(order + "p");
        waitForCall("payCallback 1");
        List<String> events = logs("AppLog", "purchase");
        assertEquals(2, events.size());
        assertTrue(events.get(0).endsWith(" success=false"));
        assertEquals("purchase 元宝 x1 6¥ channel=alipay success=true", events.get(1));
    }

    @Test
    public void rewardedAdShowsRewardsAndReloads() throws Exception {
        List<String> js = new ArrayList<>();
        Field web = AppActivity.class.getDeclaredField("mWebView");
        web.setAccessible(true);
        // The WebView is swapped through reflection for one that records each script with its
        // common prefix stripped, so the assertions can compare short call names.
        web.set(activity, new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                js.add(script.replace("javascript:window.gamePlatforms.", ""));
            }
        });
        activity.showAds();
        activity.showAds();
        assertEquals(List.of("playVideoError()"), js);
        // GMRewardAd reads fillNetwork only when its posted load runs, so setting it before idle()
        // picks the network for loads still queued. It is reset afterwards because the field is
        // static and shared with later tests.
        GMMediationAdSdk.fillNetwork = "gdt";
        idle();
        activity.showAds();
        idle();
        GMMediationAdSdk.fillNetwork = "pangle";
        assertEquals(List.of("playVideoError()", "GrantMiYaVideoRwd()", "setPlayVideoStatus()", "GrantMiYaVideoRwd()", "setPlayVideoStatus()"), js);
        assertEquals(List.of("adShow csj YOUR_AD_UNIT_ID 1", "adShow ylh YOUR_AD_UNIT_ID 1"), logs("ReYun", "adShow"));
        assertEquals(4, logs("AppActivity", "load RewardVideo ad success").size());
    }

    @Test
    public void analyticsStartResumeRegisterPurchasePause() throws Exception {
        ZSwanCore.getInstance().changeAccount(activity);
        click(dialog(LoginDialog.class), "tv_quick_register");
        waitFor(() -> !logs("AppLog", "register").isEmpty());
        String order = "w" + System.nanoTime();
        server.paidOrders.put(order, "11");
        buy(order);
        waitForCall("payCallback 1");
        controller.pause();
        assertEquals(List.of("init appId=100001 channel=tt autoStart=true", "onResume", "register method=wechat success=true",
                "purchase 元宝 x1 6¥ channel=wechat success=true", "onPause"), logs("AppLog", ""));
    }
}
