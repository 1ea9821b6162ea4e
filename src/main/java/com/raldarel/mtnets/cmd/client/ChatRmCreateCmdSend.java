/*
 * Sends command 1609 carrying the user_id extra; the reply is dispatched as 1610 to
 * ChatRmCreateCmdReceive.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ChatRmCreateReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

public class ChatRmCreateCmdSend extends CmdClientHelper{

    public ChatRmCreateCmdSend(Context mContext, Intent intent) {
        super(mContext, intent);
    }

    @Override
    public void send() {
        // Read as a String here, unlike the int user_id read by the blacklist senders, so the
        // caller must put the extra as a String or this is null.
        String user_id = intent.getStringExtra("user_id");
        
        ChatRmCreateReqMsg msg = new ChatRmCreateReqMsg(user_id);
        
        send(1609, msg);
        LogUtil.v("1609 sendMsg: " + msg.toString());
    }

}
