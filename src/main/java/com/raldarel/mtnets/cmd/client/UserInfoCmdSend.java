/*
 * Requests information for the user id in the intent, with a version short and a response byte,
 * under command 518, unless the id fails the user id check.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.UserInfoReqMsg;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 获取个人信息
 * 
 * 
 */
public class UserInfoCmdSend extends CmdClientHelper {

	public UserInfoCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int userId = intent.getIntExtra("user_id", 0);
		short version = intent.getShortExtra("version", (short) 0);
		byte response = intent.getByteExtra("response", (byte) 0);

		// A rejected id returns before anything is built, sent or logged.
		if (CommonUtil.isNotUserId(userId))
			return;

		UserInfoReqMsg msg = new UserInfoReqMsg(userId, version, response);
		super.send(518, msg);
		LogUtil.v(518 + " sendMsg: " + msg.toString());
	}
}
