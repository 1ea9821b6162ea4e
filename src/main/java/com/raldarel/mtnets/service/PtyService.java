/*
 * Runs as a foreground service that keeps the message center connection going and handles this
 * app's internal broadcasts. onCreate builds the notification channel, calls startForeground and
 * registers two receivers. onStart restarts the message center if already logged in, then launches
 * the X5 preload service. Broadcasts go to DataReceiver, which runs command sends and data syncs
 * on new worker threads. Worker code reaches the main thread for toasts through MHandler via the
 * static getInstance(). The static instance and mContext are shared with callers outside the
 * service.
 */
package com.raldarel.mtnets.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.raldarel.mtnets.activity.BuyerApplication;
import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.ShareData;
import com.raldarel.mtnets.data.enumeration.SyncTypes;
import com.raldarel.mtnets.reciever.ScreenMonitorReceiver;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.UIToast;
import com.syrario.core.CloseHandler;
import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class PtyService extends Service {

    /**
     * This is the application context captured in onCreate. getContext() falls back to
     * BuyerApplication's context while it is still null.
     */
    private static Context mContext;
    // The running service itself, for handlers that need it (CmdServerHelper.showToast).
    private static PtyService instance;

    /**
     * Becomes true once both receivers are registered. unregisterDataReceiver checks it so it
     * never unregisters receivers that were not added.
     */
    private boolean dataReceiverRegisted = false;
    private DataReceiver dataReceiver;
    //锁屏唤醒相关
    private PowerManager.WakeLock mWakeLock;
    /**
     * Registered next to dataReceiver for screen on and off. On screen-on it restarts the message
     * center.
     */
    private ScreenMonitorReceiver screenMonitorReceiver;

    private static String clientId;// 登录客户端代码

    /**
     * When Config.Privacy.IsPrivacy allows it, the method returns the Android ID plus "_mtnets".
     * It falls back to getUniquePsuedoID() if the lookup throws or returns an empty string.
     * Otherwise it returns just "_mtnets" with no device part.
     */
    public static String getClientId() {
        if (Config.Privacy.IsPrivacy(BuyerApplication.getContext())) {
            String android_id = null;
            try {
                android_id = Settings.System.getString(BuyerApplication.getContext().getContentResolver(), Settings.System.ANDROID_ID);
            } catch (Exception ex) {
                android_id = getUniquePsuedoID();
            }

            if (TextUtils.isEmpty(android_id)) {
                android_id = getUniquePsuedoID();
            }
            return android_id + "" + "_mtnets";
        } else {
            return "" + "_mtnets";
        }
    }

    /**
     * isServiceWork compares running service class names against this fully qualified name.
     */
    private static String name = "com.raldarel.mtnets.service.PtyService";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.v("service onCreate");
        super.onCreate();
        mContext = getApplicationContext();
        instance = this;
        NotificationManager manager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        // create NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "100005" must match the id passed to the builder below. On Android
            // 8.0 and later, startForeground needs the notification's channel to exist.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            //新建通知渠道并为其设置重要等级。
            NotificationChannel mChannel = new NotificationChannel(
                    String.valueOf(100005),
                    "后台服务",
                    importance);
            mChannel.enableLights(true);
            mChannel.setShowBadge(true); //设置在屏幕上角标可见
            mChannel.setDescription("后台服务");
            manager.createNotificationChannel(mChannel);
        }
        Notification notification = new NotificationCompat.Builder(mContext, String.valueOf(100005)).build();
        // Puts the service in the foreground under notification id 1, using the otherwise empty
        // notification built above.
        startForeground(1, notification);
        registerDataReceiver();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStart runs for every startService request, so autoLogin and initX5 repeat on each
        // start. initX5 returns early if the preload service is already running.
        super.onStart(intent, startId);
        autoLogin();
        initX5();
    }

    @Override
    public void onDestroy() {
        // The receivers are removed before CloseHandler.programExitClear() runs. Then instance is
        // cleared, so getInstance() returns null after shutdown.
        unregisterDataReceiver();
        CloseHandler.programExitClear();
        instance = null;
        super.onDestroy();
    }

    /**
     * SERVICE actions build a CmdClientHelper from the intent and send it. Screen on and off call
     * ShareData.releaseLockKeyguardLock(). SYNC actions start a background sync.
     */
    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.Action.SERVICE)) {
                final CmdClientHelper helper = CmdClientHelper.getInstance(context, intent);
                if (helper != null) {
                    // send() runs on its own thread because onReceive executes on the main thread.
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            helper.send();
                        }
                    };
                    t.start();
                }

            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                ShareData.releaseLockKeyguardLock();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                ShareData.releaseLockKeyguardLock();

            } else if (intent.getAction().equals(Constants.Action.SYNC)) {
                // The "command" byte selects the sync type. If the extra is missing it defaults to
                // the AutoLogin value, which runs the full sync in BackgroudWork.
                syncOperate(intent.getByteExtra("command", SyncTypes.AutoLogin.getValue()));
            }
        }
    }

    /**
     * The message center starts only if PacketDigest already reports a login; otherwise the method
     * does nothing.
     */
    private void autoLogin() {
        if (PacketDigest.instance().isLogined()) {
            MessageCenter.instance().start();
        }
    }

    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.Action.SERVICE);
        filter.addAction(Constants.Action.SYNC);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // On Android 13 and later the receiver is registered as not exported. On older versions,
        // senders of these actions must hold the package-scoped INTERNAL_BROADCAST permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dataReceiver, filter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
        }
        screenMonitorReceiver = new ScreenMonitorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Both receivers get screen-on, so a single wake calls ShareData.releaseLockKeyguardLock()
        // in DataReceiver and restarts the message center in ScreenMonitorReceiver.
        registerReceiver(screenMonitorReceiver, intentFilter);
        dataReceiverRegisted = true;
    }

    private void unregisterDataReceiver() {
        if (dataReceiverRegisted) {
            unregisterReceiver(dataReceiver);
            unregisterReceiver(screenMonitorReceiver);
        }
    }

    /**
     * Returns null before onCreate and after onDestroy, so callers such as toast senders must
     * check for null.
     */
    public static PtyService getInstance() {
        return instance;
    }

    /**
     * Returns a usable context even before the service is created, by falling back to the
     * application context.
     */
    public static Context getContext() {
        if (mContext != null) {
            return mContext;
        } else {
            return BuyerApplication.getContext();
        }
    }


    /**
     * Each call starts a new thread, so overlapping sync requests run at the same time.
     */
    public void syncOperate(byte syncType) {
        BackgroudWork backgroudWork = new BackgroudWork(syncType);
        Thread thread = new Thread(backgroudWork);
        thread.start();
    }


    //需要从子线程中调用的toast放这里处理
    public void showToast(int msg_id, int toast_length_id) {
        // MHandler treats any positive arg1 as an id and passes it to UIToast.showShortToast(int).
        Message msg = new Message();
        msg.arg1 = msg_id;
        msg.arg2 = toast_length_id;
        handler.sendMessage(msg);
    }

    public void showToast(String msg_str, int toast_length_id) {
        Message msg = new Message();
        Bundle b = new Bundle();
        // Setting arg1 to 0 makes MHandler read the text from bundle key "s" instead of treating
        // arg1 as an id.
        msg.arg1 = 0;
        msg.arg2 = toast_length_id;
        b.putString("s", msg_str);
        msg.setData(b);
        handler.sendMessage(msg);
    }


    /**
     * Scans up to 40 entries from ActivityManager.getRunningServices for this class's name. An
     * empty list returns false straight away.
     */
    public static boolean isServiceWork(Context mContext) {
        boolean isWork = false;

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = am.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(name)) {
                isWork = true;
                break;
            }
        }

        return isWork;
    }


    /**
     * The handler is created when the service object is constructed, so it uses that thread's
     * looper (the main thread for a service). This lets worker threads show toasts.
     */
    private Handler handler = new MHandler(this);

    /**
     * It is static and holds the service only through a WeakReference, so queued messages do not
     * keep a destroyed service alive. Messages handled after the service has been collected are
     * dropped.
     */
    private static class MHandler extends Handler {

        WeakReference<PtyService> outerClass;

        MHandler(PtyService service) {
            outerClass = new WeakReference<PtyService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            PtyService outer = outerClass.get();
            if (outer == null) {
                return;
            }

            if (msg.arg1 > 0) {
                UIToast.showShortToast(msg.arg1);
            } else {
                UIToast.showShortToast(msg.getData().getString("s"));
            }
        }
    }


    /**
     * Own info is always synced first. Only the AutoLogin type adds the friend, contact, black
     * list and message-manager syncs, and then the offline-message command, in that order.
     */
    private class BackgroudWork implements Runnable {

        private byte syncType;

        public BackgroudWork(byte syncType) {
            this.syncType = syncType;
        }

        @Override
        public void run() {
            ShareOperate.ownInfoSync(PtyService.this);
            if (syncType == SyncTypes.AutoLogin.getValue()) {
                ShareOperate.friendListSync(PtyService.this);
                ShareOperate.contactListSync(PtyService.this);
                ShareOperate.blackListSync(PtyService.this);
                ShareOperate.messageManagerListSync(PtyService.this);
                ShareOperate.sendOfflineMessageCmd(PtyService.this);
            }
        }
    }

    /**
     * Enables TBS's speedy class loader through QbSdk.initTbsSettings before PreLoadX5Service
     * starts, so the setting is in place when that service loads X5.
     */
    public void initX5() {
        if (isServiceRunning("com.raldarel.mtnets.service.PreLoadX5Service")) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        Intent intent = new Intent(this, PreLoadX5Service.class);
        startService(intent);
    }

    /**
     * An empty name returns false before any query. Otherwise it checks up to 30 running services
     * for an exact class-name match.
     */
    public boolean isServiceRunning(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        ActivityManager manager = (ActivityManager) getContext().getSystemService(ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices(30);
        for (int i = 0; i < serviceInfos.size(); i++) {
            if (serviceInfos.get(i).service.getClassName().toString().equals(name)) {
                return true;
            }
        }
        return false;

    }
    
    /**
     * Builds a prefix from the logged-in user id, or Constants.site when the id is not positive.
     * It appends 13 digits, each a Build field's length mod 10; a 6-character BRAND adds "6" and a
     * 12-character MODEL adds "2".
     */
    public static String getUniquePsuedoID() {
        int userID = Config.Auth.getUserId(getContext());
        String m_szDevIDShort;
        if (userID > 0) {
            m_szDevIDShort = "" + userID;
        } else {
            m_szDevIDShort = Constants.site;
        }
        int BOARD_LEN = Build.BOARD.length() % 10;
        int BRAND_LEN = Build.BRAND.length() % 10;
        int CPU_ABI_LEN = Build.CPU_ABI.length() % 10;
        int DEVICE_LEN = Build.DEVICE.length() % 10;
        int DISPLAY_LEN = Build.DISPLAY.length() % 10;
        int HOST_LEN = Build.HOST.length() % 10;
        int ID_LEN = Build.ID.length() % 10;
        int MANUFACTURER_LEN = Build.MANUFACTURER.length() % 10;
        int MODEL_LEN = Build.MODEL.length() % 10;
        int PRODUCT_LEN = Build.PRODUCT.length() % 10;
        int TAGS_LEN = Build.TAGS.length() % 10;
        int TYPE_LEN = Build.TYPE.length() % 10;
        int USER_LEN = Build.USER.length() % 10;

        // 每个长度作为一位数字拼接到字符串末尾
        m_szDevIDShort += "" + BOARD_LEN + BRAND_LEN + CPU_ABI_LEN + DEVICE_LEN + DISPLAY_LEN + HOST_LEN + ID_LEN +
                MANUFACTURER_LEN + MODEL_LEN + PRODUCT_LEN + TAGS_LEN + TYPE_LEN + USER_LEN;
        String serial;
        try {
            // Build.SERIAL is read by reflection; on failure the literal "serial" is hashed
            // instead. The two int hash codes are widened into the UUID's two 64-bit halves.
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial";
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
    }
}
