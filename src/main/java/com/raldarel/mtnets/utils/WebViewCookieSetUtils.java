package com.raldarel.mtnets.utils;

import com.raldarel.mtnets.utils.okhttputils.cookie.SimpleCookieJar;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import okhttp3.Cookie;

/**
 * Copies the cookies of the HTTP login (SimpleCookieJar) into the X5 cookie store, so pages
 * opened in a WebView share the app's web session.
 */
public class WebViewCookieSetUtils {

    public static void synCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : SimpleCookieJar.allCookies) {
            cookieManager.setCookie(url, cookie.toString());
        }
        cookieManager.flush();
    }

    public static void synCookies(WebView webView, String url) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        synCookies(url);
    }
}
