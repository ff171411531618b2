/*
 * Shows a short action message as a BaseDialog that closes itself two seconds after each show.
 * onCreate sets the theme, inflates the layout by resource name, moves the window sideways by an
 * amount that depends on the config key islandpro, and finds the text view. setActionText writes
 * into that view, so it only works once the dialog has been created. px2dip and dip2px convert
 * between pixels and dp, and fall back to the raw value when the density can't be read.
 */
package com.bravaRa.view.com;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mayisdk.means.OutilString;
import com.mayisdk.means.OutilTool;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示操作提示的对话框，显示2秒后自动关闭
 */
public class FloatShowActionDialog extends BaseDialog {
    private TextView actionTextView;
    private Context context;
    View root;
    public FloatShowActionDialog(Context context) {
        super(context);
        this.context = context;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the inflated layout uses it.
        getContext().setTheme(
                OutilTool.getIdByName(
                        "miya_sdk_style_show_action_Dialog", "style", context
                                .getPackageName(), context));
        root = View
                .inflate(
                        context,
                        OutilTool.getIdByName("miya_show_action_dialog", "layout",
                                context.getPackageName(), context), null);
        this.setContentView(root);
        WindowManager winMan = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Pixel width and height of the default display; only the width affects the position.
        int width = winMan.getDefaultDisplay().getWidth();
        int height = winMan.getDefaultDisplay().getHeight();
        // 获取对话框窗口参数
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();

        // 根据配置项 islandpro 计算对话框的水平偏移
        System.out.println("width:  "+px2dip(context,width)+"   height:  "+ height);
        // Uses Properties.get, so a missing islandpro key gives null and takes the else branch.
        // Both branches simplify to x = dp − width/2 (before rounding). Example at density 2 with
        // width 1080: 350 − (700 − 540) = 190, so x = −190; the else branch gives 300 − (600 −
        // 540) = 240, so x = −240.
        if ("0".equals(OutilTool.readPropertites(context,OutilString.CONFIG_FILE).get("islandpro"))){
            wl.x = -(dip2px(context,175.0F) - (dip2px(context,350.0F) - width / 2));
        }else{
            wl.x = -(dip2px(context,150.0F) - (dip2px(context,300.0F) - width / 2));
        }

        System.out.println("wl.x: "+wl.x+"  wl.y:"+wl.y);
        // 将属性设置给窗体
        dialogWindow.setAttributes(wl);
        actionTextView = (TextView)findViewById(OutilTool.getIdByName("action_text", "id", context.getPackageName(), context));
    }
    /**
     * actionTextView is set only in onCreate, so calling this before the dialog has been created
     * throws NullPointerException.
     */
    public void setActionText(String actionText){
        actionTextView.setText(actionText);
    }

    public void show() {
        super.show();
        // A new Timer is created on every show and cancelled after its one run. The isShowing
        // check skips dismissing a dialog already closed within the 2000 ms.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread once 2000 ms have passed.
                if(FloatShowActionDialog.this.isShowing()){
                    FloatShowActionDialog.this.dismiss();
                }
                timer.cancel();
            }
        },2000);
    }
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale;
        try {
            // If reading the density throws, the pixel value is returned unchanged. Example: 540
            // px at density 2 gives 270.5, which truncates to 270.
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.printStackTrace();
            return (int) pxValue;
        }
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dipValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.printStackTrace();
            return (int) dipValue;
        }
        // Example: 175 dp at density 2.75 gives 481.25 + 0.5, which truncates to 481.
        return (int) (dipValue * scale + 0.5f);
    }
}
