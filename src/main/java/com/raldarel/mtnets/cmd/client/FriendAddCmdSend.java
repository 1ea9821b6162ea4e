/*
 * Sends command 405 asking the server to add a friend, where the account string from the Intent
 * also decides the account type byte sent with it.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.FriendAddReqMsg;
import com.raldarel.mtnets.utils.AndroidUtil;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.StringUtils;

/**
 * 405
 * 用户通知服务器，需要添加某好友 发送
 */
public class FriendAddCmdSend extends CmdClientHelper {
	public FriendAddCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}

	@Override
	public void send() {
		String account = intent.getStringExtra("account");
		String remark = intent.getStringExtra("remark");

		// judgeAccountType classifies the raw account string, and its enum value becomes the type
		// byte in the request.
		byte accountType = CommonUtil.judgeAccountType(account).getValue();
		String version = AndroidUtil.getAndroidVerSion(mContext);

		// When the app version string is empty, nothing is sent or logged; the version itself does
		// not go into the message.
		if (StringUtils.isEmpty(version)) {
			return;
		}

		FriendAddReqMsg msg = new FriendAddReqMsg(accountType, account, remark);
		super.send(405, msg);
		LogUtil.v("405 sendMsg: " + msg.toString());
	}
}
