/*
 * Sends command 1607 carrying only the room_id extra; the reply is dispatched as 1608 to
 * ChatRmLogoutCmdReceive. The send result is not checked.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ChatRmLogoutReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

public class ChatRmLogoutCmdSend extends CmdClientHelper{

    public ChatRmLogoutCmdSend(Context mContext, Intent intent) {
        super(mContext, intent);
    }

    @Override
    public void send() {
        String room_id = intent.getStringExtra("room_id");
        
        ChatRmLogoutReqMsg msg = new ChatRmLogoutReqMsg(room_id);
        
        send(1607, msg);
        LogUtil.v("1607 sendMsg: " + msg.toString());
    }

}
