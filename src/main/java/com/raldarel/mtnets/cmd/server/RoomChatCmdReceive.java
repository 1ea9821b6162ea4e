/*
 * Relays a live chat line to the room screen, but only when it belongs to the room the user is
 * currently in according to RoomManager. A message bell then plays. Nothing is stored locally.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.activity.room.RoomManager;
import com.raldarel.mtnets.cmd.ChatCmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomChatRspMsg;
import com.raldarel.mtnets.utils.natification.MyNotificationManager;

/**
 * 房间聊天 消息接收
 */
public class RoomChatCmdReceive extends ChatCmdServerHelper {

	public RoomChatCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		RoomChatRspMsg rsMsg = (RoomChatRspMsg) message.getMessage();

		int roomId = rsMsg.getRoomId();
		int from = rsMsg.getRoomChatUserId();

		// Messages for any other room are dropped with no broadcast and no bell.
		if (RoomManager.getRoomId() != roomId) {
			return;
		}

		Intent smsIntent = new Intent(Constants.Action.ROOM_SMS);
		smsIntent.putExtra("room_id", roomId);
		// The "type" extra carries the chat category.
		smsIntent.putExtra("type",
				rsMsg.getChatCategory());
		smsIntent.putExtra("user_id", from);
		smsIntent.putExtra("message_srcname",
				rsMsg.getSrcName());
		smsIntent.putExtra("content",
				rsMsg.getContent());
		smsIntent.putExtra("time",
				rsMsg.getTime());
		mContext.sendBroadcast(smsIntent);
		MyNotificationManager.startMessageBell(mContext);
	}
}
