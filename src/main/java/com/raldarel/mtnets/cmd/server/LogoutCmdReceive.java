/*
 * Handles the logout reply. When the status equals SUCCESS (1), it stops MessageCenter, clears the
 * in-memory and saved auth, the upload progress cache, the offline-message time and all cookies,
 * including session cookies. It then always broadcasts LOGOUT with a boolean result. A failed
 * reply leaves all local state unchanged.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.file.UploadProgress;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.LogoutRspMsg;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.okhttputils.cookie.SimpleCookieJar;
import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;
import com.tencent.smtt.sdk.CookieManager;

public class LogoutCmdReceive extends CmdServerHelper {

    private final int SUCCESS = 1;

    public LogoutCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        LogoutRspMsg msg = (LogoutRspMsg) message.getMessage();
        boolean result = (msg.getStatus() == SUCCESS);
        if (result) {
            // MessageCenter is stopped before auth is cleared, so the message center is no longer
            // running when the credentials are removed.
            MessageCenter.instance().stop();
            PacketDigest.instance().clearAuth();
            Config.Auth.save(mContext, 0, (short) 0, new byte[]{}, "");

            //退出登录清空上传缓存
            UploadProgress.clearProgress();

            ShareOperate.offlineMessageTime = 0L;

            SimpleCookieJar.allCookies.clear();
            CookieManager instance = CookieManager.getInstance();
            instance.removeAllCookie();
            CookieManager.getInstance().removeAllCookie();
            // Session cookies are also removed on this path, while the login-failure path only
            // calls removeAllCookie.
            CookieManager.getInstance().removeSessionCookie();
        }
        Intent intent = new Intent(Constants.Action.LOGOUT);
        // "result" is a boolean here, not the raw status that LOGIN and INVITER broadcasts carry.
        intent.putExtra("result", result);
        mContext.sendBroadcast(intent);
    }
}
