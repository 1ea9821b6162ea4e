/*
 * Logging facade whose every method has an empty body, so messages passed to v, i, e or f are
 * discarded.
 */
package com.raldarel.mtnets.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日志（当前各方法均不输出）
 */
public final class LogUtil {
    
    private static final DateFormat DATE_FROMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    
    public static void v(String msg) {
    }

    public static void i(String msg) {
    }

    public static void e(String msg) {
    }

    public static void f(String msg) {
    }

    public static void e(String msg, Throwable e) {
    }
}
