/*
 * Reads the target user id from the intent and sends it as command 411, whose reply
 * CmdServerHelper dispatches as 412.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.BlackListAddReqMsg;
import com.raldarel.mtnets.utils.CommonUtil;

/**
 * 发送   添加到黑名单
 */
public class BlackListAddCmdSend extends CmdClientHelper {

    public BlackListAddCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
        // A missing extra yields 0, which then goes through the same isNotUserId check; if that
        // check rejects the id, nothing is sent.
        int userid = intent.getIntExtra("user_id", 0);
    	if(CommonUtil.isNotUserId(userid)) return;
    	BlackListAddReqMsg msg = new BlackListAddReqMsg(userid);
    	send(411, msg);
    }

}
