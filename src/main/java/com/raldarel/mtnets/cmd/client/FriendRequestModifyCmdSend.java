/*
 * Sends command 1649 to change one friend request, identified by user id, with a type byte from
 * the Intent saying how.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.FriendRequestModifyReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 1649
 * 通知服务器需要更改一条好友请求 发送
 */
public class FriendRequestModifyCmdSend extends CmdClientHelper {
	public FriendRequestModifyCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}
	
	@Override
	public void send() {
		byte type = intent.getByteExtra("type", (byte) 0);
		int userId = intent.getIntExtra("user_id", 0);

		// The constructor takes the user id first and the type second, the reverse of the order
		// they are read.
		FriendRequestModifyReqMsg msg = new FriendRequestModifyReqMsg(userId,type);
		super.send(1649, msg);
		LogUtil.v("1649 sendMsg: " + msg.toString());
	}
}
