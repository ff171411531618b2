/*
 * Starts third-party logins and routes their outcomes to ZSwanCore. createLoginThree hands out one
 * shared instance, and WetchatLogin sends a WeChat auth request. QQ results must be forwarded from
 * the host's onActivityResult into ThreeLoginOnresult, which passes them to the Tencent SDK and so
 * to the IUiListener. That listener calls threeLogin with the QQ token and openid, or
 * threeLoginFailCallBack on error, cancel or a bad reply.
 */
package com.zalbetro.threelogin;

import android.content.Context;
import android.content.Intent;

import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.ZSwanCore;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class Tg_Three_Login {
	
	protected static byte[] lock = new byte[0];  

	   protected  static Tg_Three_Login instance =null;

	   private Tencent mTencent;

	   private TgPlatFormListener tgPlatFormListener;

	   private  IWXAPI iwxapi;

	private Tg_Three_Login( TgPlatFormListener tgPlatFormListener){
		this.tgPlatFormListener=tgPlatFormListener;
	}

	/**
	 * Double-checked under lock: the listener is stored only by the call that creates the
	 * instance, and later calls get the same object with their argument ignored.
	 */
	public static Tg_Three_Login createLoginThree( TgPlatFormListener tgPlatFormListener){

	          if(instance==null){
				  synchronized (lock) {
					  if(instance==null){
						  instance=new Tg_Three_Login(tgPlatFormListener);
					  }
				  }
			  }
			return instance;
  }

	/**
	 *   
	 *   微信登录
	 * **/
	public void WetchatLogin(Context context){
		  // The API is recreated and registered on every call, with signature checking on; without
		  // WeChat installed the user sees a tip and the login fails at once.
		  iwxapi= WXAPIFactory.createWXAPI(context, Constant.WetChat_ID,true);
		  iwxapi.registerApp(Constant.WetChat_ID);
		  if(!iwxapi.isWXAppInstalled()){
			  OutilTool.showTost_zs(context,"请先安装微信");
              ZSwanCore.getInstance().threeLoginFailCallBack();
		  }else{
			  final SendAuth.Req req =new SendAuth.Req();
			  req.scope="snsapi_userinfo";
			  // state carries the app's package name and scope asks for user info; the reply
			  // arrives through the WeChat SDK, not as a return from this method.
			  req.state=context.getPackageName();
			  iwxapi.sendReq(req);
		  }
	}
  
  
  IUiListener listener=new IUiListener() {
	
         @Override
         public void onError(UiError e) {
               System.out.println("QQonError  "+e.toString());
			   ZSwanCore.getInstance().threeLoginFailCallBack();
         }
	
         @Override
         public void onComplete(Object jsonObj) {
        	
				try {
					// The reply's string form must hold openid and access_token; if either is
					// missing, the JSONException path reports failure instead.
					JSONObject jsonObject = new JSONObject(jsonObj.toString());
					String openid = jsonObject.getString("openid");
					String access_token = jsonObject.getString("access_token");
                    ZSwanCore.getInstance().threeLogin("2",access_token,openid,"");
				} catch (JSONException e) {
					e.printStackTrace();
					ZSwanCore.getInstance().threeLoginFailCallBack();
				}

         }
	
         @Override
         public void onCancel() {
               System.out.println("QQonCancel  ");
			   ZSwanCore.getInstance().threeLoginFailCallBack();
         }
};

  public void ThreeLoginOnresult(int requestCode, int resultCode, Intent data){
	       System.out.println("requestCode "+requestCode+"resultCode "+resultCode);
	  	  // These results go to the Tencent SDK, which reports back through listener.
	  	  if (requestCode == 11101 ||requestCode == 10102) {
	  		  Tencent.onActivityResultData(requestCode, resultCode, data, listener);
	  		}

	  	  if (requestCode == 10100){
	  		  
	  		if (mTencent != null && (resultCode == 11101 || requestCode == 10102)){ 
	  			
	  			 mTencent. handleLoginData(data, listener);
	  			}
	  		}

	  }

	public static boolean isQQClientAvailable(final Context context) {

		return true;
	}
  
  
    
}
