/*
 * Reconciles a room-info reply with the stored room row. It looks up the row by numeric room id
 * and compares name, member data and contact flag. It rewrites the row and broadcasts a
 * notification only when the row is missing or a compared field differs.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.GroupChatInfo;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmInfoRspMsg;
import com.raldarel.mtnets.utils.StringUtils;

public class ChatRmInfoCmdReceive extends CmdServerHelper
{
  public ChatRmInfoCmdReceive(Context context, Message packet)
  {
    super(context, packet);
  }

  public void receive()
  {
    final ChatRmInfoRspMsg packet = (ChatRmInfoRspMsg) message.getMessage();
    GroupChatInfoDataProvider groupChatInfoDP = new GroupChatInfoDataProvider(mContext);
    int roomId = StringUtils.chatroomToId(packet.getRoomId());
    // The member count is one more than the commas in the member string, so "5,9" gives 2.
    int maxCount = 1 + StringUtils.appearNumber(packet.getMember(), ",");
    // Stays 0 when the room is not stored; that case already forces the insert through the null
    // check below.
    int is_contact = 0;
    GroupChatInfo info = groupChatInfoDP.find(roomId);
    if (info != null){
      is_contact = groupChatInfoDP.isContacts(roomId) ? 1 : 0;
    }
    // Any single mismatch rewrites every field. When nothing differs, there is no write and no
    // NOTIFICATION broadcast.
    if(info == null || !packet.getName().equals(info.getRoomName()) || !packet.getMember().equals(info.getMasterId()) || (packet.getIsContacat() != is_contact)){
      groupChatInfoDP.insert(roomId, packet.getName(), maxCount,packet.getMember(),packet.getMasterId(),packet.getIsContacat());
      mContext.sendBroadcast(new Intent(Constants.Action.NOTIFICATION));
    }
  }

}
