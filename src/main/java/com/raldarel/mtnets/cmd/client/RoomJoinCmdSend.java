/*
 * Sends a join request for the room id in the intent under command 701 and passes any nonzero send
 * result to the shared network error handler.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.RoomJoinReqMsg;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;

/**
 * 加入房间
 * 
 */
public class RoomJoinCmdSend extends CmdClientHelper {

	public RoomJoinCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int roomId = intent.getIntExtra("room_id", 0);
		RoomJoinReqMsg roomJoinReqMsg = new RoomJoinReqMsg(roomId);
		int resultCode = super.send(701, roomJoinReqMsg);
		LogUtil.v(701 + " sendMsg:" + roomJoinReqMsg.toString());
		
		// Zero counts as success; the log line above is written whatever the result.
		if(0 != resultCode)
			ShareOperate.netError(mContext, resultCode, "", "");
	}
}
