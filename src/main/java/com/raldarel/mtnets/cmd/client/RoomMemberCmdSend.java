/*
 * Requests one page of members for a room, starting at the start id in the intent and asking for
 * the shared page size, under command 713; nonzero send results go to the network error handler.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.activity.room.RoomManager;
import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.client.RoomMemberReqMsg;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;

/**
 * 加载完整房间成员
 * 
 * 
 */
public class RoomMemberCmdSend extends CmdClientHelper {

	public RoomMemberCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int roomId = intent.getIntExtra("room_id", 0);
		long startId = intent.getLongExtra("start_id", 0);

		// A room id other than the one the room manager currently holds is dropped with no send
		// and no log line.
		if (RoomManager.getRoomId() != roomId)
			return;

		RoomMemberReqMsg msg = new RoomMemberReqMsg(roomId, startId, Constants.GET_DATA_NUM);
		int resultCode = super.send(713, msg);
		LogUtil.v(713 + "sendMsg:" + msg.toString());
		
		if(0 != resultCode)
			ShareOperate.netError(mContext, resultCode, "", "");
	}

}
