/*
 * Shows a short tip message in a small dialog and closes it on its own two seconds after each
 * show().
 */
package com.zalbetro.floatview;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.mayisdk.means.OutilTool;
import com.bravaRa.view.com.BaseDialog;

import java.util.Timer;
import java.util.TimerTask;

public class TipDialog extends BaseDialog {

    private Context mContext;
    private String tip;
    private TextView tv_tip;

    public TipDialog(Context context, String tip) {
        super(context);
        mContext = context;
        this.tip = tip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = OutilTool.getIdByName("miya_sdk_style_tipDialog", "style", mContext.getPackageName(), mContext);
        this.getContext().setTheme(style);
        setContentView(OutilTool.getIdByName("miya_tip_bg_dialog", "layout", mContext.getPackageName(), mContext));
        tv_tip = findViewById(OutilTool.getIdByName("tv_tip", "id", mContext.getPackageName(), mContext));
        // The text comes only from the constructor, so callers create a new TipDialog for each
        // message.
        tv_tip.setText(tip);

    }

    @Override
    public void show() {
        super.show();
        // A fresh Timer is created on every show and cancelled once its single task has run, so
        // its thread does not outlive the dismissal.
        final Timer timer = new Timer();// 设置定时器
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 当定时任务执行时，关闭该对话框，并取消定时器
                dismiss();
                timer.cancel();

            }
        }, 2000);  // 2s后启动该定时任务

    }
}
