/*
 * Gives each test a freshly launched AppActivity connected to the platform server, and records
 * each call the SDK makes on the game's listener as the method name and first argument. launch
 * starts the server once, clears the ZSwanCore singleton, sets a signature, builds the activity
 * and swaps in a recording proxy. The helpers find dialogs and views by resource name, run the
 * main looper while background requests finish, read tips and the last JavaScript, and seed
 * accounts on both the server and the device.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mayisdk.means.OutilString;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.ZSwanCore;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.zalbetro.login.LoginDialog;
import com.zalbetro.realname.RealNamedDialog;
import com.zalbetro.util.TgSPUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import platformserver.PlatformServer;

/**
 * Starts the stand-in server once, launches AppActivity as the host does and records what the SDK
 * reports to the game (callback name and code, e.g. "LoginCallback 1").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static PlatformServer server;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    protected final List<String> calls = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        // server is static, so it starts once and is shared by every test in the JVM. Its port
        // comes from the serverUrl in the SDK config file.
        if (server == null) {
            String serverUrl = OutilTool.readPropertites(RuntimeEnvironment.getApplication(), OutilString.CONFIG_FILE).getProperty("serverUrl");
            server = PlatformServer.start(new URL(serverUrl).getPort());
        }
        // Clears the singleton so this test's launch builds a new ZSwanCore instead of reusing the
        // previous test's instance.
        staticField(ZSwanCore.class, "instance").set(null, null);
        // Runs before setup so that code reading the package signatures during launch finds one.
        signApp();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // The listener that AppActivity installed is replaced only after setup, so calls made
        // during launch are not recorded.
        Field listenerField = ZSwanCore.class.getDeclaredField("tgPlatFormListener");
        listenerField.setAccessible(true);
        final Object game = listenerField.get(ZSwanCore.getInstance());
        listenerField.set(ZSwanCore.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TgPlatFormListener.class}, (proxy, method, args) -> {
                    // The entry uses args[0], so every listener method that gets called needs at
                    // least one argument. The call is then forwarded to the game's own listener.
                    calls.add(method.getName() + " " + args[0]);
                    return method.invoke(game, args);
                }));
    }

    /** An installed APK always has a signing certificate; this one is not the one the game names. */
    static void signApp() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
    }

    static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The time limit is 15 seconds of wall-clock time, and the 20 ms sleep between polls lets
        // request threads make progress.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The newest showing dialog of this type, waiting for it to appear. */
    protected <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        waitFor(() -> showing(type) != null);
        return showing(type);
    }

    protected static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans the newest dialogs first and needs an exact class match, so subclasses and
        // dismissed dialogs are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).getClass() == type && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    protected <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(id(id));
    }

    protected <T extends View> T view(View root, String id) {
        return root.findViewById(id(id));
    }

    protected int id(String name) {
        // Resolves an ID name to its integer resource ID at run time through the SDK's lookup.
        return OutilTool.getIdByName(name, "id", activity.getPackageName(), activity);
    }

    protected void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        // Idles the looper so that handlers posted by the click run before the test checks
        // anything.
        idle();
    }

    protected void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static final String ADULT_ID = "11010519491231002X";

    /** Fills RealNamedDialog with an adult's name and ID number and submits it. */
    void passRealName() throws Exception {
        RealNamedDialog realName = dialog(RealNamedDialog.class);
        type(realName, "et_realname", "张三");
        type(realName, "et_card", ADULT_ID);
        click(realName, "btn_submit");
    }

    /** The text of the newest tip (TipDialog or an action dialog) shown. */
    protected String tip() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Going from newest to oldest, the first dialog with a tv_tip or an action_text view
        // supplies the tip, and the result is null if no dialog has one.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View tv = shown.get(i).findViewById(id("tv_tip"));
            View action = shown.get(i).findViewById(id("action_text"));
            if (tv != null || action != null) {
                return text(tv != null ? tv : action);
            }
        }
        return null;
    }

    protected void waitForCall(String call) throws InterruptedException {
        waitFor(() -> calls.contains(call));
    }

    protected String lastJs() {
        ViewGroup group = activity.findViewById(id("viewGroup"));
        // Assumes the game WebView is the first child of viewGroup.
        return shadowOf((android.webkit.WebView) group.getChildAt(0)).getLastEvaluatedJavascript();
    }

    /** A server account, saved on this device so RequestLogin opens LoginDialog with it. */
    protected PlatformServer.Account seed(String pwd, String phone, boolean temp, boolean realName) {
        PlatformServer.Account a = new PlatformServer.Account();
        // The account name and the uid are both u followed by a fresh number, for example
        // u13912345678.
        a.uid = a.account = "u" + newPhone();
        a.pwd = pwd;
        a.phone = phone;
        a.temp = temp;
        a.realName = realName;
        // The put is guarded by the server's monitor because the server answers requests on other
        // threads.
        synchronized (server) {
            server.accounts.put(a.account, a);
        }
        // The account is also saved on the device as the newest entry, which LoginDialog prefills.
        TgSPUtils.putUserToList(activity, a.account, pwd, temp);
        return a;
    }

    /** Logs in through LoginDialog with the newest saved account, which has a real-name record. */
    protected void loginSaved() throws Exception {
        // Removes an earlier success entry so that waitForCall waits for a new one;
        // List.remove(Object) drops only the first match.
        calls.remove("LoginCallback 1");
        AppActivity.RequestLogin();
        click(dialog(LoginDialog.class), "btn_login");
        waitForCall("LoginCallback 1");
    }

    protected static String newPhone() {
        // Builds 139 followed by eight digits: the offset keeps the random part between 10000000
        // and 99999999, so the result always has 11 digits.
        return "139" + (10000000 + new Random().nextInt(90000000));
    }
}
