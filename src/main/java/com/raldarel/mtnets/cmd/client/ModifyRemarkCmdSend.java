/*
 * Sends command 1635 to change a friend's remark, with the friend id read as a string from
 * user_id.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ModifyRemarkReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 1635
 * 修改好友备注  发送
 */
public class ModifyRemarkCmdSend extends CmdClientHelper {
	public ModifyRemarkCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}

	
	@Override
	public void send() {
		String user_id = intent.getStringExtra("user_id");
		String remark = intent.getStringExtra("remark");
		
		// The constructor takes the remark before the id, and neither value is checked for null.
		ModifyRemarkReqMsg msg = new ModifyRemarkReqMsg(remark, user_id);
		super.send(1635, msg);
		LogUtil.v("405 sendMsg: " + msg.toString());
	}
	
}
