/*
 * Hosts an HTML5 game in a WebView on top of the Cocos activity and connects it to the ZSwanCore
 * platform SDK for login, account switching, logout, payment and role reporting, and to a
 * rewarded-video ad manager. onCreate sets up the WebView cache and layout, then initializes
 * ZSwanCore. Only when its InitCallback reports code 1 does initView build the WebView, start the
 * fake loading bar and load the game URL, while initChuanShanJia prepares ads. The page calls into
 * Java through methods exposed under the name "AppActivity", and Java answers by evaluating
 * JavaScript on window.gamePlatforms or cc.director on the UI thread. Most state is static and
 * reached through the static context field, so the exposed static methods depend on onCreate
 * having run.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.ZSwanCore;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.reyun.ReYunUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class AppActivity extends Cocos2dxActivity {

    private static final String TAG = "AppActivity";
    /**
     * Set in onCreate and used by every static bridge method and SDK callback to reach the
     * activity, its UI thread and its resources; null until onCreate runs.
     */
    private static AppActivity context;
    private ViewGroup mViewParent = null;
    private WebView mWebView = null;
    private Timer mLoadingTimer = null;
    /**
     * Game page address read from the "clientaddr" string resource in onCreate; loadGame appends
     * query parameters to it.
     */
    private String mClientAddr = "";

    private static Cocos2dxHelper cocosHelper;
    private static Cocos2dxJavascriptJavaBridge JavaToScript;
    private static boolean isRealName,isexist;
    //加载界面管理
    //最大进度
    private final int MAX_PROGRESS = 10000;

    //初级进度
    private final int FAST_PROGRESS = 3000;

    //中级进度
    private final int NORMAL_PROGRESS = 6000;

    //高级进度
    private final int SLOW_PROGRESS = 9000;

    //停止进度
    private final int STOP_PROGRESS = 9900;

    /**
     * Credentials from the last successful login or account switch; they are packed into the JSON
     * passed to window.gamePlatforms.login.
     */
    private static String wxdata="";
    private static String token="";
    private static String uid="";
    private static Bundle mainBundle;
    /**
     * Expected upper-case hex MD5 fingerprint of the signing certificate; LoginCallback compares
     * it with getSignature(), and the credentials reach the page only on a match.
     */
    private static String sing="824819CC9FAF0F3D0AEF6FC3D3F69D47";
    /**
     * Created in onCreate only when the activity is the task root, then handed to ZSwanCore.init.
     */
    private static TgPlatFormListener tgPlatFormListener;
    private static String id1 = "";//csj兜底视频位id
    private static TTAdNative mTTAdNative;
    private static TTRewardVideoAd mttRewardVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before the asset read and initWebView, because both go through the static
        // context.
        context = this;

        //读取properties配置
        Properties prop = new Properties();
        try {
            //读取属性文件videoMultil
            InputStream in = context.getAssets().open("videoMultil");
            prop.load(in);///加载属性列表
            in.close();
            id1 = prop.getProperty("id1");
            System.out.println("id1======================="+id1);
        } catch (IOException e) {

        }
        // Configures the shared cache interceptor before any WebView exists; the WebView itself is
        // created later in initView.
        initWebView();
        mainBundle=savedInstanceState;
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        System.out.println("Build.VERSION.SDK_INT========================="+Build.VERSION.SDK_INT);
        // 获取游戏地址
        mClientAddr = getResources().getString(OutilTool.getIdByName("clientaddr", "string", context.getPackageName(), context));

        setContentView(OutilTool.getIdByName("activity_launch", "layout", context.getPackageName(),context));

        //不是任务栈根时不再初始化
        if (!isTaskRoot()){
            return;
        }

        // Each callback below treats code 1 as success and any other code as failure.
        tgPlatFormListener = new TgPlatFormListener() {
            //初始化回调部分
            @Override
            public void InitCallback(int errorCode,Bundle args) {

                System.out.println("InitCallback========================="+errorCode);

                switch (errorCode){
                    case 1:
                        System.out.println("初始化成功");
                        // The "isexit" flag only changes which message is logged.
                        isexist=args.getBoolean("isexit");
                        if (isexist){
                            System.out.println("youtuichujiemian================================");
                        } else {
                            System.out.println("meiyoutuichu=========================");
                        }
                        // initView must run before any callback that calls
                        // mWebView.evaluateJavascript, because mWebView stays null until then.
                        // initChuanShanJia follows, so ads are requested only after the SDK has
                        // reported success.
                        initView();
                       initChuanShanJia();
                        //热云统计
                        reyunUtil=new ReYunUtil(context);
                        break;
                    default:
                        System.out.println("初始化失败");
                        break;
                }
            }
            @Override
            //登陆回调部分
            public void LoginCallback(int errorcode,Bundle args) {
                System.out.println("登陆cuowuma------EXAMPLE_OPEN_ID-----"+errorcode);
                switch (errorcode){
                    case 1:
                        // Stored in static fields so the UI-thread runnable below can read them,
                        // and so a later account switch can overwrite them.
                        wxdata=args.getString("wxdata");
                        uid = args.getString("uid");
                        token = args.getString("token");
                        System.out.println("uid-----------"+uid);
                        System.out.println("wxdata-----------"+wxdata);
                        ZSwanCore.getInstance().showFloatcent();//显示悬浮球
                        // The fingerprint check and the JavaScript call run on the UI thread
                        // because WebView methods must be called there.
                        context.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("登陆成功-----111------");
                                // getSignature returns null when package info or MD5 is
                                // unavailable. sing.equals(null) is false, so that case takes the
                                // mismatch branch.
                                String md5=getSignature();
                                //进行签名秘钥比对判定
                                if (sing.equals(md5)){
                                        // This already runs on the UI thread, so runOnUiThread
                                        // executes the body at once instead of queueing it.
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                System.out.println("实名认证成功开始进入游戏-----------");
                                                JSONObject json = new JSONObject();
                                                try {
                                                    json.put("result",wxdata);
                                                    json.put("token",token);
                                                    json.put("uid",uid);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // JSONObject.quote turns the JSON text into a
                                                // quoted, escaped JavaScript string literal. login
                                                // therefore receives one string argument holding
                                                // {"result":…,"token":…,"uid":…}, not an object.
                                                mWebView.evaluateJavascript(
                                                        "javascript:window.gamePlatforms.login(" + JSONObject.quote(json.toString()) + ")", null);
                                            }
                                        });
                                } else {
                                    //签名不匹配
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On a fingerprint mismatch the page gets the
                                            // 'endGameTip' event and never receives the
                                            // credentials.
                                            mWebView.evaluateJavascript(
                                                    "javascript:cc.director.emit('endGameTip')", null);
                                        }
                                    });
                                }
                            }
                        } );
                        break;
                    default:
                        System.out.println("登陆失败=======================————————————————————————");
                        break;
                }
            }
            //支付回调部分
            @Override
            public void payCallback(int errorcode, Bundle args) {
                switch (errorcode){
                    case 1:
                        System.out.println("支付成功");
                        break;
                    default:
                        System.out.println("支付失败");
                        break;
                }
            }
            //切换账号回调
            @Override
            public void ChangeAccountCallback(int errorcode, Bundle args) {
                switch (errorcode){
                    case 1:
                        ZSwanCore.getInstance().showFloatcent();//显示悬浮球
                        System.out.println("切换账号成功uid"+args.getString("uid"));
                        System.out.println("切换账号成功wxdata"+args.getString("wxdata"));
                        // Overwrites the stored credentials and pushes them through the same
                        // window.gamePlatforms.login call as a first login, without the signature
                        // comparison.
                        wxdata=args.getString("wxdata");
                        uid = args.getString("uid");
                        token = args.getString("token");
                        context.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("切换账号-----111------------");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("result",wxdata);
                                    json.put("token",token);
                                    json.put("uid",uid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mWebView.evaluateJavascript(
                                        "javascript:window.gamePlatforms.login(" + JSONObject.quote(json.toString()) + ")", null);
                            }
                        } );
                        break;
                    default:
                        System.out.println("切换账号失败");
                        // On failure, changeAccount is called again with the activity.
                        ZSwanCore.getInstance().changeAccount(context);
                        break;
                }
            }
            //游戏退出回调部分
            @Override
            public void ExitCallback(int errorcode, Bundle args) {
                switch (errorcode){
                    case 1:
                        System.out.println("退出成功");
                        break;
                    default:
                        System.out.println("退出失败");
                        break;
                }
            }
            @Override
            public void LoginOutCallback(int code ,  Bundle args) {
                switch (code){
                    case 1:
                        System.out.println("注销成功");
                        context.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {

                                // A successful logout reaches the game as the
                                // 'logoutOrChangeAccount' event; the stored wxdata, uid and token
                                // keep their old values.
                                mWebView.evaluateJavascript(
                                        "javascript:cc.director.emit('logoutOrChangeAccount')", null);
                            }
                        } );
                        break;
                    default:
                        System.out.println("注销失败");
                        break;
                }
            }
        };
        // Starts SDK initialization. The result arrives in InitCallback above, and all WebView and
        // ad setup waits for code 1 there.
        ZSwanCore.getInstance().init(context, "", tgPlatFormListener);
        System.out.println("初始化++++++++++++++++++++++++++++++++++");
    }

    //计算签名的MD5指纹，用于签名秘钥比对判定
    public static String getSignature() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            @SuppressLint("PackageManagerGetSignatures") Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            byte[] sig1 = sign.toByteArray();
            try {
                StringBuffer buf = new StringBuffer();
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                if (md5 != null) {
                    md5.reset();
                    md5.update(sig1);
                    byte[] digest = md5.digest();
                    for (int i = 0; i < digest.length; i++) {
                        // Masking with 0xFF maps a negative byte into 0..255, so byte -1 becomes
                        // 255 and prints as "ff". Values below 16 give a single digit, so 0x0A
                        // prints as "a" and is padded to "0a", keeping every byte at two
                        // characters.
                        if (Integer.toHexString(digest[i] & 0xFF).length() == 1) {
                            buf.append("0").append(Integer.toHexString(0xFF & digest[i]));
                        } else {
                            buf.append(Integer.toHexString(0xFF & digest[i]));
                        }
                    }
                    // Upper-casing matches the letter case used in the stored constant sing, so
                    // equals can compare them directly.
                    String fingerprint = buf.toString().toUpperCase();

                    System.out.println("fingerprint=======================" + fingerprint);
                    return fingerprint;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Initializes the process-wide WebViewCacheInterceptorInst singleton, which must be ready
     * before loadGame calls its loadUrl.
     */
    public void initWebView(){
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(context);
        /** 设置缓存大小*/
        builder.setCacheSize(1024L * 1024 * 1024 * 2);
        builder.setDebug(true);

        CacheExtensionConfig config = new CacheExtensionConfig();

    /* 自定义拓展名配置 */
        config.addExtension("mp3")
            .addExtension("json")
            .addExtension("lua")
            .addExtension("atlas")
            .addExtension("pkm")
            .addExtension("png")
            .addExtension("webp")
            .addExtension("js")
            .addExtension("ts")
                .addExtension("bin")
            .removeExtension("html");
        builder.setCacheExtensionConfig(config);

        // Points the interceptor at the "static" folder under the app's assets.
        builder.setAssetsDir("static");


    /* 初始化WebViewCacheInterceptor */
        WebViewCacheInterceptorInst.getInstance().init(builder);

    }


    /**
     * Replaces the game page with an empty document; the WebView stays attached.
     */
    protected void clearGame(){
        mWebView.loadUrl("about:blank");
    }

    /**
     * 显示假Loading界面, 针对进入游戏需要从服务器下载数据等情况， 为保证Loading的连贯性，
     * 可以在初始显示的界面上放置控件模拟Loading效果。
     */
    protected void showFakeLoadingView(){
        // Acts only when the view exists and is not already visible, so a repeated call does not
        // reset a bar that is already showing.
        View root = findViewById(OutilTool.getIdByName("loadingView", "id", context.getPackageName(), context));
        if (root != null && root.getVisibility() != View.VISIBLE) {
            System.out.println("showFakeLoadingView++++++++++++++++++++++++++++++++++");
            root.setVisibility(View.VISIBLE);
            TextView text = (TextView)findViewById(OutilTool.getIdByName("textViewInit", "id", context.getPackageName(), context));
            if (text != null)
                text.setText("");
            ProgressBar progress = (ProgressBar)findViewById(OutilTool.getIdByName("loadingProgress", "id", context.getPackageName(), context));
            if (progress != null)
            {
                progress.setMax(MAX_PROGRESS);
                progress.setProgress(0);
            }
            // Stops an earlier progress timer so it no longer drives the bar; initView then starts
            // a fresh one.
            if (mLoadingTimer != null)
                mLoadingTimer.cancel();
        }
    }

    /**
     * 启动进度定时器
     */
    protected void startLoadingProgress()
    {
        TextView text = (TextView)findViewById(OutilTool.getIdByName("textViewInit", "id", context.getPackageName(), context));
        if (text != null)
            text.setText(OutilTool.getIdByName("init_tips", "string", context.getPackageName(), context));
        ProgressBar progress = (ProgressBar)findViewById(OutilTool.getIdByName("loadingProgress", "id", context.getPackageName(), context));
        if (progress != null)
        {
            progress.setMax(MAX_PROGRESS);
            progress.setProgress(0);
        }
        // The timer first fires after 100 ms and then every 10 ms. Steps: +30 below 3000 (100
        // ticks), +15 below 6000 (200 ticks), +8 below 9000 (375 ticks), then +1 up to 9900 (900
        // ticks). At 9900 the task cancels the timer, so the bar rests at 99% about 15.75 s after
        // start at the nominal rate.
        mLoadingTimer = new Timer();
        mLoadingTimer.schedule(new TimerTask() {
            // The counter belongs to the task instance, so every new timer starts again from 0.
            private int currentProgress = 0;
            @Override
            public void run() {
                if (currentProgress < FAST_PROGRESS){
                    currentProgress += 30;
                }
                else if (currentProgress < NORMAL_PROGRESS){
                    currentProgress += 15;
                }
                else if (currentProgress < SLOW_PROGRESS){
                    currentProgress += 8;
                }
                else{
                    currentProgress += 1;
                }
                if (currentProgress >= STOP_PROGRESS){
                    // Caps the value at MAX_PROGRESS if a step overshoots it.
                    if (currentProgress > MAX_PROGRESS) // 如果超出最大值取最大值
                    {
                        currentProgress = MAX_PROGRESS;
                    }
                    mLoadingTimer.cancel();
                }
                setLoadingProgress(currentProgress);
            }
        }, 100, 10);
    }

    /**
     * 设置进度
     */
    protected void setLoadingProgress(int pro)
    {
        ProgressBar progress = (ProgressBar)findViewById(OutilTool.getIdByName("loadingProgress", "id", context.getPackageName(), context));
        // The bar only moves forward: a value not greater than the current progress is ignored, so
        // 500 arriving after 3000 leaves the bar at 3000.
        if (null != progress && progress.getProgress() < pro)
            progress.setProgress(pro);
    }

    public void initView(){

        // waitingView is set INVISIBLE, which keeps its layout space, before the loading bar is
        // shown.
        View root = findViewById(OutilTool.getIdByName("waitingView", "id", context.getPackageName(), context));
        if (root != null){
            root.setVisibility(View.INVISIBLE);
        }
        showFakeLoadingView();
        startLoadingProgress();

        mViewParent = (ViewGroup)findViewById(OutilTool.getIdByName("viewGroup", "id", context.getPackageName(), context));
        mWebView = new DefaultWebView(context, null);
        // Index 0 makes the WebView the first child drawn, so other children of viewGroup, such as
        // flashView, draw above it until hidden or removed.
        mViewParent.addView(mWebView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Exposes this activity to page scripts as window.AppActivity. Only methods marked
        // @JavascriptInterface are callable, and they run on a WebView background thread, which is
        // why several of them post work to the UI thread.
        mWebView.addJavascriptInterface(context, "AppActivity");

        // The page starts loading only after the WebView is attached and the bridge is registered.
        loadGame();
    }

    public void loadGame()
    {
        // Produces for example mClientAddr + "?r=483920&pf=issueByDance". r comes from getNum(1,
        // 999999), so it lies in 1..999998 and usually differs between launches.
        String addr = mClientAddr + "?r=" + AppActivity.getNum(1, 999999);
        addr +="&pf=issueByDance";
        Log.v("ptsg", "url=" + addr);
        mWebView.loadUrl(addr);
        // The same URL and the WebView's user agent string are passed to the cache interceptor.
        WebViewCacheInterceptorInst.getInstance().loadUrl(addr,mWebView.getSettings().getUserAgentString());
    }

    /**
     * 消除假Loading界面
     */
    protected void hideFakeLoadingView()
    {
        View root = findViewById(OutilTool.getIdByName("loadingView", "id", context.getPackageName(), context));
        if (root == null)
            return;
        // INVISIBLE hides the view but keeps it in the hierarchy, unlike flashView, which
        // removeFlashScene removes.
        root.setVisibility(View.INVISIBLE);
    }

    /**
     * 消除Flash启动界面, 该函数用于Cocos引擎刷新首帧画面前删除启动界面
     */
    public void removeFlashScene()
    {
        // Reads mViewParent, which is assigned in initView, so this must not run before initView.
        hideFakeLoadingView();
        View root = findViewById(OutilTool.getIdByName("flashView", "id", context.getPackageName(), context));
        if (root != null){
            mViewParent.removeView(root);
        }

    }
    /**
     * 获取指定范围的随机数
     * @param st 起始范围
     * @param ed 结束范围
     * @return 随机数
     */
     public static int getNum(int st, int ed) {
         // Returns a value in [st, ed): nextInt(ed-st) yields 0..ed-st-1, and st is then added, so
         // getNum(1, 4) gives 1, 2 or 3. When ed <= st the result is 0.
         if(ed>st){
            int num;
            Random r = new Random();
            num = r.nextInt(ed-st)+st;
             return num;
         }else{
             return 0;
         }
    }
    //初始化穿山甲
    public void initChuanShanJia(){
        System.out.println("initChuanShanJia++++++++++++++++++++++++++++++++++");
        // Order matters. The ad holder is initialized, the show listener is built, initAdLoader
        // creates mAdRewardManager, and only then does loadAd use it; calling loadAd earlier would
        // dereference a null manager.
        GMAdManagerHolder.init(context);
        initListener();
        initAdLoader();
        loadAd();
    }
    //登陆
    @JavascriptInterface
    public static void RequestLogin(){
        System.out.println("login++++++===========================++++++++++++++++++++++++++++");
        // Called from page script on the bridge thread. The SDK login is posted to the UI thread,
        // and its result comes back through LoginCallback.
        context.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                ZSwanCore.getInstance().login(context);
            }
        });
    }

    //游戏数据上传
    @JavascriptInterface
    public static void sendInfoGame(String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleCTime, String roleLevelMTime, String vip) {
        System.out.println("sendInfoGame++++++===========================++++++++++++++++++++++++++++");
        // Sent directly from the bridge thread under the event name "enterGameView". The keys are
        // the exact strings sent, so roleId goes under "roleid" and roleName under "rolename".
        HashMap<String, Object> data = new HashMap<>();
        data.put("serverId", serverId);
        data.put("serverName", serverName);
        data.put("roleid", roleId);
        data.put("rolename", roleName);
        data.put("roleLevel", roleLevel);
        data.put("roleCTime", roleCTime);
        data.put("roleLevelMTime", roleLevelMTime);
        data.put("vip", vip);
        System.out.println(data);
        ZSwanCore.getInstance().sendInfoAboutGame("enterGameView", data);
    }


    //检测是否为米娅平台
    @JavascriptInterface
    public static boolean IsMiYaPlatform(){
        // Answers true to the page on every call.
        System.out.println("IsMiYaPlatform++++++===========================++++++++++++++++++++++++++++");
        return true;
    }
    //平台类型
    @JavascriptInterface
    public static String getPlatformTYpe(){
        // Gives the page an empty string.
        return "";
    }
    //关闭老闪屏
    @JavascriptInterface
    public void JSToBigBlueH5(){
        System.out.println("testJS=========================++++++++++++++++++++++++++++");
        // Views may be changed only on the UI thread, so removeFlashScene is posted there. Unlike
        // most bridge methods, this one is an instance method.
        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                removeFlashScene();
            }
        } );
    }
    @JavascriptInterface
    public static String getVideoTYpe(){
        // Fixed video type string returned to the page.
        return "mayiH5yl";
    }
    //更新类型
    public static String bigBlueTestUpdateType(){
        // Not callable from page script, since it lacks @JavascriptInterface.
        return "";
    }
    //视频加载
    private static boolean mLoadSuccess;
    //实名制判断
    @JavascriptInterface
    public static boolean getUnion(){
        System.out.println("getUnion++++++===========================++++++++++++++++++++++++++++");
        // Gives the page true on every call.
        return true;
    }
    //支付//订单成功
    @JavascriptInterface
    public static void purchase(String gameOrder,String server,String money,String goodsId,String goodName,String goodDescribe,String goodsNum,String roleLevel,String roleName,String roleId,String serverName,String pext,String data13) {
        // Declared final so the Runnable below can capture it. Keys follow the SDK's spelling
        // (goodDescribe as "gooddescribe", roleId as "roleid"), vipLevel is fixed at "0", and
        // data13 is not put into the map. The outcome arrives in payCallback, which only logs it.
        final  HashMap data = new HashMap();
        data.put("gameOrder", gameOrder);
        data.put("server", server);
        data.put("money", money);
        data.put("goodsId", goodsId);
        data.put("goodName", goodName);
        data.put("gooddescribe", goodDescribe);
        data.put("goodsNum", goodsNum);
        data.put("roleLevel", roleLevel);
        data.put("rolename", roleName);
        data.put("roleid", roleId);
        data.put("serverName", serverName);
        data.put("pext", pext);
        data.put("vipLevel", "0");
        System.out.println(data);
        context.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                System.out.println("buy++++++++++++++++++++++++++++++++++");
                ZSwanCore.getInstance().pay(context,data);//进入支付
            }
        } );
    }


    private static GMRewardedAdListener mGMRewardedAdListener;
    private static boolean mHasShowDownloadActive;
    private static boolean mIsLoaded;
    /**
     * Builds the listener that showAds attaches to each ad right before showing it. Close, video
     * error, show failure and skip all call window.gamePlatforms.setPlayVideoStatus(). Only
     * onRewardVerify calls GrantMiYaVideoRwd().
     */
    private void initListener() {
        //rewardAd监听
        mGMRewardedAdListener = new GMRewardedAdListener() {
            @Override
            public void onRewardClick() {
                Log.d(TAG, "onRewardClick");
                // The click is reported with adPlatform as it stands at click time; showAds
                // changes it to "ylh" when the showing network name is "gdt".
                ReYunUtil.setAdClick(adPlatform,"YOUR_AD_UNIT_ID");
            }

            @Override
            public void onRewardedAdShow() {
                Log.d(TAG, "onRewardedAdShow");
            }

            @Override
            public void onRewardedAdClosed() {
                Log.d(TAG, "onRewardedAdClosed");
                context.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript(
                                "javascript:window.gamePlatforms.setPlayVideoStatus()", null);
                    }
                } );
                // After a close, a new ad is requested so the next showAds call can find one
                // loaded.
                loadAd();
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError");
                context.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript(
                                "javascript:window.gamePlatforms.setPlayVideoStatus()", null);
                    }
                } );
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                Log.d(TAG, "onRewardVerify");
                context.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript(
                                "javascript:window.gamePlatforms.GrantMiYaVideoRwd()", null);
                    }
                } );
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                context.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript(
                                "javascript:window.gamePlatforms.setPlayVideoStatus()", null);
                    }
                } );
                // The page is notified before this null check, so it is told even when no error
                // object is passed.
                if (adError == null) {
                    return;
                }
                Log.d(TAG, "onRewardedAdShowFail, errCode: " + adError.code + ", errMsg: " + adError.message);
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "onSkippedVideo");
                context.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript(
                                "javascript:window.gamePlatforms.setPlayVideoStatus()", null);
                    }
                } );
            }
        };
    }

    private static void loadAd() {
        // Requests a reward ad for the unit through the manager built in initAdLoader, so
        // initAdLoader must run first. The outcome arrives in that load callback.
        mAdRewardManager.loadAdWithCallback("YOUR_AD_UNIT_ID", 2);
    }
    private static AdRewardManager mAdRewardManager;
    private static ReYunUtil reyunUtil;
    private static String adPlatform="csj";
    private void initAdLoader() {
        // The callback keeps mLoadSuccess current: true after a load or cache, false after a load
        // failure. showAds also resets it to false after each show and refuses to show while it is
        // false.
        mAdRewardManager = new AdRewardManager(context, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                mLoadSuccess=true;
                Log.e(TAG,"load RewardVideo ad success !");
                mAdRewardManager.printLoadAdInfo();
                mAdRewardManager.printLoadFailAdnInfo();

            }
            @Override
            public void onRewardVideoLoadFail(AdError loadAdError) {
                mLoadSuccess=false;
                Log.e(TAG,"load RewardVideo ad error : " + loadAdError.code + ", " + loadAdError.message);
                mAdRewardManager.printLoadFailAdnInfo();
                context.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // A failed load is reported with setPlayVideoStatus, while the failure
                        // paths in showAds report playVideoError instead.
                        mWebView.evaluateJavascript(
                                "javascript:window.gamePlatforms.setPlayVideoStatus()", null);
                    }
                } );
            }

            @Override
            public void onRewardVideoCached() {
                mLoadSuccess=true;
                Log.d(TAG, "onRewardVideoCached....缓存成功");
            }
        });
    }

    @JavascriptInterface
    public void showAds() {
        // This check only writes a log line.
        if(AppActivity.mAdRewardManager!=null){
            Log.d(TAG, "mAdRewardManager != null======2222222==================: " );
        }
        if (mLoadSuccess&&AppActivity.mAdRewardManager!=null) {
            if(AppActivity.mAdRewardManager.getGMRewardAd()!=null&&AppActivity.mAdRewardManager.getGMRewardAd().isReady()){
                AppActivity.mAdRewardManager.getGMRewardAd().setRewardAdListener(mGMRewardedAdListener);
                AppActivity.mAdRewardManager.getGMRewardAd().showRewardAd(context);
                if(AppActivity.mAdRewardManager.getGMRewardAd()!=null){
                    Log.d(TAG, "mRAdRewardManager.getGMewardAd != null========================: " );
                    // After showRewardAd, getShowEcpm names the serving network: "gdt" is reported
                    // as "ylh", and any other name as "csj".
                    GMAdEcpmInfo gmAdEcpmInfo = AppActivity.mAdRewardManager.getGMRewardAd().getShowEcpm();
                    if(gmAdEcpmInfo!=null){
                        Log.d(TAG, "gmAdEcpmInfo != null=======================: " +gmAdEcpmInfo.getAdnName());
                        if(gmAdEcpmInfo.getAdnName().equals("gdt")){
                            adPlatform="ylh";
                            Log.d(TAG, "show ylh =====================================" );
                            ReYunUtil.setAdShow("ylh","YOUR_AD_UNIT_ID","1");
                        }else{
                            Log.d(TAG, "show csj =====================================" );
                            ReYunUtil.setAdShow("csj","YOUR_AD_UNIT_ID","1");
                        }
                    }
                }
                AppActivity.mAdRewardManager.printSHowAdInfo();
                // Cleared so the same ad cannot be shown again; a replacement is requested in
                // onRewardedAdClosed.
                mLoadSuccess = false;
            } else {
                Log.d(TAG, "当前广告不满足show的条件");
                context.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript(
                                "javascript:window.gamePlatforms.playVideoError()", null);
                    }
                } );
                loadAd();
            }
        } else {
            Log.d(TAG, "请先加载广告");
            context.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript(
                            "javascript:window.gamePlatforms.playVideoError()", null);
                }
            } );
            loadAd();
        }
    }
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha channel, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    /**
     * This and the lifecycle overrides below call the superclass first and then forward the same
     * event to ZSwanCore.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume====================");
        ZSwanCore.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onPause====================");
        ZSwanCore.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy====================");
        // The loading timer is cancelled on every destroy, before the task-root check, so it stops
        // for non-root instances too.
        if (mLoadingTimer != null)
            mLoadingTimer.cancel();
        // Mirrors onCreate: only the root instance, the one that called ZSwanCore.init, calls
        // ZSwanCore.onDestroy.
        if (!isTaskRoot()){
            return;
        }
        ZSwanCore.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult====================");
        // Request code, result code and data are forwarded to the SDK unchanged.
        ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("onNewIntent====================");
        ZSwanCore.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("onRestart====================");
        ZSwanCore.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("onStop====================");
        ZSwanCore.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        // Back is not forwarded to ZSwanCore; only the superclass handles it.
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("onConfigurationChanged====================");
        ZSwanCore.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        System.out.println("onWindowFocusChanged====================");
        ZSwanCore.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Nothing beyond the superclass is saved or restored; login data lives only in static
        // fields.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("onStart====================");
        ZSwanCore.getInstance().onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("onRequestPermissionsResult==============-------------------------------------------------------------------======"+requestCode);
        // Permission results are passed to the SDK with the same arrays received here.
        ZSwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
