/*
 * Builds a room information request from the room id, version short and response byte in the
 * intent extras and sends it under command 711; the send result is not checked.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.RoomInfoReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

public class RoomInfoCmdSend extends CmdClientHelper {

	public RoomInfoCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		// Each missing extra defaults to 0 and is sent as is.
		int roomId = intent.getIntExtra("room_id", 0);
		short version = intent.getShortExtra("version", (short) 0);
		byte response = intent.getByteExtra("response", (byte) 0);
		RoomInfoReqMsg req = new RoomInfoReqMsg(roomId, version, response);
		super.send(711, req);
		LogUtil.v(711 + " sendMsg:" + req.toString());
	}
}
