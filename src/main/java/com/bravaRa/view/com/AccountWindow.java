/*
 * Shows a full-width popup that lists saved accounts through an AccountAdapter and passes the
 * adapter's result on to a registered onPopListener. The constructor inflates a layout looked up
 * by name, applies immersive flags when the config allows it, sets the popup's size, focus,
 * background and animation, then binds the adapter. After every adapter callback, and once at the
 * end of the constructor, the list is resized so that at most its first three rows set its height.
 * setOnChageListListener must be called before the adapter reports back, because both callbacks
 * use onpoplistener directly.
 */
package com.bravaRa.view.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mayisdk.means.OutilString;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.AccountAdapter;
import com.mayisdk.msdk.api.UserInfomayi;
import com.mayisdk.msdk.api.listener.ZSResultListener;

import java.util.List;

public class AccountWindow extends PopupWindow {

    private View view;
    Context context;
    private View.OnClickListener listener;
    ListView lv;
    AccountAdapter accountAdapter;
    private onPopListener onpoplistener;

    public interface onPopListener {
        void onSucess(String userName, String passWord, boolean isTemp);
        void onFailed();
    }

    private boolean clickOutSideClose = true;

    List<UserInfomayi> accountList;

    @SuppressLint("NewApi")
    public AccountWindow(Context context, List<UserInfomayi> mAccountList) {
        super(context);
        this.context = context;
        this.accountList = mAccountList;
        view = View.inflate(
                context,
                OutilTool.getIdByName("miya_add_popup_dialog", "layout", context
                        .getPackageName(), context), null);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here. The width is the display width in pixels.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        /*配置项 isFullscreen 为 0 时隐藏系统栏 */
        String isFullscreen = OutilTool.readPropertites(context, OutilString.CONFIG_FILE).getProperty("isFullscreen", "0");
        // A missing isFullscreen key defaults to "0", so the system bars are hidden unless the
        // config sets some other value.
        if ("0".equals(isFullscreen)) {
            //高于android4.0,隐藏底部虚拟按键
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The flags go on the inflated content view, so they apply while this view is
                // shown.
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }

        setContentView(view);
        // 设置popWindow的宽
        System.out.println(width);
        setWidth(width);
        // 设置popWindow的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置popWindow可获得焦点
        setFocusable(true);
        // 允许点击外部区域
        setOutsideTouchable(true);
        // Applies the size, focus and outside-touch settings just made.
        update();
        //透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        // 添加动画
        this.setAnimationStyle(OutilTool.getIdByName(
                "miya_sdk_style_AnimationPreview", "style", context
                        .getPackageName(), context));

        lv = (ListView) view
                .findViewById(OutilTool.getIdByName("listaccuont", "id", context
                        .getPackageName(), context));
        // The adapter reports through the Bundle keys "uname", "upwd" and "istemp"; a missing
        // boolean key reads as false.
        accountAdapter = new AccountAdapter(context,AccountWindow.this, ((Activity)context).getLayoutInflater(), mAccountList, new ZSResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                String userName=bundle.getString("uname");
                String passWord=bundle.getString("upwd");
                boolean isTemp=bundle.getBoolean("istemp");
                // The height is recomputed before the listener runs, so the list matches the rows
                // the adapter holds at that moment.
                setListViewHeightBasedOnChildren(lv, accountAdapter);
                onpoplistener.onSucess(userName,passWord,isTemp);
            }

            @Override
            public void onFailture(String msg) {
                setListViewHeightBasedOnChildren(lv, accountAdapter);
                onpoplistener.onFailed();
            }
        });
        lv.setAdapter(accountAdapter);
        // The sizing runs after setAdapter because setListViewHeightBasedOnChildren returns early
        // when the ListView has no adapter.
        accountAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(lv, accountAdapter);
    }

    /**
     * 是否允许点击关闭PopupWindow,默认是true
     */
    public void clickOutSideClose(boolean clickOutSideClose) {
        // Read only by the click listener installed in setClickDismiss, at click time, so a later
        // change still takes effect.
        this.clickOutSideClose = clickOutSideClose;
    }

    public void setClickDismiss() {
        // Clicks anywhere on the root view close the popup while clickOutSideClose is true;
        // without a call to this method such clicks do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickOutSideClose) {
                    dismiss();
                }
            }
        });
    }

    public View getView() {
        return view;
    }


    /**
     * Counts rows through the ListView's adapter but builds each row from the listAdapter
     * argument. Every row is measured unconstrained, and only rows 0 to 2 add their height plus
     * the divider minus 1. Example: five rows of 60 px with a 2 px divider give 3 × 61 = 183; two
     * rows give 122; an empty adapter gives 0.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, AccountAdapter listAdapter) {
        // 获取ListView对应的Adapter
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) { // getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            if(i<3) { totalHeight += listItem.getMeasuredHeight() + listView.getDividerHeight() - 1; } //
            // 统计所有子项的总高度，这里只统计3个子项，用来控制listview长度，后面的列表不影响listview长度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Needs the ListView to already have layout params, which it gets from the inflated
        // layout.
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }


    /**
     * Rounds to the nearest pixel. Example: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void setOnChageListListener(onPopListener listener) {
        // Both adapter callbacks call this listener without a null check.
        this.onpoplistener=listener;
    }
}
