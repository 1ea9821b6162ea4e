/*
 * Sends command 1613 carrying only the room_id extra; the reply is dispatched as 1614 to
 * ChatRmMemberInfoCmdReceive. The send result is not checked.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ChatRmMemberInfoReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

public class ChatRmMemberInfoCmdSend extends CmdClientHelper{

    public ChatRmMemberInfoCmdSend(Context mContext, Intent intent) {
        super(mContext, intent);
    }

    @Override
    public void send() {
        String room_id = intent.getStringExtra("room_id");
        
        ChatRmMemberInfoReqMsg msg = new ChatRmMemberInfoReqMsg(room_id);
        
        send(1613, msg);
        LogUtil.v("1613 sendMsg: " + msg.toString());
    }

}
