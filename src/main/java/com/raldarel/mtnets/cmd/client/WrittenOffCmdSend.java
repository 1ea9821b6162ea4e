/*
 * Sends a request carrying the current user id from the packet digest and the client id held by
 * the service under command 1659, and reports nonzero send results as network errors. Without a
 * client id nothing is sent.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.WrittenOffReqMsg;
import com.raldarel.mtnets.service.PtyService;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.syrario.core.PacketDigest;

public class WrittenOffCmdSend extends CmdClientHelper {

	public WrittenOffCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int userId = PacketDigest.instance().getUserId();
		String clientId = PtyService.getClientId();
		// An empty client id ends the call after one error log line, before any request is built.
		if (StringUtils.isEmpty(clientId)) {
			LogUtil.e("LogoutCmdSend:param is null");
			return;
		}
		
		WrittenOffReqMsg writtenOffReqMsg = new WrittenOffReqMsg(userId, clientId);
		int resultCode = super.send(1659, writtenOffReqMsg);
		LogUtil.v(1659 + " sendMsg: " + writtenOffReqMsg.toString());
		
		if(0 != resultCode)
			ShareOperate.netError(mContext, resultCode, "", "");
	}
}
