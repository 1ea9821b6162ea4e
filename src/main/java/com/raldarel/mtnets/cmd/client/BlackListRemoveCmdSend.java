/*
 * Reads the target user id from the intent and sends it as command 413, whose reply
 * CmdServerHelper dispatches as 414 to BlackListRemoveCmdReceive.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.BlackListRemoveReqMsg;
import com.raldarel.mtnets.utils.CommonUtil;

/**
 * 
 * 发送   从黑名单移除
 **/
public class BlackListRemoveCmdSend extends CmdClientHelper{

    public BlackListRemoveCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // A missing extra yields 0, which then goes through the same isNotUserId check; if that
        // check rejects the id, nothing is sent.
        int userid = intent.getIntExtra("user_id", 0);
    	if(CommonUtil.isNotUserId(userid)) return;
    	BlackListRemoveReqMsg msg = new BlackListRemoveReqMsg(userid);
    	send(413, msg);
    }

}
