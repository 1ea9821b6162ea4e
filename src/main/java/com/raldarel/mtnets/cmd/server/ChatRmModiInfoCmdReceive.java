/*
 * Passes the server's reply to modifying a chat room's info on to the app as a broadcast with its
 * status and room id; no local data is changed.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmModiInfoRspMsg;

public class ChatRmModiInfoCmdReceive extends CmdServerHelper
{
  public ChatRmModiInfoCmdReceive(Context context, Message packet)
  {
    super(context, packet);
  }

  public void receive()
  {
    final ChatRmModiInfoRspMsg packet = (ChatRmModiInfoRspMsg) message.getMessage();
    // Any status value is forwarded unchanged under "status", with the room id under "id".
    Intent intent = new Intent(Constants.Action.CHATROOM_INFO_MODI);
    intent.putExtra("status", packet.getStatus());
    intent.putExtra("id", packet.getRoomId());
    mContext.sendBroadcast(intent);
  }

}
