/*
 * Shows the account and password just created and offers phone binding. The dialog closes itself
 * after a short countdown or when a button is pressed. show calls enterGame, whose daemon Timer
 * posts the remaining seconds to a Handler; the Handler updates the enter-game button and calls
 * closeTheWindow once the count goes negative. closeTheWindow dismisses the dialog and stops the
 * countdown. It then reports loginBundle to tgListener_real_name_single if one was given, and
 * finally saveUser stores a screenshot when storage write permission is granted.
 */
package com.zalbetro.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mayisdk.core.RequestManager;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.listener.TgListener_real_name_single;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.zalbetro.floatview.FloatViewBindingMobilePhoneDialog;
import com.zalbetro.floatview.TipDialog;
import com.zalbetro.util.ImageSaveUtil;
import com.bravaRa.view.com.BaseDialog;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterSucceedDialog extends BaseDialog {

	private Context mContext;
	private ImageView iv_close;
	private TextView tv_register_succeed_user;
	private TextView tv_register_succeed_password;
	private Button btn_register_succeed_enter_game;
	private TextView tv_register_succeed_binding_phone;
	private String user;
	private String password;

	/**
	 * Leaves every listener, requestManager and loginBundle null and keeps loginType at its
	 * default of 1.
	 */
	public RegisterSucceedDialog(Context context, String user, String password) {
		super(context);
		this.mContext = context;
		this.user = user;
		this.password = password;

	}

	private InitBeanmayi initBeanmayi;
	private RequestManager requestManager;
	private TgPlatFormListener tgPlatFormListener;
	private TgListener_real_name_single tgListener_real_name_single;
	private Bundle loginBundle;
	private int loginType = 1;
	public RegisterSucceedDialog(Context context, String user, String password, TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi, RequestManager requestManager, TgListener_real_name_single tgListener_real_name_single,Bundle loginBundle,int loginType) {
		super(context);
		this.mContext = context;
		this.user = user;
		this.password = password;
		this.initBeanmayi = initBeanmayi;
		this.tgPlatFormListener = tgPlatFormListener;
		this.requestManager = requestManager;
        this.tgListener_real_name_single=tgListener_real_name_single;
		this.loginBundle = loginBundle;
		this.loginType=loginType;

	}

	/**
	 * Writes straight into the text views, so it needs onCreate to have run first; before that the
	 * views are null.
	 */
	public void saveUserandpassword(String user, String password) {
		this.user = user;
		this.password = password;
		tv_register_succeed_user.setText(this.user);
		tv_register_succeed_password.setText(this.password);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext));
		setContentView(OutilTool.getIdByName("miya_register_succeed_dialog", "layout", mContext.getPackageName(), mContext));
		oncreateView();
		oncreateListener();
	}

	/**
	 * 初始化布局控件
	 */
	private void oncreateView() {
		btn_register_succeed_enter_game = (Button) findViewById(
				OutilTool.getIdByName("btn_register_succeed_enter_game", "id", mContext.getPackageName(), mContext));
		tv_register_succeed_binding_phone = (TextView) findViewById(
				OutilTool.getIdByName("tv_register_succeed_binding_phone", "id", mContext.getPackageName(), mContext));
		tv_register_succeed_user = (TextView) findViewById(OutilTool.getIdByName("tv_register_succeed_user", "id", mContext.getPackageName(), mContext));
		tv_register_succeed_password = (TextView) findViewById(OutilTool.getIdByName("tv_register_succeed_password", "id", mContext.getPackageName(), mContext));
		// Shows the values given to the constructor. Later values arrive through
		// saveUserandpassword.
		tv_register_succeed_user.setText(user);
		tv_register_succeed_password.setText(password);
		iv_close = (ImageView) findViewById(OutilTool.getIdByName("iv_close", "id", mContext.getPackageName(), mContext));
	}

	/**
	 * 控件监听
	 */
	private void oncreateListener() {
		btn_register_succeed_enter_game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeTheWindow();
			}
		});
		tv_register_succeed_binding_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The binding dialog opens over this one, and this dialog and its countdown keep
				// running underneath.
				FloatViewBindingMobilePhoneDialog floatViewBindingMobilePhoneDialog = new FloatViewBindingMobilePhoneDialog(mContext,
						requestManager, tgPlatFormListener, initBeanmayi);
				floatViewBindingMobilePhoneDialog.setCanceledOnTouchOutside(false);
				floatViewBindingMobilePhoneDialog.show();
			}
		});
		// 点击关闭按钮
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				closeTheWindow();
			}
		});
	}

	private void closeTheWindow() {
		dismiss();
		// Cancelling the timer and dropping queued ticks stops the countdown from triggering a
		// second close.
		mOffTime.cancel();
		handler.removeCallbacksAndMessages(null);
		// The callback gets 1 when loginType is 1 and 2 for any other value. The three-argument
		// constructor leaves no listener to call.
		if (tgListener_real_name_single != null) {
			if (loginType == 1) {
				tgListener_real_name_single.onCallback_sucees(1, loginBundle);
			} else {
				tgListener_real_name_single.onCallback_sucees(2, loginBundle);
			}
		}
		saveUser();
	}

	@Override
	public void show() {
		super.show();
		System.out.println("我已进入注册成功页面");
		enterGame();
	}

	public boolean hasPermission(Context mContext, String permission) {
		// Returns true only for PERMISSION_GRANTED, for either the calling process or this app.
		int hasPerm = mContext.checkCallingOrSelfPermission(permission);
		if (hasPerm == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	public void saveUser() {
		boolean is_permission = hasPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE");
		System.out.println("是否有读写权限==" + hasPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE"));
		if (is_permission) {
			// The screenshot of this dialog is saved under the user name, and the tip confirms the
			// save. Without the permission, only a failure tip is shown.
			ImageSaveUtil.saveScreenshotFromActivity(mContext, this, user);
			new TipDialog(mContext, "保存成功").show();
		} else {
			new TipDialog(mContext, "保存失败").show();
		}
	}

	private Timer mOffTime;
	private Handler handler;
	private TimerTask tt;

	public void enterGame() {
		// A new Handler is built on each show, on the calling thread, so messages from the Timer's
		// background thread reach the views on that thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					setUpdateView(msg.what);
				} else {
					closeTheWindow();
				}
				super.handleMessage(msg);
			}
		};

		mOffTime = new Timer(true);
		tt = new TimerTask() {
			// Worked trace: after 1 s it posts 3, then 2, then 1, and at 4 s it posts 0. At 5 s it
			// drops to -1, and that message triggers closeTheWindow. After that it stays at -1 and
			// no longer decreases.
			int time_remaining = 4;

			@Override
			public void run() {
				if (time_remaining >= 0)
					--time_remaining;
				Message msg = new Message();
				msg.what = time_remaining;
				handler.sendMessage(msg);
			}
		};
		// The first run happens after 1000 ms, then one run every 1000 ms until closeTheWindow
		// cancels the timer.
		mOffTime.schedule(tt, 1000, 1000);
	}

	/**
	 * 更新进入游戏按钮上的倒计时
	 */
	private void setUpdateView(int msg) {
		// Receives only values from 3 down to 0; negative counts close the window instead.
		btn_register_succeed_enter_game.setText("进入游戏（" + msg + ")");
	}
}
