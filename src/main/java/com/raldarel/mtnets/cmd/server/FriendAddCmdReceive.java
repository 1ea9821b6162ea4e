/*
 * Handles the reply to a friend request. On status 1 it sets the friend status of this user's chat
 * data to 0. It then broadcasts the status, target user id and account for every outcome.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendAddRspMsg;
import com.raldarel.mtnets.utils.LogUtil;

public class FriendAddCmdReceive extends CmdServerHelper {
  
  public FriendAddCmdReceive(Context context, Message packet) {
    super(context, packet);
  }
  
  @Override
  public void receive() {
    FriendAddRspMsg packet = (FriendAddRspMsg) message.getMessage();
    LogUtil.v(packet.getStatus() + " status");
    int userId = packet.getDestUserId();
    // Only status 1 writes to the database; other statuses still reach the broadcast below.
    if(packet.getStatus() == 1){
      ChatDataProvider dataProvider = new ChatDataProvider(mContext);
      dataProvider.updateFriendStatus(userId, 0);
    }
    Intent intent = new Intent(Constants.Action.ADD_FRIENDS);
    intent.putExtra("status", packet.getStatus());
    intent.putExtra("user_id", userId);
    // The account comes from the reply packet, so listeners can show it without a lookup by user
    // id.
    intent.putExtra("account", packet.getAccount());
    mContext.sendBroadcast(intent);
  }

}
