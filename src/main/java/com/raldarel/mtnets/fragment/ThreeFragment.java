/*
 * Hosts a web page in a WebView and acts as the native side of that page. The page's file and
 * image upload requests, share requests, chat hand-offs and album saves all end up here, and
 * results go back to the page by loading javascript: URLs such as ptAlertUrlCall, ptUploadCall and
 * SendUrlHistory. Upload requests from the WebChromeClient park the page's callback in a field,
 * request storage and camera permissions, then launch a picker or the camera. onActivityResult
 * later answers or cancels that callback, or uploads a file on a worker thread. Share data set
 * through setShareInfo is read later by the share panel's click handler and showShare, and one
 * progress dialog is reused across the upload and binding flows.
 */
package com.raldarel.mtnets.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.jingling.lib.utils.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.ChatSelectActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.BaseShare;
import com.raldarel.mtnets.data.bean.BrowsingHistory;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.WebShareType;
import com.raldarel.mtnets.data.provider.BrowsingHistoryDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.utils.AppInstall;
import com.raldarel.mtnets.utils.GetAlertDialog;
import com.raldarel.mtnets.utils.JSInterface;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIHelper;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.UploadUtil;
import com.raldarel.mtnets.utils.WebViewCookieSetUtils;
import com.raldarel.mtnets.utils.bitmap.BitmapManager;
import com.raldarel.mtnets.utils.easypermission.EasyPermission;
import com.raldarel.mtnets.utils.easypermission.GrantResult;
import com.raldarel.mtnets.utils.easypermission.PermissionRequestListener;
import com.raldarel.mtnets.utils.onekeyshare.OnekeyShare;
import com.raldarel.mtnets.widget.BottomView;
import com.raldarel.mtnets.widget.MyProgressDialog;
import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThreeFragment extends Fragment implements View.OnClickListener {

    private WebView webView;

    /**
     * Request code for the camera capture started in onTakePhotoClick; onActivityResult uploads
     * the temporary photo for this code.
     */
    private static final int GET_CAMERA_IMAGE = 1;

    /**
     * Request code whose result is treated as a picked image to upload; its file path is resolved
     * through BitmapManager.getPath.
     */
    private static final int GET_FILE_IMAGE = 2;
    private static final int FILE_CHOOSER_RESULT_CODE = 9999;// 表单的结果回调
    /**
     * Callback of the array-style chooser from onShowFileChooser; it is answered in
     * onActivityResult under request code 0, or cleared with null by cancelFileChooser.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Request code whose result carries a "successImage" string list, each entry forwarded to the
     * page. It shares the value 3 with HANDLER_TIP, but one is a request code and the other a
     * Message.what, so the two never meet.
     */
    private static final int ALL_FILE_CHOOSER_RESULT_CODE = 3;
    private static final int HANDLER_TIP = 3;
    private static final int HANDLER_PROGRESS = 5;
    /**
     * Share targets inside the bottom panel view; each one is wired to onClick in onCreateView.
     */
    private LinearLayout ll_qzone, ll_qq, ll_wechat, ll_wechatmoment, ll_friends, ll_share;
    private MyProgressDialog progressDialog;
    private static final String MIME_TYPE_IMAGE_JPEG = "image/*";
    private View showView;
    private View conentView;
    private Button bt_cancle;
    /**
     * Share fields filled by setShareInfo; a null or empty value makes the share code fall back to
     * the page title or a bundled icon.
     */
    private String imageUrlStr;
    private String titleStr;
    private String localImageName;
    private boolean isLocalImage;
    /**
     * Page address, set by the one-argument constructor or restored from the "url" argument in
     * onCreateView.
     */
    private String url;
    private PopupWindow popupWindow = null;
    private Bitmap mOriginalBitmap;
    private int entry;
    /**
     * Id and type attached to in-app shares from the ll_friends item; setShareInfo with a type
     * string overwrites both, otherwise they stay "" and 0.
     */
    private String webShareID = "";
    private int webShareType = 0;
    private BottomView bottomView;

    private SystemBarTintManager tintManager;

    private String contentStr;
    /**
     * Bound to the looper of the thread that created the fragment; uploadCallSuccess posts its
     * WebView call through it from a worker thread.
     */
    private Handler handler = new Handler();
    /**
     * Kept in a field so onDestroyView can remove the same listener instance from the activity's
     * decor view.
     */
    private View.OnLayoutChangeListener hideBrowserLabel;

    public ThreeFragment() {
    }

    /**
     * Static, so every instance of this fragment shares the single-Uri callback; the
     * openFileChooser overloads and openImageChooserActivity set it, and it is nulled once
     * answered.
     */
    private static ValueCallback<Uri> uploadFile;
    private static ValueCallback<Uri[]> uploadFileAboveL;
    /**
     * Storage read and write plus camera; every upload and camera path checks or requests all
     * three together.
     */
    private static String[] PERMISSIONS_CAMERA = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Posts UI work back to the fragment while holding it only through a WeakReference, so pending
     * messages don't keep a destroyed fragment reachable.
     */
    private static class MHandler extends Handler {

        WeakReference<ThreeFragment> bindClass;

        MHandler(ThreeFragment bindActivity) {
            bindClass = new WeakReference<ThreeFragment>(bindActivity);
        }

        @Override
        public void handleMessage(Message msg) {

            ThreeFragment self = bindClass.get();
            if (self == null) {
                return;
            }
            // Every message first closes the current progress dialog, so HANDLER_PROGRESS replaces
            // it with a fresh one and HANDLER_TIP leaves none open.
            self.dismiss();
            switch (msg.what) {
                case HANDLER_PROGRESS:
                    self.show("正在绑定，请稍等...");
                    break;
                case HANDLER_TIP:
                    // A text tip travels in obj; otherwise arg1 goes to the int overload of
                    // showShortToast, the same overload used with a string resource elsewhere in
                    // this class.
                    if (null != msg.obj) {
                        UIToast.showShortToast(msg.obj.toString());
                    } else {
                        UIToast.showShortToast(msg.arg1);
                    }
                    break;
            }
        }
    }

    private Handler handler1 = new MHandler(this);

    /**
     * Stores the url both in a field and in the arguments Bundle, so a fragment the system
     * recreates through the empty constructor can still read it in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public ThreeFragment(String url) {
        super();
        this.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    /**
     * Creates a WebFragment for the given url.
     */
    public static WebFragment newInstance(String url) {
        // Builds a WebFragment through its url constructor and returns it.
        WebFragment fragment = new WebFragment(url);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_one, container, false);
        // The field is null after recreation through the empty constructor, so the Bundle copy is
        // the fallback.
        if (url == null && getArguments() != null) {
            url = getArguments().getString("url");
        }
        hideBrowserLabel = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on every layout pass of the whole window. It searches all views for the
                // browser label text and hides only the first match, so a label added later is
                // hidden on a later pass.
                ArrayList<View> outputquerybrowser = new ArrayList<View>();
                final String searchengines = "QQ浏览器";
                getActivity().getWindow().getDecorView().findViewsWithText(outputquerybrowser, searchengines,
                        View.FIND_VIEWS_WITH_TEXT);
                int z = outputquerybrowser.size();
                if (z > 0) {
                    outputquerybrowser.get(0).setVisibility(View.GONE);

                }
            }
        };
        // The listener sits on the activity's decor view, which outlives this fragment's view;
        // onDestroyView removes it.
        getActivity().getWindow().getDecorView().addOnLayoutChangeListener(hideBrowserLabel);
        // The share panel content is inflated once here and reused by each BottomView created in
        // showShareView.
        showView = View.inflate(getActivity(), R.layout.bottom_view, null);
        ll_qzone = (LinearLayout) showView.findViewById(R.id.ll_qqzone);
        ll_qq = (LinearLayout) showView.findViewById(R.id.ll_qq);
        ll_wechat = (LinearLayout) showView.findViewById(R.id.ll_wechat);
        bt_cancle = (Button) showView.findViewById(R.id.bt_cancle);
        ll_wechatmoment = (LinearLayout) showView.findViewById(R.id.ll_wechatmoment);
        ll_friends = (LinearLayout) showView.findViewById(R.id.ll_friends);
        ll_share = (LinearLayout) showView.findViewById(R.id.ll_share);
        ll_wechat.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_qzone.setOnClickListener(this);
        ll_wechatmoment.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_friends.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);
        webView = (WebView) mView.findViewById(R.id.xx_webid);
        // The "util" JavaScript bridge is exposed only when a url was supplied.
        if (url != null) {

            webView.addJavascriptInterface(new JSInterface(webView.getContext()), "util");
        }
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                WebView.HitTestResult blob = null;
                try {
                    blob = webView.getHitTestResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only image hits, a plain image or an image inside a link, open the save dialog
                // with the image address from getExtra; other long presses do nothing here.
                int type = blob.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String path = blob.getExtra();

                    GetAlertDialog.savePhotoAlertDialog(v.getContext(), path);
                }
                // Returning false leaves the long press unconsumed, so the WebView's default
                // handling still runs.
                return false;
            }
        });
        // Cookies are synced before loadUrl so that the first request for the page already carries
        // them.
        WebViewCookieSetUtils.synCookies(webView, url);
        webView.loadUrl(url);
        UIHelper.initWebView(webView, getActivity());
        initWebClient(webView);
        return mView;
    }

    private void initWebClient(WebView mWebView) {
        // All four chooser hooks end in openFileChooseProcess. The three openFileChooser overloads
        // keep the single-Uri callback in uploadFile, while onShowFileChooser keeps the array
        // callback in uploadFiles.
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                // Returning true tells the WebView that this fragment will answer filePathCallback
                // later, through onActivityResult or cancelFileChooser.
                return true;
            }
        });
    }

    private void openFileChooseProcess(){
        EasyPermission.with(getActivity()).addPermissions(PERMISSIONS_CAMERA).request(new PermissionRequestListener() {
            @Override
            public void onGrant(Map<String, GrantResult> permissionsGrants) {
                // Permissions are rechecked as a whole: all three must be held before the any-type
                // chooser opens.
                if (EasyPermission.isPermissionGrant(getActivity(), PERMISSIONS_CAMERA)) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    // request code 0 is answered in onActivityResult's resultCode == RESULT_OK branch
                    startActivityForResult(
                            Intent.createChooser(i, "选择文件"),
                            0);
                }else {
                    //用户勾选了永久拒绝，直接吐丝提示 授权相关
                    Set<Map.Entry<String, GrantResult>> entrySet = permissionsGrants.entrySet();
                    // Only a permission that is denied and no longer shows a rationale, meaning it
                    // was denied with do-not-ask-again, triggers the toast; the loop stops at the
                    // first such permission.
                    for (Map.Entry<String, GrantResult> entry : entrySet) {
                        if (entry.getValue() == GrantResult.DENIED) {
                            GrantResult handlerPermission = entry.getValue();
                            if (handlerPermission == GrantResult.DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),entry.getKey())) {
                                //拒绝过了并且勾选了不再提示
                                ToastUtils.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                                break;
                            }
                        }
                    }
                    // The pending page callback is answered with null, so the page is not left
                    // waiting after a refusal.
                    cancelFileChooser();
                }
            }

            @Override
            public void onCancel(String permission) {
                ToastUtils.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                cancelFileChooser();
            }
        });
    }

    /**
     * Answers both chooser callbacks with null and clears them. Because a cleared field is skipped
     * on later calls, each callback is answered at most once here.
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

    @Override
    public void onDestroyView() {
        // Removes the layout listener added in onCreateView; without this the activity window
        // would keep calling into this fragment after its view is gone.
        getActivity().getWindow().getDecorView().removeOnLayoutChangeListener(hideBrowserLabel);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Tears the WebView down in order: stop loading, drop child views and the client, stop
        // cookie sync, then destroy it and drop the reference.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                com.tencent.smtt.sdk.CookieSyncManager cookieSyncManager = com.tencent.smtt.sdk.CookieSyncManager
                        .getInstance();
                cookieSyncManager.stopSync();
                webView.destroy();
                webView = null;
            }
            if (bottomView != null) {
                bottomView.dismissBottomView();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The finally block makes super.onDestroy run even when teardown threw; the Throwable
            // is only printed.
            super.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancle:
                // Closes the panel if one has been shown; with no panel the tap does nothing.
                if (bottomView != null) {
                    bottomView.dismissBottomView();
                }
                break;
            case R.id.ll_qq:
                final Platform qq = ShareSDK.getPlatform(QQ.NAME);
                // QQ and QZone both need the QQ app package to be installed; otherwise only a
                // toast is shown.
                if (AppInstall.isInstalled(getActivity(), "com.tencent.mobileqq")) {

                    showShare(qq.getName());
                } else {
                    UIToast.showShortToast("请安装手机QQ客户端");
                }
                break;
            case R.id.ll_qqzone:
                final Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                if (AppInstall.isInstalled(getActivity(), "com.tencent.mobileqq")) {
                    showShare(qzone.getName());
                } else {
                    UIToast.showShortToast("请安装手机QQ客户端");
                }
                break;
            case R.id.ll_wechat:
                // This target calls showShare without an installed-app check.
                final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                showShare(wechat.getName());
                break;
            case R.id.ll_wechatmoment:
                final Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                if (AppInstall.isInstalled(getActivity(), "com.tencent.mm")) {
                    showShare(wechatmoment.getName());
                } else {
                    UIToast.showShortToast("请安装微信客户端");
                }
                break;
            case R.id.ll_friends:
                // In-app sharing needs a login, meaning a user id above zero; otherwise the login
                // dialog opens and nothing is shared.
                boolean isLogin = checkIsLogin();
                if (!isLogin) {
                    GetAlertDialog.GetLoginAlertDialog(getActivity());
                    return;
                }
                BaseShare baseShare = new BaseShare();
                if (titleStr != null && !titleStr.isEmpty()) {
                    baseShare.setTitle(titleStr);
                } else {
                    baseShare.setTitle(webView.getTitle());
                }

                if (contentStr != null && !contentStr.isEmpty()) {
                    baseShare.setText(contentStr);
                } else {
                    baseShare.setText(webView.getTitle());
                }
                if (imageUrlStr != null && !imageUrlStr.isEmpty()) {
                    baseShare.setImageUrl(imageUrlStr);
                } else {
                    baseShare.setImageUrl("http://" + Constants.SERVER_LOGIN_IP[0] + ":8090/file/" + Constants.site + ".png");
                }
                // Drops every "_u" together with the digits after it, so "news_u42.html" becomes
                // "news.html".
                String shareUrl = url.replaceAll("_u\\d*", "");
                baseShare.setUrl(shareUrl);
                baseShare.setType(webShareType);
                baseShare.setId(webShareID);


                Gson gson = new Gson();
                // The share goes to the chat picker as a Gson JSON string in the "share_id" extra.
                String json = gson.toJson(baseShare);
                Intent intent = new Intent(getActivity(), ChatSelectActivity.class);
                intent.putExtra("share_id", json);
                startActivity(intent);
                break;
        }
    }

    /**
     * Same steps as showShareView: detach the reused panel content from the old panel, then show a
     * fresh bottom panel with the bottom-to-top animation.
     */
    private void ShowShareView() {
        if (bottomView != null) {
            ((ViewGroup) bottomView.getView().getParent()).removeAllViews();
        }
        bottomView = new BottomView(getActivity(), R.style.BottomViewTheme_Transparent, showView);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
    }

    /**
     * Stores both callbacks in the static fields and opens an image-only chooser. The result comes
     * back under FILE_CHOOSER_RESULT_CODE, where the array callback takes precedence.
     */
    public void openImageChooserActivity(ValueCallback<Uri> uploadFile, ValueCallback<Uri[]> uploadFileAboveL) {

        this.uploadFile = uploadFile;
        this.uploadFileAboveL = uploadFileAboveL;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(
                Intent.createChooser(i, "Image Chooser"),
                FILE_CHOOSER_RESULT_CODE);

    }

    public void onTakePhotoClick(String desKey) {
        boolean permissionGrant = EasyPermission.isPermissionGrant(getActivity(), PERMISSIONS_CAMERA);
        if (permissionGrant) {
            // The photo goes to a fixed temporary path whose parent directories are created first
            // so the camera app can write there; onActivityResult reads the same path back.
            File file = new File(FileManager.getSharePhotoTmpPath());
            file.getParentFile().mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24){
                uri = FileProvider.getUriForFile(getActivity(),"com.raldarel.mtnets.fileprovider",file);
            }else {
                uri = Uri.fromFile(file);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    uri);
            startActivityForResult(intent, GET_CAMERA_IMAGE);
        } else {
            // Without the permissions, they are requested, and the same capture starts from
            // onGrant once all three are held.
            EasyPermission.with(getActivity()).addPermissions(PERMISSIONS_CAMERA).request(new PermissionRequestListener() {
                @Override
                public void onGrant(Map<String, GrantResult> permissionsGrants) {
                    if (EasyPermission.isPermissionGrant(getActivity(), PERMISSIONS_CAMERA)) {
                        File file = new File(FileManager.getSharePhotoTmpPath());
                        file.getParentFile().mkdirs();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24
                                ? FileProvider.getUriForFile(getActivity(), "com.raldarel.mtnets.fileprovider", file)
                                : Uri.fromFile(file));
                        startActivityForResult(intent, GET_CAMERA_IMAGE);
                    }
                    // This denial scan runs after every grant callback; when everything was
                    // granted, no entry is DENIED and the scan does nothing.
                    Set<Map.Entry<String, GrantResult>> entrySet = permissionsGrants.entrySet();
                    for (Map.Entry<String, GrantResult> entry : entrySet) {
                        if (entry.getValue() == GrantResult.DENIED) {
                            GrantResult handlerPermission = entry.getValue();
                            if (handlerPermission == GrantResult.DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), entry.getKey())) {
                                //拒绝过了并且勾选了不再提示
                                UIToast.showShortToast("拍照功能需要存储以及相机权限，需要到设置页面手动授权");
                                break;
                            }

                        }
                    }
                }

                @Override
                public void onCancel(String permission) {
                    // Cancellation only shows a toast; no capture starts.
                    UIToast.showShortToast("相机权限未开启应用无法正常使用相机功能");
                }
            });
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        try {
            // Checked before the request code, so a result code of 0 (cancelled) for any request
            // answers every pending chooser callback with null and tells the page
            // ptUploadCall(1,'Upload Cancel').
            if (resultCode == 0) {
                cancelFileChooser();
                if (uploadFileAboveL != null) {
                    uploadFileAboveL.onReceiveValue(null);
                    uploadFileAboveL = null;
                }
                uploadCall(new Integer(1));
                return;
            } else if (requestCode == GET_CAMERA_IMAGE) {

                final String filePath = FileManager.getSharePhotoTmpPath();
                // The upload runs on a new thread because UploadUtil.uploadFile does network I/O.
                // The progress dialog is shown through runOnUiThread, and the page then gets
                // either the uploaded URL or error code 2.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    show("图片上传中，请稍等...");
                                }
                            });
                            String imgURL = UploadUtil.uploadFile(new File(filePath), Constants.FILE_UPLOAD_URL);
                            uploadCallSuccess(imgURL);
                        } catch (Exception e) {
                            dismiss();
                            LogUtil.e("set avatar:" + e.getMessage());
                            uploadCall(new Integer(2));
                        }
                    }
                }).start();

            } else if (requestCode == GET_FILE_IMAGE) {
                // A missing Intent or data URI ends this branch without telling the page anything.
                if (null == data || null == data.getData()) {
                    return;
                }
                Uri uri = Uri.parse(data.getData().toString());
                // The content URI is turned into a file path so it can be uploaded as a File.
                final String filePath = BitmapManager.getPath(getActivity(), uri);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    show("图片上传中，请稍等...");
                                }
                            });
                            String imgURL = UploadUtil.uploadFile(new File(filePath), Constants.FILE_UPLOAD_URL);

                            uploadCallSuccess(imgURL);
                        } catch (Exception e) {
                            dismiss();
                            LogUtil.e("set avatar:" + e.getMessage());
                            uploadCall(new Integer(2));
                        }
                    }
                }).start();
            } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                // Returns early when no callback is pending. A set array callback gets the full
                // result through onActivityResultAboveL; otherwise the single callback gets
                // data.getData(), or null when the result isn't RESULT_OK.
                if (null == uploadFile && null == uploadFileAboveL) return;
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                if (null != uploadFileAboveL) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (null != uploadFile) {
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
            } else if (requestCode == ALL_FILE_CHOOSER_RESULT_CODE) {
                // Each returned string is sent to the page as a quoted JavaScript literal in its
                // own ptAlertUrlCall.
                ArrayList<String> strings = data.getStringArrayListExtra("successImage");
                for (String str : strings) {
                    webView.loadUrl("javascript:ptAlertUrlCall(" + toJsString(str) + ")");
                }
            } else if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 0) {
                    // Both pending callbacks receive the same picked URI; the array callback gets
                    // it wrapped in a one-element array.
                    if (uploadFile != null) {
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    if (null != uploadFiles) {
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                }

            } else if (resultCode == 0) {
                cancelFileChooser();
            }
        } catch (Exception e) {
            // Any exception in the dispatch above is logged and reported to the page as upload
            // error 2.
            LogUtil.e("set avatar:" + e.getMessage());
            uploadCall(new Integer(2));
        }
        // Reached by every branch that does not return early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Only answers a pending array callback, and only for FILE_CHOOSER_RESULT_CODE.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadFileAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple picks arrive in ClipData, one URI per item. A non-null data string then
                // replaces that array with a single URI, so three clip items plus a data string
                // give a one-element result. Results stay null when the result isn't RESULT_OK or
                // the intent is null.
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
        return;
    }

    /**
     * Called from the upload worker thread: it cancels the progress dialog and posts the WebView
     * call through handler, because the WebView must be used from its own thread.
     */
    public void uploadCallSuccess(final String result) {
        dismiss();
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:ptAlertUrlCall(" + toJsString(result) + ")");

            }
        });
    }

    /**
     * Gson encodes the value as a JSON string literal with quotes and escapes, which is also a
     * valid JavaScript string: x"y becomes "x\"y". A null value becomes the quoted text "null"
     * through String.valueOf.
     */
    private static String toJsString(String value) {
        return new Gson().toJson(String.valueOf(value));
    }

    /**
     * Switches to the UI thread for the WebView. Code 1 reports a cancel; any other code is
     * reported as error 2, whatever its value.
     */
    public void uploadCall(final int code) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 1) {
                    webView.loadUrl("javascript:ptUploadCall(" + code + ",'Upload Cancel')");
                } else {
                    webView.loadUrl("javascript:ptUploadCall(2,'Upload Error')");
                }

            }
        });
    }

    /**
     * Builds a one-key share. The title falls back from titleStr to the page title, then to the
     * app name plus a suffix; the text falls back from contentStr to the page title.
     */
    public void showShare(String platform) {
        final OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.disableSSOWhenAuthorize();
        if (titleStr != null && !titleStr.isEmpty()) {
            oks.setTitle(titleStr);
        } else {
            String title = webView.getTitle();
            if (title != null && !title.isEmpty()) {
                oks.setTitle(title);
            } else {
                oks.setTitle(getString(R.string.app_name) + "分享");
            }
        }
        if (contentStr != null && !contentStr.isEmpty()) {
            oks.setText(contentStr);
        } else {
            oks.setText(webView.getTitle());
        }
        if (url.length() != 0) {
            // The link is the WebView's current URL, not the initial url, with "_u" digit tokens
            // stripped. The platform name, as returned by Platform.getName, decides which link and
            // image fields are set; an unmatched name gets neither.
            String shareUrl = webView.getUrl().replaceAll("_u\\d*", "");
            if ("Wechat".equals(platform)) {
                setImage(oks, "ic_launcher.png");
                oks.setUrl(shareUrl);
            } else if ("QQ".equals(platform)) {
                setImage(oks, "ic_launcher.png");
                oks.setTitleUrl(shareUrl);
            } else if ("QZone".equals(platform)) {
                oks.setTitleUrl(shareUrl);
                if (titleStr != null && !titleStr.isEmpty()) {
                    oks.setSite(titleStr);
                } else {
                    oks.setSite(webView.getTitle());
                }
                oks.setSiteUrl(shareUrl);
                setImage(oks, "ic_launcher.png");

            } else if ("SinaWeibo".equals(platform)) {
                // This target gets the link appended to the first non-empty of title, content or
                // page title, instead of a separate URL field.
                if (titleStr != null && !titleStr.isEmpty()) {
                    oks.setText(titleStr + shareUrl);
                } else if (contentStr != null && !contentStr.isEmpty()) {
                    oks.setText(contentStr + shareUrl);
                } else {
                    oks.setText(webView.getTitle() + shareUrl);
                }
                setImage(oks, "ic_launcher.png");
            } else if ("WechatMoments".equals(platform)) {
                setImage(oks, "ic_launcher.png");
                oks.setUrl(shareUrl);
            }
        }
        oks.show(getActivity());
    }

    private void setImage(OnekeyShare oks, String image) {
        // Uses the remote share image unless it is missing or its address contains ".gif"; in that
        // case the bundled asset is copied to the cache and shared by its local path.
        if (imageUrlStr != null && !imageUrlStr.isEmpty() && !imageUrlStr.contains(".gif")) {
            oks.setImageUrl(imageUrlStr);
        } else {
            oks.setImagePath(getAssetsCacheFile(getActivity(), image));
        }
    }

    public String getAssetsCacheFile(Context context, String fileName) {
        // Copies an asset into the app cache directory in 1024-byte chunks, overwriting any
        // earlier copy, and returns the cache path. The path is returned whether or not the copy
        // finished; an IOException is only printed.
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
     * Three-argument form: updates only title, image and text, leaving webShareID and webShareType
     * as they were.
     */
    public void setShareInfo(String title, String imageurlstr, String content) {
        this.titleStr = title;
        this.imageUrlStr = imageurlstr;
        this.contentStr = content;
    }

    public void setShareInfo(String title, String imageurlstr, String content, String type) {
        this.titleStr = title;
        this.imageUrlStr = imageurlstr;
        this.contentStr = content;

        // The type string carries a flag word plus the id. For "false123" the word is removed, the
        // type becomes the industry value and the id becomes "123"; "true45" gives the story value
        // and id "45". With neither word present, webShareType keeps its previous value and the
        // whole string becomes the id.
        if (type.toLowerCase().indexOf(String.valueOf(false)) >= 0) {
            type = type.replace(String.valueOf(false), "");
            webShareType = WebShareType.MT_News_Industry.getValue();
        }

        if (type.toLowerCase().indexOf(String.valueOf(true)) >= 0) {
            type = type.replace(String.valueOf(true), "");
            webShareType = WebShareType.MT_News_Story.getValue();
        }
        this.webShareID = type;
    }

    public UserInfo sendUserInfo(int userId) {
        // Reads the stored own-user record for the given id from the local user data provider.
        return new UserDataProvider(getContext()).getOwnInfo(userId);
    }


    public void sendProductInfo(String userId, String title, String content, int price, String imgUrl, int messageType, int isSeller, String messageId, String serverIp, String serverPort) {
        int id;
        try {
            // A non-numeric userId ends the call silently, and the user's own id only shows a
            // toast, so no chat opens in either case.
            id = Integer.parseInt(userId);
        } catch (Exception e) {
            return;
        }
        if (PacketDigest.instance().getUserId() == id) {
            UIToast.showShortToast(R.string.is_my_id);
            return;
        }
        String decodedImgUrl = "";
        // Both URL-encoded inputs are decoded as UTF-8, and a non-empty content gets ".html"
        // appended. A decode failure is ignored, so decodedImgUrl may stay "".
        try {
            decodedImgUrl = URLDecoder.decode(imgUrl, "utf-8");
            content = URLDecoder.decode(content, "utf-8");
            if (StringUtils.isNotEmpty(content)) {
                content += ".html";
            }
        } catch (Exception e) {
        }
        // Comma-joined chat metadata: port "9000", message "m1", server "host", content "p.html"
        // and seller 1 give "9000,m1,host,p.html,1".
        String contents = serverPort + "," + messageId + "," + serverIp + "," + content + "," + isSeller;
        // Message type 1 sends the metadata along with the product. Otherwise a buyer (isSeller 0)
        // sends without it, and a seller sends image, content and metadata in that argument order.
        if (messageType == 1) {
            ShareOperate.jumpChatActivity(getActivity(), id, (byte) 1, content, price, decodedImgUrl, contents);
        } else {
            if (isSeller == 0) {
                ShareOperate.jumpChatActivity(getActivity(), id, (byte) 1, content, price, decodedImgUrl);
            } else {
                ShareOperate.jumpChatActivity(getActivity(), id, (byte) 1, decodedImgUrl, content, contents);
            }
        }
    }

    public boolean savePictureToLocalAlbum(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.isEmpty()) {
            //下载路径首地址为空
            return false;
        }
        // Starts an asynchronous load. If the loader returns a bitmap at once, it is saved now;
        // otherwise false is returned, and the callback saves the bitmap when it arrives or shows
        // the failure toast on a null bitmap.
        mOriginalBitmap = ImageLoader.instance().loadImageAsyn(url, 0, new ImageLoader.ImageCallback() {
            @Override
            public void loadImage(String path, Bitmap bitmap) {
                if (bitmap == null) {
                    showNotice(false);
                    return;
                }
                // The previous bitmap is recycled before the new one replaces it.
                if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
                    mOriginalBitmap.recycle();
                }
                mOriginalBitmap = bitmap;
                saveImage();
            }
        });
        if (mOriginalBitmap == null) {
            return false;
        } else {
            return saveImage();
        }
    }

    public void showNotice(boolean flag) {
        if (flag) {
            UIToast.showShortToast("保存到相册");
        } else {
            UIToast.showShortToast("保存失败");
        }
    }

    private boolean saveImage() {
        // Inserts the bitmap into MediaStore, resolves the returned content URI to a file path,
        // then broadcasts a media-scan intent for that file. A missing URI or path shows the
        // failure toast and returns false.
        String photo = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mOriginalBitmap, null, null);
        if (StringUtils.isEmpty(photo)) {
            showNotice(false);
            return false;
        }
        String path = queryPathWithUri(photo);
        if (StringUtils.isEmpty(path)) {
            showNotice(false);
            return false;
        }
        File file = new File(path);
        Uri uri;
        if ( Build.VERSION.SDK_INT >= 24) {
          uri =   FileProvider.getUriForFile(getActivity(), "com.raldarel.mtnets.fileprovider",file);
        } else {
          uri =   Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        getActivity().sendBroadcast(intent);
        showNotice(true);
        return true;
    }

    public String queryPathWithUri(String uriStr) {
        if (StringUtils.isEmpty(uriStr)) {
            return null;
        }
        // Reads the DATA column of the first row for the URI. It returns null for empty input, no
        // row or any query error, and the finally block always closes the cursor.
        ContentResolver cr = getActivity().getContentResolver();
        Cursor cursor = null;
        String path = null;
        try {
            cursor = cr.query(Uri.parse(uriStr), null, null, null, null);
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            LogUtil.e("queryPathWithUri uri=" + uriStr + " " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return path;
    }

    private boolean checkIsLogin() {
        // A user id above zero counts as logged in.
        return PacketDigest.instance().getUserId() > 0;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the progress dialog when the fragment stops, so it isn't left over another
        // screen.
        dismiss();
    }

    public void ReleaseProductsSucc() {
        UIToast.showShortToast("产品发布成功！我们的客服会马上审核您提交的信息！");
        // Reloads the page after the release success toast.
        webView.reload();
    }

    public void show(String message) {
        try {
            // Reuses one dialog. The first call builds it with the value 120 * 1000 = 120000 and
            // the unstable-network notice; later calls cancel it and swap in the new message. It
            // isn't shown once the activity is finishing, and any exception is swallowed.
            if (progressDialog == null) {
                progressDialog = new MyProgressDialog(getActivity(), 120 * 1000, "您的网络不稳定，请稍等", "提示", message);
            } else {
                progressDialog.cancel();
                progressDialog.setMessage(message);
            }
            if (!getActivity().isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public void dismiss() {
        try {
            // Cancels the dialog only if one was ever created; any error is ignored.
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
        }
    }

    public void showShareView() {
        // The reused showView must be detached from the previous panel's parent first, because a
        // View can have only one parent and adding it again would throw.
        if (bottomView != null) {
            ((ViewGroup) bottomView.getView().getParent()).removeAllViews();
        }
        bottomView = new BottomView(getActivity(), R.style.BottomViewTheme_Transparent, showView);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
    }

    public void sendUrlHistory(String historyMsg, String messageType) {
        // Runs on the UI thread because the WebView is touched there. The history list is sent as
        // messageType + "&&&&&" + JSON, for example "2&&&&&[]" for an empty list, quoted through
        // toJsString.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrowsingHistoryDataProvider browsingHistoryDataProvider = new BrowsingHistoryDataProvider(getActivity());
                List<BrowsingHistory> list = browsingHistoryDataProvider.list(messageType, historyMsg);
                Gson gson = new Gson();
                String json = gson.toJson(list);
                String toJs = messageType + "&&&&&" + json;
                String url = "javascript:SendUrlHistory(" + toJsString(toJs) + ")";
                // evaluateJavascript exists from KITKAT onward; older releases load the same
                // javascript: URL instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(url, null);
                } else {
                    webView.loadUrl("javascript:SendUrlHistory(" + toJsString(toJs) + ")");
                }
            }
        });
    }

    public void jumpUserDetailsActivity(int userId) {
    }

}
