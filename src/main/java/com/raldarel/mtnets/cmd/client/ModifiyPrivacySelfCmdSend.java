/*
 * Sends command 1661 carrying the add-friend privacy setting, a user id and a type byte from the
 * Intent, and skips the send when CommonUtil rejects the id.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ModifyPrivacySelfReqMsg;
import com.raldarel.mtnets.utils.CommonUtil;

/**
 * 1661
 * 加好友隐私设置  发送
 */
public class ModifiyPrivacySelfCmdSend extends CmdClientHelper{

	public ModifiyPrivacySelfCmdSend(Context context, Intent cmd) {
		super(context, cmd);
		 
	}

	@Override
	public void send() {
		// A missing user_id yields 0, which then meets the isNotUserId check.
		int userId = intent.getIntExtra("user_id", 0);
		byte type = intent.getByteExtra("type", (byte) 0);
		
		if (CommonUtil.isNotUserId(userId)) {
			return;
		}
		
		ModifyPrivacySelfReqMsg modifyPrivacySelfReqMsg = new ModifyPrivacySelfReqMsg(userId, type);
		
		super.send(1661, modifyPrivacySelfReqMsg);
	}

}
