/*
 * Handles the server's reply to a request to join a chat room. On status 1 it records the room
 * locally and asks the service for the room's members. Every status is then broadcast with the
 * room id so the UI can react.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmAddToRspMsg;
import com.raldarel.mtnets.utils.StringUtils;

public class ChatRmAddToCmdReceive extends CmdServerHelper
{
  private Context context;
  public ChatRmAddToCmdReceive(Context context, Message packet)
  {
    super(context, packet);
  }

  public void receive()
  {
    final ChatRmAddToRspMsg packet = (ChatRmAddToRspMsg) message.getMessage();
    // Only status 1 changes local state; any other status skips the insert and member request but
    // is still broadcast below.
    if (packet.getStatus() == 1) {
      GroupChatInfoDataProvider groupDataProvider = new GroupChatInfoDataProvider(
          mContext);
      // The room id arrives as a string and is stored in its integer form from chatroomToId.
      groupDataProvider.insert(StringUtils.chatroomToId(packet.getRoomId()));
      // Runs after the insert, so the room row already exists when the service is asked for its
      // members.
      sendChatRmMemInfoCmd(packet.getRoomId());
    }
    Intent intent = new Intent(Constants.Action.CHATROOM_ADDTO);
    intent.putExtra("status", packet.getStatus());
    intent.putExtra("id", packet.getRoomId());
    mContext.sendBroadcast(intent);
  }
  
  // asks the service to fetch the member info of the room
  private void sendChatRmMemInfoCmd(String roomId) {
    // The command code goes in the "command" extra; the raw room id string, not the integer form
    // stored above, goes in "room_id".
    Intent intent = new Intent(Constants.Action.SERVICE);
    intent.putExtra("command", 1613);
    intent.putExtra("room_id", roomId);
    mContext.sendBroadcast(intent);
  }

}
