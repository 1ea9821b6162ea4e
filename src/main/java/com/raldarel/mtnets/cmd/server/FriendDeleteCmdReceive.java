/*
 * Handles the reply to deleting a friend. On status 1 it removes the friend row and requests a
 * user-info sync for that user. Every status is then broadcast.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendDeleteRspMsg;
import com.raldarel.mtnets.utils.ShareOperate;

public class FriendDeleteCmdReceive extends CmdServerHelper {

  public FriendDeleteCmdReceive(Context context, Message packet) {
    super(context, packet);
  }

  @Override
  public void receive() {
    FriendDeleteRspMsg packet = (FriendDeleteRspMsg) message.getMessage();
    boolean isDeleted = packet.getStatus() == 1;
    if(isDeleted){
      FriendDataProvider friendDataProvider = new FriendDataProvider(mContext);
      friendDataProvider.delete(packet.getDestUserId());
      // The sync runs after the delete, so the refreshed user info arrives once the friendship row
      // is gone.
      ShareOperate.userInfoSync(mContext, packet.getDestUserId(), (short) 0, (byte) 1);
    }
    Intent intent = new Intent(Constants.Action.DELETE_FRIEND);
    // This handler uses the key "result" rather than "status", so listeners must read that name.
    intent.putExtra("result", packet.getStatus());
    intent.putExtra("user_id", packet.getDestUserId());
    mContext.sendBroadcast(intent);
  }

}
