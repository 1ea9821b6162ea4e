/*
 * Sends a sync request built with no arguments under command 505 and logs it; nothing is read from
 * the intent and the send result is ignored.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.SettingSyncReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 同步个人基本信息
 * 
 */
public class SettingSyncCmdSend extends CmdClientHelper {

	public SettingSyncCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		SettingSyncReqMsg msg = new SettingSyncReqMsg();
		super.send(505, msg);
		LogUtil.v(505 + "sendMsg:" + msg.toString());
	}
}
