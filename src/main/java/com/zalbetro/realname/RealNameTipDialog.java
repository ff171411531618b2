/*
 * Shows a notice dialog whose single button closes it and then calls ZSwanCore's zhuxiao with the
 * dialog's context. The back key is kept away from the superclass handler.
 */
package com.zalbetro.realname;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.ZSwanCore;
import com.bravaRa.view.com.BaseDialog;

public class RealNameTipDialog extends BaseDialog {

    private Button btn_submit;
    private Context mContext;
    public RealNameTipDialog(@NonNull Context context) {
        super(context);
        mContext=context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The theme, layout and button id are all resolved by name against the host package
        // through OutilTool, so these names must exist in the app's resources.
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog","style",mContext.getPackageName(),mContext));
        setContentView(OutilTool.getIdByName("miya_realname_tip_dialog","layout",mContext.getPackageName(),mContext));
        btn_submit=(Button)findViewById(OutilTool.getIdByName("btn_submit","id",mContext.getPackageName(),mContext));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then calls zhuxiao, so the dialog is gone before that call
                // runs.
                RealNameTipDialog.this.dismiss();
                ZSwanCore.getInstance().zhuxiao(mContext);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back returns false without calling super, so the base dialog's back handling is skipped;
        // every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            return  false;

        } else {

            return super.onKeyDown(keyCode, event);
        }
    }
}
