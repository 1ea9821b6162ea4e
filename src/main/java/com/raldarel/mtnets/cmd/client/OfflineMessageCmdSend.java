/*
 * Sends command 105 asking the server to sync offline messages from a given point, using two start
 * ids from the Intent.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.OfflineReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 105
 * 用户请求服务器同步某时刻起的离线消息  发送
 */
public class OfflineMessageCmdSend extends CmdClientHelper {
 

	public OfflineMessageCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}

	@Override
	public void send() {
		// Both start_id and recstart_id default to 0 when their extras are missing.
		long startId = intent.getLongExtra("start_id", 0L);
		long recstartId = intent.getLongExtra("recstart_id", 0L);

		OfflineReqMsg msg = new OfflineReqMsg(startId, recstartId);
		super.send(105, msg);
		LogUtil.v("105 sendMsg: " + msg.toString());
	}
}
