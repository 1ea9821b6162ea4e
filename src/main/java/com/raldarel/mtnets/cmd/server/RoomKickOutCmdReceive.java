/*
 * Handles a kick-out notice by broadcasting the room id and the master's name, but only when the
 * notice targets the room the user is currently in.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.activity.room.RoomManager;
import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomKickOutRspMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 踢出房间
 */
public class RoomKickOutCmdReceive extends CmdServerHelper{
	
	public RoomKickOutCmdReceive(Context context, Message message){
		super(context,message);
	}
	
	@Override
	public void receive(){
		RoomKickOutRspMsg rspMsg = (RoomKickOutRspMsg)message.getMessage();
		
		LogUtil.v("kickout   roomId = "+rspMsg.getRoomId());
		
		// A kick-out for any other room is logged above and otherwise ignored.
		if(rspMsg.getRoomId() != RoomManager.getRoomId()){
			return;
		}
		
		Intent intent = new Intent(Constants.Action.ROOM_KICK_OUT);
		intent.putExtra("room_id", rspMsg.getRoomId());
		intent.putExtra("name", rspMsg.getMasterName());
		mContext.sendBroadcast(intent);
	}
}
