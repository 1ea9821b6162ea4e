/*
 * Sends command 1651 for friend requests already accepted or expired; it reuses the 1647 sync
 * message, so only the command code tells the two requests apart.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.client.FriendRequestSyncReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 1651
 * 用户发送请求，要求服务器取回已同意的或者已过期的好友请求列表 发送
 */
public class FriendRequestYetCmdSend extends CmdClientHelper {

	public FriendRequestYetCmdSend(Context context, Intent cmd) {
		super(context, cmd);

	}
	
	@Override
	public void send() {
		long recStartId = intent.getLongExtra("start_id", 0);

		// The page size is Constants.GET_DATA_NUM, and start_id defaults to 0.
		FriendRequestSyncReqMsg msg = new FriendRequestSyncReqMsg(recStartId, Constants.GET_DATA_NUM);
		super.send(1651, msg);
		LogUtil.v("1651 sendMsg: " + msg.toString());
	}
	
}
