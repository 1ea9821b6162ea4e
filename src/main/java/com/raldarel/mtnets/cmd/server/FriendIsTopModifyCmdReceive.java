/*
 * Applies the reply to changing the isTop setting for a user or room. On success it updates the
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
import com.raldarel.mtnets.packet.server.FriendIsTopModifyRspMsg;
import com.syrario.core.PacketDigest;

/*
 * 直接处理指令
 */
public class FriendIsTopModifyCmdReceive extends CmdServerHelper {

  public FriendIsTopModifyCmdReceive(Context context, Message packet) {
    super(context, packet);
  }

  @Override
  public void receive() {
    FriendIsTopModifyRspMsg packet = (FriendIsTopModifyRspMsg) message.getMessage();
    boolean succeeded = packet.getStatus() == 1;
    if(succeeded){
      MessageManagerDataProvider messageManagerDataProvider = new MessageManagerDataProvider(mContext);
      // Rows are keyed by the logged-in user's id, the parsed uid and isRoom. An existing row gets
      // only its isTop value changed.
      if(messageManagerDataProvider.isMessageManagerList(PacketDigest.instance().getUserId(), Integer.parseInt(packet.getUid()), packet.getIsRoom())){
        messageManagerDataProvider.updateIsTopStatus(packet.getIsTop(), PacketDigest.instance().getUserId(), Integer.parseInt(packet.getUid()), packet.getIsRoom());
      }else{
        // A new row stores 0 in the isFree position and the packet's isTop in the last, matching
        // the argument order used by the isFree handler.
        messageManagerDataProvider.addMessageManagerList(PacketDigest.instance().getUserId(), Integer.parseInt(packet.getUid()), packet.getIsRoom(), (byte) 0, packet.getIsTop());
      }
    }
    Intent intent = new Intent(Constants.Action.FRIEND_ISTOP_MODIFY);
    intent.putExtra("result", packet.getStatus());
    // The uid is parsed here even on failure, so a non-numeric uid throws before the broadcast is
    // sent.
    intent.putExtra("user_id",  Integer.parseInt(packet.getUid()));
    intent.putExtra("isTop", packet.getIsTop());
    intent.putExtra("type", packet.getIsRoom());
    mContext.sendBroadcast(intent);
  } 
  
}
