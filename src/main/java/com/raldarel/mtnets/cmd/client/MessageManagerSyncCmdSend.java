/*
 * Sends command 1643 asking the server for message notifications, starting from the start_id extra
 * (0 if absent), with a page size of Constants.GET_DATA_NUM.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.client.MessageManagerSyncReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 1643
 * 用户发送请求，要求服务器取回消息通知 发送
 */
public class MessageManagerSyncCmdSend extends CmdClientHelper {

	public MessageManagerSyncCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}

	@Override
	public void send() { 
		long recStartId = intent.getLongExtra("start_id", 0);

		MessageManagerSyncReqMsg msg = new MessageManagerSyncReqMsg(recStartId, Constants.GET_DATA_NUM);
		// The send result is not checked here, unlike in the login and friend sync senders.
		super.send(1643, msg);
		LogUtil.v("1643 sendMsg: " + msg.toString());
	}
}
