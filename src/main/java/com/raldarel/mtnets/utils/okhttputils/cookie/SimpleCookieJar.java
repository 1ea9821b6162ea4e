package com.raldarel.mtnets.utils.okhttputils.cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps every cookie the web site sets, in memory, in one list shared by the app (the WebViews
 * copy it, logout clears it). A new cookie replaces one with the same name, domain and path.
 */
public class SimpleCookieJar implements CookieJar {

    public static final List<Cookie> allCookies = new CopyOnWriteArrayList<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            for (Cookie old : allCookies) {
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    allCookies.remove(old);
                }
            }
            allCookies.add(cookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : allCookies) {
            if (cookie.expiresAt() < now) {
                allCookies.remove(cookie);
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
