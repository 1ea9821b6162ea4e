/*
 * Hosts a web page in an embedded WebView and connects it to native features: sharing, picking and
 * uploading files, camera capture, saving images and sending data back into the page. Shared state
 * is mostly the share fields set by setShareInfo and the file-chooser callbacks. Those callbacks
 * are parked in fields when the page asks for a file and answered later from onActivityResult, or
 * with null when permissions or the chooser are refused. Results go back to page scripts through
 * loadUrl or evaluateJavascript calls to functions such as ptAlertUrlCall, ptUploadCall and
 * SendUrlHistory. Arguments are quoted by toJsString.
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
import com.raldarel.mtnets.utils.easypermission.EasyPermission;
import com.raldarel.mtnets.utils.easypermission.GrantResult;
import com.raldarel.mtnets.utils.easypermission.PermissionRequestListener;
import com.raldarel.mtnets.utils.onekeyshare.OnekeyShare;
import com.raldarel.mtnets.widget.BottomView;
import com.raldarel.mtnets.widget.MyProgressDialog;
import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.smtt.sdk.CookieSyncManager;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TwoFragment extends Fragment implements View.OnClickListener {

    //webView 加载的方法
    private  WebView webView;
    private String url;

    //调用拍照的权限
    private static String[] PERMISSIONS_CAMERA = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Request code for camera capture. Its result is uploaded on a background thread in
     * onActivityResult.
     */
    private static final int GET_CAMERA_IMAGE = 1;
    /**
     * Request code for a gallery pick whose result is resolved to a file path and uploaded like a
     * camera photo.
     */
    private static final int GET_FILE_IMAGE = 2;
    /**
     * Message code for MHandler. It shows msg.obj as toast text, or msg.arg1 as a string resource
     * when obj is null.
     */
    private static final int HANDLER_TIP = 3;
    /**
     * Message code for MHandler that shows the binding progress dialog.
     */
    private static final int HANDLER_PROGRESS = 5;

    //底部分享视图
    private BottomView bottomView;
    private View conentView;
    private PopupWindow popupWindow = null;
    private Button bt_cancle;
    private LinearLayout ll_qzone;
    private LinearLayout ll_qq;
    private LinearLayout ll_wechat;
    private LinearLayout ll_friends;
    private LinearLayout ll_share;
    private LinearLayout ll_wechatmoment;
    private View showView;

    //分享标题、图片、文字内容
    private String titleStr;
    private String imageUrlStr;
    /**
     * Item id sent with in-app shares. setShareInfo fills it after stripping any true/false
     * marker.
     */
    private String webShareID = "";
    /**
     * Share type code chosen by setShareInfo from a WebShareType value. It stays 0 until a true or
     * false marker is seen.
     */
    private int webShareType = 0;
    private String contentStr;

    private SystemBarTintManager tintManager;

    //上传到服务器使用
        private static ValueCallback<Uri> uploadFile;
        /**
         * Multi-Uri callback for the image chooser. It is answered only through
         * onActivityResultAboveL or the cancel path in onActivityResult.
         */
        private static ValueCallback<Uri[]> uploadFileAboveL;
        /**
         * Per-instance multi-Uri callback from onShowFileChooser. It is answered when a
         * request-code-0 result arrives, or cleared with null by cancelFileChooser.
         */
        private ValueCallback<Uri[]> uploadFiles;
        /**
         * Request code used by openImageChooserActivity. Its result is routed to whichever of the
         * two callbacks is set.
         */
        private final static int FILE_CHOOSER_RESULT_CODE = 9999;
        /**
         * Request code for a result whose intent carries a "successImage" list of uploaded image
         * URLs, each passed to the page.
         */
        private final static int ALL_FILE_CHOOSER_RESULT_CODE = 3;
        private final static String MIME_TYPE_IMAGE_JPEG = "image/*";
        private MyProgressDialog progressDialog;
        /**
         * The no-argument Handler binds to the looper of the thread that constructs the fragment.
         * uploadCallSuccess uses it to get from the upload thread back to that thread.
         */
        private final Handler handler = new Handler();

    /**
     * MHandler holds the fragment only weakly, so queued messages do not keep a destroyed fragment
     * alive.
     */
    private Handler handler1 = new MHandler(this);
    private int entry;
    private View.OnLayoutChangeListener hideBrowserLabel;


    private String localImageName;
    private Bitmap mOriginalBitmap;
    private boolean isLocalImage;

    /**
     * The system recreates fragments with this no-argument constructor. The url then comes back
     * from the arguments in onCreateView.
     */
    public TwoFragment() {

    }

    /**
     * The url is also kept in the arguments, which a rebuild restores.
     */
    @SuppressLint("ValidFragment")
    public TwoFragment(String url){
    this.url=url;
    Bundle args = new Bundle();
    args.putString("url", url);
    setArguments(args);
    }

    /**
     * Builds a WebFragment, not a TwoFragment, and hands the url to that class's constructor.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment(url);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_one, container, false);
        if (url == null && getArguments() != null) {
            url = getArguments().getString("url");
        }
        //隐藏页面中显示“QQ浏览器”的视图
        hideBrowserLabel = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList arrayList = new ArrayList<>();
                getActivity().getWindow().getDecorView().findViewsWithText(arrayList,"QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                int size = arrayList.size();
                if (arrayList.size()>0) {
                    View view = (View) arrayList.get(0);
                    view.setVisibility(View.GONE);
                }

            }
        };
        // The listener is registered on the activity window rather than this fragment's view, so
        // it also sees views added outside the fragment.
        getActivity().getWindow().getDecorView().addOnLayoutChangeListener(hideBrowserLabel);

        //底部分享
        showView = View.inflate(getActivity(), R.layout.bottom_view, null);
        ll_qzone = (LinearLayout)showView.findViewById(R.id.ll_qqzone);
        ll_qq=(LinearLayout)showView.findViewById(R.id.ll_qq);
        ll_wechat=(LinearLayout)showView.findViewById(R.id.ll_wechat);
        bt_cancle=(Button)showView.findViewById(R.id.bt_cancle);
        ll_wechatmoment=(LinearLayout)showView.findViewById(R.id.ll_wechatmoment);
        ll_friends=(LinearLayout)showView.findViewById(R.id.ll_friends);
        ll_share = (LinearLayout)showView.findViewById(R.id.ll_share);
        ll_wechat.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_qzone.setOnClickListener(this);
        ll_wechatmoment.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_friends.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);

        webView = (WebView) view.findViewById(R.id.xx_webid);
        // The native bridge is exposed to page scripts under the name "util", and only when a url
        // was supplied.
        if (url != null) {
            //调用原生方法
            webView.addJavascriptInterface(new JSInterface(webView.getContext()), "util");
        }
        //长按图片保存
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = null;
                try {
                    result = webView.getHitTestResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both plain images and linked images give the image address through getExtra,
                // which the save dialog receives.
                switch (result.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                        String url = result.getExtra();
                        GetAlertDialog.savePhotoAlertDialog(v.getContext(),url);
                        break;
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        String getExtra = result.getExtra();
                        GetAlertDialog.savePhotoAlertDialog(v.getContext(),getExtra);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the long press unconsumed, so the WebView's own
                // long-press handling still runs.
                return false;
            }
        });

        // Cookies are written for the url before loadUrl, so the first request already carries
        // them.
        WebViewCookieSetUtils.synCookies(webView, url);
        //数据加载
        this.webView.loadUrl(url);
        UIHelper.initWebView(webView, getActivity());
        //设置WebChromeClient
        initWebClient(webView);

        return view;
    }


    /**
     * Installs a chrome client that turns the page's file-input requests into a native chooser.
     * Each variant stores the page's callback, then starts the permission and chooser flow in
     * openFileChooseProcess.
     */
    private void initWebClient(final WebView webView) {
        //上传到服务器使用
        webView.setWebChromeClient(new WebChromeClient() {
            // The three openFileChooser overloads have no @Override. They are matched by
            // signature, covering the different argument lists the WebView may use, and all park
            // the callback in the static single-Uri field.
            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType) {
                TwoFragment.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                TwoFragment.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType, String capture) {
                TwoFragment.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            // Returning true tells the WebView that filePathCallback will be answered later,
            // either from onActivityResult or with null from cancelFileChooser.
            public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                TwoFragment.this.uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }
        });
    }

    /**
     * Asks for storage and camera permissions before opening a chooser for any type of file. The
     * chooser uses request code 0, which onActivityResult handles only in its RESULT_OK branch. If
     * any permission is still missing, the pending callbacks are answered with null.
     */
    private void openFileChooseProcess() {
        EasyPermission.with(getActivity())
                .addPermissions(PERMISSIONS_CAMERA)
                .request(new PermissionRequestListener() {
                    @Override
                    public void onGrant(Map<String,GrantResult> results) {
                        if (EasyPermission.isPermissionGrant(getActivity(),PERMISSIONS_CAMERA)) {
                            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                            i.addCategory(Intent.CATEGORY_OPENABLE);
                            i.setType("*/*");

                            //文件选择的结果以请求码0返回
                            startActivityForResult(
                                    Intent.createChooser(i, "选择文件"),
                                    0);
                        } else {
                            // The toast appears at most once, because the loop breaks at the first
                            // denied permission for which the system will no longer show a
                            // rationale, meaning the user must grant it in settings.
                            Set<Map.Entry<String,GrantResult>> entrySet = results.entrySet();
                            Iterator<Map.Entry<String,GrantResult>> iterator = entrySet.iterator();
                            while (iterator.hasNext())
                            {
                                Map.Entry<String,GrantResult> result = iterator.next();
                                if (GrantResult.DENIED == result.getValue()) {
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), result.getKey())) {
                                        ToastUtils.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                                        break;
                                    }
                                }
                            }
                            // Called whether or not a toast was shown, so the page's pending file
                            // request is always completed rather than left waiting.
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
     * Answers each pending callback with null and then clears it, so a later chooser request
     * starts with no stale callback. Only the single-Uri and per-instance multi-Uri callbacks are
     * handled here; uploadFileAboveL is not.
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
        // The listener was added to the activity's decor view, which outlives this fragment's
        // view. Without this removal it would keep firing after the view is gone.
        getActivity().getWindow().getDecorView().removeOnLayoutChangeListener(hideBrowserLabel);
        super.onDestroyView();
    }

    //销毁的时候
    @Override
    public void onDestroy() {
        // Cleanup order: stop loading, remove children, detach the client, stop cookie syncing,
        // then destroy. The field is cleared so later calls can tell the WebView is gone.
        try {
            if (this.webView != null) {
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
            e.printStackTrace();
        } finally {
            // Placed in finally so the superclass lifecycle call happens even when cleanup throws,
            // which Android requires of onDestroy.
            super.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_qqzone:
                cn.sharesdk.framework.Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                // Checks that the platform's client package is installed before opening the share
                // UI, and shows a toast otherwise.
                if(AppInstall.isInstalled(getActivity(),"com.tencent.mobileqq")){
                    showShare(qzone.getName());
                }else {
                    UIToast.showShortToast("请安装手机QQ客户端");
                }

                break;
            case R.id.bt_cancle:
                if (null != bottomView)
                    bottomView.dismissBottomView();
                break;
            case R.id.ll_qq: //分享到QQ
                cn.sharesdk.framework.Platform qq= ShareSDK.getPlatform(QQ.NAME);
                if(AppInstall.isInstalled(getActivity(),"com.tencent.mobileqq")){
                    showShare(qq.getName());
                }else {
                    UIToast.showShortToast("请安装手机QQ客户端");
                }
                break;
            case R.id.ll_wechat:
                cn.sharesdk.framework.Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                showShare(wechat.getName());
                break;
            case R.id.ll_wechatmoment: //微信朋友圈
                cn.sharesdk.framework.Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
                if(AppInstall.isInstalled(getActivity(),"com.tencent.mm")){
                    showShare(wechatmoments.getName());
                }else {
                    UIToast.showShortToast("请安装微信客户端");
                }
                break;
            case R.id.ll_friends://分享给应用内好友
                // Sharing to in-app friends needs a login, meaning a positive user id from
                // checkIsLogin. Otherwise a login dialog is shown and nothing is shared.
                if (!this.checkIsLogin()) {
                    GetAlertDialog.GetLoginAlertDialog(this.getActivity());
                    return;
                }
                BaseShare baseShare = new BaseShare();
                // Each share field falls back to the page data when the values from setShareInfo
                // are null or empty: title and text fall back to the WebView title.
                if (titleStr != null && !titleStr.isEmpty() ) {
                    baseShare.setTitle(titleStr);
                } else {
                    baseShare.setTitle(webView.getTitle());
                }
                if (contentStr != null && !contentStr.isEmpty() ) {
                    baseShare.setText(contentStr);
                } else {
                    baseShare.setText(webView.getTitle());
                }
                if (imageUrlStr != null && !imageUrlStr.isEmpty()) {
                    baseShare.setImageUrl(imageUrlStr);
                } else {
                    // The fallback image URL is built from the first server address in
                    // Constants.SERVER_LOGIN_IP, port 8090 and Constants.site, with a .png suffix.
                    String imageShareUrl = "http://" + Constants.SERVER_LOGIN_IP[0] + ":8090/file/" + Constants.site + ".png";
                    baseShare.setImageUrl(imageShareUrl);
                }
                // Removes every "_u" followed by any run of digits. For example, "page_u123.html"
                // becomes "page.html"; a bare "_u" with no digits is removed too.
                String url1 = url.replaceAll("_u\\d*" ,"");
                baseShare.setUrl(url1);
                int webShareType1 = webShareType;
                baseShare.setType(webShareType1);
                baseShare.setId(webShareID);
                Gson gson = new Gson();
                // The whole share is passed to ChatSelectActivity as one JSON string under the
                // "share_id" extra.
                String share_id = gson.toJson(baseShare);

                Intent intent = new Intent(getActivity(), ChatSelectActivity.class);
                intent.putExtra("share_id", share_id);
                startActivity(intent);
                break;
        }
    }


    /**
     * Any earlier panel's view is cleared from its parent before a new panel is built around the
     * same showView. The single inflated view can belong to only one parent at a time.
     */
    private void ShowShareView() {
        if (bottomView != null) {
            ViewGroup group = (ViewGroup) bottomView.getView().getParent();
            group.removeAllViews();
        }
        bottomView = new BottomView(getActivity(), R.style.BottomViewTheme_Transparent, showView);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
    }

    //上传到服务器使用
    public void openImageChooserActivity(ValueCallback<Uri> uploadFile,
                                   ValueCallback<Uri[]> uploadFileAboveL) {
        TwoFragment.uploadFile = uploadFile;
        TwoFragment.uploadFileAboveL = uploadFileAboveL;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(MIME_TYPE_IMAGE_JPEG);
        startActivityForResult(
                Intent.createChooser(i, "Image Chooser"),
                FILE_CHOOSER_RESULT_CODE);
    }


    /**
     * Starts the camera so the photo is written to the shared temp path that the GET_CAMERA_IMAGE
     * result later uploads. Without the permissions, it requests them and starts the camera only
     * if all are then granted.
     */
    public void onTakePhotoClick(String sitebook) {
        if (EasyPermission.isPermissionGrant(getActivity(),PERMISSIONS_CAMERA)) {
            File tmpFile = new File(FileManager.getSharePhotoTmpPath());
            File fileParent = tmpFile.getParentFile();
            //创建父类文件夹
            fileParent.mkdirs();

            //启动拍照,并保存到临时文件
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(getActivity(),"com.raldarel.mtnets.fileprovider",tmpFile);
            } else {
                uri = Uri.fromFile(tmpFile);
            }
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            this.startActivityForResult(mIntent, GET_CAMERA_IMAGE);
        } else {
            EasyPermission.with(getActivity())
                    .addPermissions(PERMISSIONS_CAMERA)
                    .request(new PermissionRequestListener() {
                        @Override
                        public void onGrant(Map<String,GrantResult> results) {
                            if (EasyPermission.isPermissionGrant(getActivity(),PERMISSIONS_CAMERA)) {
                                File tmpFile = new File(FileManager.getSharePhotoTmpPath());
                                File fileParent = tmpFile.getParentFile();
                                //创建父类文件夹
                                fileParent.mkdirs();

                                //启动拍照,并保存到临时文件
                                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                Uri u;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    u = FileProvider.getUriForFile(getActivity(),"com.raldarel.mtnets.fileprovider",tmpFile);
                                } else {
                                    u = Uri.fromFile(tmpFile);
                                }
                                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                startActivityForResult(mIntent, GET_CAMERA_IMAGE);
                            }
                            // This loop runs even after a successful grant. A toast appears only
                            // if some permission was denied and can no longer be requested with a
                            // rationale.
                            Set<Map.Entry<String,GrantResult>> entrySet = results.entrySet();
                            Iterator<Map.Entry<String,GrantResult>> iterator = entrySet.iterator();
                            while (iterator.hasNext())
                            {
                                Map.Entry<String,GrantResult> result = iterator.next();
                                if (GrantResult.DENIED == result.getValue()) {
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), result.getKey())) {
                                        UIToast.showShortToast("拍照功能需要存储以及相机权限，需要到设置页面手动授权");
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel(String permission) {
                            // Cancelling the request shows a toast but starts no capture and
                            // changes no state.
                            UIToast.showShortToast("相机权限未开启应用无法正常使用相机功能");
                        }
                    });
        }
    }

    /**
     * Routes an activity result by request code. Camera and gallery results are uploaded and their
     * ids sent to the page. Chooser results are handed to the parked WebView callbacks. Any
     * exception is logged and reported to the page as an upload error.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        try {
            // A cancelled result is handled before the request code is looked at. All three
            // callbacks get null, and the page is told through ptUploadCall(1,'Upload Cancel').
            if (resultCode == Activity.RESULT_CANCELED) {
                cancelFileChooser();
                if (null != uploadFileAboveL) {
                    uploadFileAboveL.onReceiveValue(null);
                    uploadFileAboveL = null;
                }
                uploadCall(new Integer(1));
                return;
            }
            //拍照上传
            if (requestCode == GET_CAMERA_IMAGE) {

                // The photo is read from the same temp path that onTakePhotoClick gave the camera.
                // A second capture before the upload finishes would overwrite that file.
                final String filePath = FileManager.getSharePhotoTmpPath();

                // The network upload runs on a new thread. The dialog is shown through
                // runOnUiThread, and the result goes back to the page through uploadCallSuccess,
                // which posts to the main handler.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    TwoFragment.this.show("图片上传中，请稍等...");
                                }
                            });
                            // UploadUtil.uploadFile returns the id that is passed to the page. Any
                            // exception it throws leads to ptUploadCall(2,'Upload Error').
                            String id = UploadUtil.uploadFile(new File(filePath), Constants.FILE_UPLOAD_URL);

                            uploadCallSuccess(id);

                        } catch (Exception e) {
                            //上传失败
                            TwoFragment.this.dismiss();
                            LogUtil.e("set avatar:" + e.getMessage());
                            uploadCall(new Integer(2));
                        }
                    }
                }).start();
            } else if (requestCode == GET_FILE_IMAGE) {
                // A missing intent or data Uri ends handling silently; the page gets no callback.
                if (intent == null || intent.getData() == null) return;

                Uri uri = Uri.parse(intent.getData().toString());
                // The content Uri is turned into a file system path, because the upload takes a
                // File rather than a stream.
                final String filePath = com.raldarel.mtnets.utils.bitmap.BitmapManager.getPath(getActivity(), uri);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    TwoFragment.this.show("图片上传中，请稍等...");
                                }
                            });
                            String id = UploadUtil.uploadFile(new File(filePath), Constants.FILE_UPLOAD_URL);

                            uploadCallSuccess(id);

                        } catch (Exception e) {
                            //上传失败
                            TwoFragment.this.dismiss();
                            LogUtil.e("set avatar:" + e.getMessage());
                            uploadCall(new Integer(2));
                        }
                    }
                }).start();

                //上传到服务器使用
            } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                // Nothing happens if neither image-chooser callback is pending, for example when
                // another instance has already answered them.
                if (null == uploadFile && null == uploadFileAboveL) return;
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                        : intent.getData();
                // The multi-Uri callback wins when both are set. onActivityResultAboveL reads the
                // intent itself, so result is used only for the single-Uri callback.
                if (null != uploadFileAboveL) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (null != uploadFile) {
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
            } else if (requestCode == ALL_FILE_CHOOSER_RESULT_CODE) {
                // Each URL from the "successImage" list is passed to ptAlertUrlCall in its own
                // call, in list order.
                ArrayList<String> successImage = intent.getStringArrayListExtra("successImage");
                for (String imageUrl : successImage) {
                    webView.loadUrl("javascript:ptAlertUrlCall(" + toJsString(imageUrl) + ")");
                }
            } else if (resultCode == Activity.RESULT_OK) {
                //文件选择的结果
                if (requestCode == 0) {
                    if (null != uploadFile) {
                        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                                : intent.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }

                    if (null != uploadFiles) {
                        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                                : intent.getData();
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                cancelFileChooser();
            }
        }catch (Exception e){
            LogUtil.e("set avatar:" + e.getMessage());
            // Any exception from the branches above is reported to the page as an upload error
            // rather than being thrown on.
            uploadCall(new Integer(2));
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Builds the Uri array for the multi-Uri callback. ClipData gives one Uri per picked item, but
     * a non-null data string replaces that with a single Uri. For example, three picks with no
     * data string give three Uris. A non-OK result or a null intent gives null. The callback is
     * always cleared afterwards.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE
                || uploadFileAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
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

    public void uploadCallSuccess(final String result) {

        dismiss();
        // dismiss is called directly from the upload thread, but the page call is posted to the
        // handler, because WebView methods must run on the thread the WebView belongs to.
        handler.post(
                new Runnable() {
                    public void run() {
                        webView.loadUrl("javascript:ptAlertUrlCall(" + toJsString(result) + ")");

                    }
                }
        );
    }

    /**
     * Only code 1 is reported as a cancel. Any other value is reported as ptUploadCall(2,'Upload
     * Error').
     */
    public void uploadCall(final int code) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (code == 1) {
                    webView.loadUrl("javascript:ptUploadCall("+code+","+"'Upload Cancel')");
                } else {
                    webView.loadUrl("javascript:ptUploadCall(2,'Upload Error')");
                }
            }
        });
    }

    /**
     * Gson turns the value into a quoted, escaped JSON string, which is also a valid JavaScript
     * string literal. For example, abc becomes "abc" with the quotes. A null value is first turned
     * into the text "null" by String.valueOf.
     */
    private static String toJsString(String value) {
        return new Gson().toJson(String.valueOf(value));
    }

    //显示一键分享界面
    public void showShare(String platform) {
        final OnekeyShare oks = new OnekeyShare();
        //指定分享的平台
        if (platform != null) {
            oks.setPlatform(platform);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        if ( titleStr != null && !titleStr.isEmpty() ) {
            oks.setTitle(titleStr);
        } else {
            String webTitle = webView.getTitle();
            if ( webTitle != null && !webTitle.isEmpty() ) {
                oks.setTitle(webTitle);
            } else {
                oks.setTitle(getString(R.string.app_name)+"分享");
            }
        }
        // text是分享文本
        if ( contentStr != null && !contentStr.isEmpty() ) {
            oks.setText(contentStr);
        } else {
            oks.setText(webView.getTitle());
        }
        // The link shared is the WebView's current address, not the initial url, with "_u" plus
        // digits removed as in onClick.
        String shareUrl = webView.getUrl();
        if ( url.length() != 0 ) {
            shareUrl = shareUrl.replaceAll("_u\\d*" ,"");
            if ( "Wechat".equals(platform) ) {
                setImage(oks,"ic_launcher.png");
                oks.setUrl(shareUrl);
            } else if ( "QQ".equals(platform) ) {
                setImage(oks,"ic_launcher.png");
                oks.setTitleUrl(shareUrl);
            } else if ( "QZone".equals(platform) ) {
                oks.setTitleUrl(shareUrl);
                if ( titleStr != null && !titleStr.isEmpty() ) {
                    oks.setSite(titleStr);
                } else {
                    oks.setSite(webView.getTitle());
                }
                oks.setSiteUrl(shareUrl);
                setImage(oks,"ic_launcher.png");
            } else if ( "SinaWeibo".equals(platform) ) {
                if ( titleStr != null && !titleStr.isEmpty() ) {
                    // The link is appended to the text with no separator. For example, title "Hi"
                    // and link "page.html" give the text "Hipage.html".
                    oks.setText(titleStr + shareUrl);
                } else if ( contentStr != null && !contentStr.isEmpty() ) {
                    oks.setText(contentStr + shareUrl);
                } else {
                    oks.setText(webView.getTitle() + shareUrl);
                }
                setImage(oks,"ic_launcher.png");
            } else if ( "WechatMoments".equals(platform) ) {
                setImage(oks,"ic_launcher.png");
                oks.setUrl(shareUrl);
            }
        }

        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * The remote image is used unless imageUrlStr is null, empty or contains ".gif". Otherwise the
     * named asset is copied into the cache directory and shared by its local path.
     */
    private void setImage(OnekeyShare oks, String name){
        if ( imageUrlStr != null && !imageUrlStr.isEmpty() && !(imageUrlStr.contains(".gif")) ) {
            oks.setImageUrl(imageUrlStr);
        } else {
            //用图片路径
            String str = getAssetsCacheFile(getActivity(),name);
            oks.setImagePath(str);
        }
    }

    /**
     * Copies an asset into the cache directory under the same name, 1024 bytes at a time,
     * overwriting any earlier copy. The path is returned even when the copy fails, so the file
     * there may be missing or incomplete.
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


    public void setShareInfo(String shareTitle, String shareImage, String shareContent) {
        this.titleStr = shareTitle;
        this.imageUrlStr = shareImage;
        this.contentStr = shareContent;
    }

    /**
     * Strips a "true" or "false" marker from the id and uses it to pick the share type. For
     * example, "42false" becomes id "42" with type MT_News_Industry, and "42true" becomes id "42"
     * with type MT_News_Story. With neither marker, the id is kept and webShareType keeps its
     * earlier value.
     */
    public void setShareInfo(String shareTitle, String shareImage, String shareContent, String shareWebShareID) {
        this.titleStr = shareTitle;
        this.imageUrlStr = shareImage;
        this.contentStr = shareContent;
        // The search lowercases the id, but String.replace is case-sensitive, so only the
        // lowercase marker text is actually removed from the id.
        if (shareWebShareID.toLowerCase().indexOf("false") >= 0) {
            shareWebShareID = shareWebShareID.replace("false","");
            webShareType = WebShareType.MT_News_Industry.getValue();
        }
        if (shareWebShareID.toLowerCase().indexOf("true") >= 0) {
            shareWebShareID = shareWebShareID.replace("true","");
            webShareType = WebShareType.MT_News_Story.getValue();
        }
        this.webShareID = shareWebShareID;
    }


    /**
     * 发送个人信息
     * */
    public UserInfo sendUserInfo(int userId){
        UserDataProvider userDataProvider = new UserDataProvider(getContext());
        UserInfo userInfo = userDataProvider.getOwnInfo(userId);
        return userInfo;
    }


    /**
     * 发送产品信息
     * */
    public void sendProductInfo(String userIdString, String nickName, String headImageUrl, int type, String url, int status, int fromType,String name,String photo,String pname) {
        int userId ;
        try {
            userId=  Integer.parseInt(userIdString);//接收到的用户ID
        }catch (Exception e){
            return;
        }
        int fromId = PacketDigest.instance().getUserId();
        if (fromId == userId) {
            //接收者是自己
            UIToast.showShortToast(R.string.is_my_id );
            return;
        }

        String decodedUrl = "";
        // If decoding url throws, decodedUrl stays "" and headImageUrl is left undecoded. The
        // exception is dropped and the send still goes ahead.
        try {
            decodedUrl = URLDecoder.decode(url,"utf-8");
            headImageUrl = URLDecoder.decode(headImageUrl,"utf-8");
            if (StringUtils.isNotEmpty(headImageUrl)) {
                headImageUrl = headImageUrl+".html";
            }
        } catch (Exception e) {
        }

        // Builds a comma-joined record: pname, name, photo, headImageUrl, fromType. Any of these
        // values that contains commas will make the fields ambiguous when split.
        String objstr =  pname+","+name+","+photo+","+headImageUrl+","+fromType;
        if (status == 1) {
            ShareOperate.jumpChatActivity(getActivity(),userId, (byte) 1, headImageUrl, type, decodedUrl,objstr);
        } else {
            if (fromType == 0) {
                ShareOperate.jumpChatActivity(getActivity(),userId, (byte) 1, headImageUrl, type, decodedUrl);
            }else {
                ShareOperate.jumpChatActivity(getActivity(),userId, (byte) 1, decodedUrl , headImageUrl, objstr);
            }
        }
    }

    /**
     * Saves the image at url to the device gallery. It returns true only when loadImageAsyn gives
     * a bitmap right away and saveImage succeeds. If the bitmap only arrives later in the
     * callback, that callback saves it, and the method has already returned false.
     */
    public boolean savePictureToLocalAlbum(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.isEmpty()) {
            return false;
        }
        mOriginalBitmap = ImageLoader.instance().loadImageAsyn(url, 0, new ImageLoader.ImageCallback() {

            @Override
            public void loadImage(final String imagePath, final Bitmap bitmap) {
                if (bitmap == null) {
                    showNotice(false);
                    return;
                }
                // Recycles the bitmap held before the newly loaded one replaces it, so its pixel
                // memory is freed.
                if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
                    mOriginalBitmap.recycle();
                }
                mOriginalBitmap = bitmap;
                saveImage();
            }
        });

        if (mOriginalBitmap == null) {
            return false;
        }
        return saveImage();
    }

    public void showNotice(boolean ret) {
        if (ret) {
            UIToast.showShortToast("保存到相册");
        } else {
            UIToast.showShortToast("保存失败");
        }
    }

    /**
     * Inserts the current bitmap into MediaStore, looks up the file path behind the returned
     * content Uri, then broadcasts a media-scan request for that file. A failure at any step shows
     * the failure toast and returns false.
     */
    private boolean saveImage() {
        String uriString = "";
        uriString = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mOriginalBitmap, null, null);
        if (StringUtils.isEmpty(uriString)) {
            showNotice(false);
            return false;
        }
        String path = this.queryPathWithUri(uriString);
        if (StringUtils.isEmpty(path)) {
            showNotice(false);
            return false;
        }
        File file = new File(path);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(getActivity(),"com.raldarel.mtnets.fileprovider",file);
        } else {
            uri = Uri.fromFile(file);
        }
        String action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE;
        Intent intent = new Intent(action, uri);
        getActivity().sendBroadcast(intent);

        showNotice(true);
        return true;
    }

    /**
     * Description: query path with uri
     * params: uri, uri of picture
     * return: path  string, system path of picture
     */
    public String queryPathWithUri(String uri) {
        if (StringUtils.isEmpty(uri)) return null;
        String path = null;
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse(uri), null, null, null, null);
            // A null cursor throws inside this try block and is caught. The method then logs and
            // returns null, so callers only have to check for an empty result.
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(index);
            }
        } catch (Exception e) {
            LogUtil.e("queryPathWithUri uri=" + uri + " " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
    /**
     * 判断是否已经登录
     */
    private boolean checkIsLogin() {
        int userId = PacketDigest.instance().getUserId();
        // Only a positive user id counts as logged in; zero or negative means no session.
        if (userId > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any upload or binding progress dialog when the fragment stops being visible.
        dismiss();
    }


    public void jumpUserDetailsActivity(int userId){
    }

    /**
     * 发布产品成功后的回调
     */
    public void ReleaseProductsSucc() {
        // Reloads the page after the toast so it shows the newly released product.
        UIToast.showShortToast("产品发布成功！我们的客服会马上审核您提交的信息！");
        webView.reload();
    }


    /**
     * Creates the progress dialog once with a 120000 timeout value and then reuses it. On reuse it
     * is cancelled before its message is changed. It is not shown while the activity is finishing,
     * and any exception is ignored.
     */
    public void show(String msg) {
        try {
            if (progressDialog == null) {
                progressDialog = new MyProgressDialog(getActivity(), 120000, "您的网络不稳定，请稍等", "提示", msg);
            } else {
                progressDialog.cancel();
                progressDialog.setMessage(msg);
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
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } catch (Exception e) {

        }
    }

    private static class MHandler extends Handler {
        WeakReference<TwoFragment> bindClass ;
        MHandler(TwoFragment frag){
            bindClass = new WeakReference<TwoFragment>(frag);
        }
        @Override
        public void handleMessage(Message msg) {
            TwoFragment frag = bindClass.get();
            if (frag == null)
                return;

            // Every message first closes the progress dialog, even HANDLER_PROGRESS, which then
            // reopens it with new text.
            frag.dismiss();
            switch (msg.what)
            {
                case HANDLER_TIP:
                    if (msg.obj != null)
                        UIToast.showShortToast(msg.obj.toString());
                    else
                        UIToast.showShortToast(msg.arg1);
                    break;

                case HANDLER_PROGRESS:
                    frag.show("正在绑定，请稍等...");

                    break;

            }
        }
    };
    public void showShareView() {
        if (bottomView != null) {
            ViewGroup group = (ViewGroup) bottomView.getView().getParent();
            group.removeAllViews();
        }
        bottomView = new BottomView(getActivity(), R.style.BottomViewTheme_Transparent, showView);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
    }


    /**
     * Reads the browsing history for type and date, and passes it to the page's SendUrlHistory
     * function. The payload is the type, then "&&&&&", then the JSON list; type "news" with an
     * empty list gives "news&&&&&[]". The work runs on the UI thread because the WebView is called
     * there.
     */
    public void sendUrlHistory(final String date, final String type) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrowsingHistoryDataProvider provider = new BrowsingHistoryDataProvider(getActivity());
                List<BrowsingHistory> list = provider.list(type, date);
                Gson gson = new Gson();
                String json = gson.toJson(list);
                String str = type + "&&&&&" + json;
                // evaluateJavascript, available from KitKat, runs the script without a navigation.
                // Older versions fall back to loadUrl with a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:SendUrlHistory(" + toJsString(str) + ")", null);
                } else {
                    webView.loadUrl("javascript:SendUrlHistory(" + toJsString(str) + ")");
                }
            }
        });

    }

}
