/*
 * Forwards the server's reply to creating a chat room to the app as a broadcast carrying its
 * status and room id; no local data is changed.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmCreateRspMsg;

public class ChatRmCreateCmdReceive extends CmdServerHelper
{
  public ChatRmCreateCmdReceive(Context context, Message packet)
  {
    super(context, packet);
  }

  public void receive()
  {
    final ChatRmCreateRspMsg packet = (ChatRmCreateRspMsg) message.getMessage();
    // Listeners read "status" and "id"; any status value, success or not, is passed on unchanged.
    Intent intent = new Intent(Constants.Action.CHATROOM_CREATE);
    intent.putExtra("status", packet.getStatus());
    intent.putExtra("id", packet.getRoomId());
    mContext.sendBroadcast(intent);
  }

}
