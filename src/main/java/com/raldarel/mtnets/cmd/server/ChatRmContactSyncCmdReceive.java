/*
 * Stores the chat rooms listed in a contact-sync reply into the group table, then broadcasts how
 * many arrived. receive delegates to updateChatRoomlist, which holds this object's lock while it
 * writes the rows and sends the notice.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.ChatRoomInfo;
import com.raldarel.mtnets.data.enumeration.UserTypes;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmContactSyncRspMsg;
import com.raldarel.mtnets.utils.StringUtils;

public class ChatRmContactSyncCmdReceive extends CmdServerHelper{

  public ChatRmContactSyncCmdReceive(Context context, Message packet) {
    super(context, packet);
  }

  @Override
  public void receive() {
    updateChatRoomlist(message);
  }
  
  private void updateChatRoomlist(Message packet) {
    synchronized (this) {
      ChatRmContactSyncRspMsg message = (ChatRmContactSyncRspMsg) packet
          .getMessage();
      // An empty list skips the provider entirely but still broadcasts a count of 0 with status
      // true, so listeners always learn that the sync finished.
      int count = message.getChatRoomInfosList().size();
      if (count != 0) {
        GroupChatInfoDataProvider groupProvider = new GroupChatInfoDataProvider(
            mContext);
        for (ChatRoomInfo info : message.getChatRoomInfosList()) {
          int groupid = info.getChatRoomId();
          // The member count is one more than the commas that appearNumber counts in the member id
          // string: "12,34,56" has two commas, giving 3.
          int maxcount = 1 + StringUtils.appearNumber(info.getMemberId(), ",");
          // The master id is turned into a string by concatenation; the comma-separated member
          // string is stored as received.
          groupProvider.insert(groupid, info.getName(), maxcount, info.getMemberId(), info.getMasterId()+"", info.getContacts());
        }
      }
      // The broadcast flag is the byte value of UserTypes.User, and the status is always true
      // here.
      notifyUpdateOver(count, UserTypes.User.getValue(), true);
    }
  }

  private void notifyUpdateOver(int num, byte type, boolean status) {
    Intent intent = new Intent(Constants.Action.GROUP_CONTACT_LIST);
    intent.putExtra("num", num);
    intent.putExtra("status", status);
    intent.putExtra("flag", type);
    mContext.sendBroadcast(intent);
  }

}
