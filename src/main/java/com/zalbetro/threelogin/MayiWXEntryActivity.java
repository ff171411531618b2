/*
 * Receives WeChat SDK results and turns them into ZSwanCore login calls. onCreate builds an IWXAPI
 * and hands the launching intent to handleIntent, which calls back onReq or onResp. onResp only
 * posts a Message to the handler, and handleMessage does the work and finishes the activity. A
 * successful auth response passes its code to threeLogin, a failed one calls
 * threeLoginFailCallBack, and a share result is just logged.
 */
package com.zalbetro.threelogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mayisdk.msdk.ZSwanCore;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MayiWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;


    /**
     * Message what codes shared between onResp, which posts them, and handleMessage, which acts on
     * them.
     */
    private final static int wenchat_login_success = 0;
    private final static int wenchat_login_fail = 1;
    private final static int wenchat_share = 2;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case wenchat_login_success:
                    // obj carries the BaseResp posted by onResp; if it is not a SendAuth.Resp
                    // nothing happens and the activity is not finished.
                    BaseResp resp = (BaseResp) msg.obj;
                    if (resp instanceof SendAuth.Resp) {
                        String code = ((SendAuth.Resp) resp).code;
                        System.out.println("codecode " + code);
                        // WeChat logins are sent as type "1" with only the auth code; the QQ path
                        // in Tg_Three_Login sends "2" with token and openid instead.
                        ZSwanCore.getInstance().threeLogin("1","","",code);
                        finish();
                    }

                    break;
                // Any non-OK login result ends here, whatever the error code was.
                case wenchat_login_fail:
                    ZSwanCore.getInstance().threeLoginFailCallBack();
                    finish();
                    break;
                case wenchat_share:
                    // Share results are only logged, then the activity closes.
					System.out.println("微信分享成功");
                    finish();

                    break;

            }

        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The third argument false tells the SDK not to check the app signature; the id is the
        // same Constant.WetChat_ID that Tg_Three_Login registers.
        api = WXAPIFactory.createWXAPI(this, Constant.WetChat_ID, false);
        // handleIntent passes the result to onReq or onResp of this activity, which is given as
        // the handler.
        api.handleIntent(getIntent(), this);

    }


    /**
     * Requests that WeChat sends to the app are ignored and do not finish the activity.
     */
    public void onReq(BaseReq req) {

    }

    public void onResp(BaseResp resp) {
        // Every error code branches the same way on resp.getType(): a login goes to the login
        // messages and a share to the share message. Any other type posts nothing, so the activity
        // stays open.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        Message loginMessage = new Message();
                        loginMessage.obj = resp;
                        loginMessage.what = wenchat_login_fail;
                        handler.sendMessage(loginMessage);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Message shareMessage = new Message();
                        shareMessage.obj = resp;
                        shareMessage.what = wenchat_share;
                        handler.sendMessage(shareMessage);
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        Message loginMessage = new Message();
                        loginMessage.obj = resp;
                        loginMessage.what = wenchat_login_fail;
                        handler.sendMessage(loginMessage);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Message shareMessage = new Message();
                        shareMessage.obj = resp;
                        shareMessage.what = wenchat_share;
                        handler.sendMessage(shareMessage);
                        break;
                    default:
                        break;
                }
                break;
            // ERR_OK is the only code that gives a login the success message; every other case
            // posts wenchat_login_fail for a login.
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        // Each case builds a fresh Message; sendMessage only queues it, so onResp
                        // returns before any login call is made.
                        Message loginMessage = new Message();
                        loginMessage.obj = resp;
                        loginMessage.what = wenchat_login_success;
                        handler.sendMessage(loginMessage);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Message shareMessage = new Message();
                        shareMessage.obj = resp;
                        shareMessage.what = wenchat_share;
                        handler.sendMessage(shareMessage);
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        Message loginMessage = new Message();
                        loginMessage.obj = resp;
                        loginMessage.what = wenchat_login_fail;
                        handler.sendMessage(loginMessage);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Message shareMessage = new Message();
                        shareMessage.obj = resp;
                        shareMessage.what = wenchat_share;
                        handler.sendMessage(shareMessage);
                        break;
                    default:
                        break;
                }
                break;
            // User cancel is reported to ZSwanCore as a plain login failure, with no separate
            // cancel callback.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        Message loginMessage = new Message();
                        loginMessage.obj = resp;
                        loginMessage.what = wenchat_login_fail;
                        handler.sendMessage(loginMessage);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Message shareMessage = new Message();
                        shareMessage.obj = resp;
                        shareMessage.what = wenchat_share;
                        handler.sendMessage(shareMessage);
                        break;
                    default:
                        break;
                }
                break;
            // Error codes not listed above take the same path as the named failures.
            default:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        Message loginMessage = new Message();
                        loginMessage.obj = resp;
                        loginMessage.what = wenchat_login_fail;
                        handler.sendMessage(loginMessage);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Message shareMessage = new Message();
                        shareMessage.obj = resp;
                        shareMessage.what = wenchat_share;
                        handler.sendMessage(shareMessage);
                        break;
                    default:
                        break;
                }
                break;
        }
    }


}
