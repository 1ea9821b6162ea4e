/*
 * Stand-in for the ShareSDK library (sharing and third-party sign-in), which no registry serves.
 * No client app is reachable here, so every action ends in onError with the client-absent error.
 */
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public boolean isAuthValid() {
        return !TextUtils.isEmpty(db.getToken());
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Without a client app there is no single sign-on to switch, so the setting has no effect. */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        reportClientAbsent(ACTION_USER_INFOR);
    }

    public void share(HashMap<String, Object> params) {
        reportClientAbsent(ACTION_SHARE);
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** The error a missing client app gives on this platform. */
    protected Throwable clientAbsent() {
        return new Throwable(getName() + " client app is not installed");
    }

    private void reportClientAbsent(int action) {
        if (listener != null) {
            listener.onError(this, action, clientAbsent());
        }
    }
}
