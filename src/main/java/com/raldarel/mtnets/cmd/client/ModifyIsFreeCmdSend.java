/*
 * Sends command 1641 to change the do-not-disturb flag for the account, which is read as a string
 * from the user_id extra.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ModifyIsFreeReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 1641
 * 修改免打扰标识 发送
 */
public class ModifyIsFreeCmdSend extends CmdClientHelper {
	public ModifyIsFreeCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}
	
	@Override
	public void send() {
		String account = intent.getStringExtra("user_id");
		byte isfree1 = intent.getByteExtra("isFree", (byte) 0);
		// isFree defaults to 0 and type to 1 when absent; the message takes the flag, then the
		// account, then the type.
		byte type1 = intent.getByteExtra("type", (byte) 1);
		
		ModifyIsFreeReqMsg msg = new ModifyIsFreeReqMsg(isfree1, account, type1);
		super.send(1641, msg);
		LogUtil.v("1641 sendMsg: " + msg.toString());
	}

}
