package com.raldarel.mtnets.utils.okhttputils;

import com.raldarel.mtnets.utils.okhttputils.builder.GetBuilder;
import com.raldarel.mtnets.utils.okhttputils.builder.PostStringBuilder;
import com.raldarel.mtnets.utils.okhttputils.cookie.SimpleCookieJar;

import okhttp3.OkHttpClient;

/**
 * Small wrapper over OkHttp: one shared client that keeps cookies in SimpleCookieJar, and
 * builders whose calls run asynchronously and answer on the main thread.
 */
public class OkHttpUtils {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().cookieJar(new SimpleCookieJar()).build();
        }
        return client;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
