/*
 * Completes a login attempt from the server reply. On success it stores the token user id, token
 * code and DES key, opens the long connection to the IP in the reply, starts MessageCenter, and
 * starts the auto-login sync and the load of the user's own info. On failure it resets the saved
 * credentials and clears cookies in both the okhttp jar and the web CookieManager. A failed
 * auto-login also clears the in-memory auth. Both outcomes end with a LOGIN broadcast that carries
 * the status, type, nickname and bind flag.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.activity.BuyerApplication;
import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.enumeration.LoginStatuses;
import com.raldarel.mtnets.data.enumeration.SyncTypes;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.LoginRspMsg;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.okhttputils.cookie.SimpleCookieJar;
import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;
import com.tencent.smtt.sdk.CookieManager;

public class LoginCmdReceive extends CmdServerHelper {

    public LoginCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        // This flag is cleared first, so it is reset even if a later step throws.
        BuyerApplication.isNowLoging = false;
        LoginRspMsg msg = (LoginRspMsg) message.getMessage();
        boolean result = (msg.getStatus() == LoginStatuses.Success.getValue());

        if (result) {
            // Credentials are stored before longConnect and start, so those calls run with the new
            // token already in PacketDigest.
            PacketDigest.instance().saveAuth(msg.getTokenUserId(), msg.getTokenCode(), msg.getDesKey());
            MessageCenter.instance().longConnect(msg.getIp());
            if (BuyerApplication.isAutoLogin) {//自动登录成功，正式登录
                BuyerApplication.isAutoLogin = false;
            }
        } else {
            if (BuyerApplication.isAutoLogin) {
                //自动登录失败
                PacketDigest.instance().clearAuth();
                // Saving zeros and empty values resets the stored credentials, so the next launch
                // does not try the failed auto-login again.
                Config.Auth.save(mContext, 0, (short) 0, new byte[]{}, "");
                BuyerApplication.isAutoLogin = false;
            }
        }
        if (result) {
            DatabaseHelper.uid = "";
            MessageCenter.instance().start();
            ShareOperate.offlineMessageTime = 0L;
            // Sync and the user-info load run only after MessageCenter.start, so their requests go
            // through a running message center.
            ShareOperate.sync(mContext, SyncTypes.AutoLogin);
            ShareOperate.loadUserInfo(mContext, new UserDataProvider(mContext), PacketDigest.instance().getUserId(), (byte) 1);
        } else {
            Config.Auth.save(mContext, 0, (short) 0, new byte[]{}, "");
            // Cookies from an earlier session are cleared from both the okhttp jar and the web
            // view, so neither HTTP stack keeps a stale login.
            SimpleCookieJar.allCookies.clear();
            CookieManager instance = CookieManager.getInstance();
            instance.removeAllCookie();
            CookieManager.getInstance().removeAllCookie();
        }
        // The broadcast is sent on success and on failure; receivers compare "status" with
        // LoginStatuses themselves.
        Intent intent = new Intent(Constants.Action.LOGIN);
        intent.putExtra("status", msg.getStatus());
        intent.putExtra("type", msg.getType());
        intent.putExtra("name", msg.getNickname());
        intent.putExtra("isBindMember",msg.getIsBindMember());
        mContext.sendBroadcast(intent);
    }
}
