/*
 * Handles notice that a friend request was accepted. On status 1 it records the friendship and
 * deletes the pending request. It then asks for a user-info sync, resets the friend status in chat
 * data and stores a fixed text as a new chat message announced through the SMS action. A
 * FRIEND_ADD_PASSED broadcast ends the method unless storing the message failed.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.FriendRequestDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendAddPassedRspMsg;
import com.raldarel.mtnets.service.CurrentActivity;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.chat.MessageUtil;

public class FriendAddPassedCmdReceive extends CmdServerHelper {
  
  public FriendAddPassedCmdReceive(Context context, Message packet) {
    super(context, packet);
  }
  
  @Override
  public void receive() {
    FriendAddPassedRspMsg packet = (FriendAddPassedRspMsg) message.getMessage();
    int userId = packet.getUserId();
    
    // The whole block runs only for status 1; other statuses go straight to the final broadcast.
    if(1 == packet.getStatus()){
      FriendDataProvider dataProvider = new FriendDataProvider(mContext);
      dataProvider.insert(userId);
      FriendRequestDataProvider friendRequestDataProvider = new FriendRequestDataProvider(
          mContext);
      friendRequestDataProvider.delete(userId);
      ShareOperate.userInfoSync(mContext, packet.getUserId(), (short) 0, (byte) 1);
      ChatDataProvider chatDataProvider = new ChatDataProvider(mContext);
      chatDataProvider.updateFriendStatus(userId, 0);
      // The new message is stored as unread (1) unless CurrentActivity.isCurrentActivity(2,
      // userId) returns true, in which case it is stored as read (0).
      int unread = 1;
      // 添加聊天内容
      if (CurrentActivity.isCurrentActivity(2, userId)) {
        unread = 0;
      }
      long msgId = MessageUtil.addChatData(mContext, userId,
          (byte) 1, (byte) 0,
          (byte) 2, userId, (byte) 1,
          0, "\u73b0\u5728\u6211\u4eec\u662f\u597d\u53cb\u4e86\uff0c\u7ecf\u5e38\u804a\u804a\u5427\uff01",
          (byte) unread, System.currentTimeMillis(), (short) 0,
          0,
          0);
      // A msgId below 1 returns at once, which skips both the SMS broadcast and the
      // FRIEND_ADD_PASSED broadcast at the end.
      if (msgId < 1) {
        return;
      }
      // The SMS extras repeat the values given to addChatData: type 1, style 0 and the same text.
      // The time is read again, so it can differ slightly from the stored one.
      Intent intent = new Intent(Constants.Action.SMS);
      intent.putExtra("type", (byte) 1);
      intent.putExtra("user_id", userId);
      intent.putExtra("id", msgId);
      intent.putExtra("play_time", 0);
      intent.putExtra("content", "\u73b0\u5728\u6211\u4eec\u662f\u597d\u53cb\u4e86\uff0c\u7ecf\u5e38\u804a\u804a\u5427\uff01");
      intent.putExtra("style", (byte) 0);
      intent.putExtra("time", System.currentTimeMillis());
      intent.putExtra("friend_status", (byte) 0);
      mContext.sendBroadcast(intent);
    }
    // Sent for every status, so listeners learn about failures too.
    Intent intent = new Intent(Constants.Action.FRIEND_ADD_PASSED);
    intent.putExtra("status", packet.getStatus());
    intent.putExtra("user_id", packet.getUserId());
    mContext.sendBroadcast(intent);
  }

}
