/*
 * Shows a dialog where the user logs in with a phone number and a verification code, or switches
 * to account login or WeChat login. The button listeners read the two input fields and pass them
 * to the LoginPresenter. The presenter answers through the TgLoginView callbacks in this class.
 * getCodeOnsuccess starts a 60-second resend countdown on timeHandler, while loginOnsuccess and
 * setOnfailture forward the outcome to tgListener_real_name_single. The presenter field is only
 * assigned in createPresenter, so getCode and sendMsg depend on that having run first.
 */
package com.zalbetro.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mayisdk.core.RequestManager;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.BaseZHwanCore;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.listener.TgListener_real_name_single;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.mayisdk.msdk.api.listener.ZSResultListener;
import com.zalbetro.agreement.RegisterAgreementView;
import com.zalbetro.agreement.RegisterPrivateAgreementView;
import com.zalbetro.floatview.TipDialog;
import com.zalbetro.threelogin.Tg_Three_Login;
import com.bravaRa.view.TgBaseDialog;
import com.bravaRa.view.com.ShowActionDialog;
import com.bravaRa.view.imview.TgLoginView;
import com.bravaRa.view.presenter.LoginPresenter;

public class MobilePhoneLoginDialog extends TgBaseDialog<TgLoginView, LoginPresenter> implements TgLoginView {

	private Context mContext;

	private EditText et_phone_number;// 手机号
	private EditText et_verification_code;

	private TextView tv_verification_code;// 发送验证码
	private TextView tv_existing_account;// 已有账号
	private TextView tv_weixin;// 微信账号
	private CheckBox cb_register_tip;
	private TextView tv_user_agreement;
	private TextView tv_private_agreement;
	private Button btn_submit;

	private LoginPresenter presenter;

	/**
	 * Leaves tgPlatFormListener, initBeanmayi, requestManager and tgListener_real_name_single
	 * null; only the five-argument constructor sets them.
	 */
	public MobilePhoneLoginDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	private TgPlatFormListener tgPlatFormListener;
	private InitBeanmayi initBeanmayi;
	private RequestManager requestManager;
	private TgListener_real_name_single tgListener_real_name_single;

	public MobilePhoneLoginDialog(Context context, TgPlatFormListener tgPlatFormListener, InitBeanmayi initBeanmayi,
								  RequestManager requestManager, TgListener_real_name_single tgListener_real_name_single) {
		super(context);
		this.mContext = context;
		this.tgPlatFormListener = tgPlatFormListener;
		this.initBeanmayi = initBeanmayi;
		this.requestManager = requestManager;
		this.tgListener_real_name_single = tgListener_real_name_single;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Style, layout and view ids are resolved by name at runtime through OutilTool against the
		// host package, so these exact resource names must exist there.
		getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog", "style", mContext.getPackageName(), mContext));
		setContentView(OutilTool.getIdByName("miya_mobile_phone_login_dialog", "layout", mContext.getPackageName(), mContext));
		// oncreateView must come first, because oncreateListener attaches listeners to the views
		// it finds.
		oncreateView();
		oncreateListener();
	}

	/**
	 * 控件初始化
	 */
	private void oncreateView() {
		tv_verification_code = (TextView) findViewById(OutilTool.getIdByName("tv_verification_code", "id", mContext.getPackageName(), mContext));
		tv_existing_account = (TextView) findViewById(OutilTool.getIdByName("tv_existing_account", "id", mContext.getPackageName(), mContext));
		tv_weixin = (TextView) findViewById(OutilTool.getIdByName("tv_weixin", "id", mContext.getPackageName(), mContext));
		cb_register_tip = (CheckBox) findViewById(OutilTool.getIdByName("cb_register_tip", "id", mContext.getPackageName(), mContext));
		tv_user_agreement = (TextView) findViewById(OutilTool.getIdByName("tv_user_agreement", "id", mContext.getPackageName(), mContext));
		tv_private_agreement = (TextView) findViewById(OutilTool.getIdByName("tv_private_agreement", "id", mContext.getPackageName(), mContext));
		btn_submit = (Button) findViewById(OutilTool.getIdByName("btn_submit", "id", mContext.getPackageName(), mContext));
		et_phone_number = (EditText) findViewById(OutilTool.getIdByName("et_phone_number", "id", mContext.getPackageName(), mContext));
		et_verification_code = (EditText) findViewById(OutilTool.getIdByName("et_verification_code", "id", mContext.getPackageName(), mContext));
	}

	/**
	 * Created on the first click of the existing-account link and reused on later clicks.
	 */
	private LoginDialog loginDialog;
	/**
	 * setOnfailture compares against these codes. GETCODE_SUCCESS is also passed to the presenter
	 * as the code it hands back to getCodeOnsuccess.
	 */
	public static final int login_fail = 3;
	public static final int GETCODE_FAIL = 5;
	public static final int GETCODE_SUCCESS = 6;

	/**
	 * 控件监听
	 */
	private void oncreateListener() {
		// 已有账号按钮
		tv_existing_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This dialog is dismissed before control passes to LoginDialog, which is switched
				// to login type 1 each time it is shown, not only when it is created.
				dismiss();
				if (loginDialog == null) {
					loginDialog = new LoginDialog(mContext, tgPlatFormListener, initBeanmayi, requestManager, tgListener_real_name_single);
					loginDialog.setCanceledOnTouchOutside(false);
				}
				if (loginDialog != null && !loginDialog.isShowing()) {
					loginDialog.setLoginType(1);
					loginDialog.setCanceledOnTouchOutside(false);
					loginDialog.show();
				}
			}
		});
		// 获取验证码
		tv_verification_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		// 点击提交
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are trimmed first, so input made only of spaces counts as empty and
				// gets the fill-in tip. The agreement checkbox is only consulted once both fields
				// are filled.
				if (!TextUtils.isEmpty(et_phone_number.getText().toString().trim()) && !TextUtils.isEmpty(et_verification_code.getText().toString().trim())) {
					if (!cb_register_tip.isChecked()) {
						new TipDialog(mContext, "请先阅读用户及隐私协议").show();
					} else {
						sendMsg();
					}
				} else {
					// Each failure builds a new TipDialog; the tipDialog field only keeps the
					// latest one, and setOnfailture shares it.
					tipDialog = new TipDialog(mContext, "请把信息填写完整");
					tipDialog.show();
				}
			}
		});
		// 微信登陆
		tv_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// WeChat login ignores the phone fields but still needs the agreement ticked. This
				// dialog closes before tgPlatFormListener is handed to Tg_Three_Login.
				if (!cb_register_tip.isChecked()) {
					new TipDialog(mContext, "请先阅读用户及隐私协议").show();
				} else {
					dismiss();
					Tg_Three_Login.createLoginThree(tgPlatFormListener).WetchatLogin(mContext);
				}
			}
		});
		// 监听checkbox选择
		cb_register_tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// Left empty; the checkbox state is read with isChecked when submit or WeChat login is
			// pressed.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		// 用户协议
		tv_user_agreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new agreement view is built on each click, and its result and dismiss
				// listeners do nothing, so closing it has no further effect here.
				registerAgreementView = new RegisterAgreementView(mContext, new ZSResultListener() {

					@Override
					public void onSuccess(Bundle msg) {

					}

					@Override
					public void onFailture(String msg) {

					}
				}, initBeanmayi);
				registerAgreementView.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

					}
				});
				if (registerAgreementView != null && !registerAgreementView.isShowing()) {
					registerAgreementView.show();

				}
			}
		});
		// 隐私协议
		tv_private_agreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerPrivateAgreementView = new RegisterPrivateAgreementView(mContext, new ZSResultListener() {

					@Override
					public void onSuccess(Bundle msg) {

					}

					@Override
					public void onFailture(String msg) {

					}
				}, initBeanmayi);
				registerPrivateAgreementView.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

					}
				});
				if (registerPrivateAgreementView != null && !registerPrivateAgreementView.isShowing()) {
					registerPrivateAgreementView.show();

				}

			}
		});

	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// Sends the trimmed phone number with the "phone_login" scene. The presenter reports
		// success through getCodeOnsuccess with GETCODE_SUCCESS and failure through setOnfailture.
		presenter.getComfirmCode(GETCODE_SUCCESS, requestManager, et_phone_number.getText().toString().trim(), mContext, "phone_login", true);

	}

	private void sendMsg() {
		// Both values are trimmed, matching the emptiness check in the submit listener.
		presenter.loginPhoneAccount(mContext, requestManager, et_phone_number.getText().toString().trim(), et_verification_code.getText().toString().trim(),
				initBeanmayi, tgPlatFormListener);
	}

	/**
	 * Seconds left before a new code can be requested: set to 60 by message 1 and lowered by one
	 * on each message 2.
	 */
	private int num = 0;

	@Override
	protected LoginPresenter createPresenter() {
		presenter = new LoginPresenter(this);
		return presenter;
	}

	@Override
	public void loginOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle msg) {
		// A loginType of 1 maps to callback type 1, and any other value maps to 2.
		dismiss();
		if (loginType == 1) {
			tgListener_real_name_single.onCallback_sucees(1, msg);
		} else {
			tgListener_real_name_single.onCallback_sucees(2, msg);
		}
	}

	/**
	 * The handler overrides dispatchMessage directly, so every message is processed here. Example:
	 * message 1 shows 60 and greys the link. After 1 s, a tick shows 59, and so on. After 60
	 * ticks, about 60 seconds, num reaches 0 and the link is re-enabled in blue.
	 */
	Handler timeHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				num = 60;
				tv_verification_code.setText("重新发送(" + num + ")秒");
				tv_verification_code.setEnabled(false);
				tv_verification_code.setTextColor(mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_grey", "color", mContext.getPackageName(), mContext)));
				Message message = new Message();
				message.what = 2;
				// This removes any still-pending tick (what 2), so only one chain counts down.
				timeHandler.removeMessages(message.what);
				timeHandler.sendMessageDelayed(message, 1000);
				break;
			case 2:
				num--;
				if (num == 0) {
					tv_verification_code.setText("获取验证码");
					tv_verification_code.setEnabled(true);
					tv_verification_code.setTextColor(
							mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_blue", "color", mContext.getPackageName(), mContext)));
					// Clears any tick still queued, so the countdown chain ends here.
					timeHandler.removeMessages(msg.what);
				} else {
					tv_verification_code.setText("重新发送(" + num + ")秒");
					tv_verification_code.setEnabled(false);
					tv_verification_code.setTextColor(
							mContext.getResources().getColor(OutilTool.getIdByName("miya_sdk_color_grey", "color", mContext.getPackageName(), mContext)));
					// Each tick queues exactly one follow-up while num is above 0, so a single
					// chain keeps running.
					Message nextMessage = new Message();
					nextMessage.what = 2;
					timeHandler.sendMessageDelayed(nextMessage, 1000);
				}

				break;

			default:
				break;
			}
		}

	};
	private TipDialog tipDialog;

	@Override
	public void setOnfailture(int code, String msg) {

		// The two checks are independent. Codes other than GETCODE_FAIL and login_fail are ignored
		// without any message.
		if (code == GETCODE_FAIL) {
			BaseZHwanCore.sendLog("获取验证码:" + msg);
			tipDialog = new TipDialog(mContext, msg);
			tipDialog.show();
		}

		if (code == login_fail) {
			BaseZHwanCore.sendLog("登陆失败:" + msg);
			// The dialog is shown before setActionText receives the presenter's message.
			ShowActionDialog showActionDialog = new ShowActionDialog(mContext);
			showActionDialog.show();
			showActionDialog.setActionText(msg);
			// The callback always gets a fixed error message. The presenter's own text goes only
			// to the log and the action dialog.
			Bundle bundle = new Bundle();
			bundle.putString("errorMessage", "登陆失败");
			if (loginType == 1) {
				tgListener_real_name_single.onCallback_fail(1, bundle);
			} else {
				tgListener_real_name_single.onCallback_fail(2, bundle);
			}
		}

	}

	private RegisterAgreementView registerAgreementView;
	private RegisterPrivateAgreementView registerPrivateAgreementView;

	@Override
	public void getCodeOnsuccess(int code, Bundle msg) {
		if (code == GETCODE_SUCCESS) {
			BaseZHwanCore.sendLog("手机登录-获取验证码成功");
			// Message 1 resets num to 60, so a successful resend restarts the countdown from the
			// top.
			timeHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Empty bodies that only satisfy TgLoginView; registration and auto-account results have no
	 * effect in this dialog.
	 */
	@Override
	public void registOnsuccess(TgPlatFormListener tgPlatFormListener, Bundle msg) {

	}

	@Override
	public void setAutoAccount(TgPlatFormListener tgPlatFormListener, Bundle msg, String account, String password) {

	}

}
