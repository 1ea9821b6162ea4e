/*
 * Sends command 1639 to change the pin-to-top flag for the account, which is given as a string in
 * the user_id extra.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ModifyIsTopReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 1639
 * 修改置顶标识 发送
 */
public class ModifyIsTopCmdSend extends CmdClientHelper {
	public ModifyIsTopCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}
	

	@Override
	public void send() {
		String account = intent.getStringExtra("user_id");
		byte istop1 = intent.getByteExtra("isTop", (byte) 0);
		// isTop defaults to 0 and type to 1; the message takes the flag, the account and the type
		// in that order.
		byte type1 = intent.getByteExtra("type", (byte) 1);
		
		ModifyIsTopReqMsg msg = new ModifyIsTopReqMsg(istop1, account, type1);
		super.send(1639, msg);
		LogUtil.v("1635 sendMsg: " + msg.toString());
	}
}
