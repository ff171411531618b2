/*
 * A Dialog base class that, on every show, rereads the config and, when isFullscreen is "0" or
 * absent, puts the dialog's decor view into immersive full screen on API 14 and above; subclasses
 * that call super.show() get the same behaviour.
 */
package com.bravaRa.view.com;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.mayisdk.means.OutilString;
import com.mayisdk.means.OutilTool;

import java.util.Properties;

public class BaseDialog extends Dialog {

	private Context context;

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
	}


	@SuppressLint("NewApi")
	@Override
	public void show() {
		// The flags are applied after super.show(), once per show. The config is read each time,
		// so a changed value takes effect on the next show.
		super.show();

		Properties propert = OutilTool.readPropertites(context, OutilString.CONFIG_FILE);
		String isFullScreen = propert.getProperty("isFullscreen", "0");
 
		if ("0".equals(isFullScreen)) {
			int androidVersion = Build.VERSION.SDK_INT;
			System.out.println("osVersion=" + androidVersion);
			if (androidVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 高于android4.0,隐藏底部虚拟按键
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
										| View.SYSTEM_UI_FLAG_FULLSCREEN
										| View.SYSTEM_UI_FLAG_IMMERSIVE);
			}
		}
	}


}
