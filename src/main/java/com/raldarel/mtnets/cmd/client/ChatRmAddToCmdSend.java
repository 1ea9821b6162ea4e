/*
 * Sends command 1605 carrying only the room_id extra; the reply is dispatched as 1606 to
 * ChatRmAddToCmdReceive. The send result is not checked.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ChatRmAddToReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

public class ChatRmAddToCmdSend extends CmdClientHelper{

    public ChatRmAddToCmdSend(Context mContext, Intent intent) {
        super(mContext, intent);
    }

    @Override
    public void send() {
        String room_id = intent.getStringExtra("room_id");
        
        ChatRmAddToReqMsg msg = new ChatRmAddToReqMsg(room_id);
        
        send(1605, msg);
        LogUtil.v("1605 sendMsg: " + msg.toString());
    }

}
