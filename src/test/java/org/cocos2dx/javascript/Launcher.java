/*
 * Prints a readable snapshot of the launched activity and then of the login dialog, without
 * asserting anything. It pauses, drains the main looper, and reports the WebView's last URL and
 * each splash view's class, visibility, text and progress. It then calls RequestLogin and walks
 * the view tree of the dialog that opens.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;

/**
 * The start: runs the stand-in server, launches AppActivity as the Android host does and prints what
 * a user sees, then plays the game page's RequestLogin call. Run with: mvn -B test -Dtest=Launcher
 */
public class Launcher extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The fixed pause gives startup work off the main thread time to run before idle() drains
        // what it posted.
        Thread.sleep(500);
        idle();
        ViewGroup group = activity.findViewById(id("viewGroup"));
        System.out.println("== WebView loaded: " + shadowOf((WebView) group.getChildAt(0)).getLastLoadedUrl());
        for (String name : new String[]{"flashView", "loadingView", "textViewInit", "loadingProgress", "waitingView"}) {
            View v = activity.findViewById(id(name));
            System.out.println("== " + name + ": " + v.getClass().getSimpleName() + (v.getVisibility() == View.VISIBLE ? " visible" : " hidden")
                    + (v instanceof android.widget.TextView ? " \"" + text(v) + "\"" : "")
                    + (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate() ? " " + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax() : ""));
        }
        AppActivity.RequestLogin();
        Dialog login = dialog(com.zalbetro.login.MobilePhoneLoginDialog.class);
        System.out.println("== RequestLogin opened " + login.getClass().getSimpleName() + " with:");
        print(login.getWindow().getDecorView());
    }

    private void print(View v) {
        // Views without an id are skipped because getResourceEntryName throws for NO_ID. The
        // recursion below still descends into every ViewGroup, so nested ids are reached.
        if (v instanceof android.widget.TextView && v.getId() != View.NO_ID) {
            System.out.println("   " + activity.getResources().getResourceEntryName(v.getId()) + " \"" + text(v) + "\"");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
