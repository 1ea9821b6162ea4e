/*
 * Relays the server's bump status reply as a package-local broadcast; it carries the same four
 * extras as the bump reply but under its own action, so receivers can tell the two apart.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.BumpStatusRspMsg;

public class BumpStatusCmdReceive extends CmdServerHelper {

	public BumpStatusCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		BumpStatusRspMsg rrm = (BumpStatusRspMsg) message.getMessage();
		Intent intent = new Intent(Constants.Action.BUMP_STATUS);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("status", rrm.getStatus());
		intent.putExtra("days", rrm.getDays());
		intent.putExtra("coin", rrm.getCoin());
		intent.putExtra("event", rrm.getEvent());
		// No value is stored or checked here; receivers decide what each status means.
		mContext.sendBroadcast(intent);
	}
}
