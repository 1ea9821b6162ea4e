/*
 * Configure through the chained setters before calling update(). update() shows a dialog that
 * cannot be dismissed with back or outside taps. Confirm downloads the file at apkPath with the
 * shared OkHttp client, showing a progress dialog. A Handler on the main looper brings the result
 * back to the UI. On success, install() hands the file to the installer through a FileProvider
 * Uri. Cancel and failure both go through goOn().
 */
package com.raldarel.mtnets.utils.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.Html;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.SplashActivity;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Offers a new app version in a dialog; on confirm downloads the APK into the app's files dir
 * and opens the system installer. A forced update has no cancel button. Declining (or a failed
 * download) on the splash screen lets it go on with the auto-login.
 */
public class UpdateAppUtils {

    /**
     * This must match the authority of a FileProvider declared in the manifest. Its paths must
     * cover getFilesDir(), or getUriForFile throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.raldarel.mtnets.fileprovider";

    private final Context context;
    /**
     * Used only to name the downloaded file.
     */
    private int serverVersionCode;
    private String serverVersionName;
    /**
     * This holds the URL the APK is downloaded from; it is not a local path.
     */
    private String apkPath;
    /**
     * Read as HTML for the dialog message.
     */
    private String updateInfo;
    private boolean isForce;

    private UpdateAppUtils(Context context) {
        this.context = context;
    }

    public static UpdateAppUtils from(Context context) {
        return new UpdateAppUtils(context);
    }

    public UpdateAppUtils serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils serverVersionName(String serverVersionName) {
        this.serverVersionName = serverVersionName;
        return this;
    }

    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public UpdateAppUtils updateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
        return this;
    }

    public UpdateAppUtils isForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

    /**
     * setCancelable(false) leaves the buttons as the only way to close the dialog. A forced update
     * shows no negative button.
     */
    public void update() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("新版本 " + serverVersionName)
                .setMessage(Html.fromHtml(updateInfo))
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (!isForce) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goOn();
                }
            });
        }
        builder.show();
    }

    private void goOn() {
        // Nothing happens for a forced update, so a failed forced download ends at the toast. Only
        // SplashActivity gets cancelUpdata to continue its start-up.
        if (!isForce && context instanceof SplashActivity) {
            ((SplashActivity) context).cancelUpdata();
        }
    }

    private void download() {
        // The progress dialog is indeterminate and not cancelable; it stays until the download
        // succeeds or fails.
        final ProgressDialog progress = ProgressDialog.show(context, null, "正在下载新版本…", true, false);
        // For example, serverVersionCode 42 gives update_42.apk in the app's private files dir. A
        // later download of the same version writes the file again.
        final File apk = new File(context.getFilesDir(), "update_" + serverVersionCode + ".apk");
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(apkPath).build();
        // Both callbacks run on an OkHttp thread, so all UI work is posted to the handler.
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        UIToast.showShortToast("下载失败");
                        goOn();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    BufferedSink sink = Okio.buffer(Okio.sink(apk));
                    // writeAll streams the body straight to disk instead of holding the whole APK
                    // in memory.
                    sink.writeAll(response.body().source());
                    sink.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            install(apk);
                        }
                    });
                } catch (IOException e) {
                    // Read or HTTP errors take the same path as a network failure, which means
                    // toast and goOn.
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void install(File apk) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the private file. NEW_TASK lets a non-activity
        // context start the installer.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
