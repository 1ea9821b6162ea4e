/*
 * Sends command 103 for a received chat message, identified by dbid and id, and offers static
 * helpers that turn an int id into bytes and back through ByteConvert.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ReceiveChatReqMsg;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 103
 * 用户接收聊天消息  发送
 */
public class ReceiveChatCmdSend extends CmdClientHelper {
	public static int decodeJdata(byte[] j_data) {
		// A null array decodes to 0, so to callers a missing value looks the same as an id of 0.
		if (j_data == null) {
			return 0;
		}

		return ByteConvert.byteArrayToInt(j_data);
	}

	public static byte[] encodeJdata(int id) {
		return ByteConvert.intToByteArray(id);
	}

	public ReceiveChatCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}

	@Override
	public void send() {
		short DBID = intent.getShortExtra("dbid", (short) 0);
		int id = intent.getIntExtra("id", 0);

		ReceiveChatReqMsg msg = new ReceiveChatReqMsg(DBID, id);
		super.send(103, msg);
		LogUtil.v("103 sendMsg: " + msg.toString());
	}
}
