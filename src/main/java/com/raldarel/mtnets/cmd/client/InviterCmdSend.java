/*
 * Sends command 526 to fetch inviter id info for the user id in the Intent, after rejecting ids
 * that CommonUtil does not accept.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.InviterReqMsg;
import com.raldarel.mtnets.utils.CommonUtil;

/**
 * 526
 * 向服务器获取邀请人ID信息  发送
 */
public class InviterCmdSend extends CmdClientHelper {

	public InviterCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}

	@Override
	public void send() {
		int userId = intent.getIntExtra("user_id", 0);

		// A missing user_id becomes 0 and goes through the same check; a rejected id sends
		// nothing.
		if (CommonUtil.isNotUserId(userId)) {
			return;
		}

		InviterReqMsg msg = new InviterReqMsg(userId);
		super.send(526, msg);
	}
}
