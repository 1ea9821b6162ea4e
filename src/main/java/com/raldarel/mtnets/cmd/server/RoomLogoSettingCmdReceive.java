/*
 * Applies a room logo change reply. Only the room the user is currently in is handled, and only a
 * status-1 reply with a non-empty avatar URL is acted on. The URL is then written to the room
 * table before the broadcast, so receivers can reload it from the provider.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.activity.room.RoomManager;
import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.RoomDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomLogoSettingRspMsg;
import com.raldarel.mtnets.utils.StringUtils;

public class RoomLogoSettingCmdReceive extends CmdServerHelper {
	
	public RoomLogoSettingCmdReceive(Context context,Message message){
		super(context,message);
	}
	
	@Override
	public void receive(){
		RoomLogoSettingRspMsg rspMsg = (RoomLogoSettingRspMsg)message.getMessage();
		int roomId = rspMsg.getRoomId();
		
		if(roomId != RoomManager.getRoomId()){
			return;
		}
		RoomDataProvider roomDataProvider = new RoomDataProvider(mContext);
		// Any other status, or a null or empty URL, ends with neither a database write nor a
		// broadcast, so listeners hear nothing about that reply.
		if(rspMsg.getStatus() == 1){
			if(StringUtils.isNotEmpty(rspMsg.getAvatarUrl())){
				roomDataProvider.updateAvatar(roomId,rspMsg.getAvatarUrl());
				
				Intent intent = new Intent(Constants.Action.ROOM_LOGO_SETTING);
				// The status sent here is always 1, since other statuses never reach this point.
				intent.putExtra("status", rspMsg.getStatus());
				intent.putExtra("room_id", roomId);
				intent.putExtra("avatar_url", rspMsg.getAvatarUrl());
				mContext.sendBroadcast(intent);
			}
		}
	}
}
