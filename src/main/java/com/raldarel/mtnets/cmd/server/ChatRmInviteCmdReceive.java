/*
 * Broadcasts the result of a chat-room invitation, then asks ShareOperate to sync that room's
 * info.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmInviteRspMsg;
import com.raldarel.mtnets.utils.ShareOperate;

public class ChatRmInviteCmdReceive extends CmdServerHelper
{
  public ChatRmInviteCmdReceive(Context context, Message packet)
  {
    super(context, packet);
  }

  public void receive()
  {
    final ChatRmInviteRspMsg packet = (ChatRmInviteRspMsg) message.getMessage();
    Intent intent = new Intent(Constants.Action.CHATROOM_INVITE);
    intent.putExtra("status", packet.getStatus());
    intent.putExtra("id", packet.getRoomId());
    mContext.sendBroadcast(intent);
    
    // Runs for every status, after the broadcast. The room id string is parsed here, so a
    // non-numeric id throws NumberFormatException once listeners have already been told.
    ShareOperate.roomInfoSync(mContext, Integer.parseInt(packet.getRoomId()), (short) 0, (byte) 1);
  }

}
