/*
 * Requests one page of the chat-room contact list as command 1623, using a type byte and start id
 * from the intent and Constants.GET_DATA_NUM as the page size. The reply is dispatched as 1624,
 * and a nonzero send result is reported through netError.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.client.ChatRmContactSyncReqMsg;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;

/**
 * 群组通讯录 同步
 */
public class ChatRmContactSyncCmdSend extends CmdClientHelper{

    public ChatRmContactSyncCmdSend(Context mContext, Intent intent) {
        super(mContext, intent);
    }

    @Override
    public void send() {
        byte type = intent.getByteExtra("type", (byte)0);
        // Both type and start_id default to 0, so a plain intent asks for type 0 from the first
        // page.
        long startid = intent.getLongExtra("start_id", 0);
        
        ChatRmContactSyncReqMsg msg = new ChatRmContactSyncReqMsg(type, startid, Constants.GET_DATA_NUM);
        
        int send = send(1623, msg);
        LogUtil.v("1623" + "sendMsg:" + msg.toString());
        if(send != 0){
            ShareOperate.netError(mContext, send, "", "");
        }
    }

}
