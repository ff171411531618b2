/*
 * Shows a notice whose text is fetched from the server each time the dialog is shown. show() first
 * creates the dialog through the base class, then requests the notice and agreement content
 * through a new RequestManager. A reply whose state is true shows data.content. A state of false
 * shows the reply's message instead. A transport failure opens a separate FloatShowActionDialog
 * carrying the failure text.
 */
package com.zalbetro.floatview;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mayisdk.core.RequestCallBack;
import com.mayisdk.core.RequestManager;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.bravaRa.view.com.BaseDialog;
import com.bravaRa.view.com.FloatShowActionDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatViewNoticeDialog extends BaseDialog {
    private Context mContext;
    private TextView tv_content;
    /**
     * Passed through to the request; with the one-argument constructor it stays null.
     */
    private InitBeanmayi initBeanmayi;
    private ImageView iv_close;

    public FloatViewNoticeDialog(Context context) {
        super(context);
        mContext = context;
    }

    public FloatViewNoticeDialog(Context context, InitBeanmayi initBeanmayi) {
        super(context);
        mContext = context;
        this.initBeanmayi = initBeanmayi;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext);
        this.getContext().setTheme(style);
        setContentView(OutilTool.getIdByName("miya_floatview_notice_dialog", "layout", mContext.getPackageName(), mContext));
        oncreateView();
        oncreateListener();

    }

    private void oncreateView() {
        tv_content = findViewById(OutilTool.getIdByName("tv_content", "id", mContext.getPackageName(), mContext));
        // Makes long notice text scrollable inside the TextView instead of being cut off.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        iv_close = findViewById(OutilTool.getIdByName("iv_close", "id", mContext.getPackageName(), mContext));
    }

    private void oncreateListener() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() because Dialog.show() triggers onCreate on first display, which
        // is where tv_content is found; each later show fetches the content again.
        getNoticeContent();
    }

    public void getNoticeContent() {
        RequestManager requestManager = new RequestManager(mContext);
        requestManager.getFloatViewNoticeAndAgreement(initBeanmayi, new RequestCallBack() {
            @Override
            public void success(String response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if "state" is missing, so a malformed reply ends in the
                    // catch block and the text is left unchanged.
                    boolean state = jsonObject.getBoolean("state");
                    if (state) {
                        //请求成功
                        JSONObject data = jsonObject.getJSONObject("data");
                        String content = data.getString("content");
                        tv_content.setText(content);
                        System.out.println("悬浮窗公告返回的data" + data);

                    } else {
                        //请求失败
                        String message = jsonObject.getString("message");
                        tv_content.setText(message);
                    }
                } catch (JSONException e) {
                    System.out.println("请求公告异常" + e);
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(String response, IOException ex) {
                // Transport failures do not touch tv_content; the failure text appears in a
                // separate dialog instead.
                showTost(response);
            }
        }, "3", true);
    }

    public void showTost(String notice) {
        // A new action dialog is built for every failure, so repeated failures stack separate
        // dialogs.
        final FloatShowActionDialog floatShowActionDialog = new FloatShowActionDialog(mContext);
        floatShowActionDialog.show();
        floatShowActionDialog.setActionText(notice);

    }
}
