/*
 * Sends request 1601 for a group chat's info, taking the room id, a version and a response flag
 * from the Intent extras.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ChatRoomInfoReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 1601
 * 请求群聊信息 发送
 */
public class ChatRoomInfoCmdSend extends CmdClientHelper {
	public ChatRoomInfoCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}
 
	@Override
	public void send() {
		String chatId = intent.getStringExtra("room_id");
		// Missing version or response extras default to 0 rather than stopping the send.
		short version = intent.getShortExtra("version", (short) 0);
		byte response = intent.getByteExtra("response", (byte) 0);

		ChatRoomInfoReqMsg msg = new ChatRoomInfoReqMsg(chatId, version, response);
		super.send(1601, msg);
		LogUtil.v("1601 sendMsg:" + msg.toString());
	}
}
