/*
 * Configures Tencent X5 web views for the app and supplies the client that routes their
 * navigation. initWebView applies settings and suppresses long-press menus. It also sets video
 * parameters from the view's current URL, installs the client from getWebViewClient, and adds a
 * chrome client for fullscreen views and file choosers. The client intercepts login pages and
 * rewrites "selftab:" links. It hands other links to showUrlRedirect and answers requests flagged
 * by hasAd with empty responses. showUrlRedirect uses URLRequest to read query parameters and
 * chooses between chat, an in-app WebXxActivity or an external ACTION_VIEW intent.
 */
package com.raldarel.mtnets.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.BuyerApplication;
import com.raldarel.mtnets.activity.LoginActivity;
import com.raldarel.mtnets.activity.MainActivity;
import com.raldarel.mtnets.activity.WebXxActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.syrario.core.PacketDigest;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIHelper {
    /**
     * Callback stored by the openFileChooser overloads. It is static, so whichever web view opened
     * a chooser last replaces it, and nothing here clears it after use.
     */
    private static ValueCallback<Uri> uploadFile;
    /**
     * Multi-URI callback from onShowFileChooser. Both static callbacks go to WebXxActivity
     * together, so one may still hold a value from an earlier chooser.
     */
    private static ValueCallback<Uri[]> uploadFileAboveL;
    private static ByteArrayOutputStream baos;

    /**
     * The activity is only used to build the WebViewClient. The chrome client works through
     * webview itself, its context and its parent, so onShowCustomView later expects the webview to
     * sit inside a ViewGroup.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public static void initWebView(WebView webview, final Activity activity) {
        WebSettings webSettings = webview.getSettings();
        // The plugin setter is chosen by API level: the boolean form below API 8, PluginState
        // otherwise.
        if (Build.VERSION.SDK_INT < 8) {
            webSettings.setPluginsEnabled(true);
        } else {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        // Single-column layout with text zoom fixed at 100 keeps page text at the page's own size
        // whatever the system font scale is.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginsEnabled(true);
        // JavaScript is required because onPageFinished injects scripts and calls page functions
        // such as ChangeTopHeight.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setMixedContentMode(0);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(2);
        // Pinch zoom stays available through the built-in controls while the on-screen zoom
        // buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        // Returning true consumes every long press, so the default context menu and text selection
        // never appear.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // The X5 extension exists only when the X5 core is in use. The null check and the empty
        // catch let setup continue with plain settings when it is absent or throws.
        try {
            if (webview.getX5WebViewExtension() != null) {
                // Apart from the hooks that must return a value, every callback is a no-op. true
                // from onShowLongClickPopupMenu suppresses X5's own long-press menu, matching the
                // listener above, while false from the touch hooks leaves default handling in
                // place.
                webview.setWebViewClientExtension(new IX5WebViewClientExtension() {
                    @Override
                    public boolean onShowLongClickPopupMenu() {
                        return true;
                    }

                    @Override
                    public void onCreateInputConnectionSetEditInfo(EditorInfo editorInfo) {

                    }

                    @Override
                    public boolean onInterceptTouchEvent(MotionEvent motionEvent, View view) {
                        return false;
                    }

                    @Override
                    public boolean onTouchEvent(MotionEvent motionEvent, View view) {
                        return false;
                    }

                    @Override
                    public void onScrollChanged(int i, int i1, int i2, int i3) {

                    }

                    @Override
                    public void onSoftKeyBoardShow() {

                    }

                    @Override
                    public void onSoftKeyBoardHide(int i) {

                    }

                    @Override
                    public void onDoubleTapStart() {

                    }

                    @Override
                    public void didFirstVisuallyNonEmptyPaint() {

                    }

                    @Override
                    public void showTranslateBubble(int i, String s, String s1, int i1) {

                    }

                    @Override
                    public void onPinchToZoomStart() {

                    }

                    @Override
                    public Object onMiscCallBack(String s, Bundle bundle) {
                        return null;
                    }

                    @Override
                    public boolean preShouldOverrideUrlLoading(IX5WebViewExtension iX5WebViewExtension, String url) {
                        return false;
                    }

                    @Override
                    public void onPrefetchResourceHit(boolean b) {

                    }

                    @Override
                    public void onSlidingTitleOffScreen(int i, int i1) {

                    }

                    @Override
                    public void onMetricsSavedCountReceived(String s, boolean b, long l, String s1, int i) {

                    }

                    @Override
                    public boolean allowJavaScriptOpenWindowAutomatically(String s, String s1) {
                        return false;
                    }

                    @Override
                    public boolean notifyJavaScriptOpenWindowsBlocked(String url, String[] types, android.webkit.ValueCallback<Boolean> callback, boolean incomingUrlBlocked) {
                        return false;
                    }

                    @Override
                    public Object onMiscCallBack(String s, Bundle bundle, Object o, Object o1, Object o2, Object o3) {
                        return null;
                    }

                    @Override
                    public void onMissingPluginClicked(String s, String s1, String s2, int i) {

                    }

                    @Override
                    public void onReceivedSslErrorCancel() {

                    }

                    @Override
                    public void onInputBoxTextChanged(IX5WebViewExtension iX5WebViewExtension, String s) {

                    }

                    @Override
                    public void onNativeCrashReport(int i, String s) {

                    }

                    @Override
                    public void onReceivedViewSource(String s) {

                    }

                    @Override
                    public void onPreReadFinished() {

                    }

                    @Override
                    public void onResponseReceived(WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse, int i) {

                    }

                    @Override
                    public void onOverScrolled(int i, int i1, boolean b, boolean b1, View view) {

                    }

                    @Override
                    public void onShowMutilListBox(String[] strings, int[] ints, int[] ints1, int[] ints2) {

                    }

                    @Override
                    public void onReportMemoryCachedResponse(String s, int i, HashMap<String, String> HashMap) {

                    }

                    @Override
                    public void onFakeLoginRecognised(Bundle info) {

                    }

                    @Override
                    public void onReportHtmlInfo(int w, String h) {

                    }

                    @Override
                    public void handlePluginTag(String className, String classId, boolean paramAnonymousBoolean, String pluginUrl) {

                    }

                    @Override
                    public void onUploadProgressStart(int uploadId) {

                    }

                    @Override
                    public void onUploadProgressChange(int uploadId, int percent, String speed) {

                    }

                    @Override
                    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
                        return false;
                    }

                    @Override
                    public void onFlingScrollBegin(int i, int i1, int i2) {

                    }

                    @Override
                    public void onFlingScrollEnd() {

                    }

                    @Override
                    public void onHistoryItemChanged() {

                    }

                    @Override
                    public void onUrlChange(String s, String s1) {

                    }

                    @Override
                    public void computeScroll(View view) {

                    }

                    @Override
                    public void onTransitionToCommitted() {

                    }

                    @Override
                    public void onReportResponseHeaders(String url, int method, HashMap<String, String> data) {

                    }

                    @Override
                    public void onShowListBox(String[] strings, int[] ints, int[] ints1, int i) {

                    }

                    @Override
                    public void onHideListBox() {

                    }

                    @Override
                    public void onPromptScaleSaved() {

                    }

                    @Override
                    public void onReportAdFilterInfo(int removedSubresource, int removedSubdoc, String result, boolean isDocFiltered) {

                    }

                    @Override
                    public void onScrollChanged(int i, int i1, int i2, int i3, View view) {

                    }

                    @Override
                    public void onSetButtonStatus(boolean canGoBack, boolean canGoForward) {

                    }

                    @Override
                    public void invalidate() {

                    }

                    @Override
                    public boolean notifyAutoAudioPlay(String s, JsResult jsResult) {
                        return false;
                    }

                    @Override
                    public int getHostByName(String host, List<String> ipsToCache) {
                        return 0;
                    }

                    @Override
                    public boolean dispatchTouchEvent(MotionEvent motionEvent, View view) {
                        return false;
                    }

                    @Override
                    public void documentAvailableInMainFrame() {

                    }

                    @Override
                    public void onPreloadCallback(int msg, String res) {

                    }

                    @Override
                    public void hideAddressBar() {
                    }
                });
                // These extension calls hide X5's own scroll bar, which the View-level scroll bar
                // setters above do not reach.
                webview.getX5WebViewExtension().setScrollBarFadingEnabled(false);
                webview.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
                webview.getX5WebViewExtension().setVerticalTrackDrawable(null);
            }
        } catch (Exception e) {
        }
        // Video settings depend on the URL already in the view. An empty URL or a
        // "/product/detail" page gets DefaultVideoScreen 1, a URL containing "/video/" gets 2, and
        // any other URL gets none.
        Bundle data = new Bundle();
        // On a view that has not loaded anything yet, getUrl typically returns null, and
        // TextUtils.isEmpty treats null as empty, so such a view takes the first branch.
        String openurl = webview.getUrl();
        if (TextUtils.isEmpty(openurl) || openurl.contains("/product/detail")) {
            data.putBoolean("supportLiteWnd", false);
            data.putBoolean("standardFullScreen", true);
            data.putInt("DefaultVideoScreen", 1);
            try {
                if (webview.getX5WebViewExtension() != null) {
                    webview.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                }
            } catch (Exception e) {
                Log.e("invokeMiscMethod", e.getMessage() + e.getStackTrace());
            }
        } else if (openurl.contains("/video/")) {
            data.putBoolean("supportLiteWnd", false);
            data.putBoolean("standardFullScreen", true);
            data.putInt("DefaultVideoScreen", 2);
            try {
                if (webview.getX5WebViewExtension() != null) {
                    webview.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                    webview.getX5WebViewExtension().setScrollBarFadingEnabled(false);
                    webview.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
                    webview.getX5WebViewExtension().setVerticalTrackDrawable(null);
                }
            } catch (Exception e) {
                Log.e("invokeMiscMethod", e.getMessage() + e.getStackTrace());
            }
        }
        // The client captures this activity, so login redirects and title updates act on it.
        webview.setWebViewClient(getWebViewClient(activity));
        webview.setWebChromeClient(new WebChromeClient() {
            // Remembers the fullscreen view so onHideCustomView can take it down; null means no
            // fullscreen view is shown.
            private View customView;

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                // Fullscreen swaps the webview out of its parent and puts the supplied view in its
                // place. The cast and removeView assume the webview currently has a ViewGroup
                // parent.
                ViewGroup parent = (ViewGroup) webview.getParent();
                parent.removeView(webview);
                view.setBackgroundColor(webview.getContext().getResources().getColor(R.color.transparent));
                parent.addView(view);
                customView = view;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (customView == null) {
                    return;
                }
                // Restoring uses the custom view's current parent. The webview is re-added only if
                // it has no parent, and the null check above makes a repeated hide return early.
                ViewGroup parent = (ViewGroup) customView.getParent();
                if (parent != null) {
                    parent.removeView(customView);
                    if (webview.getParent() == null) {
                        // addView without an index appends, so the webview returns as the last
                        // child of the parent.
                        parent.addView(webview);
                    }
                }
                customView = null;
            }

            // The three openFileChooser overloads cover older WebView callback signatures. Each
            // one stores the single-URI callback and passes control to the activity.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadFile = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadFile = uploadMsg;
                openImageChooserActivity();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadFile = uploadMsg;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the result will arrive through
                // filePathCallback.
                uploadFileAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

            private void openImageChooserActivity() {
                // Only a WebXxActivity context can show the chooser. In any other context the
                // callback is stored but never invoked here.
                if (webview.getContext() instanceof WebXxActivity)
                    ((WebXxActivity) webview.getContext()).openImageChooserActivity(uploadFile, uploadFileAboveL);
            }
        });
    }

    /**
     * Every path in shouldOverrideUrlLoading returns true, so the view never navigates on its own.
     * Each load goes through loadUrl or an intent.
     */
    public static WebViewClient getWebViewClient(final Activity activity) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Login and purchase default pages are never shown. They only trigger a login
                // attempt or the login screen.
                if (url.contains("/UserManage/Login.aspx") || url.contains("/PurchasManage/Default.aspx")) {
                    // In MainActivity a background login runs only when the session reports
                    // logged-in, a stored user id and account exist, and no login is already
                    // running. Otherwise the link is simply swallowed.
                    if (activity instanceof MainActivity) {
                        if (PacketDigest.instance().isLogined() &&
                                com.raldarel.mtnets.data.Config.Auth.getUserId(activity) > 0 &&
                                !TextUtils.isEmpty(com.raldarel.mtnets.data.Config.Login.getAccount(activity)) &&
                                !BuyerApplication.isNowLoging) {
                            ShareOperate.loginBuyer(activity,
                                    com.raldarel.mtnets.data.Config.Login.getAccount(activity),
                                    com.raldarel.mtnets.data.Config.Login.getPassword(activity)
                            );
                        }

                        return true;
                    } else {
                        // Outside MainActivity, a logged-in session re-logs in with stored
                        // credentials unless a login is running. A logged-out user with no stored
                        // id or account is sent to LoginActivity and this activity finishes. A
                        // logged-out user with stored credentials gets nothing.
                        if (PacketDigest.instance().isLogined()) {
                            if (!BuyerApplication.isNowLoging) {
                                ShareOperate.loginBuyer(activity,
                                        com.raldarel.mtnets.data.Config.Login.getAccount(activity),
                                        com.raldarel.mtnets.data.Config.Login.getPassword(activity)
                                );
                            }
                        } else {
                            if (com.raldarel.mtnets.data.Config.Auth.getUserId(activity) <= 0 || TextUtils.isEmpty(com.raldarel.mtnets.data.Config.Login.getAccount(activity))) {
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                                if (!(activity instanceof MainActivity)) {
                                    activity.finish();
                                }
                            }

                        }
                        return true;
                    }
                }
                String urls;
                // A link to the page already shown is reloaded in place after syncing cookies for
                // it.
                if (url.equals(view.getUrl())) {
                    urls = url;
                    WebViewCookieSetUtils.synCookies(view, urls);
                    view.loadUrl(urls);
                    return true;
                } else if (url.startsWith("selftab:")) {
                    urls = url.substring("selftab:".length());
                    if (isSiteUrl(urls)) {
                        WebViewCookieSetUtils.synCookies(view, urls);
                        view.loadUrl(urls);
                    } else {
                        showUrlRedirect(view, urls);
                    }
                } else {
                    // Any other link leaves this view on its current page and is dispatched by
                    // showUrlRedirect.
                    showUrlRedirect(view, url);
                    return true;
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A matching URL gets a response with null MIME type, encoding and data, so the
                // request is answered without fetching it.
                if (hasAd(view.getContext(), url)) {
                    return new WebResourceResponse(null, null, null);
                }
                // Requests whose URL contains "/ajax/" trigger a cookie sync for that URL before
                // default handling continues.
                if (url.contains("/ajax/"))
                    WebViewCookieSetUtils.synCookies(url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Despite its name, this holds TITLEBARHEIGHT, which is passed as a string. A
                // value of 48 gives "javascript:ChangeTopHeight('48')".
                int width = com.raldarel.mtnets.constants.Constants.TITLEBARHEIGHT;
                String space = "javascript:ChangeTopHeight('" + width + "')";
                // Links with target="_self" get a "selftab:" prefix so shouldOverrideUrlLoading loads them in place
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat, evaluateJavascript runs each script without a navigation. Older
                    // versions get the same scripts, in the same order, as javascript: URLs
                    // through loadUrl.
                    view.evaluateJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}", null);
                    view.evaluateJavascript(space, null);
                    // Only the DefaultApp My_setUp page gets Getvison, called with a fixed string
                    // argument.
                    if (url.contains("/PurchasManage/DefaultApp.aspx?My_setUp")) {
                        view.evaluateJavascript("javascript:Getvison('1.0.4')", null);
                    }
                    if (url.contains("https://m." + com.raldarel.mtnets.constants.Constants.site_Domain + "/app/")) {
                        view.evaluateJavascript("javascript:WebShareHelp()", null);
                    }
                } else {
                    view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}");
                    view.loadUrl(space);
                    if (url.contains("/PurchasManage/DefaultApp.aspx?My_setUp")) {
                        view.loadUrl("javascript:Getvison('1.0.4')");
                    }
                    if (url.contains("https://m." + com.raldarel.mtnets.constants.Constants.site_Domain + "/app/")) {
                        view.loadUrl("javascript:WebShareHelp()");
                    }
                }
                // The host activity's title is updated after each finished page, so it follows
                // in-page navigation.
                if (activity instanceof WebXxActivity) {
                    ((WebXxActivity) activity).setWebviewTitle(view.getTitle());
                }
            }
        };
    }

    /**
     * Checks run in a fixed order: chat links (AppInfor with AppID) first, then AdvertisInfo
     * links, then links containing the site domain, and finally any other external scheme.
     * Matching is by substring anywhere in the URL.
     */
    public static void showUrlRedirect(WebView view, String url) {
        Context context = view.getContext();
        if (url
                .contains("m." + Constants.site_Domain + "/default.aspx?app/Business/AppInfor&AppID=")) {
            // A missing login (user id 0 or below) shows the login prompt instead of opening chat.
            if (PacketDigest.instance().getUserId() <= 0) {
                GetAlertDialog.GetLoginAlertDialog(context);
            } else {
                Map<String, String> params = URLRequest(url);
                // URLRequest returns an empty map when the URL has no query, and in that case
                // nothing happens.
                if (params.size() <= 0)
                    return;
                // parseInt throws when AppID is absent or not numeric, and nothing here catches
                // it.
                int appid = Integer.parseInt(params.get("AppID"));
                if (CommonUtil.isUserId(appid)) {
                    // Opening a chat with your own id only shows a toast.
                    if (PacketDigest.instance().getUserId() == appid) {
                        UIToast.showShortToast(R.string.is_my_id);
                        return;
                    }
                    // Both IsKf and oCid must be present, or the link is silently ignored.
                    if (params.get("IsKf") == null || params.get("oCid") == null)
                        return;
                    int isKf = Integer.parseInt(params.get("IsKf"));
                    String appname = "";
                    String webUrl;
                    // CName is decoded before webUrl, so a missing CName throws first: appname
                    // stays "" and webUrl falls back to the page URL. A decoded webUrl of
                    // "shop%2Fitem" becomes "shop/item.html", while an empty one also falls back
                    // to the page URL.
                    try {
                        appname = URLDecoder.decode(params.get("CName"), "utf-8");
                        String tempUrl = URLDecoder.decode(params.get("webUrl"), "utf-8");
                        if (StringUtils.isNotEmpty(tempUrl)) {
                            webUrl = tempUrl + ".html";
                        } else {
                            webUrl = view.getUrl();
                        }
                    } catch (Exception e) {
                        webUrl = view.getUrl();
                    }
                    // oCid is parsed before the IsKf branch, so a non-numeric oCid throws even
                    // when it would not be used.
                    int oCid = Integer.parseInt(params.get("oCid"));
                    // Only IsKf equal to 1 passes the web URL and oCid to the chat screen. Any
                    // other value uses the shorter overload with just the id and name.
                    if (isKf == 1) {
                        ShareOperate.jumpChatActivity(context,
                                appid, (byte) 1, webUrl, oCid, appname
                        );
                    } else {
                        ShareOperate.jumpChatActivity(context,
                                appid, (byte) 1, appname
                        );
                    }
                }
            }
        } else {
            // AdvertisInfo links never open in-app, even on the site domain. They can only leave
            // through an external ACTION_VIEW intent.
            if (url.contains("AdvertisInfo")) {
                // matches() requires the whole URL to fit. It takes one of the listed schemes, a
                // colon, an optional "//", then the allowed characters, ending in a character that
                // is not ".", ",", ";", "?", ":" or "!". For example, "tel:12345" matches, but a
                // URL containing a space does not.
                Pattern pt = Pattern.compile("(https?|ftp|file|tel|mqqwpa):(//)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
                Matcher matcher = pt.matcher(url);
                if (matcher.matches() || url.contains("mqqwpa://im/chat?chat_type=wpa&version=1&uin=") || url.contains("tel:")) {
                    Uri uri = Uri.parse(url);
                    // startActivity is not guarded, so a URI that no installed app handles throws
                    // ActivityNotFoundException.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } else if (url.contains(com.raldarel.mtnets.constants.Constants.site_Domain)) {
                // Any URL containing site_Domain, even only in its query, opens a new
                // WebXxActivity with the URL in the "url" extra.
                Intent i = new Intent(context, WebXxActivity.class);
                i.putExtra("url", url);
                context.startActivity(i);
            } else {
                // This repeats the AdvertisInfo check. A URL that matches neither the pattern nor
                // the two substrings is ignored.
                Pattern pt = Pattern.compile("(https?|ftp|file|tel|mqqwpa):(//)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
                Matcher matcher = pt.matcher(url);
                if (matcher.matches() || url.contains("mqqwpa://im/chat?chat_type=wpa&version=1&uin=")
                        || url.contains("tel:")) {
                    Uri uri = Uri.parse(url);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

            }
        }
    }

    private static boolean isSiteUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // String.valueOf turns a null site_Domain into "null" instead of throwing.
        String domain = String.valueOf(Constants.site_Domain).toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Decides per request, in order. The adBlockUrl resource list blocks first, then three chat
     * paths. The keyword allowlist comes next, then QQ video hosts for certain sites, and whatever
     * is left is blocked. Every test is a substring match anywhere in the URL, so a query
     * containing "push" is enough to allow it.
     */
    public static boolean hasAd(Context context, String url) {
        // The string array is read from resources on every request.
        String[] adUrls = context.getResources().getStringArray(R.array.adBlockUrl);
        for (String adUrl : adUrls) {
            if (url.contains(adUrl)) {
                return true;
            }
        }

        // These chat resources are blocked before the allowlist is checked, so a keyword match
        // elsewhere in the URL cannot let them through.
        if (url.contains("https://chat." + com.raldarel.mtnets.constants.Constants.site_Domain + "/Content/js/jquery.js") ||
                (url.contains("https://chat." + com.raldarel.mtnets.constants.Constants.site_Domain + "/chat/KFLeftBox/")) ||
                (url.contains("https://chat." + com.raldarel.mtnets.constants.Constants.site_Domain + "/chat/KFCenterBox/"))) {
            return true;
        }

        // Requests to known sites and services are allowed; anything else is treated as an ad
        if (url.contains("mtnets") || url.contains("hbzhan") || url.contains("jc35") || url.contains("ybzhan")
                || url.contains("nongjx") || url.contains("zyzhan") || url.contains("afzhan")
                || url.contains("86pla") || url.contains("foodjx") || url.contains("chem17") || url.contains("gkzhan")
                || url.contains("a-bm") || url.contains("alicdn") || url.contains("player") || url.contains("push")
                || url.contains("youku") || url.contains("mmstat") || url.contains("ykimg.com") || url.contains("unpkg.com")
                || url.contains("hm.baidu.com") || url.contains("bcevod.com") || url.contains("baidubce.com")
                || url.contains("cdn.bootcss.com") | url.contains("mystat") | url.contains("placeholder")
        ) {
            return false;
        }
        // Only builds whose Constants.site contains "86pla" or "nongjx" also allow these QQ video
        // hosts.
        if (com.raldarel.mtnets.constants.Constants.site.contains("86pla") || com.raldarel.mtnets.constants.Constants.site.contains("nongjx")) {
            if (url.contains("qq.com/") || url.contains("vm.gtimg.cn") || url.contains("qqvideo")) {
                return false;
            }
        }
        return true;
    }


    /**
     * Text after the first "?" and before any second "?" is split on "&" and then "=". Values are
     * not URL-decoded, and a repeated key keeps its last value. For example,
     * "x?AppID=5&IsKf=1&flag" gives {AppID=5, IsKf=1, flag=""}, while "x?" gives an empty map
     * because split drops the trailing empty part.
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> mapRequest = new HashMap<>();

        String[] arrSplit;

        String strUrlParam = url;
        arrSplit = strUrlParam.split("[?]");
        if (arrSplit.length <= 1) {
            return mapRequest;
        }
        strUrlParam = arrSplit[1];
        if (strUrlParam == null) {
            return mapRequest;
        }
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            // Only the part between the first and second "=" is kept, so "a=b=c" maps a to "b". A
            // segment like "=5" stores the key "" with value "5".
            String[] arrSplitEqual = strSplit.split("[=]");

            // "a=" splits to just "a", so it lands in the else branch and maps a to "".
            if (arrSplitEqual.length > 1) {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                // Empty segments, such as those produced by "&&", are skipped.
                if (!arrSplitEqual[0].isEmpty()) {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }
}
