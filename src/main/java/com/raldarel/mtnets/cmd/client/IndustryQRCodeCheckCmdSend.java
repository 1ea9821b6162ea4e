/*
 * Sends command 1625 so the server can check whether a scanned QR code is valid, passing the link
 * and the random code read from the website and rancode extras.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.IndustryQRCodeCheckReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 1625
 * 扫描二维码服务器检查是否有效 发送
 */
public class IndustryQRCodeCheckCmdSend extends CmdClientHelper {

	public IndustryQRCodeCheckCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}
	 
	@Override
	public void send() { 
		String link = intent.getStringExtra("website");
		String anticode=intent.getStringExtra("rancode");

		// Neither string is checked before sending.
		IndustryQRCodeCheckReqMsg msg = new IndustryQRCodeCheckReqMsg(link,anticode);
		super.send(1625, msg);
		LogUtil.v("1625 sendMsg: " + msg.toString());
	}
}
