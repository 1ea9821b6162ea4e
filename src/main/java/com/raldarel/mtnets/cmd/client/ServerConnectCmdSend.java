/*
 * Sends a connection request built with no arguments under command 19 and logs it; nothing is read
 * from the intent and the send result is not checked.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ServerConnectReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 与服务器建立连接包
 * 
 */
public class ServerConnectCmdSend extends CmdClientHelper {

	public ServerConnectCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		ServerConnectReqMsg serverConnectReqMsg = new ServerConnectReqMsg();
		super.send(19, serverConnectReqMsg);
		LogUtil.v(19 + " sendMsg: " + serverConnectReqMsg.toString());
	}
}
