/*
 * Applies the server's acknowledgement of a sent chat message. It updates the stored message's
 * send status and chat-log id, then broadcasts the content id and status.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatSendSuccessRspMsg;

public class ChatSendSuccessReceive extends CmdServerHelper{
  
  public ChatSendSuccessReceive(Context context, Message packet) {
    super(context, packet);
  }
  
  @Override
  public void receive() {
    ChatSendSuccessRspMsg packet = (ChatSendSuccessRspMsg) message.getMessage();
    long id = packet.getContentId();
    byte sentStatus = packet.getStatus();
    long chatlogId = packet.getChatlogId();
    ChatDataProvider dataProvider = new ChatDataProvider(mContext);
    // The stored row is updated before the broadcast, so a listener that reloads from the provider
    // sees the new status.
    dataProvider.updateStatus(id, sentStatus,chatlogId);
    // "id" is the packet's content id, a long, matching the key used for the update above.
    mContext.sendBroadcast(new Intent(
        Constants.Action.CHAT_SEND_SUCCESS).putExtra("id",id).putExtra("status", sentStatus));
  }
  
}
