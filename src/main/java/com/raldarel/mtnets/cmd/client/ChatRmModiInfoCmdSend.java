/*
 * Sends command 1603 to tell the server that a group chat's info changed, built from the room id
 * and the new name carried as Intent extras.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ChatRmModiInfoReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 1603
 * 通知服群聊信息更改 发送
 */
public class ChatRmModiInfoCmdSend extends CmdClientHelper {
	public ChatRmModiInfoCmdSend(Context context, Intent cmd) { 
		super(context, cmd);
	}

	@Override
	public void send() {
		String chatId = intent.getStringExtra("room_id");
		String name = intent.getStringExtra("name");

		// Neither extra is checked, so an absent one reaches the message as null.
		ChatRmModiInfoReqMsg msg = new ChatRmModiInfoReqMsg(chatId, name);
		super.send(1603, msg);
		LogUtil.v("1603 sendMsg: "+ msg.toString());
	}

}
