/*
 * Passes the server's reply to leaving a chat room on to the app as a broadcast with its status
 * and room id; no local data is changed.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmLogoutRspMsg;

public class ChatRmLogoutCmdReceive extends CmdServerHelper
{
  public ChatRmLogoutCmdReceive(Context context, Message packet)
  {
    super(context, packet);
  }

  public void receive()
  {
    final ChatRmLogoutRspMsg packet = (ChatRmLogoutRspMsg) message.getMessage();
    // The status is forwarded as received; listeners decide how to treat success or failure.
    Intent intent = new Intent(Constants.Action.CHATROOM_LOGOUT);
    intent.putExtra("status", packet.getStatus());
    intent.putExtra("id", packet.getRoomId());
    mContext.sendBroadcast(intent);
  }

}
