/*
 * Handles the server's reply to an avatar change: on success with a new URL it stores that URL for
 * the signed-in user, then always broadcasts the reply status inside the app so the settings
 * screen can react.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.AvatarSetRspMsg;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.StringUtils;
import com.syrario.core.PacketDigest;

public class AvatarSetCmdReceive extends CmdServerHelper{

	public AvatarSetCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		AvatarSetRspMsg rsp = (AvatarSetRspMsg)message.getMessage();
		byte status = rsp.getStatus();
		// Only status 1 with type 1 and a non-empty avatar changes the local user row; any other
		// reply is just forwarded.
		if(status == 1){//成功
			if(rsp.getType() == 1 && StringUtils.isNotEmpty(rsp.getAvatar())){
				LogUtil.v("-----set avatar url----"+rsp.getAvatar());
				UserDataProvider udp = new UserDataProvider(mContext);
				udp.setColumnInfo(PacketDigest.instance().getUserId(), "avatar", rsp.getAvatar());
			}
		}
		Intent intent = new Intent(Constants.Action.AVATAR_SETTING);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("status", status);
		mContext.sendBroadcast(intent);
	}

}
