/*
 * Wraps the ByteDance AppLog SDK in static methods that act only when the config key isOpenTT
 * equals "1". The constructor must run first: it stores the context and the loaded Properties in
 * static fields that every method reads, and without it prop is null. init sets up and starts
 * AppLog, onResume and onPause pass lifecycle events on, and the two event methods report
 * purchases and registrations through GameReportHelper.
 */
package com.ralvotix;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.mayisdk.means.OutilString;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.BaseZHwanCore;

import java.util.HashMap;
import java.util.Properties;

public class TouTiaoUtil {
	private static Context context;
	private static String ttAPPID = "";
	private static String ttAPPNAME = "";
	private static String payType = "";

	private static Properties prop;
	
	public TouTiaoUtil(Context context) {
		// A static field written from the constructor, so the most recently built instance decides
		// the context for every caller.
		this.context = context;
		prop = OutilTool.readPropertites(context,OutilString.CONFIG_FILE);
	}
	public static void init() {
		
		// prop.get returns null for a missing key, so isOpenTT must be present in the config or
		// this line throws NullPointerException.
		if (prop.get("isOpenTT").equals("1")) {
			ttAPPID = prop.getProperty("ttAPPID");
			ttAPPNAME = prop.getProperty("ttAPPNAME");
			// Missing ID or name values are only logged and toasted; AppLog is still started with
			// whatever values were read.
			if (ttAPPID == null || ttAPPID.isEmpty() || ttAPPNAME == null || ttAPPNAME.isEmpty()) {
				BaseZHwanCore.sendLog("头条：appid或者appname 没有配置参数 ");
				Toast.makeText(context, "请在zsmultil配置头条参数", Toast.LENGTH_SHORT).show();
			}
			// 1、创建InitConfig对象
			final InitConfig config = new InitConfig(ttAPPID, "tt");
			// 2、可选
			//0:不设置（默认值）
			config.setUriConfig(0);
			 //启动analytics自动全埋点
			config.setEnablePlay(true); 
			config.setAbEnable(true);  //启动abtest实验分流功能
			config.setAutoStart(true); //是否自动启动
			// 3、启动AppLog
			AppLog.init(context, config);
		}
	}
	
	public static void onResume() { 
		if (prop.get("isOpenTT").equals("1")) {
			AppLog.onResume(context);
			System.out.println("头条--onResume");
		} 
	}
	
	public static void  onPause() {
		if (prop.get("isOpenTT").equals("1")) {
			AppLog.onPause(context);
			System.out.println("头条--onPause");
		}
	}
	
	public static void onEventPurchase(HashMap<String, Object> goodsInfo,boolean success ) { 
		if (prop.get("isOpenTT").equals("1")) {
			// Payment codes "12", "8" and "21" map to alipay, and "11", "weixin" and "20" map to
			// wechat. Any other code keeps the static payType from the previous call, which starts
			// as "".
			if (goodsInfo.get("payName").equals("12") || goodsInfo.get("payName").equals("8") || goodsInfo.get("payName").equals("21")) {
				payType = "alipay";
			}else if (goodsInfo.get("payName").equals("11") || goodsInfo.get("payName").equals("weixin") || goodsInfo.get("payName").equals("20")) {
				 payType = "wechat";
			}
			//订单完成Event
			GameReportHelper.onEventPurchase(goodsInfo.get("gooddescribe").toString(),   //商品/服务描述（x）
					goodsInfo.get("goodName").toString(),   //商品/服务标识（o）
					goodsInfo.get("goodsId").toString(),    //商品/服务ID（x）
					Integer.parseInt(goodsInfo.get("goodsNum").toString()),    //商品/服务数量（o）
					payType,   //支付渠道（o）
					"¥",     //币种（o）
					success,   //订单是否成功
					Integer.parseInt(goodsInfo.get("money").toString()));	   //货币金额（o）
		}
	} 
	
	public static void onEventRegister() {
		if (prop.get("isOpenTT").equals("1")) {
			
			//注册完成Event
			GameReportHelper.onEventRegister( "wechat",true);
		}
	}
}
