/*
 * Sends logout command 10 with the current user id from PacketDigest and the client id from
 * PtyService. An empty client id stops the send, and a nonzero send result goes to
 * ShareOperate.netError.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.LogoutReqMsg;
import com.raldarel.mtnets.service.PtyService;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.syrario.core.PacketDigest;

/**
 * 10
 * 用户退出登录 发送
 */
public class LogoutCmdSend extends CmdClientHelper {
	public LogoutCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}

	@Override
	public void send() {
		// The user id comes from PacketDigest's shared instance rather than the Intent, so this
		// sender reads no Intent extras at all.
		int userId = PacketDigest.instance().getUserId();
		String clientId = PtyService.getClientId();

		if (StringUtils.isEmpty(clientId)) {
			LogUtil.e("LogoutCmdSend:param is null");
			return;
		}

		LogoutReqMsg msg = new LogoutReqMsg(userId, clientId);
		int sendResult = super.send(10, msg);
		LogUtil.v("10 sendMsg: " + msg.toString());
		if(sendResult != 0){
			ShareOperate.netError(mContext, sendResult, "", "");
		}
	}

}
