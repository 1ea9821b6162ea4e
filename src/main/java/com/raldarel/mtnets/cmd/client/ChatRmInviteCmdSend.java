/*
 * Sends command 1611 with the room id, user id and invite type, all read as String extras; the
 * reply is dispatched as 1612 to ChatRmInviteCmdReceive.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ChatRmInviteReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 邀请用户
 */
public class ChatRmInviteCmdSend extends CmdClientHelper{

    public ChatRmInviteCmdSend(Context mContext, Intent intent) {
        super(mContext, intent);
    }

    @Override
    public void send() {
        String room_id = intent.getStringExtra("room_id");
        String user_id = intent.getStringExtra("user_id");
        // No extra is checked, so any that is missing or stored under another type reaches the
        // message as null.
        String invitetype = intent.getStringExtra("invitetype");
        
        ChatRmInviteReqMsg msg = new ChatRmInviteReqMsg(room_id, user_id, invitetype);
        
        send(1611, msg);
        LogUtil.v("1611 sendMsg: " + msg.toString());
    }

}
