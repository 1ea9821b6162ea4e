/*
 * Network and device helpers: a map-to-text formatter, a device id lookup through
 * TelephonyManager, and a blocking HTTP download that streams the response into a file through
 * FileManager. Failures are logged or turned into null rather than thrown.
 */
package com.raldarel.mtnets.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.raldarel.mtnets.activity.BuyerApplication;
import com.raldarel.mtnets.file.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpUtils {

    public static String paramFormat(Map<String, ?> params) {
        Iterator keys = params.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        while (keys.hasNext()) {
            Map.Entry entry = (Map.Entry) keys.next();
            // One key=value line per entry, each ending in CRLF, in the map's iteration order: a
            // LinkedHashMap holding a=1 then b=2 gives a=1\r\nb=2\r\n.
            sb.append(entry.getKey() + "=" + entry.getValue() + "\r\n");
        }

        return sb.toString();
    }

    @SuppressLint("MissingPermission")
    public static String getDevice(Context mContext) {

        TelephonyManager tm = null;

        try {
            // Uses the application context from BuyerApplication and ignores mContext; any
            // exception, such as a missing phone-state permission, yields null.
            tm = (TelephonyManager) BuyerApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        }catch (Exception ex) {
            return null;
        }
    }

    /**
     * 下载
     *
     * @param righturi :  下载文件的URL
     */
    public static void getAndWriteFile(String righturi, File file) {
        HttpURLConnection connection = null;
        InputStream is = null;
        // Blocks the calling thread for the whole download, so on Android it must not be called
        // from the main thread.
        LogUtil.v("file uri = " + righturi + "  localPath = " + file.getAbsolutePath());
        try {
            // 利用HttpURLConnection对象从网络中获取网页数据
            connection = (HttpURLConnection) new URL(righturi).openConnection();
            // Five-second limits for connecting and for each read.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.setDoInput(true);
            connection.connect();
            // A separate try keeps write failures apart from connect failures in the log; neither
            // reaches the caller, which gets no result either way.
            try {
                is = connection.getInputStream();
                FileManager.saveFileToCache(is, file);
            } catch (Exception e) {
                LogUtil.e("getAndWriteFile write " + e.getMessage());
            }
        } catch (Exception e1) {
            LogUtil.e("getAndWriteFile connect" + e1.getMessage());
        } finally {
            // Closes the stream if it was opened and drops the connection, whether or not the
            // download succeeded.
            try {
                if (is != null) {
                    is.close();

                }
            } catch (IOException e) {
                LogUtil.e("getAndWriteFile close is " + e.getMessage());
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
