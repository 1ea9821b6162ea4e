/*
 * Shows the launch screen and decides where the app goes next. It records the status bar height,
 * then either sends the user to the privacy notice or starts the background service and asks the
 * server for the current version. An up-to-date or unreadable version reply goes to the auto-login
 * path. A newer version opens an update dialog, which is forced when the local build is below the
 * server's minimum. Auto-login either moves straight to MainActivity or waits for a BUYER_LOGIN
 * broadcast. DataReceiver handles that broadcast only while the activity sits between onStart and
 * onStop.
 */
package com.raldarel.mtnets.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.CheckUpdateInfo;
import com.raldarel.mtnets.data.enumeration.SyncTypes;
import com.raldarel.mtnets.service.PtyService;
import com.raldarel.mtnets.utils.AndroidUtil;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StatusBarUtil;
import com.raldarel.mtnets.utils.download.UpdateAppUtils;
import com.raldarel.mtnets.utils.okhttputils.OkHttpUtils;
import com.raldarel.mtnets.utils.okhttputils.callback.StringCallback;
import com.google.gson.Gson;
import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private boolean mustUpdate;
    private String version;
    private String description;
    private String installurl;
    private String updateTip;

    private DataReceiver dataReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initView();

        // 获取状态栏高度
        Resources res = getResources();
        int resourceId = res.getIdentifier("status_bar_height",
                "dimen", "android");
        // The status bar dimension is in pixels, so it is divided by density to get dp and then
        // truncated by the int cast. For example, 72 px at density 3.0 gives 24.
        Constants.TITLEBARHEIGHT = (int) (res.getDimension(resourceId) / getResources()
                .getDisplayMetrics().density);

        // 检查隐私政策
        if (Config.Privacy.IsPrivacy(this)) {
            // The service is started only after the privacy policy has been accepted.
            startService();
            getNewVersion();

        } else {
            // finish() removes the splash from the back stack, so pressing back from the notice
            // does not return here.
            startActivity(new Intent(SplashActivity.this, PrivacyNoticeActivity.class));
            finish();
        }

    }

    /**
     * 获取版本号
     * 检查更新
     */
    @Override
    public void getNewVersion() {
        // POSTs an empty text/plain body to GetVersion. A network error, an empty body and a
        // JSONException each fall back to antoLogin, so the splash moves on instead of waiting.
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead2 + "GetVersion")
                .content("")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        antoLogin();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {

                            if (response.length() == 0) {
                                antoLogin();
                                return;
                            }
                            // 去掉头尾的中括号[]
                            String st = response
                                    .substring(1, response.length() - 1);

                            // Only the first entry of the Detail array is read and mapped to
                            // CheckUpdateInfo.
                            JSONObject jo = new JSONObject(st);
                            // 获取Detail的数组值
                            JSONArray arr = jo.getJSONArray("Detail");
                            // 将数组转换成json对象
                            JSONObject json = arr.getJSONObject(0);
                            // 将json对象转换成字符串
                            String jsonsString = json.toString();

                            //把字符串转换成bean
                            Gson gson = new Gson();
                            CheckUpdateInfo info = gson.fromJson(jsonsString, CheckUpdateInfo.class);
                            // 判断更新
                            shouldUpdate(info);

                        } catch (JSONException e) {
                            antoLogin();
                        }


                    }
                });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is registered on every onStart and released in onStop, so login
        // broadcasts reach this screen only while it is started.
        registerDataReceiver();
    }

    /**
     * A status of 1 counts as a successful login. Any other value, including a missing extra
     * (which defaults to 0), takes the failure path, and both paths end in MainActivity.
     */
    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.Action.BUYER_LOGIN)) {
                int status = intent.getIntExtra("status", 0);
                if (status == 1) {
                    loginSuccess();
                } else {
                    notLoginedOrFailure();
                }
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterDataReceiver();
    }

    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Action.BUYER_LOGIN);
        registerReceiver(dataReceiver, intentFilter);
    }

    private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }

    /**
     * 版本更新
     */
    private void shouldUpdate(CheckUpdateInfo info) {
        // Both versions are turned into ints by CommonUtil and compared. For example, with local
        // 120, minimum 110 and newest 130, the update is optional. With local 100 it is forced.
        // With local 130 or higher, no dialog is shown.
        int localver = CommonUtil.getVerName(this);
        int minver = CommonUtil.getVerNameCode(info.getMinVersion());
        if (localver >= CommonUtil.getVerNameCode(info.getNewVersion())) {
            antoLogin();
            return;
        }
        if (localver >= minver) {
            mustUpdate = false;
        } else {
            mustUpdate = true;
        }

        version = info.getNewVersion();
        description = info.getRemark();
        installurl = info.getURL();
        // If the server omits the version, the remark or the URL, the dialog is skipped and
        // startup continues.
        if (version == null || description == null || installurl == null) {
            antoLogin();
        } else {
            checkVersion();
        }
    }

    // 版本信息
    private void checkVersion() {

        if (mustUpdate) {
            updateTip = getString(R.string.must_update_note);
        } else {
            updateTip = getString(R.string.update_note);
        }
        // The tip is HTML. It adds the new version, the change notes and the underlined install
        // URL for manual download.
        updateTip += "<br>(最新版本：" + version + ")<br><br>"
                + "更新内容" + "<br>" + description + "<br><br>"
                + "如果下载失败，您也可以进入"
                + "<font color=\"#00BCD4\"><u>" + installurl
                + "</font></u>"
                + " 手动下载<br>";

        // The storage permissions are requested only on API 23 and above, both with request code
        // 1.
        if (Build.VERSION.SDK_INT >= 23) {

            //申请WRITE_EXTERNAL_STORAGE权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
            //申请READ_EXTERNAL_STORAGE权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            }
        }
        // The server version code is derived the same way as in shouldUpdate, and isForce carries
        // the mustUpdate decision into the dialog.
        UpdateAppUtils
                .from(this)
                .serverVersionCode(CommonUtil.getVerNameCode(version))
                .serverVersionName(version)
                .apkPath(installurl)
                .updateInfo(updateTip)
                .isForce(mustUpdate)
                .update();

    }


    /**
     * Returns to the auto-login path when the update is not taken. It is public so it can be
     * called from outside this activity.
     */
    public void cancelUpdata() {
        antoLogin();
    }

    private void goStart() {
        // Every exit path from the splash ends here, and finish() keeps the splash off the back
        // stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    // 自动登录
    private void antoLogin() {

        // There are three outcomes. An existing session proceeds as a success. Missing stored
        // credentials (a user id of 0 or less, or an empty account) go straight on as not logged
        // in. Anything else leaves the screen open until DataReceiver gets a result.
        if (PacketDigest.instance().isLogined()) {
            loginSuccess();
        } else if (Config.Auth.getUserId(this) <= 0 || TextUtils.isEmpty(Config.Login.getAccount(this))) {
            notLoginedOrFailure();
        }
        // 否则等待登录结果广播，由DataReceiver处理
    }

    private void initView() {
        setStatusBar();
    }

    private void setStatusBar() {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setDeepStatusBarMode(this, true);
        StatusBarUtil.fullScreen(this);
    }

    private void startService() {
        final Intent intent = new Intent(this, PtyService.class);
        // [Android 8]
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 on, a service started this way must be launched with
            // startForegroundService.
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        // create a short cut of app in the desktop
        if (!Config.Global.getShortCut(this) && !AndroidUtil.hasShortCut(this)) {
            AndroidUtil.addShortcut(this);
            Config.Global.setCreateShortCut(this);
        }
    }

    private void loginSuccess() {
        // MessageCenter is started before the sync and before leaving the screen, so both run with
        // a live session.
        MessageCenter.instance().start();


        sync();

        goStart();
    }

    private void sync() {
        ShareOperate.sync(this, SyncTypes.AutoLogin);
    }

    private void notLoginedOrFailure() {
        goStart();
    }

}
