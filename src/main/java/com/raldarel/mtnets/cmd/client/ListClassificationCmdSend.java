/*
 * Builds a classification request with no arguments, sends it under command 1627 through
 * CmdClientHelper, and logs it; nothing is read from the intent.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ListClassificationReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 1627
 * 推荐联系人的行业分类请求  发送
 */
public class ListClassificationCmdSend extends CmdClientHelper {

	public ListClassificationCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		ListClassificationReqMsg msg = new ListClassificationReqMsg();
		// The command is given as the literal 1627 rather than through Constants.CommandSend.
		super.send(1627, msg);
		LogUtil.v(1627 + "sendMsg:" + msg.toString());
	}
}
