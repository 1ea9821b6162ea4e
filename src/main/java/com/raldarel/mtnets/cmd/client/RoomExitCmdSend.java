/*
 * Builds an exit request for the room id in the intent extras and sends it under command 703, then
 * logs it; the send result is not checked.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.RoomExitReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 
 * 退出房间
 * 
 */
public class RoomExitCmdSend extends CmdClientHelper {

	public RoomExitCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		// A missing extra gives room id 0, which is sent as is.
		int roomId = intent.getIntExtra("room_id", 0);
		RoomExitReqMsg req = new RoomExitReqMsg(roomId);
		super.send(703, req);
		LogUtil.v(703 + " sendMsg:" + req.toString());
	}
}
