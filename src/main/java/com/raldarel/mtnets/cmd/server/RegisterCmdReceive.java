/*
 * Handles the server's register reply and always broadcasts its status with the current user id.
 * On status 1 it saves the token credentials, opens the long connection to the returned address,
 * resets the offline message time, starts the message center, runs an auto-login sync and loads
 * the user's own profile.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.enumeration.SyncTypes;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RegisterRspMsg;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;

public class RegisterCmdReceive extends CmdServerHelper {

	public RegisterCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		RegisterRspMsg rspMsg = (RegisterRspMsg) message.getMessage();
		byte status = rspMsg.getStatus();
		LogUtil.v(" ---- register status -----" + status);
		PacketDigest packetDigest = PacketDigest.instance();
		if (status == (byte)1) {
			// Credentials are saved before connecting, so the getUserId calls below return the
			// registered user's id.
			packetDigest.saveAuth(rspMsg.getTokenUserId(), rspMsg.getTokenCode(),
					rspMsg.getDesKey());

			MessageCenter messageCenter = MessageCenter.instance();
			messageCenter.longConnect(rspMsg.getIp());
			// The static offline message time is reset to 0 before the message center starts.
			ShareOperate.offlineMessageTime = 0L;
			MessageCenter.instance().start();
			ShareOperate.sync(mContext, SyncTypes.AutoLogin);

			UserDataProvider udp = new UserDataProvider(mContext);
			ShareOperate.loadUserInfo(mContext, udp,
					PacketDigest.instance().getUserId(), (byte) 1);
		}
		// On a status other than 1, the broadcast carries whatever user id PacketDigest already
		// held.
		notification(status, packetDigest.getUserId());
	}

	private void notification(byte status, int userId) {
		Intent broadcast = new Intent(Constants.Action.REGISTER);
		broadcast.putExtra("status", status);
		broadcast.putExtra("user_id", userId);
		mContext.sendBroadcast(broadcast);
	}
}
