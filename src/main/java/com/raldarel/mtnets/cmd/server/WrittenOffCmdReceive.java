/*
 * Handles the WrittenOffRspMsg reply. On status 1 it stops MessageCenter, clears the auth in
 * PacketDigest and Config, resets upload progress and the offline message time, and wipes cookies.
 * It then broadcasts WRITTEN_OFF with a boolean result either way.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.file.UploadProgress;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.WrittenOffRspMsg;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.okhttputils.cookie.SimpleCookieJar;
import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

public class WrittenOffCmdReceive extends CmdServerHelper {

    /**
     * The byte status widens to int for the comparison, so only status 1 counts as success.
     */
    private final int SUCCESS = 1;

    public WrittenOffCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        WrittenOffRspMsg rsp = (WrittenOffRspMsg) message.getMessage();
        byte status = rsp.getStatus();
        boolean flag;
        if (status == SUCCESS) {
            flag = true;
            MessageCenter.instance().stop();
            PacketDigest.instance().clearAuth();
            // The stored auth is overwritten with zero and empty values, not removed.
            Config.Auth.save(mContext, 0, (short) 0, new byte[0], "");
            UploadProgress.clearProgress();
            ShareOperate.offlineMessageTime = 0L;

            cookieSync();

        } else {
            flag = false;
        }
        Intent intent = new Intent(Constants.Action.WRITTEN_OFF);
        intent.putExtra("result", flag);
        mContext.sendBroadcast(intent);
    }

    /* 清除 cookie 并开始同步 */
    private void cookieSync() {

        // Cookies are cleared from the static SimpleCookieJar map and from the smtt CookieManager.
        // CookieSyncManager.createInstance must come before getInstance, which needs an existing
        // instance, and startSync then begins syncing.
        SimpleCookieJar.allCookies.clear();
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();

        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().startSync();
    }
}
