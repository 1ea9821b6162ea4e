/*
 * Relays the server's bump intercept notice as a package-local broadcast with the user id, type
 * and event taken straight from the reply; nothing is stored locally.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.BumpInterceptRspMsg;

public class BumpInterceptCmdReceive extends CmdServerHelper {

	public BumpInterceptCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		BumpInterceptRspMsg rrm = (BumpInterceptRspMsg) message.getMessage();
		Intent intent = new Intent(Constants.Action.BUMP_INTERCEPT);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("user_id", rrm.getUserId());
		intent.putExtra("type", rrm.getType());
		intent.putExtra("event", rrm.getEvent());
		// Sent every time; no field is checked first.
		mContext.sendBroadcast(intent);
	}
}
