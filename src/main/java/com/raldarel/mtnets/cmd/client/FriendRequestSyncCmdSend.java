/*
 * Sends command 1647 asking the server for the friend request list, paged from a start id in the
 * Intent, with the page size fixed by Constants.GET_DATA_NUM.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.client.FriendRequestSyncReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 1647
 * 用户发送请求，要求服务器取回好友请求列表 发送
 */
public class FriendRequestSyncCmdSend extends CmdClientHelper {

	public FriendRequestSyncCmdSend(Context context, Intent cmd) {
		super(context, cmd);

	}

	@Override
	public void send() {
		// Without a start_id extra the request starts at 0.
		long recStartId = intent.getLongExtra("start_id", 0);

		FriendRequestSyncReqMsg msg = new FriendRequestSyncReqMsg(recStartId, Constants.GET_DATA_NUM);
		super.send(1647, msg);
		LogUtil.v("1647 sendMsg: " + msg.toString());
	}

}
