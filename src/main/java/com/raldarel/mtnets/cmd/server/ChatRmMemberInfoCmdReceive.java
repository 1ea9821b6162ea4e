/*
 * Refreshes the stored display name and avatar of chat-room members from a member-info reply, one
 * member at a time.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmMemberInfoRspMsg;
import com.raldarel.mtnets.utils.CommonUtil;

public class ChatRmMemberInfoCmdReceive extends CmdServerHelper
{
  public ChatRmMemberInfoCmdReceive(Context context, Message packet)
  {
    super(context, packet);
  }

  public void receive()
  {
    final ChatRmMemberInfoRspMsg packet = (ChatRmMemberInfoRspMsg) message.getMessage();
    UserDataProvider userDataProvider = new  UserDataProvider(mContext);
    for(UserInfo userInfo : packet.getRoomMemberList()){
      UserInfo findUser = userDataProvider.find(userInfo.getUserId());
      // Only users who already have a row in the local user table are updated; members with no
      // stored row are skipped, not added.
      if(findUser != null){
        // The name written is whatever CommonUtil.displayName derives from the whole received
        // UserInfo, not one raw field.
        userDataProvider.insertBaseInfoForRoom(userInfo.getUserId(), CommonUtil.displayName(userInfo), userInfo.getAvatar());
      }
    }
  }

}
