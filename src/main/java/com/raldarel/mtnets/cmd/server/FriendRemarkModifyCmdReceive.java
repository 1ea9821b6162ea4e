/*
 * Applies the reply to changing a friend's remark. On success it writes the new remark into the
 * user table. It then broadcasts the result, user id and remark.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendRemarkModifyRspMsg;

/*
 * 直接处理指令
 */
public class FriendRemarkModifyCmdReceive extends CmdServerHelper{
  
  public FriendRemarkModifyCmdReceive(Context context, Message packet) {
    super(context, packet);
  }

  @Override
  public void receive() {
    FriendRemarkModifyRspMsg packet = (FriendRemarkModifyRspMsg) message.getMessage();
    boolean succeeded = packet.getStatus() == 1;
    if(succeeded){
      UserDataProvider userDataProvider = new UserDataProvider(mContext);
      // The remark is written into the "remark" column of the row keyed by the uid parsed to int;
      // a non-numeric uid throws here.
      userDataProvider.setColumnInfo(Integer.parseInt(packet.getUid()), "remark", packet.getRemark());
    }
    Intent intent = new Intent(Constants.Action.FRIEND_REMARK_MODIFY);
    intent.putExtra("result", packet.getStatus());
    // Unlike the isFree and isTop broadcasts, "user_id" here is the raw uid string, so listeners
    // must read it as a String.
    intent.putExtra("user_id",  packet.getUid());
    intent.putExtra("remark", packet.getRemark());
    mContext.sendBroadcast(intent);
  }

}
