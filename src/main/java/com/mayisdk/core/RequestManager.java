/*
 * Sends every platform request as a UTF-8 form POST to serverUrl plus a path. Each call to request
 * starts its own thread that runs post, then posts the outcome back to the main looper. There the
 * optional progress dialog is dismissed and the RequestCallBack gets either success with the body
 * or failed with a fixed message. The public helpers only assemble parameter maps, often from
 * base, and pass them to request. Callbacks therefore always run on the main thread, after the
 * dialog has closed.
 */
package com.mayisdk.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mayisdk.means.OutilString;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.LoginInfomayi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 平台服务器请求：表单 POST 到 zsmultil 的 serverUrl，在后台线程执行，结果回到主线程
 */
public class RequestManager {

    /**
     * The progress dialog is only shown when this context is an Activity.
     */
    private final Context context;
    private final String serverUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestManager(Context context) {
        this.context = context;
        // The server URL is read once, when this object is built. If it is missing it is empty,
        // and each URL is then just the path; new URL rejects that with MalformedURLException, an
        // IOException, so the callback's failed runs.
        this.serverUrl = OutilTool.readPropertites(context, OutilString.CONFIG_FILE).getProperty("serverUrl", "");
    }

    /** 公告（type 3）、用户协议（1）、隐私协议（2） */
    public void getFloatViewNoticeAndAgreement(InitBeanmayi initBeanmayi, RequestCallBack callBack, String type, boolean showDialog) {
        // The type string selects the text to fetch: "3" for the notice, "1" for the user
        // agreement, "2" for the privacy agreement.
        Map<String, String> params = base(initBeanmayi);
        params.put("type", type);
        request("/notice", params, callBack, showDialog);
    }

    public void loginRequst(InitBeanmayi initBeanmayi, LoginInfomayi loginInfomayi, RequestCallBack callBack, boolean showDialog) {
        // The login parameters come entirely from loginInfomayi, copied into a new HashMap.
        // initBeanmayi is not read here.
        request("/login", new HashMap<>(loginInfomayi.getParams()), callBack, showDialog);
    }

    public void statisticsLoginInfo(InitBeanmayi initBeanmayi, RequestCallBack callBack, String pdata) {
        statistics("/stat/logininfo", initBeanmayi, callBack, pdata);
    }

    public void statisticsLoginPower(InitBeanmayi initBeanmayi, RequestCallBack callBack, String pdata) {
        statistics("/stat/loginpower", initBeanmayi, callBack, pdata);
    }

    private void statistics(String path, InitBeanmayi initBeanmayi, RequestCallBack callBack, String pdata) {
        Map<String, String> params = base(initBeanmayi);
        params.put("pdata", pdata);
        // Statistics requests carry the login summary from InitBeanmayi and never show a progress
        // dialog.
        params.put("login", initBeanmayi.loginStatistics());
        request(path, params, callBack, false);
    }

    public void getRealNameResult(String uid, String token, String name, String idcard, InitBeanmayi initBeanmayi,
                                  RequestCallBack callBack, boolean showDialog) {
        Map<String, String> params = base(initBeanmayi);
        params.put("uid", uid);
        params.put("token", token);
        params.put("name", name);
        params.put("idcard", idcard);
        request("/realname", params, callBack, showDialog);
    }

    /** 游戏参数：gameid、platform、channel、area */
    public static Map<String, String> base(InitBeanmayi initBeanmayi) {
        // Each call returns a new mutable map, so callers add their own keys to it. A null
        // initBeanmayi gives an empty map.
        Map<String, String> params = new HashMap<>();
        if (initBeanmayi != null) {
            params.put("gameid", initBeanmayi.getGameid());
            params.put("platform", initBeanmayi.getplatform());
            params.put("channel", initBeanmayi.getchannel());
            params.put("area", initBeanmayi.getarea());
        }
        return params;
    }

    /**
     * POST params to serverUrl + path. The answer goes to callBack on the main thread; showDialog
     * shows a ProgressDialog over the activity until then.
     */
    public void request(final String path, final Map<String, String> params, final RequestCallBack callBack, boolean showDialog) {
        // The dialog is created only when showDialog is true and the context is an Activity;
        // otherwise it stays null.
        final ProgressDialog progressDialog = showDialog && context instanceof Activity ? new ProgressDialog(context) : null;
        if (progressDialog != null) {
            progressDialog.setMessage("请稍候...");
            // The dialog cannot be dismissed by the user, so it stays until the response handler
            // closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // Each request gets its own new thread, so requests can overlap and their callbacks may
        // arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                IOException error = null;
                try {
                    result = post(serverUrl + path, params);
                } catch (IOException e) {
                    error = e;
                }
                // Copied into final locals so the main-thread Runnable can read them.
                final String answer = result;
                final IOException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            // The dialog closes before the callback runs, so a callback that opens
                            // another dialog does not stack on top of it.
                            progressDialog.dismiss();
                        }
                        // Connection failures, timeouts, non-200 statuses and bad URLs all arrive
                        // here as one fixed message.
                        if (failure != null) {
                            callBack.failed("网络错误，请重试", failure);
                            return;
                        }
                        try {
                            callBack.success(answer);
                        } catch (IOException e) {
                            // An IOException thrown by the callback's own success becomes a call
                            // to failed, with the same network-error message.
                            callBack.failed("网络错误，请重试", e);
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // HashMap order is not fixed, so the order of fields in the body can vary. For example,
        // {phone=138, type=a b} encodes to "phone=138&type=a+b" or the reverse.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A connection or read that takes more than 10 seconds throws an IOException, which the
        // caller treats as a network error.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 throws, for example "HTTP 500", so the body of an error page
        // is never read.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream. With a non-empty buffer it never returns 0, so the
            // loop ends only at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            // disconnect runs after a successful read, or when the read throws.
            connection.disconnect();
        }
    }
}
