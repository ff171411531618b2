/*
 * Dialog that shows an agreement text fetched from the server. onCreate builds the title, a
 * scrollable content view and the close button. Each call to show() starts a RequestManager
 * request with the configured type code. It then writes either the returned content or an error
 * message into the text view and passes the same outcome to the listener. Type code and title come
 * from the protected constructor, so a subclass picks another document by passing its own pair.
 */
package com.zalbetro.agreement;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.bravaRa.view.com.BaseDialog;
import com.mayisdk.core.RequestCallBack;
import com.mayisdk.core.RequestManager;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.listener.ZSResultListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议：显示服务器上的协议内容（type "1"）
 */
public class RegisterAgreementView extends BaseDialog {

    private final Context mContext;
    private final ZSResultListener zsResultListener;
    private final InitBeanmayi initBeanmayi;
    private final String type;
    private final String title;
    /**
     * Set in onCreate, which super.show() triggers on first display. The request callback writes
     * into it, so it must exist before that.
     */
    private TextView tv_content;

    public RegisterAgreementView(Context context, ZSResultListener zsResultListener, InitBeanmayi initBeanmayi) {
        // Public default: type "1" with the user agreement title.
        this(context, zsResultListener, initBeanmayi, "1", "用户协议");
    }

    protected RegisterAgreementView(Context context, ZSResultListener zsResultListener, InitBeanmayi initBeanmayi, String type, String title) {
        super(context);
        this.mContext = context;
        this.zsResultListener = zsResultListener;
        this.initBeanmayi = initBeanmayi;
        this.type = type;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = mContext.getPackageName();
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", pkg, mContext));
        setContentView(OutilTool.getIdByName("miya_agreement_dialog", "layout", pkg, mContext));
        ((TextView) findViewById(OutilTool.getIdByName("tv_title", "id", pkg, mContext))).setText(title);
        tv_content = (TextView) findViewById(OutilTool.getIdByName("tv_content", "id", pkg, mContext));
        // Lets a long agreement text scroll inside the TextView.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        findViewById(OutilTool.getIdByName("iv_close", "id", pkg, mContext)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Shown first so that onCreate has run and tv_content exists before the request starts.
        super.show();
        // A new request runs on every show, so reopening the dialog fetches the text again.
        new RequestManager(mContext).getFloatViewNoticeAndAgreement(initBeanmayi, new RequestCallBack() {
            @Override
            public void success(String result) throws IOException {
                try {
                    JSONObject json = new JSONObject(result);
                    // The response must carry a boolean state. When it is true, data.content is
                    // shown and passed on under the key content. For example,
                    // {"state":false,"message":"x"} leads to failed("x").
                    if (json.getBoolean("state")) {
                        String content = json.getJSONObject("data").getString("content");
                        tv_content.setText(content);
                        Bundle bundle = new Bundle();
                        bundle.putString("content", content);
                        zsResultListener.onSuccess(bundle);
                    } else {
                        // A false state goes through failed, so the server message is shown and
                        // reported. optString gives an empty string when message is absent.
                        failed(json.optString("message"), null);
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing state, data or content key, ends here with a
                    // fixed message.
                    failed("数据错误", null);
                }
            }

            @Override
            public void failed(String result, IOException e) {
                // The error message replaces the agreement text, so the user sees it where the
                // content would be.
                tv_content.setText(result);
                zsResultListener.onFailture(result);
            }
        }, type, true);
    }
}
