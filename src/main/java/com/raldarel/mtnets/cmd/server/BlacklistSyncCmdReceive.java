/*
 * Applies one page of the server's blacklist sync. An empty page only broadcasts a finish notice;
 * otherwise a pending refresh first clears the local blacklist, each listed user is added to it
 * and has base info cached, and the page's start id is saved for the next request. A broadcast
 * then reports the page size and whether a refresh happened.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.BlacklistDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.BlacklistSyncRspMsg;
import com.raldarel.mtnets.utils.CommonUtil;
import com.syrario.core.PacketDigest;

import java.util.List;

public class BlacklistSyncCmdReceive extends CmdServerHelper{

	public BlacklistSyncCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	/**
	 * Set once a refresh clears the list and never reset on this instance; it becomes the
	 * broadcast's status flag.
	 */
	boolean firstLoad = false;

	@Override
	public void receive() {
		updateBlacklist(message);
	}
	
	private void updateBlacklist(Message message){
		synchronized (this) {
			BlacklistSyncRspMsg rsp = (BlacklistSyncRspMsg) message.getMessage();
			int num = rsp.getUserList().size();
			// An empty page leaves the stored start id and blacklist unchanged and reports num 0
			// with status false.
			if (num == 0) {
				notifyUpdateOver(num, false);
				return;
			}
			BlacklistDataProvider bdp = new BlacklistDataProvider(mContext);
			// A refresh clears the whole old list before this batch is inserted, so it cannot
			// remove the rows added below.
			if (Config.Sync.isBlackRefresh(mContext)) {
				firstLoad = true;
				bdp.clearAllBlackList();
				Config.Sync.saveBlackLatestTime(mContext);
			}
			UserDataProvider udp = new UserDataProvider(mContext);
			List<UserInfo> uiList = rsp.getUserList();
			for (UserInfo ui : uiList) {
				bdp.addBlackList(ui.getUserId());
				// The signed-in user's own id is still added to the blacklist but gets no base
				// info row.
				if (ui.getUserId() == PacketDigest.instance().getUserId())
					continue;
				udp.insertBaseInfo(ui.getUserId(), ui.getSex(), CommonUtil.displayName(ui), ui.getAvatar(), ui.getBirthday());
			}
			// Example: a refresh page of 3 users clears the table, adds 3 rows, saves the new
			// start id, then broadcasts num 3 with status true.
			Config.Sync.saveBlackStart(mContext, rsp.getStartId());
			notifyUpdateOver(num, firstLoad);
		}
		
	}
	private void notifyUpdateOver(int num, boolean flag){
		Intent intent = new Intent(Constants.Action.BLACK_LIST);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("status", flag);
		intent.putExtra("num", num);
		mContext.sendBroadcast(intent);
	}
}
