/*
 * Backs the drop-down list of saved accounts shown in an AccountWindow, one account name per row.
 * Tapping a name closes the window and passes that account's name, password and temp flag to the
 * listener's onSuccess. Tapping delete removes the account from the list, writes the shorter list
 * back through TgSPUtils and reports the removal through onFailture. The adapter keeps the
 * caller's list itself, not a copy, so a delete also changes the list the caller passed in.
 */
package com.mayisdk.msdk.api;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravaRa.view.com.AccountWindow;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.listener.ZSResultListener;
import com.zalbetro.util.TgSPUtils;

import java.util.List;

/**
 * 已保存账号列表：点账号选中并关闭弹窗（onSuccess），点删除从本机删掉该账号（onFailture）
 */
public class AccountAdapter extends BaseAdapter {

    private final Context context;
    private final AccountWindow accountWindow;
    private final LayoutInflater inflater;
    /**
     * Live list shared with the caller. Deletes change it in place, and getCount reads its current
     * size.
     */
    private final List<UserInfomayi> list;
    private final ZSResultListener zsResultListener;

    public AccountAdapter(Context context, AccountWindow accountWindow, LayoutInflater inflater, List<UserInfomayi> list,
                          ZSResultListener zsResultListener) {
        this.context = context;
        this.accountWindow = accountWindow;
        this.inflater = inflater;
        this.list = list;
        this.zsResultListener = zsResultListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String pkg = context.getPackageName();
        // Reuses a recycled row when the ListView offers one. Otherwise it inflates the layout,
        // found by name at run time, with attachToRoot false because the ListView attaches rows
        // itself.
        View row = convertView != null ? convertView
                : inflater.inflate(OutilTool.getIdByName("miya_account_item", "layout", pkg, context), parent, false);
        // Captured as final so both click handlers act on this row's account, even after earlier
        // rows are deleted and positions shift.
        final UserInfomayi user = list.get(position);
        TextView name = (TextView) row.findViewById(OutilTool.getIdByName("tv_account_name", "id", pkg, context));
        name.setText(user.getUname());
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is closed before the listener runs, so the listener works with the
                // popup already gone.
                accountWindow.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("uname", user.getUname());
                bundle.putString("upwd", user.getUpwd());
                bundle.putBoolean("istemp", user.isIstemp());
                zsResultListener.onSuccess(bundle);
            }
        });
        row.findViewById(OutilTool.getIdByName("tv_account_delete", "id", pkg, context)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object) drops the first entry equal to user. UserInfomayi shows no equals
                // override, so that is this exact instance.
                list.remove(user);
                TgSPUtils.putUserList(context, list);
                // Redraws the rows so the deleted account disappears, and getCount now returns one
                // less.
                notifyDataSetChanged();
                zsResultListener.onFailture("已删除账号 " + user.getUname());
            }
        });
        return row;
    }
}
