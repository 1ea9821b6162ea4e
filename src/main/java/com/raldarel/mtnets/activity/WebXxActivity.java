/*
 * Shows a remote web page in an in-app WebView and connects that page to native features. The
 * address comes from the launching intent and is loaded only after cookies for it are synced.
 * Public methods push native data into the page by running JavaScript functions such as getid,
 * SendUrlHistory, ptAlertUrlCall and ptUploadCall. The page's share data (title, text, image,
 * link) lives in fields that setShareInfo and ShowShareView fill and that showShare and the in-app
 * share read later. File picking, camera capture and photo upload share static and instance
 * chooser callbacks that are set when a picker opens and cleared once a result or a cancel is
 * delivered. A broadcast receiver, registered in onStart and removed in onStop, handles logout,
 * WeChat auth codes and buyer login.
 */
package com.raldarel.mtnets.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jingling.lib.utils.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.BaseShare;
import com.raldarel.mtnets.data.bean.BindInfo;
import com.raldarel.mtnets.data.bean.BrowsingHistory;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.WebShareType;
import com.raldarel.mtnets.data.provider.BrowsingHistoryDataProvider;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.service.PtyService;
import com.raldarel.mtnets.utils.AppInstall;
import com.raldarel.mtnets.utils.GetAlertDialog;
import com.raldarel.mtnets.utils.HttpUtils;
import com.raldarel.mtnets.utils.JSInterface;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.StatusBarUtil;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIHelper;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.UploadUtil;
import com.raldarel.mtnets.utils.WebViewCookieSetUtils;
import com.raldarel.mtnets.utils.bitmap.BitmapManager;
import com.raldarel.mtnets.utils.easypermission.EasyPermission;
import com.raldarel.mtnets.utils.easypermission.GrantResult;
import com.raldarel.mtnets.utils.easypermission.PermissionRequestListener;
import com.raldarel.mtnets.utils.okhttputils.OkHttpUtils;
import com.raldarel.mtnets.utils.okhttputils.callback.StringCallback;
import com.raldarel.mtnets.utils.onekeyshare.OnekeyShare;
import com.raldarel.mtnets.widget.BottomView;
import com.raldarel.mtnets.widget.MyProgressDialog;
import com.google.gson.Gson;
import com.syrario.core.CloseHandler;
import com.syrario.core.PacketDigest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * Full-screen web container. Its page talks back through the JSInterface bound as "util", and the
 * page is reached again through javascript: calls from the public methods below.
 */
public class WebXxActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tencent X5 WebView. It is set to null in onDestroy, so calls that arrive after teardown must
     * not touch it.
     */
    private WebView webView;
    /**
     * Created together with the activity, so it posts to the thread that built the activity;
     * uploadCallSuccess uses it to get from the upload worker thread back to the WebView.
     */
    private Handler handler = new Handler();
    /**
     * Also the link used when sharing. ShowShareView can replace it, and onResume and the
     * BUYER_LOGIN broadcast reload whatever value it holds then.
     */
    private String url;// 外部链接
    /**
     * The sheet currently showing; each new show builds a fresh one around the same showView.
     */
    private BottomView bottomView;
    /**
     * Share sheet content, inflated once in onCreate and reused by every BottomView.
     */
    private View showView;
    private Button bt_cancle;
    private LinearLayout ll_qq;
    private LinearLayout ll_wechat;
    private LinearLayout ll_wechatmoment;
    private LinearLayout ll_share;
    private LinearLayout ll_friends;
    private LinearLayout ll_back;
    private LinearLayout ll_qzone;
    private ImageView iv_menu;

    /**
     * Share overrides set by the page. When one is null or empty, the share code falls back to the
     * WebView's page title or a default image.
     */
    private String imageUrlStr;
    private String titleStr;
    private String contentStr;

    private TextView title;
    /**
     * Launch flag from the intent, default 0. A value of 1 makes onDestroy start MainActivity
     * before the activity goes away.
     */
    private int flag;
    /**
     * Non-null only while registered, which lets unregisterDataReceiver be called twice.
     */
    private DataReceiver dataReceiver;
    /**
     * WeChat API handle, created fresh for each auth request.
     */
    private IWXAPI api;
    /**
     * Share id and type sent to ChatSelectActivity in the in-app share. Only the four-argument
     * setShareInfo changes them.
     */
    private String webShareID = "";
    private int webShareType = 0;

    private RelativeLayout nav_aboutxx;
    private View conentView;
    private PopupWindow popupWindow = null;
    private int entry;
    private boolean isLocalImage;
    private String localImageName;
       /**
        * Builds the screen in a fixed order: window and layout, the text-hiding listener, status
        * bar setup, share sheet views, intent extras, click listeners, the WebView and its
        * long-press handler. Cookies are synced before the first loadUrl so the first request
        * carries the session. The chrome client is installed right after loading starts, and the
        * header title is set last from the url.
        */
       @SuppressLint("SetJavaScriptEnabled")
       @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_webviewxx);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //布局变化时隐藏含有“QQ浏览器”文字的视图
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int left1, int top1, int right1, int bottom1) {
                // Runs on every layout change of the decor view. It searches the whole tree for
                // views whose text matches this string and hides only the first match, so a second
                // matching view would stay visible.
                String qq="QQ浏览器";
                ArrayList<View> outViews = new ArrayList();
                getWindow().getDecorView().findViewsWithText(outViews,qq,View.FIND_VIEWS_WITH_TEXT);
                int size = outViews.size();
                if(size>0){
                    View view2 = outViews.get(0);
                    view2.setVisibility(view2.GONE);
                }
            }
        });
        // Status bar tweaks run inside a try whose exception is ignored, so a device where they
        // fail still shows the page.
        try {
            StatusBarUtil.setTranslucentStatus(this);
            StatusBarUtil.setDeepStatusBarMode(this, true);
            StatusBarUtil.fullScreen(this);
        }catch (Exception e){

        }

        // One inflated sheet view whose rows are wired here. BottomView instances only wrap it,
        // which is why callers detach it from its old parent before building a new sheet.
        showView = View.inflate(this, R.layout.bottom_view, null);

        ll_qzone = showView.findViewById(R.id.ll_qqzone);
        ll_qq = showView.findViewById(R.id.ll_qq);
        ll_wechat = showView.findViewById(R.id.ll_wechat);
        bt_cancle = showView.findViewById(R.id.bt_cancle);
        ll_wechatmoment = showView.findViewById(R.id.ll_wechatmoment);
        ll_friends = showView.findViewById(R.id.ll_friends);
        ll_share = showView.findViewById(R.id.ll_share);


        // Extras read from the intent: "url" is required by initTitle and onResume, "ftitle" is
        // the fallback header text, and "flag" defaults to 0.
        url = this.getIntent().getStringExtra("url");// 获得URL
        String ftitle = this.getIntent().getStringExtra("ftitle");
        flag = this.getIntent().getIntExtra("flag", 0);
        nav_aboutxx = findViewById(R.id.nav_aboutxx);
        title = (TextView) this.findViewById(R.id.nav_title);
        iv_menu = (ImageView) this.findViewById(R.id.iv_menu);
        ll_back = (LinearLayout) this.findViewById(R.id.ll_back);

        ll_wechat.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_qzone.setOnClickListener(this);
        ll_wechatmoment.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_friends.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);

        iv_menu.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.xx_webid);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The JavaScript bridge is exposed to the page as window.util only when a url was
        // supplied.
        if (url != null) {
            webView.addJavascriptInterface(new JSInterface(webView.getContext()), "util");
        }
        // This listener replaces the earlier one, because a View keeps a single long-click
        // listener. On a long press over an image or an image link, the image address from
        // getExtra goes to the save-photo dialog. Returning false leaves the press unconsumed so
        // the WebView still gets it.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                WebView.HitTestResult result = null;
                try {
                    result = webView.getHitTestResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                    final String picPath = result.getExtra();
                    GetAlertDialog.savePhotoAlertDialog(v.getContext(), picPath);
                }
                return false;
            }
        });

        // Copies the app's login cookies into the WebView for this url before it loads, so the
        // page opens already signed in.
        WebViewCookieSetUtils.synCookies(webView, url);
        UIHelper.initWebView(webView, this);// 初始化设置
        webView.loadUrl(url);
        // Sends the page's file-input requests to openFileChooseProcess.
        initWebClient(webView);
        // ftitle is passed in, but initTitle sets the header only from url matches; when none
        // matches it hides the nav bar.
        initTitle(ftitle);

    }

    private void initTitle(String titleStr) {

        if (url.contains("https://m." + Constants.site_Domain + "/app/video/")) {
            nav_aboutxx.setVisibility(View.VISIBLE);
            title.setText(R.string.live);
        }
        else if (url.contains("https://m." + Constants.site_Domain + "/app/exhibition/")) {
            nav_aboutxx.setVisibility(View.VISIBLE);
            title.setText(R.string.exhibition);
        }
        else if (url.contains("https://m." + Constants.site_Domain + "/app/meeting/")) {
            nav_aboutxx.setVisibility(View.VISIBLE);
        }
        else if (url.contains("https://m." + Constants.site_Domain + "/app/news/")) {
            nav_aboutxx.setVisibility(View.VISIBLE);
            title.setText(R.string.news);
        }
        else if (url.contains("https://m." + Constants.site_Domain + "/app/train/")) {
            nav_aboutxx.setVisibility(View.VISIBLE);
            title.setText(R.string.train);
        }
        else
            nav_aboutxx.setVisibility(View.GONE);

    }

    /**
     * Reloads only urls containing "flushed", so pages marked that way refresh with fresh cookies
     * each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null && url.contains("flushed")) {
            WebViewCookieSetUtils.synCookies(webView, url);
            webView.loadUrl(url);
        }

    }

    /**
     * Used by the receiver so a pending progress dialog does not outlive a login or logout
     * broadcast.
     */
    private void cancelDialog() {

        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Called from onStart and paired with unregisterDataReceiver in onStop and onDestroy. The
     * WRITTEN_OFF action is registered, but DataReceiver has no branch for it.
     */
    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction(Constants.Action.LOGOUT);
        filter.addAction(Constants.Action.WRITTEN_OFF);
        filter.addAction(Constants.Action.WeChatCode);


        filter.addAction(Constants.Action.BUYER_LOGIN);
        registerReceiver(dataReceiver, filter);
    }

    /**
     * The null check and reset make a second call a no-op, for example onStop followed by
     * onDestroy.
     */
    private void unregisterDataReceiver() {
        if (dataReceiver != null) {
            unregisterReceiver(dataReceiver);
            dataReceiver = null;
        }
    }

    //获取当前用户的companyID
    public void getCompanyID() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int companyid =0;
                if (PacketDigest.instance().getUserId() > 0) {
                    CompanyBindInfoProvider provider = new CompanyBindInfoProvider(WebXxActivity.this);
                    BindInfo info = provider.findBindInfo(PacketDigest.instance().getUserId());
                    if (info != null) {
                        companyid = info.getCompanyId();

                    }
                }
                // For company 42 this builds javascript:getid('42').
                String jsStr = "javascript:getid('" + companyid + "')";
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(jsStr, null);
                } else {
                    webView.loadUrl(jsStr);
                }

            }
        });

    }

    //发布最新浏览记录
    public void sendUrlHistory(String pkey, String tid) {
        final String param_pkey = pkey;
        final String param_tid = tid;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrowsingHistoryDataProvider dataProvider = new BrowsingHistoryDataProvider(WebXxActivity.this);
                List<BrowsingHistory> browsingHistoryList = dataProvider.list(param_tid,param_pkey);
                Gson gson = new Gson();
                String s = gson.toJson(browsingHistoryList);
                String jsStr = "javascript:SendUrlHistory('" + param_tid + "&&&&&" + s + "')";
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(jsStr, null);
                } else {webView.loadUrl(jsStr);}
            }
        });
    }

    //让页面刷新
    public void WebReload() {
        webView.reload();
    }

    //让微信登陆
    public void wxLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (AppInstall.isInstalled(WebXxActivity.this, "com.tencent.mm")) {
                    wechatCheckBind();
                } else {
                    UIToast.showShortToast("请安装微信客户端");
                }
            }
        });
    }

    //请求微信授权
    private void wechatCheckBind() {
        api = WXAPIFactory.createWXAPI(this, Constants.WeChatAppID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; //这里固定值
        req.state = String.valueOf(System.currentTimeMillis());
        //授权用的api向微信发送请求，然后就等待微信回调
        api.sendReq(req);
        //这个api是跳转到微信后需要反注册的
        api.unregisterApp();

    }

    //让页面刷新
    public void WebReload(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewCookieSetUtils.synCookies(webView, url);
                webView.loadUrl(url);
            }
        });

    }

    //存储公司信息
    public void insertCompanyInfo(final String userid, final String companyid, final String member, final String company, final String hotpic) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CompanyBindInfoProvider provider = new CompanyBindInfoProvider(WebXxActivity.this);
                provider.insert(userid, companyid, member, company, hotpic, 0);
            }
        });
    }

    /**
     * Posts the WeChat code to the updateWxBind endpoint as a text/plain form body. LinkedHashMap
     * keeps the keys in insertion order for HttpUtils.paramFormat. The receiver calls it with an
     * empty openid, and the device id and saved account number are attached.
     */
    public void WX_Bind(final String code, String openid) {
        //微信登陆请求
        Map<String, String> requstData = new LinkedHashMap<>();
        requstData.put("uid", code);                     //请求微信后得到的code
        requstData.put("openkey", openid);
        requstData.put("DeviceID", PtyService.getClientId());
        requstData.put("MobilePhone", Config.Login.getAccount(this));
        String postString = HttpUtils.paramFormat(requstData);
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead2 + "updateWxBind")
                .content(postString)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        UIToast.showLongToast(R.string.bind_wx_fail);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The body is treated as wrapped in one character on each side, which is
                        // stripped. For example, a response of "-10" in quotes becomes -10, which
                        // means the WeChat account is already bound and shows that message.
                        if (response.length()==0) return;
                        String json = response.substring(1, response.length() - 1);
                        if (json.equals("-10")) {
                            UIToast.showLongToast(R.string.exist_accout_wx);
                            return;
                        }

                        // After stripping, the body is parsed as JSON. A Msg value of -999 reloads
                        // the page, and other Msg values do nothing. A missing Msg or a parse
                        // failure shows the bind-failure toast.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                            if (jsonObject.has("Msg")) {
                                String msg = jsonObject.getString("Msg");
                                if ("-999".equals(msg)) {
                                    webView.reload();
                                }
                            } else {
                                UIToast.showLongToast(R.string.bind_wx_fail);
                            }
                        } catch (Exception e) {
                            UIToast.showLongToast(R.string.bind_wx_fail);
                        }

                    }
                });
    }

    /**
     * Tears down in order: unregister the receiver, stop loading, clear child views and the
     * client, stop cookie sync, destroy the WebView and drop the field, then close any sheet. If
     * any step throws, the catch still runs the same flag check and calls super.onDestroy before
     * returning, so both paths end the lifecycle the same way.
     */
    @Override
    protected void onDestroy() {
        // 注销广播器
        Intent intent;
        try {
            unregisterDataReceiver();
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                webView.destroy();
                webView = null;
            }
            if (bottomView != null) {
                bottomView.dismissBottomView();
            }
        } catch (Throwable e) {
            if (flag == 1) {
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                super.onDestroy();
            } else {
                super.onDestroy();
            }
            return;
        }

        // With flag 1, MainActivity is started before super.onDestroy, so closing this screen
        // returns to the main screen.
        if (flag == 1) {
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            super.onDestroy();
        } else {
            super.onDestroy();
        }
    }

    /**
     * Routes clicks from the nav bar and the share sheet. The QQ and QZone rows both check for the
     * QQ package, and the two WeChat rows check for the WeChat package; each then hands the
     * platform name to showShare.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_qq:
                Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                if (AppInstall.isInstalled(WebXxActivity.this, "com.tencent.mobileqq"))
                    showShare(qzone.getName());
                else UIToast.showShortToast("请安装手机QQ客户端");

                break;
            case R.id.ll_qqzone:
                Platform qzone2 = ShareSDK.getPlatform(QZone.NAME);
                if (AppInstall.isInstalled(WebXxActivity.this, "com.tencent.mobileqq"))
                    showShare(qzone2.getName());
                else UIToast.showShortToast("请安装手机QQ客户端");

                break;
            case R.id.ll_wechat:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (AppInstall.isInstalled(WebXxActivity.this, "com.tencent.mm"))
                    showShare(wechat.getName());
                else UIToast.showShortToast("请安装微信客户端");
                break;
            case R.id.ll_wechatmoment:
                Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
                if (AppInstall.isInstalled(WebXxActivity.this, "com.tencent.mm"))
                    showShare(wechatmoments.getName());
                else UIToast.showShortToast("请安装微信客户端");
                break;
            case R.id.bt_cancle:
                if (bottomView != null) {
                    bottomView.dismissBottomView();
                }
                break;
            // In-app share to chat contacts. It requires a logged-in user and otherwise shows the
            // login dialog. Each field falls back to the page title when the page gave no value.
            case R.id.ll_friends:
                if (!checkIsLogin()) {//待登陆
                    GetAlertDialog.GetLoginAlertDialog(this);
                    return;
                }

                BaseShare baseShare = new BaseShare();

                if (titleStr != null && !titleStr.isEmpty())
                    baseShare.setTitle(titleStr);
                else baseShare.setTitle(webView.getTitle());

                if (contentStr != null && !contentStr.isEmpty())
                    baseShare.setText(contentStr);
                else baseShare.setText(webView.getTitle());

                if (imageUrlStr != null && !imageUrlStr.isEmpty())
                    baseShare.setImageUrl(imageUrlStr);
                else baseShare.setImageUrl("http://" + Constants.SERVER_LOGIN_IP[0] + ":8090/file/" + Constants.site + ".png");

                // Removes every "_u" followed by optional digits from the link, so
                // …/item_u123.html becomes …/item.html.
                baseShare.setUrl(url.replaceAll("_u\\d*", ""));
                baseShare.setType(webShareType);
                baseShare.setId(webShareID);
                // The BaseShare is passed to ChatSelectActivity as a JSON string under "share_id".
                String msg = new Gson().toJson(baseShare);
                Intent intent = new Intent(this, ChatSelectActivity.class);
                intent.putExtra("share_id", msg);
                startActivity(intent);
                break;
            case R.id.iv_menu:
                showShareView();
                break;
        }
    }


    //显示分享
    public void ShowShareView(final String imgUrl, final String title, final String content, final String urls) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageUrlStr = imgUrl;
                titleStr = title;
                contentStr = content;
                WebXxActivity.this.url = urls;
                // A view can have only one parent, so the shared showView is removed from the old
                // sheet's container before a new BottomView wraps it.
                if (bottomView != null) {
                    ((ViewGroup) bottomView.getView().getParent()).removeAllViews();
                }
                bottomView = new BottomView(WebXxActivity.this, R.style.BottomViewTheme_Transparent, showView);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);
            }
        });
    }


    /**
     * A wildcard image type, so the pickers accept any image format, not just JPEG.
     */
    private static final String MIME_TYPE_IMAGE_JPEG = "image/*";
    /**
     * Static, so it is shared by all instances of this activity. It holds the single-Uri callback
     * from the legacy file chooser until a result or a cancel answers it.
     */
    private static ValueCallback<Uri> uploadFile;
    /**
     * Multi-Uri callback from onShowFileChooser, answered when request 0 returns or by
     * cancelFileChooser.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Static callback set only by openImageChooserActivity and answered in onActivityResultAboveL
     * or the cancel branch.
     */
    private static ValueCallback<Uri[]> uploadFileAboveL;
    /**
     * Request code for openImageChooserActivity. openFileChooseProcess uses request code 0
     * instead.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 9999;
    private static final int GET_CAMERA_IMAGE = 1;
    private static final int GET_FILE_IMAGE = 2;
    private static final int ALL_FILE_CHOOSER_RESULT_CODE = 3;
    /**
     * All three permissions must be granted before any picker or the camera opens.
     */
    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Installs the chrome client that catches file inputs in the page. The three openFileChooser
     * overloads serve older WebView versions and store the single-Uri callback; onShowFileChooser
     * stores the array callback. All of them go through openFileChooseProcess.
     */
    private void initWebClient(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            // Andorid 4.1+
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                WebXxActivity.uploadFile = uploadFile;
                openFileChooseProcess();
            }


            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                WebXxActivity.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                WebXxActivity.uploadFile = uploadFile;
                openFileChooseProcess();
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                // Returning true tells the WebView the app will call filePathCallback itself. The
                // callback then has to be answered, with null on cancel, or later file inputs stop
                // opening.
                return true;
            }
        });
    }

    /**
     * Asks for storage and camera access, then opens the system content picker with request code
     * 0. On the purchase inquiry page any file type is allowed; elsewhere only images. When access
     * is missing, a toast is shown once if some permission was denied with no rationale to show,
     * and the pending callbacks are answered with null.
     */
    private void openFileChooseProcess() {
        EasyPermission.with(this).addPermissions(PERMISSIONS_CAMERA).request(new PermissionRequestListener() {
            @Override
            public void onGrant(Map<String, GrantResult> results) {
                if (EasyPermission.isPermissionGrant(WebXxActivity.this, PERMISSIONS_CAMERA)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    if(url.contains("/PurchasManage/DefaultApp.aspx?Inquiry_inquiry")){
                        intent.setType("*/*");
                    }else{
                        intent.setType(MIME_TYPE_IMAGE_JPEG);
                    }
                    startActivityForResult(Intent.createChooser(intent, "选择文件"), 0);
                    return;
                }
                for (Map.Entry<String, GrantResult> result : results.entrySet()) {
                    String permission = result.getKey();
                    if (result.getValue() == GrantResult.DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(WebXxActivity.this, permission)) {
                        ToastUtils.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                        break;
                    }
                }
                // Answers the WebView so its file input is released instead of waiting forever.
                cancelFileChooser();

            }

            @Override
            public void onCancel(String permission) {
                ToastUtils.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                cancelFileChooser();
            }
        });
    }

    /**
     * Answers both chooser callbacks with null and clears them. uploadFileAboveL is not touched
     * here; onActivityResult clears it separately.
     */
    private void cancelFileChooser() {
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }

    /**
     * Stores both callbacks and opens an image picker under FILE_CHOOSER_RESULT_CODE. When the
     * result comes back, uploadFileAboveL takes priority over uploadFile.
     */
    public void openImageChooserActivity(ValueCallback<Uri> uploadFile, ValueCallback<Uri[]> uploadFileAboveL) {
        WebXxActivity.uploadFile = uploadFile;
        WebXxActivity.uploadFileAboveL = uploadFileAboveL;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(MIME_TYPE_IMAGE_JPEG);
        startActivityForResult(
                Intent.createChooser(intent, "Image Chooser"),
                FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Opens the camera for a photo that is then uploaded. On the page titled for second-hand
     * product posting, a count of 0 stops with a "no more pictures" toast, and a count that does
     * not parse is ignored so the camera still opens. The photo goes to a fixed temporary path
     * that the GET_CAMERA_IMAGE result reads back.
     */
    public void onTakePhotoClick(final String count) {
        if ("发布二手产品".equals(title.getText().toString())) {
            try {
                if (Integer.parseInt(count) == 0) {
                    UIToast.showShortToast("无法添加更多图片！");
                    return;
                }
            } catch (Exception e) {
            }
        }

        if (EasyPermission.isPermissionGrant(WebXxActivity.this, PERMISSIONS_CAMERA)) {
            String path = FileManager.getSharePhotoTmpPath();
            File file = new File(path);
            // The camera app cannot create missing folders, so the parent directory is created
            // first.
            file.getParentFile().mkdirs();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "com.raldarel.mtnets.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, GET_CAMERA_IMAGE);
        } else {
            // Without permission, it asks first and opens the camera from the grant callback. The
            // loop after that only shows the settings hint when some permission was denied with no
            // rationale to show.
            EasyPermission.with(this).addPermissions(PERMISSIONS_CAMERA).request(new PermissionRequestListener() {
                @Override
                public void onGrant(Map<String, GrantResult> results) {
                    if (EasyPermission.isPermissionGrant(WebXxActivity.this, PERMISSIONS_CAMERA)) {
                        String path = FileManager.getSharePhotoTmpPath();
                        File file = new File(path);
                        file.getParentFile().mkdirs();
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24
                                ? FileProvider.getUriForFile(WebXxActivity.this, "com.raldarel.mtnets.fileprovider", file)
                                : Uri.fromFile(file));
                        startActivityForResult(cameraIntent, GET_CAMERA_IMAGE);
                    }

                    for (Map.Entry<String, GrantResult> result : results.entrySet()) {
                        String permission = result.getKey();
                        if (result.getValue() == GrantResult.DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(WebXxActivity.this, permission)) {
                            UIToast.showShortToast("拍照功能需要存储以及相机权限，需要到设置页面手动授权");
                            break;
                        }
                    }

                }

                @Override
                public void onCancel(String permission) {
                    UIToast.showShortToast("相机权限未开启应用无法正常使用相机功能");
                }
            });
        }
    }

    /**
     * Picks existing images. On the second-hand posting page, count is the number of images still
     * allowed: "0" stops with a toast, a number such as "3" opens PhotoChooseActivity with entry 3
     * and max_num 3, and text that does not parse opens nothing. On other pages one image is
     * picked with the system picker under GET_FILE_IMAGE.
     */
    public void onLocalPictureClick(final String count) {
        if ("发布二手产品".equals(title.getText().toString())) {
            try {
                if (Integer.parseInt(count) == 0) {
                    UIToast.showShortToast("无法添加更多图片！");
                    return;
                }
            } catch (Exception e) {
            }
        }

        if (EasyPermission.isPermissionGrant(WebXxActivity.this, PERMISSIONS_CAMERA)) {
            if ("发布二手产品".equals(title.getText().toString())) {
                try {
                    int maxNum = Integer.parseInt(count);
                    Intent intent = new Intent(this, PhotoChooseActivity.class);
                    intent.putExtra("entry", 3);
                    intent.putExtra("max_num", maxNum);
                    startActivityForResult(intent, ALL_FILE_CHOOSER_RESULT_CODE);
                } catch (NumberFormatException e) {
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(MIME_TYPE_IMAGE_JPEG);
                startActivityForResult(intent, GET_FILE_IMAGE);
            }
        }else{
            EasyPermission.with(WebXxActivity.this).addPermissions(PERMISSIONS_CAMERA).request(new PermissionRequestListener() {
                @Override
                public void onGrant(Map<String, GrantResult> results) {
                    if (EasyPermission.isPermissionGrant(WebXxActivity.this, PERMISSIONS_CAMERA)) {
                        if ("发布二手产品".equals(title.getText().toString())) {
                            try {
                                int maxNum = Integer.parseInt(count);
                                Intent intent = new Intent(WebXxActivity.this, PhotoChooseActivity.class);
                                intent.putExtra("entry", 3);
                                intent.putExtra("max_num", maxNum);
                                startActivityForResult(intent, ALL_FILE_CHOOSER_RESULT_CODE);
                            } catch (NumberFormatException e) {
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType(MIME_TYPE_IMAGE_JPEG);
                            startActivityForResult(intent, GET_FILE_IMAGE);
                        }
                    }

                    for (Map.Entry<String, GrantResult> result : results.entrySet()) {
                        String permission = result.getKey();
                        if (result.getValue() == GrantResult.DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(WebXxActivity.this, permission)) {
                            UIToast.showShortToast("拍照功能需要存储以及相机权限，需要到设置页面手动授权");
                            break;
                        }
                    }

                }

                @Override
                public void onCancel(String permission) {
                    UIToast.showShortToast("相机权限未开启应用无法正常使用相机功能");
                }
            });
        }
    }

    /**
     * Central result handler. Result code 0 equals RESULT_CANCELED, so every cancel is handled by
     * the first branch: all pending chooser callbacks get null and the page is told "Upload
     * Cancel" through ptUploadCall(1, …). Other results are sent by request code, and super is
     * called after every path that does not return early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        try {
            if (resultCode == 0) {
                cancelFileChooser();
                if (uploadFileAboveL != null) {
                    uploadFileAboveL.onReceiveValue(null);
                    uploadFileAboveL = null;
                }

                uploadCall(new Integer(1));
                return;
            }

            // The camera photo is read from the same temporary path the capture wrote to. It is
            // uploaded on a worker thread because UploadUtil does network I/O, while the progress
            // dialog is shown through runOnUiThread.
            if (requestCode == GET_CAMERA_IMAGE) {
                final String imagePath = FileManager.getSharePhotoTmpPath();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    show("图片上传中，请稍等...");
                                }
                            });

                            String resultUrl = null;
                            File avatarFile = new File(imagePath);

                            // The second-hand posting page uploads to FILE_UPLOAD_URL2, and every
                            // other page uploads to FILE_UPLOAD_URL.
                            if ("发布二手产品".equals(title.getText().toString())) {
                                resultUrl = UploadUtil.uploadFile(avatarFile, Constants.FILE_UPLOAD_URL2);
                            } else {
                                resultUrl = UploadUtil.uploadFile(avatarFile, Constants.FILE_UPLOAD_URL);
                            }

                            uploadCallSuccess(resultUrl);
                        } catch (Exception e) {
                            dismiss();
                            LogUtil.e("set avatar:" + e.getMessage());
                            uploadCall(new Integer(2));
                        }
                    }
                }).start();
            } else if (requestCode == GET_FILE_IMAGE) {
                // A picker result without a data uri is dropped without a call to the page.
                if (null == data || null == data.getData()) {
                    return;
                }
                // Turns the picked content uri into a file path so UploadUtil can read it as a
                // File.
                String imagePath2 = BitmapManager.getPath(this, Uri.parse(data.getData()
                        .toString()));
                final String imagePath = imagePath2;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    show("图片上传中，请稍等...");
                                }
                            });

                            String resultUrl = null;
                            File avatarFile = new File(imagePath);
                            if ("发布二手产品".equals(title.getText().toString())) {
                                resultUrl = UploadUtil.uploadFile(avatarFile, Constants.FILE_UPLOAD_URL2);
                            } else {
                                resultUrl = UploadUtil.uploadFile(avatarFile, Constants.FILE_UPLOAD_URL);
                            }
                            uploadCallSuccess(resultUrl);
                        } catch (Exception e) {
                            dismiss();
                            LogUtil.e("set avatar:" + e.getMessage());
                            uploadCall(new Integer(2));
                        }
                    }
                }).start();
            } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                // Results for openImageChooserActivity. They are ignored when neither callback is
                // still waiting.
                if (null == uploadFile && null == WebXxActivity.uploadFileAboveL) return;
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (WebXxActivity.uploadFileAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (uploadFile != null) {
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
            } else if (requestCode == ALL_FILE_CHOOSER_RESULT_CODE) {
                // PhotoChooseActivity has already uploaded the images and returns their addresses
                // under "successImage". Each one is passed to ptAlertUrlCall in its own call.
                ArrayList<String> urlList = data.getStringArrayListExtra("successImage");
                for (String url : urlList) {
                    webView.loadUrl("javascript:ptAlertUrlCall('" + url + "')");
                }
            } else if (resultCode == RESULT_OK) {
                if (requestCode == 0) {
                    if (uploadFile != null) {
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                cancelFileChooser();
            }
        } catch (Exception e) {
            LogUtil.e("set avatar:" + e.getMessage());
            uploadCall(new Integer(2));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the uri array for uploadFileAboveL. A ClipData with several items gives one uri per
     * item, for example three picked images give three uris. A non-null data string then replaces
     * that with a single uri. A result that is not OK gives null. The callback is cleared after it
     * is answered.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadFileAboveL == null){
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        uploadFileAboveL.onReceiveValue(results);
        uploadFileAboveL = null;
    }

    /**
     * Called from the upload worker thread. The JavaScript call is posted through handler so the
     * WebView is touched on the thread that owns it, and the page gets the uploaded address
     * through ptAlertUrlCall.
     */
    public void uploadCallSuccess(final String url) {
        dismiss();
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:ptAlertUrlCall('" + url + "')");
            }
        });
    }

    /**
     * Reports an upload outcome to the page: 1 means cancelled, and any other value is sent as
     * code 2 with 'Upload Error'.
     */
    public void uploadCall(final int i) {
        //提示文字
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (i == 1) {
                    webView.loadUrl("javascript:ptUploadCall(" + i + ",'Upload Cancel')");
                } else {
                    webView.loadUrl("javascript:ptUploadCall(2,'Upload Error')");
                }
            }
        });
    }

    /**
     * Builds a ShareSDK one-key share for one platform. The title falls back from titleStr to the
     * page title to the app name followed by "分享", and the text from contentStr to the page title.
     * Link fields differ by platform: WeChat targets use setUrl, QQ uses setTitleUrl, QZone also
     * sets the site name and url, and SinaWeibo puts the link at the end of the text. An empty url
     * skips all link and image setup, and errors from show are ignored.
     */
    public void showShare(String platformName) {
        OnekeyShare oks = new OnekeyShare();
        if (platformName != null) {
            oks.setPlatform(platformName);
        }

//关闭sso授权
        oks.disableSSOWhenAuthorize();
        if (titleStr != null && !titleStr.isEmpty())
            oks.setTitle(titleStr);
        else {
            String title = webView.getTitle();
            if (title != null && !title.isEmpty())
                oks.setTitle(title);
            else oks.setTitle(getString(R.string.app_name) + "分享");
        }
//分享内容
        if (contentStr != null && !contentStr.isEmpty()) oks.setText(contentStr);
        else oks.setText(webView.getTitle());
        String url = this.url;
        if (url.length() != 0) {
            if ("WechatMoments".equals(platformName)) {
                setImage(oks, "ic_launcher.png");
                oks.setUrl(url);
            } else if ("Wechat".equals(platformName)) {
                setImage(oks, "ic_launcher.png");
                oks.setUrl(url);
            } else if ("QQ".equals(platformName)) {
                setImage(oks, "ic_launcher.png");
                oks.setTitleUrl(url);
            } else if ("QZone".equals(platformName)) {
                oks.setTitleUrl(url);
                if (titleStr != null && !titleStr.isEmpty())
                    oks.setSite(titleStr);
                else oks.setSite(webView.getTitle());
                oks.setSiteUrl(url);
                setImage(oks, "ic_launcher.png");
            } else if ("SinaWeibo".equals(platformName)) {
                if (titleStr != null && !titleStr.isEmpty())
                    oks.setText(titleStr + url);
                else if (contentStr != null && !contentStr.isEmpty())
                    oks.setText(contentStr + url);
                else oks.setText(webView.getTitle() + url);
                setImage(oks, "ic_launcher.png");
            }
        }
        //执行分享操作
        try {
            oks.show(this);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the page's image address unless it is empty or contains ".gif"; otherwise the bundled
     * asset is copied to the cache and shared by local path.
     */
    private void setImage(OnekeyShare oks, String image) {
        if (imageUrlStr != null && !imageUrlStr.isEmpty() && !imageUrlStr.contains(".gif"))
            oks.setImageUrl(imageUrlStr);
        else oks.setImagePath(getAssetsCacheFile(this, image));
    }

    /**
     * Copies an asset into the cache directory under the same name, overwriting any earlier copy,
     * in 1 KB chunks. The path is returned even when the copy failed, so callers may get a missing
     * or partly written file.
     */
    public String getAssetsCacheFile(Context context, String fileName) {
        File cacheFile = new File(context.getCacheDir(), fileName);
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            try {
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                } finally {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cacheFile.getAbsolutePath();
    }

    /**
     * Stores the page's share data without touching the share id or type.
     */
    public void setShareInfo(String title2, String imgUrl, String text) {
        titleStr = title2;
        imageUrlStr = imgUrl;
        contentStr = text;
    }
    /**
     * Here type holds the share id with a "true" or "false" marker. For example, "88true" sets the
     * story type and id 88, and "88false" sets the industry type and id 88. With neither marker,
     * the whole string becomes the id and the previous type stays.
     */
    public void setShareInfo(String title2, String imgUrl, String text,String type) {
        titleStr = title2;
        imageUrlStr = imgUrl;
        contentStr = text;
        if (type.toLowerCase().indexOf("false") >= 0) {
            type = type.replace("false", "");
            webShareType = WebShareType.MT_News_Industry.getValue();
        }
        if (type.toLowerCase().indexOf("true") >= 0) {
            type = type.replace("true", "");
            webShareType = WebShareType.MT_News_Story.getValue();
        }
        webShareID = type;
    }

    /**
     * Reads the stored profile for the given user id from the local user store.
     */
    public UserInfo sendUserInfo(int userId) {
        UserInfo userInfo = new UserDataProvider(this).getOwnInfo(userId);
        return userInfo;
    }

    //保存图片
    private Bitmap mOriginalBitmap;

    /**
     * Loads the image through ImageLoader. When loadImageAsyn returns a bitmap straight away, it
     * is saved at once and the result of that save is returned. Otherwise false is returned now,
     * and the callback saves the image once it arrives or shows the failure toast when the load
     * gives null.
     */
    public boolean savePictureToLocalAlbum(String picurl) {
        if (TextUtils.isEmpty(picurl)) return false;
        if (picurl.isEmpty()) return false;
        mOriginalBitmap = ImageLoader.instance().loadImageAsyn(picurl, 0, new ImageLoader.ImageCallback() {
            @Override
            public void loadImage(String url, Bitmap bitmap) {
                if (bitmap == null) {
                    showNotice(false);
                    return;
                }
                if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
                    mOriginalBitmap.recycle();
                }
                mOriginalBitmap = bitmap;
                saveImage();
            }
        });
        if (mOriginalBitmap == null) return false;
        return saveImage();
    }

    public void showNotice(boolean isSuccess) {
        if (isSuccess)
            UIToast.showShortToast("保存到相册");
        else
            UIToast.showShortToast("保存失败");
    }

    /**
     * Inserts the bitmap into the system gallery, which returns a content uri string. It then
     * looks up the file path behind that uri and broadcasts a media scan for it. An empty result
     * at either step shows "保存失败" and returns false.
     */
    private boolean saveImage() {
        String insertImage = MediaStore.Images.Media.insertImage(getContentResolver(), mOriginalBitmap, null, null);

        if (StringUtils.isEmpty(insertImage)) {
            showNotice(false);
            return false;
        }

        String path = queryPathWithUri(insertImage);
        if (StringUtils.isEmpty(path)) {
            showNotice(false);
            return false;
        }

        File file = new File(path);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.raldarel.mtnets.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        showNotice(true);
        return true;
    }

    /**
     * Resolves a media content uri to the file path in its DATA column. It returns null for an
     * empty input, an empty cursor or any query error, and the cursor is closed in every case.
     */
    public String queryPathWithUri(String uri) {
        Cursor cursor = null;
        String path = null;
        if (StringUtils.isEmpty(uri)) return null;
        ContentResolver resolver = getContentResolver();
        try {
            cursor = resolver.query(Uri.parse(uri), null, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            LogUtil.e("queryPathWithUri uri=" + uri + " " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return path;
    }

    /**
     * A user counts as logged in when the shared session has a user id above 0.
     */
    private boolean checkIsLogin() {
        PacketDigest instance = PacketDigest.instance();
        return instance.getUserId() > 0;
    }

    private boolean isFullScreen;
    private SystemBarTintManager tintManager;

    /**
     * Enters full-screen tinting only when the window flags equal this exact value, so any extra
     * or missing flag counts as not full screen. setFullScreen ignores repeated calls in either
     * direction.
     */
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        //全屏时窗口的 flags 值
        int flagFullScreen = -2122250880;
        if (getWindow().getAttributes().flags == flagFullScreen) {
            if (!isFullScreen) setFullScreen(true);
        } else {
            setFullScreen(false);
        }
    }

    /**
     * isFullScreen guards both transitions so the tint is switched only on a real change.
     * tintManager is created on the first entry, and the exit branch runs only after an entry, so
     * it is never null there.
     */
    private void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            if (!this.isFullScreen) {
                this.isFullScreen = true;
                if (tintManager == null) tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(false);
                tintManager.setNavigationBarTintEnabled(false);
                tintManager.setNavigationBarTintResource(R.color.transparent);
                tintManager.setStatusBarTintResource(R.color.transparent);//设置状态栏为透明
            }
        } else if (this.isFullScreen) {
                this.isFullScreen = false;
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setTintColor(ContextCompat.getColor(this, R.color.titlebar));
        }
    }

    /**
     * Registers the receiver whenever the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerDataReceiver();
    }

    /**
     * Closes any upload progress dialog and unregisters, so broadcasts are handled only while the
     * activity is visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismiss();
        unregisterDataReceiver();
    }

    //让发布商品成功
    public void ReleaseProductsSucc() {
        UIToast.showShortToast("产品发布成功！我们的客服会马上审核您提交的信息！");
        webView.reload();
    }

    /**
     * Created on first use and reused after that.
     */
    private MyProgressDialog progressDialog;

    //打开Dialog
    public void show(String msg) {
        try {
            if (progressDialog == null) {
                progressDialog = new MyProgressDialog(this, 120000, "您的网络不稳定，请稍等", "提示", msg);
            } else {
                progressDialog.cancel();
                progressDialog.setMessage(msg);
            }
            if (!isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.toString();
        }

    }

    //关闭dialog
    public void dismiss() {
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Handles the broadcasts registered in registerDataReceiver and closes any progress dialog
     * first, whatever the action.
     */
    class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context ctx, Intent intent) {
            WebXxActivity.this.cancelDialog();
            final String action = intent.getAction();
            final boolean isLogout = action.equals(Constants.Action.LOGOUT);
            // A successful logout clears the saved bind id and the session, opens MainActivity on
            // tab 0 with refersh set, and closes this page; a failed one only shows a toast.
            if (isLogout) {
                boolean result = intent.getBooleanExtra("result", false);//获取请求返回的结果
                if (result) {
                    ///1.清空BindId
                    Config.BindId.saveBindId(ctx, "");
                    /// 2.执行注销
                    CloseHandler.logoutClear();
                    Intent intent2 = new Intent(WebXxActivity.this, MainActivity.class);
                    intent2.putExtra("index", 0);
                    intent2.putExtra("refersh", true);
                    startActivity(intent2);
                    WebXxActivity.this.finish();
                } else {
                    ToastUtils.show(R.string.logout_fail);
                }
            } else if (action.equals(Constants.Action.WeChatCode)) {//微信
                // Code returned from WeChat authorization; it is bound with an empty openid.
                String code = intent.getStringExtra("code");
                WX_Bind(code, "");
            } else if (action.equals(Constants.Action.BUYER_LOGIN)) {
                // Status 1 means the buyer logged in, so cookies are synced again and the current
                // url is reloaded on the UI thread so the page shows the logged-in state.
                int status = intent.getIntExtra("status", 0);
                if (status == 1) {
                    WebXxActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebViewCookieSetUtils.synCookies(webView, url);
                            webView.loadUrl(url);
                        }
                    });
                }
            }
        }
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a destroyed
     * activity in memory. Every message closes the progress dialog first; HANDLER_TIP shows
     * msg.obj as text, or arg1 as a string resource when obj is null, and HANDLER_PROGRESS shows
     * the binding dialog.
     */
    private static class MHandler extends Handler {
        WeakReference<WebXxActivity> bindClass;

        MHandler(WebXxActivity activity) {
            bindClass = new WeakReference<WebXxActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebXxActivity activity = bindClass.get();
            if (activity == null) return;
            activity.dismiss();

            switch (msg.what) {
                case HANDLER_TIP:
                    if (msg.obj != null) {
                        UIToast.showShortToast(msg.obj.toString());
                    } else {
                        UIToast.showShortToast(msg.arg1);
                    }
                    break;
                case HANDLER_PROGRESS:
                    activity.show("正在绑定，请稍等...");
                    break;
                default:
                    break;
            }
        }
    }

    private static final int HANDLER_TIP = 3;
    private static final int HANDLER_PROGRESS = 5;
    private Handler handler1 = new MHandler(this);

    /**
     * Sets the page title only while the header is blank, so a section title set by initTitle is
     * not overwritten.
     */
    public void setWebviewTitle(String title) {
        if (TextUtils.isEmpty(this.title.getText().toString().trim())) {
            this.title.setText(title);
        }
    }

    /**
     * Opens the share sheet with the share data already stored, unlike ShowShareView, which
     * replaces that data first.
     */
    public void showShareView() {
        if (bottomView != null) {
            ((ViewGroup) bottomView.getView().getParent()).removeAllViews();
        }
        bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, showView);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
    }

    public void jumpUserDetailsActivity(int userId) {
    }

}
