/*
 * Reads a room id, name and description from the intent, drops the request when the id fails the
 * room id check, and otherwise sends a modify request under command 709.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.RoomInfoModifyReqMsg;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 修改房间信息
 * 
 * 
 */
public class RoomInfoModifyCmdSend extends CmdClientHelper {

	public RoomInfoModifyCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int roomId = intent.getIntExtra("room_id", 0);
		String name = intent.getStringExtra("name");
		String description = intent.getStringExtra("description");

		// Returns before the message is built, so a rejected id causes no send and no log line.
		if (CommonUtil.isNotRoomId(roomId))
			return;

		RoomInfoModifyReqMsg msg = new RoomInfoModifyReqMsg(roomId, name, description);
		super.send(709, msg);
		LogUtil.v(709 + " msg : " + msg);

	}
}
