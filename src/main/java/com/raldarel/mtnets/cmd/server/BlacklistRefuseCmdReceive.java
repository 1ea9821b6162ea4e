/*
 * Handles the server's blacklist refusal notice: it sets status 2 on the stored chat row named by
 * the content id and broadcasts the user id, that chat id and the same status so an open chat view
 * can update the row.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.BlackListRefuseRspMsg;

public class BlacklistRefuseCmdReceive extends CmdServerHelper{

	public BlacklistRefuseCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		BlackListRefuseRspMsg rsp = (BlackListRefuseRspMsg)message.getMessage();
		int destUserId = rsp.getDestUserId();
		long category_id = rsp.getContentId();
		Intent intent = new Intent(Constants.Action.BLACKLIST_REFUSE);
		intent.setPackage(mContext.getPackageName());
		ChatDataProvider cdp = new ChatDataProvider(mContext);
		// The row is updated before the broadcast, so a receiver that reloads it already sees
		// status 2.
		cdp.updateStatus(category_id, 2);
		mContext.sendBroadcast(intent.putExtra("id", destUserId)
				.putExtra("category_id", category_id)
				.putExtra("status", (byte) 2));
	}

}
