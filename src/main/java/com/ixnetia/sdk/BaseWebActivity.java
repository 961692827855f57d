/*
 * Hosts a web game inside a full-screen activity and connects its page to the WyGame SDK. onCreate
 * reads appId, appSecret, serviceSecret and gid from a bundled JSON config and initialises the
 * SDK; a successful init starts login, and a successful login builds the game URL from gid, uid
 * and token and loads it through getUrl. getUrl creates an AgentWeb view and registers a JS object
 * named slifeJsAgent, whose callbacks goLogin and goPay receive JSON strings from the page.
 * goLogin forwards role data to the SDK and stores serverName, which goPay later reuses, so a role
 * upload should come before a payment. Every lifecycle callback is forwarded to WyGame after the
 * framework's own handling.
 */
package com.ixnetia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.ixnetia.initmanager.AndroidInterfaceWeb;
import com.ixnetia.initmanager.Utils.GetJsonDataUtil;
import com.ixnetia.initmanager.Utils.GsonUtils;
import com.ixnetia.initmanager.widget.WebLayout;
import com.lorlenix.wysdk.api.WyGame;
import com.lorlenix.wysdk.api.cp.LoginInfo;
import com.lorlenix.wysdk.api.cp.PaymentInfo;
import com.lorlenix.wysdk.api.cp.RoleInfo;
import com.lorlenix.wysdk.api.result.IResult;
import com.lorlenix.wysdk.api.result.OnExitListener;
import com.lorlenix.wysdk.api.result.SwitchAccountListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the WebJsInterfaceCallback, this activity receives goLogin and goPay from the
 * AndroidInterfaceWeb object that getUrl binds to the page.
 */
public class BaseWebActivity extends Activity implements AndroidInterfaceWeb.WebJsInterfaceCallback {
    public static final String TAG = "晨星游戏SDK";


    /**
     * Raw text of Parameter_config.json, kept only long enough to read the four keys used by
     * onCreate.
     */
    private String json;
    private String appId;
    private String appSecret;
    private String uid;
    private String token;
    private String URL;
    private String gid;
    private Activity mActivity;
    private WebLayout webLayout;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means no press yet,
     * so the first press always shows the hint.
     */
    private long exitTime = 0;
    private int age = 0;
    private String idcard = null;
    private String serviceSecret;
    /**
     * Server name from the latest goLogin call, sent with every payment; cleared to "" when the
     * account is switched.
     */
    private String serverName = "";


    /**
     * Stays null until getUrl first receives a non-empty URL; its null state decides whether
     * getUrl builds a new web view or reuses the existing one.
     */
    protected AgentWeb mAgentWeb;
    private LinearLayout mLinearLayout;
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView adds content, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //去除title标题
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_web);
        mLinearLayout = findViewById(R.id.container);
        getWindow().getDecorView().setBackgroundResource(R.drawable.back);
        //初始化SDK
        WyGame.onCreate(this);
        //读取后台配置的json文件
        json = GetJsonDataUtil.getJson(BaseWebActivity.this, "Parameter_config.json");
        // GsonUtils.getValue pulls each credential by key from the config text; the values are
        // used only after this point, by init and by getLogin.
        appId = GsonUtils.getValue(json, "appId");
        appSecret = GsonUtils.getValue(json, "appSecret");
        serviceSecret = GsonUtils.getValue(json, "serviceSecret");
        gid = GsonUtils.getValue(json, "gid");

        //全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        //常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //初始化调用
        WyGame.init(appId, appSecret, this, true, new IResult<String>() {
            //初始化SDK
            @Override
            public void onSuccess(String data) {
                Log.d(TAG, "初始化成功: appId：" + appId);
                //登录
                WyGame.login(BaseWebActivity.this, iResult);
                // The switch-account listener is registered only after init succeeds, so a failed
                // init leaves account switching unhandled.
                WyGame.setSwitchAccountListener(new SwitchAccountListener() {

                    @Override
                    public void onLogout() {
                        Log.i(TAG, "切换账号");
                        //切换账号回调
                        BaseWebActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getUrl("") hides the container and blanks the page if the web
                                // view exists; before the first login it does nothing.
                                getUrl("");//清空页面
                            }

                        });
                        // Resetting the server name makes any payment sent before the next role
                        // upload carry an empty server name.
                        serverName="";
                    }
                });
            }

            @Override
            public void onFail(String error) {
                Log.e(TAG, "初始化失败" + error);
            }

        });


    }


    //登录回调
    private final IResult<LoginInfo> iResult = new IResult<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo data) {
            // uid and token are kept in fields and also passed straight to getLogin, which builds
            // the game URL from them.
            uid = data.getUid();
            token = data.getToken();
            Log.d(TAG, "login onSuccess: uid:" + uid + " token:" + token);

            // 用uid与token拼接游戏地址
            getLogin(uid, token);
        }

        @Override
        public void onFail(String data) {
            Log.d(TAG, "onFail: " + data);
        }
    };


    //登录在这里处理
    private void getLogin(String id, String token) {

        //id：User id
        //token：Token authentication
        URL="https://issue.portal.example/sdk/game/aid/964/gid/"+gid+"/?id=" + id + "&token=" + token;
        // The game URL joins the config gid with the login id and token as query parameters;
        // getUrl then creates or reuses the web view for it.
        Log.d(TAG, "调用登录 -> 调用方法：getLogin() entryURL -> " + URL);

        getUrl(URL);
    }

    //上传角色信息
    //接收Json数据处理
    @Override
    public void goLogin(String message) {
        Log.d(TAG, "上传角色信息：" + message);

        try {
            // Every key below is read with getString or getInt, so a missing or mistyped key
            // throws JSONException and the whole upload is skipped with only a stack trace.
            JSONObject json = new JSONObject(message);
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setUid(json.getString("setUid"));//uid
            roleInfo.setGameServerId(json.getString("setGameServerId"));//服id
            // serverName is kept in a field because goPay reads it instead of taking a server name
            // from its own message.
            serverName = json.getString("setGameServerName");
            roleInfo.setGameServerName(serverName);//服名
            // A level of "0" is sent as "1"; for example, "0" becomes "1" while "5" stays "5".
            roleInfo.setRoleLev(json.getString("setRoleLev").equals("0") ? "1" : json.getString("setRoleLev"));//等级 为0时传 1
            roleInfo.setRoleName(json.getString("setRoleName"));//角色名
            roleInfo.setRoleId(json.getString("setRoleId"));//角色id


            //上传类型
            //1.enterGame
            //2.createRoleInfo
            //其他.commitRoleInfo
            int uploadType = json.getInt("getUploadType");
            // Type 1 reports entering the game, type 2 reports role creation, and 3 and any other
            // value report a role update in the same way.
            switch (uploadType) {
                case 1:
                    WyGame.enterGame(roleInfo);
                    break;
                case 2:
                    WyGame.createRoleInfo(roleInfo);
                    break;
                case 3:
                    WyGame.commitRoleInfo(roleInfo);
                    break;
                default:
                    WyGame.commitRoleInfo(roleInfo);
                    break;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    //支付
    //接收Json数据处理
    @Override
    public void goPay(String message) {

        Log.e(TAG, "gopay：" + message);
        try {
            JSONObject json = new JSONObject(message);
            PaymentInfo paymentInfo = new PaymentInfo();
            // The server name does not come from the message; it is the value stored by the last
            // goLogin, or "" if none has arrived since launch or since the last account switch.
            paymentInfo.setServerId(json.getString("setServerId"));

            paymentInfo.setServerName(serverName);//服名

            paymentInfo.setSubject(json.getString("setSubject"));
            paymentInfo.setSubjectId(json.getString("setSubjectId"));
            paymentInfo.setRoleId(json.getString("setRoleId"));
            paymentInfo.setRoleLevel(json.getString("setRoleLevel"));//角色等级
            paymentInfo.setRoleName(json.getString("setRoleName"));//角色名称
            paymentInfo.setCpBillNo(json.getString("setCpBillNo"));
            paymentInfo.setOrderAmount(json.getString("setOrderAmount"));
            paymentInfo.setUid(json.getString("setUid"));
            paymentInfo.setExtraInfo(json.getString("setCpBillNo"));
            Log.d(TAG, "goPay: paymentInfo -> " + paymentInfo.toString());
            //调SDK支付
            BaseWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WyGame.pay(BaseWebActivity.this, paymentInfo, new IResult<String>() {
                        @Override
                        public void onSuccess(String data) {
                            Log.d(TAG, "onSuccess: 支付成功");
                        }

                        @Override
                        public void onFail(String error) {
                            Log.d(TAG, "onSuccess: 支付失败");
                        }
                    });
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "解析失败");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit the app. For example, a press at 10000 ms shows the
        // hint and stores 10000; a press at 11500 ms (difference 1500) exits, while one at 12500
        // ms (difference 2500) shows the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //再按一次退出程序
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // The SDK's exit flow decides when onExit runs; only then is the activity
                    // finished and the process ended.
                    WyGame.exit(mActivity, new OnExitListener() {
                        @Override
                        public void onExit() {
                            mActivity.finish();
                            // 退出系统
                            System.exit(0);
                        }
                    });

                }
            }
        }
        // Every key, back included, still goes to the framework's handling, which for back leads
        // to the empty onBackPressed below.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty so the default back action, which would finish the activity, does nothing;
     * leaving the app goes only through the double-press flow in onKeyDown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart() {
        // Each lifecycle and result callback from here on calls super first and then hands the
        // same arguments to the matching WyGame method.
        super.onStart();
        WyGame.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WyGame.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WyGame.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WyGame.onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WyGame.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WyGame.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WyGame.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WyGame.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WyGame.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        WyGame.onWindowFocusChanged(this, hasFocus);
    }

    /**
     * The client only logs; shouldOverrideUrlLoading returns the default result, so links load
     * inside the same web view.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.i(TAG, "shouldOverrideUrlLoading: ");
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            Log.i(TAG, "onPageStarted: ");
        }
    };

    /**
     * Progress and title events are logged only; the progress bar comes from AgentWeb's default
     * indicator.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView webView, int i) {
            Log.i(TAG, "onProgressChanged: ");
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            Log.i(TAG, "onReceivedTitle: ");

        }
    };

    /**
     * url must not be null, since isEmpty is called on it. There are four cases: non-empty with no
     * web view builds one; empty with a web view hides the container and loads ""; non-empty with
     * a web view shows the container and loads the URL; empty with no web view does nothing.
     */
    private void getUrl(String url) {
        // The AgentWeb chain attaches its web view to mLinearLayout at full size, installs the two
        // clients above, and starts loading url with go.
        if (null == mAgentWeb && !url.isEmpty()) {
            Log.i(TAG, "g1111111");
            mLinearLayout.setVisibility(View.VISIBLE);
            mAgentWeb = AgentWeb.with(mActivity)
                    .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()//进度条
                    .setWebChromeClient(mWebChromeClient)//WebChrome
                    .setWebViewClient(mWebViewClient)//WebView
                    //设置错误提示页面
                    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                    //设置安全类型
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    //设置WebView布局
                    .setWebLayout(new WebLayout(this))
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗提醒
                    .interceptUnkownUrl() //拦截找不到相关页面的Url
                    .createAgentWeb()
                    .ready()
                    .go(url);
            //设置WebView播放视频
            mAgentWeb.getWebCreator().getWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);
            // The page reaches goLogin and goPay through this object under the name slifeJsAgent;
            // it is added only once, when the web view is built.
            mAgentWeb.getJsInterfaceHolder().addJavaObject("slifeJsAgent", new AndroidInterfaceWeb(mAgentWeb, mActivity, this));
            mAgentWeb.getWebCreator().getWebView().setVisibility(View.VISIBLE);
            mLinearLayout.setBackgroundResource(R.color.black);
        } else {
            Log.i(TAG, "g2222222");
            // Hiding the container and loading "" clears the game page after an account switch
            // while keeping mAgentWeb, so the next login reuses the same view.
            if (null != mAgentWeb && url.isEmpty()) {
                Log.i(TAG, "getUrl: z111");
                mLinearLayout.setVisibility(View.GONE);
                mAgentWeb.getWebCreator().getWebView().loadUrl("");
            } else if (null != mAgentWeb) {
                Log.i(TAG, "getUrl: z222");
                mLinearLayout.setVisibility(View.VISIBLE);
                // A later login reuses the view, making the container visible again before loading
                // the new URL.
                mAgentWeb.getWebCreator().getWebView().loadUrl(url);
            }
        }
    }

    /**
     * Works on the plain webView field instead of AgentWeb: one branch clears the cache and loads
     * "" after a delay, the other enables JavaScript, DOM storage, file access and an 8 MB app
     * cache before loading the URL.
     */
    private void getUrlWebView(String url) {
        WebSettings webSettings = webView.getSettings();
        if ("" == url) {
            Log.i(TAG, "getUrlWebView:空");
            // The Handler is tied to the calling thread's looper and runs the clear 500 ms later
            // instead of at once.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    webView.clearCache(true);
                    webView.loadUrl("");
                }
            }, 500);
        } else {
            //支持javascript
            webSettings.setJavaScriptEnabled(true);
            //扩大比例的缩放
            webSettings.setLoadWithOverviewMode(true);
            //设置编码格式
            webSettings.setDefaultTextEncodingName("utf-8");
            // 支持自动加载图片
            webSettings.setLoadsImagesAutomatically(true);
            //DOM 存储API
            webSettings.setDomStorageEnabled(true);
            //开启应用程序缓存，最大8M
            webSettings.setAppCacheMaxSize(8388608L);//缓存内容的最大值
            // The app cache is stored in the application's cache directory, with the 8388608-byte
            // (8 × 1024 × 1024) limit set above.
            webSettings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath());
            //允许访问文件
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            // The same slifeJsAgent name is used as in getUrl, so a page sees the same bridge
            // under either loader.
            webView.addJavascriptInterface(new AndroidInterfaceWeb(mActivity, this), "slifeJsAgent");
            webView.setWebViewClient(mWebViewClient);
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
            mLinearLayout.setBackgroundResource(R.color.black);
        }

    }


}
