/*
 * Sends command 1637 asking for recommended friends; the message is filled through setters with
 * the area, classification and start id from the Intent, each 0 if absent.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.RecomendFreindReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 1637
 * 推荐好友请求  发送
 */  
public class RecomendFriendCmdSend extends CmdClientHelper {
	 
	public RecomendFriendCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}
	 

	@Override
	public void send() {
		RecomendFreindReqMsg msg = new RecomendFreindReqMsg();
		msg.setArea(intent.getIntExtra("area", 0));
		msg.setClassify(intent.getIntExtra("classification", 0));
		// start_id is read as an int here, while the other paging senders read it as a long.
		msg.setStartId(intent.getIntExtra("start_id", 0));
		
		super.send(1637, msg);
		LogUtil.v("405 sendMsg: " + msg.toString());
	}
}
