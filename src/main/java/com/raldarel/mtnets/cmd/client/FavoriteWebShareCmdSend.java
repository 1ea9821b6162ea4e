/*
 * Builds a favorite-share request from the card JSON in the starting intent and passes it to
 * CmdClientHelper.send under the FAVORITE_WEB_SHARE command, then logs it.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.client.FavoriteWebShareReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 1655
 * 收藏分享卡片 发送: the card's JSON from the "content" extra.
 */
public class FavoriteWebShareCmdSend extends CmdClientHelper {

	public FavoriteWebShareCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		// A missing "content" extra gives null here, and the message is built with that null as
		// is.
		FavoriteWebShareReqMsg msg = new FavoriteWebShareReqMsg(intent.getStringExtra("content"));
		super.send(Constants.CommandSend.FAVORITE_WEB_SHARE, msg);
		LogUtil.v("1655 sendMsg: " + msg.toString());
	}
}
