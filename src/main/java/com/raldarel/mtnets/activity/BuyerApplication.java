package com.raldarel.mtnets.activity;

import android.app.Application;
import android.content.Context;

import com.raldarel.mtnets.constants.Constants;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The manifest's Application. It keeps the application context for the classes that take none,
 * holds the login flags shared by the login paths, and registers the app with WeChat for the
 * login and share screens.
 */
public class BuyerApplication extends Application {

    private static Context context;

    /**
     * True while a web login started by ShareOperate.loginBuyer waits for its answer.
     */
    public static boolean isNowLoging = false;

    /**
     * Read and cleared by LoginCmdReceive: a failed automatic login also clears the stored auth.
     */
    public static boolean isAutoLogin = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        WXAPIFactory.createWXAPI(this, Constants.WeChatAppID, true).registerApp(Constants.WeChatAppID);
    }

    public static Context getContext() {
        return context;
    }
}
