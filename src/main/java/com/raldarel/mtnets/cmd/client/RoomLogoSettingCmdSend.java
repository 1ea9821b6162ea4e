/*
 * Sends the image at the shared temporary avatar path as a file, with a request naming the
 * intent's room, under command 707 through the message center instead of the helper's send.
 * Nonzero results are reported as network errors.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.packet.client.RoomLogoSettingReqMsg;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.syrario.core.MessageCenter;

/**
 * 设置房间头像/房间logo
 * 
 * 
 */
public class RoomLogoSettingCmdSend extends CmdClientHelper {

	public RoomLogoSettingCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int roomId = intent.getIntExtra("room_id", 0);
		// The path is a shared static value, not an intent extra; when it is empty the call ends
		// with nothing sent.
		String path = FileManager.TEMPORARY_AVATAR;
		if (StringUtils.isEmpty(path))
			return;

		RoomLogoSettingReqMsg msg = new RoomLogoSettingReqMsg();
		msg.setRoomId(roomId);
		msg.setCommand(707);
		// Starts at -1 so that an exception from sendFile still counts as a failure in the check
		// below.
		int resultCode = -1;
		try {
			resultCode = MessageCenter.instance().sendFile(msg, path, System.currentTimeMillis());
		} catch (Exception e) {
			LogUtil.e("RoomLogoSettingCmdSend:" + e.getMessage());
		}
		LogUtil.v(707 + " avatar url : " + path);

		if (0 != resultCode)
			ShareOperate.netError(mContext, resultCode, "", "");
	}
}
