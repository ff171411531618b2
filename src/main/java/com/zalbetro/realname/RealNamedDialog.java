/*
 * Collects a real name and an ID card number, sends them with the stored login uid and token
 * through RequestManager, and reports the server's JSON answer to a TgListener_real_name_single. A
 * button click checks both trimmed fields, sendMsg issues the request, and its callback does one
 * of two things. On success it passes the adult flag and allowed time to the listener and closes.
 * On failure it shows the server's message, reports failure and stays open. Only the four-argument
 * constructor sets the request manager, init bean and listener that sendMsg needs.
 */
package com.zalbetro.realname;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.mayisdk.core.RequestCallBack;
import com.mayisdk.core.RequestManager;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.api.InitBeanmayi;
import com.mayisdk.msdk.api.LoginInfomayi;
import com.mayisdk.msdk.api.listener.TgListener_real_name_single;
import com.zalbetro.floatview.TipDialog;
import com.bravaRa.view.com.BaseDialog;
import com.bravaRa.view.com.FloatShowActionDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNamedDialog extends BaseDialog {
    private Context mContext;
    private  EditText et_realname;
    private  EditText et_card;
    private TgListener_real_name_single tgListener_real_name_single;
    private Button btn_submit;
    private RequestManager requestManager;
    private InitBeanmayi initBeanmayi;
    /**
     * Holds the latest tip shown for empty fields; each failed check builds a new one.
     */
    private TipDialog tipDialog;
    public RealNamedDialog(@NonNull Context context) {
        super(context);
        mContext=context;
    }
    public RealNamedDialog(@NonNull Context context,InitBeanmayi initBeanmayi,RequestManager requestManager,TgListener_real_name_single tgListenerRealNameSingle) {
        super(context);
        mContext=context;
        this.initBeanmayi=initBeanmayi;
        tgListener_real_name_single=tgListenerRealNameSingle;
        this.requestManager=requestManager;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getContext().setTheme(OutilTool.getIdByName("miya_sdk_style_floatViewDialog","style",mContext.getPackageName(),mContext));
        // View ids are looked up by name in the host package, so oncreateView must run after
        // setContentView and before oncreateListener, which uses btn_submit.
        setContentView(OutilTool.getIdByName("miya_realname_dialog","layout",mContext.getPackageName(),mContext));
        oncreateView();
        oncreateListener();
    }

    private void oncreateView(){
        et_realname=(EditText)findViewById(OutilTool.getIdByName("et_realname","id",mContext.getPackageName(),mContext));
        et_card=(EditText)findViewById(OutilTool.getIdByName("et_card","id",mContext.getPackageName(),mContext));
        btn_submit=(Button)findViewById(OutilTool.getIdByName("btn_submit","id",mContext.getPackageName(),mContext));
    }

    private void oncreateListener(){
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input of only spaces counts as empty and no request
                // is sent.
                if(TextUtils.isEmpty(et_realname.getText().toString().trim())||(TextUtils.isEmpty(et_card.getText().toString().trim()))){
                    tipDialog=new TipDialog(mContext,"请把信息填写完整");
                    tipDialog.show();
                }else {
                    sendMsg(et_realname.getText().toString().trim(),et_card.getText().toString().trim());
                }
            }
        });
    }

    private void sendMsg(String realName,String idcard){
       // Uid and token are read from static fields in LoginInfomayi at the moment of the click,
       // not when the dialog is built.
       requestManager.getRealNameResult(LoginInfomayi.zhognshangUid, LoginInfomayi.zhognshangToken,realName, idcard, initBeanmayi, new RequestCallBack() {
           @Override
           public void success(String result) throws IOException {
               try {
                    JSONObject jsonObject= new JSONObject(result);
                    // status, flag and info are all read before status is checked, so a reply
                    // missing any of them jumps to the catch; flag arrives as a string and is
                    // parsed to int.
                    boolean status=jsonObject.getBoolean("status");
                    int flag= Integer.parseInt(jsonObject.getString("flag"));
                    String info=jsonObject.getString("info");
                    System.out.println("实名认证的结果--"+result);
                    if(status){
                        Bundle bundle=new Bundle();
                        // The listener gets the raw JSON as newRealName plus is_adult and
                        // allow_time from the info object, e.g.
                        // {"status":true,"flag":"0","info":{"is_adult":1,"allow_time":60}} gives
                        // is_adult 1 and allow_time 60; the dialog is dismissed only after the
                        // callback.
                        bundle.putString("newRealName",result);
                        bundle.putInt("is_adult",jsonObject.getJSONObject("info").getInt("is_adult"));
                        bundle.putInt("allow_time",jsonObject.getJSONObject("info").getInt("allow_time"));
                        tgListener_real_name_single.onCallback_sucees(1,bundle);
                        RealNamedDialog.this.dismiss();
                    }else{
                        Bundle bundle=new Bundle();
                        bundle.putString("newRealName",result);
                        // Each listed flag shows the server's info text; any other flag shows
                        // nothing, but the failure callback with code 2 still runs and the dialog
                        // stays open for another try.
                        switch (flag){
                            case 1001:
                                showTost(info);
                                break;
                            case 1002:
                                showTost(info);
                                break;
                            case 1003:
                                showTost(info);
                                break;
                            case 1004:
                                showTost(info);
                                break;
                            case 1005:
                                showTost(info);
                                break;
                            case 2001:
                                showTost(info);
                                break;
                            case 2002:
                                showTost(info);
                                break;
                            case 2003:
                                showTost(info);
                                break;
                            case 2004:
                                showTost(info);
                                break;
                            case 2005:
                                showTost(info);
                                break;
                            case 2006:
                                showTost(info);
                                break;
                        }
                        tgListener_real_name_single.onCallback_fail(2,bundle);
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is only printed: no message, no listener call,
                    // and the dialog remains.
                    e.printStackTrace();
                }
           }

           @Override
           public void failed(String result, IOException e) {
               // A network failure shows a retry message only; the listener is not told and the
               // dialog stays open.
               showTost("网络错误，请重试");
           }
       },true);
    }



    public void showTost(String result){
        // Creates a new FloatShowActionDialog per call; show() runs before setActionText, so the
        // dialog has been created when its text is set.
        FloatShowActionDialog tipDialog=new FloatShowActionDialog(mContext);
        tipDialog.show();
        tipDialog.setActionText(result);
    }



    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back is kept from the superclass, so it cannot close this dialog through the base
        // handling; other keys pass to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            return  false;

        } else {

            return super.onKeyDown(keyCode, event);
        }
    }
}
