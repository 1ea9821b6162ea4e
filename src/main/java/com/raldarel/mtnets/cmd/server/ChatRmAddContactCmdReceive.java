/*
 * Handles the server's reply to changing whether a chat room is kept in the contacts: the room id
 * string is turned into a numeric id, the local room row's contact flag changes only on status 1,
 * and a broadcast with the room id, flag and status follows every time.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmAddContactRspMsg;
import com.raldarel.mtnets.utils.StringUtils;

/**
 * 修改聊天室通讯录设置
 */
public class ChatRmAddContactCmdReceive extends CmdServerHelper{

	public ChatRmAddContactCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		ChatRmAddContactRspMsg rrm = (ChatRmAddContactRspMsg) message.getMessage();
		int roomId = StringUtils.chatroomToId(rrm.getRoomId());
		byte flag = rrm.getIsConatact();
		if(rrm.getStatus() == 1){
			GroupChatInfoDataProvider gcidp = new GroupChatInfoDataProvider(mContext);
			gcidp.updateContact(roomId, flag);
		}
		Intent intent = new Intent(Constants.Action.CHANG_CHATRM_CONTACT);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("room_id", roomId);
		// The flag is echoed even on failure, so receivers must check status before trusting it.
		intent.putExtra("flag", rrm.getIsConatact());
		intent.putExtra("status", rrm.getStatus());
		mContext.sendBroadcast(intent);
	}
}
