/*
 * Sends command 1619 with a room id and a flag byte from the intent; the reply is dispatched as
 * 1620 to ChatRmAddContactCmdReceive.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ChatRmAddContactReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

/**
 * 加入群组 通讯录
 */
public class ChatRmAddContactCmdSend extends CmdClientHelper{

    public ChatRmAddContactCmdSend(Context mContext, Intent intent) {
        super(mContext, intent);
    }

    @Override
    public void send() {
        String room_id = intent.getStringExtra("room_id");
        // Falls back to flag 0 when the caller gives no flag.
        byte flag = intent.getByteExtra("flag", (byte)0);
        
        ChatRmAddContactReqMsg msg = new ChatRmAddContactReqMsg(room_id, flag);
        
        send(1619, msg);
        LogUtil.v("1619 sendMsg: " + msg.toString());
    }

}
