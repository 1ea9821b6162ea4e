/*
 * Sends command 417, telling the server that the local user has added a friend after approval,
 * using the user id from the Intent.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.FriendAddPassedReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 417
 * 用户通知服务器，需要添加某好友通过后，告诉服自己已添加 发送
 */
public class FriendAddPassedCmdSend extends CmdClientHelper {
	public FriendAddPassedCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}

	@Override
	public void send() {
		// An absent user_id extra falls back to 1, not 0.
		int userId = intent.getIntExtra("user_id", 1);

		FriendAddPassedReqMsg msg = new FriendAddPassedReqMsg(userId);
		super.send(417, msg);
		LogUtil.v("417 sendMsg: " + msg.toString());
	}

}
