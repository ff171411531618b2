/*
 * Checks AppActivity's launch state and the calls the game page makes into it. The first test
 * inspects static flags, the cache folder, the WebView's setup and URL, and the loading screen.
 * The others close the splash, query platform flags, and push the activity through a full
 * lifecycle while capturing the analytics log.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsLaunchScreenAndLoadsTheGame() throws Exception {
        // get(null) works here because the field read by reflection is static.
        assertEquals("901234567", staticField(AppActivity.class, "id1").get(null));
        assertFalse((Boolean) staticField(AppActivity.class, "isexist").get(null));
        assertTrue(new File(activity.getCacheDir(), "cache_webview").isDirectory());
        ViewGroup group = activity.findViewById(id("viewGroup"));
        WebView webView = (WebView) group.getChildAt(0);
        assertTrue(webView instanceof DefaultWebView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertSame(activity, shadowOf(webView).getJavascriptInterface("AppActivity"));
        // matches() must cover the whole URL, so r may be one to six digits and pf must end the
        // string.
        assertTrue(shadowOf(webView).getLastLoadedUrl().matches("http://127\\.0\\.0\\.1:18760/game/index\\.html\\?r=\\d{1,6}&pf=issueByDance"));
        assertEquals(View.VISIBLE, activity.findViewById(id("loadingView")).getVisibility());
        assertEquals("正在加载游戏资源，请稍候…", text(activity.findViewById(id("textViewInit"))));
        ProgressBar progress = activity.findViewById(id("loadingProgress"));
        // Progress rises after startup, so the test polls until it leaves zero before checking the
        // 10000 maximum.
        waitFor(() -> progress.getProgress() > 0);
        assertEquals(10000, progress.getMax());
    }

    @Test
    public void gamePageClosesTheSplash() {
        // Called directly, as the page would call it through the "AppActivity" JavaScript
        // interface. idle() then runs the UI work queued to the main looper.
        activity.JSToBigBlueH5();
        idle();
        // The splash view must be removed from the tree, not just hidden, while the loading view
        // stays attached but invisible.
        assertNull(activity.findViewById(id("flashView")));
        assertEquals(View.INVISIBLE, activity.findViewById(id("loadingView")).getVisibility());
    }

    @Test
    public void platformQueriesAnswerTheGamePage() {
        assertTrue(AppActivity.IsMiYaPlatform());
        assertEquals("", AppActivity.getPlatformTYpe());
        assertEquals("mayiH5yl", AppActivity.getVideoTYpe());
        assertTrue(AppActivity.getUnion());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        ShadowLog.clear();
        // The log is cleared first so only this lifecycle run can satisfy the final check. The
        // chain runs each callback in order on the same activity.
        controller.pause().stop().restart().start().resume().newIntent(new Intent("again"))
                .configurationChange(new Configuration(activity.getResources().getConfiguration()))
                .windowFocusChanged(false);
        activity.onRequestPermissionsResult(7, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
        activity.onActivityResult(11101, 0, null);
        controller.pause().stop().destroy();
        String log = ShadowLog.getLogsForTag("AppLog").toString();
        // The captured log is the failure message, so a miss prints what was recorded.
        assertTrue(log, log.contains("onPause") && log.contains("onResume"));
    }
}
