/*
 * Applies the reply to changing the isFree setting for a user or room. On success it updates the
 * current user's message-manager row for that target, or creates the row if none exists. It then
 * broadcasts the outcome.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.MessageManagerDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendIsFreeModifyRspMsg;
import com.syrario.core.PacketDigest;

/*
 * 直接处理指令
 */
public class FriendIsFreeModifyCmdReceive extends CmdServerHelper{
  
  public FriendIsFreeModifyCmdReceive(Context context, Message packet) {
    super(context, packet);
  }

  @Override
  public void receive() {
    FriendIsFreeModifyRspMsg packet = (FriendIsFreeModifyRspMsg) message.getMessage();
    final boolean succeeded = packet.getStatus() == 1;
    // The isRoom byte is part of the row key below and is also broadcast as "type".
    final byte type = packet.getIsRoom();
    if(succeeded) {
      MessageManagerDataProvider messageManagerDataProvider = new MessageManagerDataProvider(mContext);
      // Rows are keyed by the logged-in user's id, the parsed uid and isRoom. An existing row gets
      // only its isFree value changed.
      if(messageManagerDataProvider.isMessageManagerList(PacketDigest.instance().getUserId(), Integer.parseInt(packet.getUid()), packet.getIsRoom())){
        messageManagerDataProvider.updateIsFreeStatus(packet.getIsFree(), PacketDigest.instance().getUserId(), Integer.parseInt(packet.getUid()), packet.getIsRoom());
      }else{
        // A new row takes isFree from the packet and 0 for the last argument.
        messageManagerDataProvider.addMessageManagerList(PacketDigest.instance().getUserId(), Integer.parseInt(packet.getUid()), packet.getIsRoom(), packet.getIsFree(), 0);
      }
    }
    Intent intent = new Intent(Constants.Action.FRIEND_ISFREE_MODIFY);
    intent.putExtra("result", packet.getStatus());
    // The uid is parsed again here, so a non-numeric uid throws even when the status was not 1.
    intent.putExtra("user_id",  Integer.parseInt(packet.getUid()));
    intent.putExtra("isFree", packet.getIsFree());
    intent.putExtra("type", type);
    mContext.sendBroadcast(intent);
  }

}
