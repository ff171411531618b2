package ren.yale.android.cachewebviewlib;

/**
 * Stand-in for the WebView cache library's singleton (the library is not served). init makes the
 * cache folder; loadUrl remembers the page and user agent that later cached requests belong to.
 */
public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor.Builder builder;
    private String originUrl;
    private String userAgent;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        this.builder = builder;
        builder.cacheDir.mkdirs();
        log("cache " + builder.cacheDir + " size " + builder.cacheSize + " assets " + builder.assetsDir);
    }

    public void loadUrl(String url, String userAgent) {
        this.originUrl = url;
        this.userAgent = userAgent;
        log("page " + originUrl + " ua " + this.userAgent);
    }

    private void log(String msg) {
        if (builder != null && builder.debug) {
            System.out.println("WebViewCacheInterceptor: " + msg);
        }
    }
}
