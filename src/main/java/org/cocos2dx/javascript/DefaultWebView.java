/*
 * A WebView that turns on JavaScript and DOM storage when it is inflated from a layout, through
 * its only constructor, the attribute-set one.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 加载 H5 游戏的 WebView：开启 JavaScript 和 DOM storage
 */
public class DefaultWebView extends WebView {

    public DefaultWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
