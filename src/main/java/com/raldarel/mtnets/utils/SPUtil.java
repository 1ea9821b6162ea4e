/*
 * Lazily creates one wrapper over the private preferences file "sp", opened from the application
 * context. Missing keys read as false or "".
 */
package com.raldarel.mtnets.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldarel.mtnets.activity.BuyerApplication;

/**
 * Plain key/value preferences of the app (keys such as "sp_account"), on the application context.
 */
public class SPUtil {

    private static SPUtil instance;

    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     * BuyerApplication.getContext() must already be set when the first call is made.
     */
    public static synchronized SPUtil getInstance() {
        if (instance == null) {
            instance = new SPUtil(BuyerApplication.getContext());
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
