/*
 * Hosts a Tencent X5 WebView page in a fragment and connects it to native features: file picking
 * and photo capture for page uploads, sharing through ShareSDK or an in-app chat, saving images to
 * the gallery, and returning browsing history to page script. onCreateView builds the reusable
 * share sheet and the web view, then loads the URL unless it is the login-gated "my" page, which
 * onResume loads once a user id exists. Upload requests keep the page's ValueCallback in fields,
 * launch a chooser or the camera, and onActivityResult later resolves those callbacks or uploads
 * the file on a worker thread. Results go back to the page as calls to ptAlertUrlCall and
 * ptUploadCall. Share fields set by setShareInfo or ShowShareView are read later by onClick and
 * showShare.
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
import com.raldarel.mtnets.activity.MainActivity;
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
import java.util.List;
import java.util.Map;

public class WebFragment extends Fragment  implements View.OnClickListener {
    private WebView webView;
    /**
     * Page address. onResume, onRefers and openFileChooseProcess test it for path fragments, and
     * ShowShareView overwrites it with the share URL, which changes what those checks see
     * afterwards.
     */
    private String url;
    private String titleStr;//标题
    private String contentStr;//内容
    private String imageUrlStr;//图片
    /**
     * Share id sent with in-app chat shares. setShareInfo fills it from bopenType with
     * "true"/"false" removed.
     */
    private String webShareID="";
    /**
     * Stays 0 until the four-argument setShareInfo finds "true" or "false" in bopenType; otherwise
     * it keeps its previous value.
     */
    private int webShareType=0;//分享类型
    private boolean isLocalImage; //图片是否为本地图片
	private MyProgressDialog progressDialog;
	private static final int HANDLER_TIP = 3;
	private int entry;
	/**
	 * Bitmap being written to the gallery. Set by savePictureToLocalAlbum or its load callback,
	 * then read by saveImage.
	 */
	private Bitmap mOriginalBitmap;

    /**
     * Array callback from onShowFileChooser. The chooser opened with request code 0 resolves it in
     * onActivityResult.
     */
    private ValueCallback<Uri[]> uploadFiles;
    private static final int HANDLER_PROGRESS = 5;
    /**
     * Request code whose result intent carries a "successImage" string list that is forwarded to
     * page script.
     */
    private static final int ALL_FILE_CHOOSER_RESULT_CODE = 3;
    private SystemBarTintManager tintManager;
    /**
     * Static, so one pending single-Uri callback is shared by every instance of this fragment.
     * Both openFileChooser overloads and openImageChooserActivity write it.
     */
    private static ValueCallback<Uri> uploadFile;
    /**
     * Static like uploadFile. Only openImageChooserActivity sets it, and onActivityResultAboveL
     * resolves it.
     */
    private static ValueCallback<Uri[]> uploadFileAboveL;
    /**
     * Request code used by openImageChooserActivity; its result goes to the multi-Uri handling
     * when uploadFileAboveL is pending.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 9999;
    /**
     * The wildcard accepts any image subtype, not only JPEG.
     */
    private static final String MIME_TYPE_IMAGE_JPEG = "image/*";
    private String localImageName;
    /**
     * Request code for camera capture. Its result uploads the fixed temporary photo file.
     */
    private static final int GET_CAMERA_IMAGE = 0x01;
    /**
     * Request code whose result is a content Uri that is turned into a file path before upload.
     */
    private static final int GET_FILE_IMAGE = 0x02;
    private LinearLayout ll_qzone,ll_qq,ll_wechat,ll_wechatmoment,ll_share,ll_friends;
    private Button bt_cancle;
    private View conentView;
    /**
     * Share-sheet layout, inflated once in onCreateView. Each BottomView created later hosts this
     * same view instance.
     */
    private View showView;
    private PopupWindow popupWindow = null;
    private BottomView bottomView;
    /**
     * Constructed without a Looper argument, so it posts to the looper of the thread that created
     * the fragment. uploadCallSuccess uses it to reach the WebView from the upload thread.
     */
    private Handler handler = new Handler();

    /**
     * Storage read/write and camera are always requested together, both for file picking and for
     * photo capture.
     */
    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    public WebFragment() {

    }
    /**
     * The URL is kept only in a field, not in fragment arguments. An instance recreated by the
     * system through the empty constructor therefore has url null, and the loads in onCreateView
     * are skipped.
     */
    @SuppressLint("ValidFragment")
    public WebFragment(String url) {
        this.url = url;
    }

    public static WebFragment newInstance(String msg) {
        return new WebFragment(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, vg, false);
        // Runs on every layout change of the whole window. It hides the first view whose text
        // matches the given label, so the label is hidden again whenever it reappears after a
        // relayout.
        getActivity().getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> outView = new ArrayList<View>();
                getActivity().getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                int cnt = outView.size();
                if (cnt > 0) {
                    outView.get(0).setVisibility(View.GONE);
                }
            }
        });

        // Inflated with no parent. BottomView attaches it later, and ShowShareView detaches it
        // before each reuse.
        showView = View.inflate(getActivity(), R.layout.bottom_view, null);
        ll_qzone= (LinearLayout) showView.findViewById(R.id.ll_qqzone);
        ll_qq= (LinearLayout) showView.findViewById(R.id.ll_qq);
        ll_wechat= (LinearLayout) showView.findViewById(R.id.ll_wechat);
        bt_cancle= (Button) showView.findViewById(R.id.bt_cancle);
        ll_wechatmoment= (LinearLayout) showView.findViewById(R.id.ll_wechatmoment);
        ll_friends= (LinearLayout) showView.findViewById(R.id.ll_friends);
        ll_share= (LinearLayout)showView.findViewById(R.id.ll_share);
        ll_wechat.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_qzone.setOnClickListener(this);
        ll_wechatmoment.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_friends.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);

        webView = (WebView) view.findViewById(R.id.xx_webid);
        // The "util" script bridge is added only when a URL was supplied.
        if (url != null) {
            webView.addJavascriptInterface(new JSInterface(webView.getContext()), "util");
        }
        // A long press on an image, or on an image inside a link, offers a save dialog for the
        // image address. Returning false leaves the WebView's own long-press handling in place.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result;
                // If the hit test throws, result is set to null before the type check below.
                try {
                    result = webView.getHitTestResult();
                }catch (Exception ex) {
                    ex.printStackTrace();
                    result = null;
                }
                if (result.getType()==WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType()==WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                    String imgUrl = result.getExtra();
                    GetAlertDialog.savePhotoAlertDialog(v.getContext(), imgUrl);
                }
                return false;
            }
        });
        // the logged-in "my" page is loaded in onResume instead
        if (webView == null || url == null || !url.contains("/PurchasManage/DefaultApp.aspx?my_my") || PacketDigest.instance().getUserId() <= 0)  {
			// Cookies are synced before loadUrl so the first request already carries the session.
			// Example: a my_my URL with user id 0 loads here; with user id 7 it waits for
			// onResume.
			WebViewCookieSetUtils.synCookies(webView, url);
			webView.loadUrl(url);
		}
        // initWebClient runs after the first load is issued. It installs the chrome client that
        // sends page file inputs to openFileChooseProcess.
        UIHelper.initWebView(webView,(MainActivity) getActivity());
        initWebClient(webView);
        return view;
    }

	@Override
    public void onResume() {
        super.onResume();
		if (webView != null && url != null &&(url.contains("/PurchasManage/DefaultApp.aspx?my_my")|| url.contains("/PurchasManage/DefaultApp.aspx?Inquiry_inquiry")) && PacketDigest.instance().getUserId() > 0)  {
			WebViewCookieSetUtils.synCookies(webView, url);
			webView.loadUrl(url);
		}
    }
    /**
     * Public reload for the my_my, Inquiry_inquiry and index_index pages. Unlike onResume, it does
     * not check the login state.
     */
    public void onRefers(){
        if (webView != null && url != null &&(url.contains("/PurchasManage/DefaultApp.aspx?my_my")||
                url.contains("/PurchasManage/DefaultApp.aspx?Inquiry_inquiry")||url.contains("/PurchasManage/DefaultApp.aspx?index_index")))  {
            WebViewCookieSetUtils.synCookies(webView, url);
            webView.loadUrl(url);
        }
    }
    /**
     * Every route into the chooser stores its callback first and then calls openFileChooseProcess.
     * The three openFileChooser overloads keep a single-Uri callback in static uploadFile;
     * onShowFileChooser keeps an array callback in uploadFiles.
     */
    private void initWebClient(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                // Returning true claims the request, so uploadFiles must later receive a value in
                // onActivityResult, null included.
                return true;
            }
        });
    }

    /**
     * Requests the three permissions, then opens a GET_CONTENT chooser with request code 0. If any
     * permission is denied with no rationale allowed, one toast is shown and the loop stops.
     */
    private void openFileChooseProcess() {
        EasyPermission.with(getActivity())
                .addPermissions(PERMISSIONS_CAMERA)// 添加权限，多个权限传数组
                .request(new PermissionRequestListener() {
                    @Override
                    public void onGrant(Map<String, GrantResult> grantResults) {
                        if (EasyPermission.isPermissionGrant(getActivity(), PERMISSIONS_CAMERA)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            if (url.contains("/PurchasManage/DefaultApp.aspx?Inquiry_inquiry"))
                            intent.setType("*/*");
                            else
                            intent.setType(MIME_TYPE_IMAGE_JPEG);
                            startActivityForResult(Intent.createChooser(intent, "选择文件"), 0);
                        }else {
                            for (Map.Entry<String , GrantResult> result : grantResults.entrySet()) {
                                if ((result.getValue() == GrantResult.DENIED)
                                        && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),result.getKey())){
                                    ToastUtils.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancel(String permission) {
                        ToastUtils.show("上传文件功能需要开启手机存储，读取以及手机相机相关功能");
                    }
                });
    }


    /**
     * Stops loading and detaches children before destroy(), then drops the reference. A pending
     * share sheet is dismissed too.
     */
    @Override
    public void onDestroy() {
        try {
              if (webView != null) {
                  webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                  CookieSyncManager.getInstance().stopSync();
                  webView.destroy();
                  webView = null;
            }
            if (bottomView!=null){
                  bottomView.dismissBottomView();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            // In finally, so super.onDestroy always runs even if teardown throws; the Fragment
            // lifecycle requires the super call.
            super.onDestroy();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_wechat://微信好友
                Platform wechat= ShareSDK.getPlatform(Wechat.NAME);
                showShare(wechat.getName());
                break;
            case R.id.ll_wechatmoment://微信朋友圈
                Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                boolean wechatInstalled = AppInstall.isInstalled(getActivity(),"com.tencent.mm");
                if (wechatInstalled) {
                    showShare(wechatmoment.getName());
                } else{
                    UIToast.showShortToast("请安装微信客户端");
                }
                break;
            case R.id.ll_qq://qq好友
                Platform qq= ShareSDK.getPlatform(QQ.NAME);
                boolean isInstallePath = AppInstall.isInstalled(getActivity(), "com.tencent.mobileqq");
                if (isInstallePath){
                    showShare(qq.getName());
                }else{
                    UIToast.showShortToast("请安装手机QQ客户端");
                }
                break;
            case R.id.ll_qqzone://qqzong
                Platform qqZone= ShareSDK.getPlatform(QZone.NAME);
                boolean qqZoneInstalled = AppInstall.isInstalled(getActivity(),"com.tencent.mobileqq");
                if (qqZoneInstalled) {
                    showShare(qqZone.getName());
                }else{
                    UIToast.showShortToast("请安装手机QQ客户端");
                }
                break;
            // Chat share needs a positive user id; otherwise a login dialog is shown and nothing
            // is sent.
            case R.id.ll_friends:
                if (!checkIsLogin()) {
                    GetAlertDialog.GetLoginAlertDialog(getActivity());
                    return;
                }
                {   BaseShare share=new BaseShare();
                    if (this.titleStr != null && !this.titleStr.isEmpty()) {
                        share.setTitle(this.titleStr);
                    } else {
                        share.setTitle(webView.getTitle());
                    }
                    if (this.contentStr!=null &&!this.contentStr.isEmpty()){
                        share.setText(this.contentStr);
                    }else{
                        share.setText(webView.getTitle());
                    }
                    if (this.imageUrlStr !=null &&!this.imageUrlStr.isEmpty()){
                        share.setImageUrl(this.imageUrlStr);
                    }else{
                        share.setImageUrl("http://"+Constants.SERVER_LOGIN_IP[0]+":8090/file/"+Constants.site+".png");
                    }
                    // Removes each "_u" plus any following digits. Example: "p.aspx?id=4_u123"
                    // becomes "p.aspx?id=4".
                    share.setUrl(this.url.replaceAll("_u\\d*", ""));
                    share.setType(webShareType);
                    share.setId(webShareID);
                    Gson gs=new Gson();
                    // The share travels to ChatSelectActivity as a JSON string under the
                    // "share_id" extra.
                    String jdata = gs.toJson(share);
                    Intent intent =new Intent(getActivity(),ChatSelectActivity.class);
                    intent.putExtra("share_id",jdata);
                    startActivity(intent);
                }
                break;
            case R.id.ll_share:
                break;
            case R.id.bt_cancle:
                if (bottomView!=null) {
                    bottomView.dismissBottomView();
                }
                break;
            default:
                break;
        }
    }
    /**
     * showView is reused, and a view may have only one parent. So the old BottomView's parent is
     * emptied before a new BottomView takes showView; adding a view that still has a parent throws
     * IllegalStateException.
     */
    private void ShowShareView(){
        if (bottomView!=null){
            ViewGroup parent = (ViewGroup) bottomView.getView().getParent();
            parent.removeAllViews();
        }
        bottomView = new BottomView(getActivity(), R.style.BottomViewTheme_Transparent, showView);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
    }
    /**
     * Stores the share fields and opens the sheet, all on the UI thread. It replaces url with
     * shareurl, which onResume, onRefers, the chat share and showShare's empty check then use.
     */
    public void ShowShareView(final String picUrl, final String title, final String content, final String shareurl){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageUrlStr=picUrl;
                titleStr =title;
                contentStr =content;
                url =shareurl;
                if (bottomView!=null){
                    ViewGroup parent = (ViewGroup) bottomView.getView().getParent();
                    parent.removeAllViews();
                }
                bottomView = new BottomView(getActivity(), R.style.BottomViewTheme_Transparent, showView);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);
            }
        });
    }
    /**
     * Both callbacks are static and resolved in onActivityResult under FILE_CHOOSER_RESULT_CODE. A
     * non-null uploadFileAboveL takes precedence there.
     */
    public void openImageChooserActivity(ValueCallback<Uri> uploadFile, ValueCallback<Uri[]> uploadFileAboveL) {
        WebFragment.uploadFile = uploadFile;
        WebFragment.uploadFileAboveL = uploadFileAboveL;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(MIME_TYPE_IMAGE_JPEG);
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }
    public void onTakePhotoClick(String title1) {
        if (EasyPermission.isPermissionGrant(getActivity(), PERMISSIONS_CAMERA)) {
            File imagePath = new File(FileManager.getSharePhotoTmpPath());
            File  fileParent=  imagePath.getParentFile();
            fileParent.mkdirs();/*创建图片的存储目录*/
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri  uri= Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ?FileProvider.getUriForFile(getActivity(),"com.raldarel.mtnets.fileprovider",imagePath):
                    Uri.fromFile(imagePath);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            startActivityForResult(intent, GET_CAMERA_IMAGE);


        }else {
            EasyPermission.with(getActivity())
                    .addPermissions(PERMISSIONS_CAMERA)// 添加权限，多个权限传数组
                    .request(new PermissionRequestListener() {
                        @Override
                        public void onGrant(Map<String, GrantResult> grantResults) {
                            if (EasyPermission.isPermissionGrant(getActivity(), PERMISSIONS_CAMERA)) {
                                File imagePath = new File(FileManager.getSharePhotoTmpPath());
                                File  fileParent=  imagePath.getParentFile();
                                fileParent.mkdirs();/*创建图片的存储目录*/
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                Uri  uri= Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                        ?FileProvider.getUriForFile(getActivity(),"com.raldarel.mtnets.fileprovider",imagePath):
                                        Uri.fromFile(imagePath);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                                startActivityForResult(intent, GET_CAMERA_IMAGE);
                            }
                            // The loop also runs after a full grant, but then no entry is DENIED
                            // and no toast appears.
                            for (Map.Entry<String , GrantResult> result : grantResults.entrySet()) {
                                if ((result.getValue() == GrantResult.DENIED)
                                        && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),result.getKey())){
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
     * Every branch that launched a chooser must end by giving its callback a value; a callback
     * left unresolved keeps the page input stuck. A null value tells the page that nothing was
     * picked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A result code of 0 is RESULT_CANCELED. All pending callbacks get null, the page
            // receives ptUploadCall(1,'Upload Cancel'), and the method returns before
            // super.onActivityResult.
            if (resultCode == 0) {
                if (WebFragment.uploadFile != null) {
                    uploadFile.onReceiveValue(null);
                    uploadFile= null;
                }
                if (uploadFiles != null) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
                if (WebFragment.uploadFileAboveL != null) {
                    uploadFileAboveL.onReceiveValue(null);
                    uploadFileAboveL = null;
                }
                uploadCall(new Integer(1));//取消
                return;//点返加按钮
            }
            String filePath = null;
            if (requestCode == GET_CAMERA_IMAGE) {//拍照
                filePath = FileManager.getSharePhotoTmpPath();
            }else if (requestCode == GET_FILE_IMAGE ) {
                // Returns early when the picker gives no Uri. BitmapManager.getPath then turns the
                // content Uri into a file path for the upload below.
                if (data == null || data.getData() == null)
                    return;
                Uri originalUri = Uri.parse(data.getData().toString());
                filePath = BitmapManager.getPath(getActivity(), originalUri);

            }else if(requestCode == FILE_CHOOSER_RESULT_CODE){//文件
                if (WebFragment.uploadFile == null && WebFragment.uploadFileAboveL == null)
                    return;
                // Computed only for the single-Uri callback; the array callback builds its own
                // list in onActivityResultAboveL.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                if (WebFragment.uploadFileAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (WebFragment.uploadFile != null) {
                    uploadFile.onReceiveValue(result);
                    WebFragment.uploadFile = null;
                }
            } else if (requestCode == ALL_FILE_CHOOSER_RESULT_CODE) {
                // Each returned string is quoted by toJsString and passed to ptAlertUrlCall. If
                // the extra is missing, the loop throws and the outer catch reports an upload
                // error.
                ArrayList<String> successImage = data.getStringArrayListExtra("successImage");
                for (String str : successImage){
                    webView.loadUrl("javascript:ptAlertUrlCall(" + toJsString(str) + ")");//发送成功后的
                }
            }else if ((resultCode == (Activity.RESULT_OK))) {
                // request code 0 comes from the chooser opened in openFileChooseProcess
                if (requestCode == 0) {
                    if (WebFragment.uploadFile != null) {
                        // Both callback kinds receive the data Uri. The array gets exactly one
                        // element, which is null when data is null.
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        WebFragment.uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                }
            }else if (resultCode == Activity.RESULT_CANCELED){
                if (WebFragment.uploadFile !=null){
                    uploadFile.onReceiveValue(null);
                    uploadFile =null;
                }
                if (uploadFiles != null) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
            }
            // Network I/O cannot run on the main thread, so the upload runs on a new thread. The
            // progress dialog is posted to the UI thread. Success goes to uploadCallSuccess;
            // failure cancels the dialog and reports ptUploadCall(2,...).
            if (requestCode == GET_CAMERA_IMAGE || requestCode == GET_FILE_IMAGE) {
                final String filepath= filePath;
                Thread t2 = new Thread(new Runnable()
                {
                    public void run()
                    {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    show("图片上传中，请稍等...");
                                }
                            });
                            String data = UploadUtil.uploadFile(new File(filepath), Constants.FILE_UPLOAD_URL);
                            uploadCallSuccess(data);
                        } catch (Exception ex) {
                            dismiss();
                            LogUtil.e("set avatar:" + ex.getMessage());
                            uploadCall(new Integer(2));
                        }
                    }
                });
                t2.start();
            }
        } catch (Exception e) {
            // Any exception while handling the result is reported to the page as an upload error.
            LogUtil.e("set avatar:" + e.getMessage());
            uploadCall(new Integer(2));
        }
        super.onActivityResult(requestCode, resultCode, data);

    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadFileAboveL == null)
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
    public void uploadCallSuccess(final String data) {
        // Called from the upload thread. The script call is posted to handler because WebView
        // methods must run on its own thread.
        dismiss();
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:ptAlertUrlCall(" + toJsString(data) + ")");
            }
        });
    }
    private static String toJsString(String value) {
        return new Gson().toJson(String.valueOf(value)).replace("%", "\\u0025");
    }
    /**
     * Only code 1 reports a cancel. Any other code reports ptUploadCall(2,'Upload Error').
     * Example: uploadCall(3) sends code 2.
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
     * The title falls back from titleStr to the page title, then to the app name plus a suffix.
     * The link comes from the WebView's current address with "_u" digits removed, not from url.
     * The field url only decides whether a link and image are set at all.
     */
    public void showShare(String platform) {

        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        if (this.titleStr!=null &&!this.titleStr.isEmpty()){
            oks.setTitle((this.titleStr));
        }else{
            String title=webView.getTitle();
            if (title!=null &&!title.isEmpty()){
                oks.setTitle((title));
            }else {
                oks.setTitle(getString(R.string.app_name)+"分享");
            }
        }
        if (contentStr!=null &&!contentStr.isEmpty()){
            oks.setText(this.contentStr);
        }else{
            oks.setText(webView.getTitle());
        }
        if (url.length()==0){

        }else {
            String newurl=webView.getUrl().replaceAll("_u\\d*", "");
            // Each branch matches a platform name string. A name that matches none still gets the
            // title and text but no link or image.
            if ("Wechat".equals(platform)) {
                setImage(oks, "ic_launcher.png");
                oks.setUrl(newurl);
            }else if ("QQ".equals(platform)) {
                setImage(oks, "ic_launcher.png");
                oks.setTitleUrl(newurl);
            } else if ("QZone".equals(platform)) {
                oks.setTitleUrl(newurl);
                if (this.titleStr!=null &&!this.titleStr.isEmpty()){
                    String title=this.titleStr;
                    oks.setSite(title);
                }else{
                    oks.setSite(webView.getTitle());
                }
                oks.setSiteUrl(newurl);
                setImage(oks, "ic_launcher.png");
            } else if ("SinaWeibo".equals(platform)) {
                // This platform gets the link appended to its text, with the same title, content,
                // page-title fallback order.
                if (this.titleStr!=null &&!this.titleStr.isEmpty()) {
                    oks.setText(this.titleStr + newurl);
                }else{
                    if (this.contentStr!=null &&!this.contentStr.isEmpty()){
                        oks.setText(this.contentStr + newurl);
                    }else{
                        oks.setText(webView.getTitle() + newurl);
                    }
                }
                setImage(oks, "ic_launcher.png");
            } else if ("WechatMoments".equals(platform)) {
                setImage(oks, "ic_launcher.png");
                oks.setUrl(newurl);
            }
        }
        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * Uses the remote image URL unless it is empty or contains ".gif". Otherwise it uses a cached
     * copy of the named asset.
     */
    private void setImage(OnekeyShare oks, String image) {
        if (this.imageUrlStr!=null &&!this.imageUrlStr.isEmpty() && !this.imageUrlStr.contains(".gif")){
            oks.setImageUrl(this.imageUrlStr);
        }else{
            oks.setImagePath(getAssetsCacheFile(getActivity(),image));
        }
    }

    /**
     * Copies the asset into the cache directory under the same name, overwriting the file on each
     * call. On IOException the path is still returned, whether or not the copy finished.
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
                    // read returns -1 at end of stream, so the loop stops there and writes only
                    // the bytes read.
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
    public void setShareInfo(String title, String imagePath, String content) {
        this.titleStr = title;
        this.imageUrlStr = imagePath;
        this.contentStr = content;
    }
    /**
     * Example: bopenType "123true" gives id "123" and the story share type; "45false" gives "45"
     * and the industry type. The check is case-insensitive, but replace removes only the lowercase
     * word.
     */
    public void setShareInfo(String title, String imagePath, String content,String bopenType) {
        this.titleStr = title;
        this.imageUrlStr = imagePath;
        this.contentStr = content;
        String id=bopenType;
        if (id.toLowerCase().indexOf("false")>=0){
            id=id.replace("false","");
            webShareType= WebShareType.MT_News_Industry.getValue();
        }
        if (id.toLowerCase().indexOf("true")>=0){
            id=id.replace("true","");
            webShareType= WebShareType.MT_News_Story.getValue();
        }
        webShareID=id;

    }

    /**
     * Reads the stored profile for the given user id from the local data provider.
     */
    public UserInfo sendUserInfo(int user_id) {

        UserInfo ownInfo = new UserDataProvider(getContext()).getOwnInfo(user_id);
        return ownInfo;
    }


    /**
     * serviceId must parse as an int, or the method returns silently; that id is the chat target.
     * Chatting with oneself shows a toast instead. If decoding fails, productLinkText stays empty
     * and productPic keeps its last value.
     */
    public void sendProductInfo(String serviceId, String productName, String productPic, int supply_id, String productLink, int bgChat, int discountEntity, String skuID, String colorID, String sizeID) {
        int product_id;
        String productLinkText = "";
        String jsonString="";
        try {
         product_id= Integer.parseInt(serviceId);
        }catch (Exception ee){
            return;
        }
        if (PacketDigest.instance().getUserId() == product_id) {
            UIToast.showShortToast(R.string.is_my_id);
            return;
        }
        try{
         productLinkText=URLDecoder.decode(productLink,"utf-8");
         productPic=URLDecoder.decode(productPic,"utf-8");
         // ".html" is only appended when both values decode
         if (StringUtils.isNotEmpty(productPic)){
             productPic+=".html";
         }
        }catch (Exception ex){

        }
        // A plain comma-joined string, not JSON. Example: size "S", sku "9", color "R", pic
        // "p.html", discount 0 gives "S,9,R,p.html,0".
        jsonString=sizeID +","+ skuID+","+ colorID+","+ productPic +","+discountEntity;

        // bgChat 1 always sends the extra string. Otherwise a zero discount uses the overload
        // without it, and a nonzero discount passes the link text and picture in a different order
        // along with the string.
        if (bgChat==1){
            ShareOperate.jumpChatActivity(getActivity(), product_id, (byte) 1, productPic, supply_id, productLinkText,jsonString);
        }else{
            if (discountEntity==0){
                ShareOperate.jumpChatActivity(getActivity(),product_id,(byte)1,productPic,supply_id,productLinkText);
            }else{
                ShareOperate.jumpChatActivity(getActivity(), product_id, (byte) 1, productLinkText, productPic,jsonString);
            }
        }
    }

    /**
     * If loadImageAsyn returns a bitmap, it is saved at once and that result is returned. If it
     * returns null, false is returned, and any save happens later in the callback, which recycles
     * the previous bitmap before replacing it.
     */
    public boolean savePictureToLocalAlbum(String imgUrl) {

        if (TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        if (imgUrl.isEmpty()) {
            return false;
        }
        mOriginalBitmap = ImageLoader.instance().loadImageAsyn(imgUrl, 0, new ImageLoader.ImageCallback() {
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

        if (mOriginalBitmap == null) {
            return false;
        }

        return saveImage();
    }

    public void showNotice(boolean success){
        if (success){
            UIToast.showShortToast("保存到相册");
        }else{
            UIToast.showShortToast("保存失败");
        }
    }
    /**
     * insertImage gives a content Uri string, which is then resolved to a file path. A media-scan
     * broadcast for that file makes it show in the gallery. Either lookup being empty shows the
     * failure toast.
     */
    private boolean saveImage() {
        String images = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                mOriginalBitmap, null, null);

        if (StringUtils.isEmpty(images)) {
            showNotice(false);
            return false;
        }
        String path = queryPathWithUri(images);
        if (StringUtils.isEmpty(path)) {
            showNotice(false);
            return false;
        }
        File file = new File(path);
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(getActivity(),"com.raldarel.mtnets.fileprovider",file);

        }else{
            contentUri = Uri.fromFile(file);
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
        showNotice(true);
        return true;

    }

    /**
     * Returns the DATA column of the first row. It returns null for an empty input, no rows, or
     * any exception, including a null cursor; the cursor is always closed.
     */
    public String queryPathWithUri(String uriString) {
        String path = null;
        if (StringUtils.isEmpty(uriString)) {
            return null;
        }
        ContentResolver cr = getActivity().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(Uri.parse(uriString), null, null, null, null);
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            LogUtil.e("queryPathWithUri uri=" + uriString + " " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
    private boolean checkIsLogin() {
        // A positive user id counts as logged in.
        if (PacketDigest.instance().getUserId()>0)
        {
            return true;
        }else {
            return false;
        }
    }



    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Cancels any upload progress dialog so it does not stay over a stopped screen.
        dismiss();
    }
    /**
     * Holds the fragment through a weak reference, so queued messages do not keep it alive. Each
     * message first cancels the dialog. A tip shows msg.obj as text, or otherwise arg1 as a string
     * resource id.
     */
    private static class MHandler extends Handler {
        WeakReference<WebFragment> bindClass;
        MHandler(WebFragment ba) {
            bindClass = new WeakReference<>(ba);
        }

        @Override
        public void handleMessage(Message msg) {
            WebFragment activity = bindClass.get();
            if (activity == null) return;
            activity.dismiss();
            switch (msg.what) {
                case HANDLER_PROGRESS:
                    activity.show("正在绑定，请稍等...");
                    break;
                case HANDLER_TIP:
                    if (msg.obj != null) {
                        UIToast.showShortToast(msg.obj.toString());
                    }else {
                        UIToast.showShortToast(msg.arg1);
                    }
                    break;
            }
        }
    }
    private Handler handler1 = new MHandler(this);
    /**
     * Shows a success toast, then reloads the current page.
     */
    public void ReleaseProductsSucc(){
       UIToast.showShortToast("产品发布成功！我们的客服会马上审核您提交的信息！");
       webView.reload();//刷新一下当前页、
    }

    /**
     * Reuses one dialog: on later calls it is cancelled, its message is replaced, and it is shown
     * again. Showing is skipped while the activity is finishing, and any exception is swallowed.
     */
    public void show(String info) {
        try {
            if (progressDialog == null) {
                progressDialog = new MyProgressDialog(getActivity(), 120000, "您的网络不稳定，请稍等", "提示",info);
            } else {
                progressDialog.cancel();
                progressDialog.setMessage(info);
            }
            if (getActivity().isFinishing()) return;
            progressDialog.show();
        } catch (Exception exce) {
            exce.toString();
        }
    }

    public void dismiss() {
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } catch (Exception exce) {

        }

    }
    public void jumpUserDetailsActivity(int userId) {
    }

    /**
     * Same steps as the private ShowShareView, but without changing the share fields.
     */
    public void showShareView(){
        if (bottomView!=null){
            ViewGroup parent = (ViewGroup) bottomView.getView().getParent();
            parent.removeAllViews();
        }
        bottomView = new BottomView(getActivity(), R.style.BottomViewTheme_Transparent, showView);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
    }

    /**
     * Reads history rows for type, limited by limt, on the UI thread. The JSON list is prefixed
     * with type and "&&&&&". Example: type "1" with no rows sends "1&&&&&[]" to SendUrlHistory.
     * API 19 and later use evaluateJavascript; older versions use loadUrl.
     */
    public void sendUrlHistory(final String limt, final String type){

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                BrowsingHistoryDataProvider dataProvider =new BrowsingHistoryDataProvider(getActivity());
                List<BrowsingHistory> list=dataProvider.list(type,limt);

                Gson gs=new Gson();
                String jdata = gs.toJson(list);

                jdata=type+"&&&&&"+jdata;
                String jsCallJavaFunction = "javascript:SendUrlHistory(" + toJsString(jdata) + ")";

                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(jsCallJavaFunction, null);
                } else {
                    webView.loadUrl(jsCallJavaFunction);
                }
            }
        });
    }

}
