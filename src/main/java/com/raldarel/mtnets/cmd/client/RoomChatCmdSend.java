/*
 * Reads the chat text, room id, type byte and id from the intent extras, wraps them in a chat
 * request and sends it under command 704, then logs the request.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.RoomChatReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 在房间群聊
 * 
 * 
 */
public class RoomChatCmdSend extends CmdClientHelper {

	public RoomChatCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		String content = intent.getStringExtra("content");
		int roomId = intent.getIntExtra("room_id", 0);
		byte type = intent.getByteExtra("type", (byte) 0);
		// The start id comes from the "id" extra rather than "start_id"; any missing numeric extra
		// defaults to 0.
		long startId = intent.getLongExtra("id", 0);
		RoomChatReqMsg roomChatReqMsg = new RoomChatReqMsg(roomId, startId, type, content);
		super.send(704, roomChatReqMsg);
		LogUtil.v(704 + " sendMsg: " + roomChatReqMsg.toString());
	}
}
