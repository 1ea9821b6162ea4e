/*
 * Sends command 407 asking the server to delete the friend whose user id comes from the Intent.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.FriendDeleteReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 407
 * 用户通知服务器，需要删除某好友  发送
 */
public class FriendDeleteCmdSend extends CmdClientHelper {
	public FriendDeleteCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}

	@Override
	public void send() {
		// Without a user_id extra the id defaults to 1, and the request is still sent.
		int userId = intent.getIntExtra("user_id", 1);

		FriendDeleteReqMsg msg = new FriendDeleteReqMsg(userId);
		super.send(407, msg);
		LogUtil.v("407 sendMsg: "+msg.toString());
	}

}
