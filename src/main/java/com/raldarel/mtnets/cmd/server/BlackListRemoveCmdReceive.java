/*
 * Handles the server's reply to removing a user from the blacklist, mirroring the add handler:
 * status 1 deletes the local blacklist row and requests an info sync for that user, and a
 * broadcast with the status and user id follows in every case.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.BlacklistDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.BlackListRemoveRspMsg;
import com.raldarel.mtnets.utils.ShareOperate;

public class BlackListRemoveCmdReceive extends CmdServerHelper{

	public BlackListRemoveCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		BlackListRemoveRspMsg rsp = (BlackListRemoveRspMsg) message.getMessage();
		boolean result = rsp.getStatus() == 1;
		if(result){
			BlacklistDataProvider bdp = new BlacklistDataProvider(mContext);
			// A failed reply leaves the local blacklist untouched; only the broadcast reports it.
			bdp.delete(rsp.getDestUserId());
			ShareOperate.userInfoSync(mContext, rsp.getDestUserId(), (short)0, (byte)1); //好友信息同步
		}
		Intent intent = new Intent(Constants.Action.REMOVE_BLACKLIST);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("result", rsp.getStatus());
		intent.putExtra("user_id", rsp.getDestUserId());
		mContext.sendBroadcast(intent);
	}
}
