/*
 * Sends command 905 with a request that takes no arguments from the intent; the reply is
 * dispatched as 906 to BumpStatusCmdReceive.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.BumpStatusReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

public class BumpStatusCmdSend extends CmdClientHelper {

    public BumpStatusCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
    	BumpStatusReqMsg msg = new BumpStatusReqMsg();
        send(905, msg);
        LogUtil.v("905 sendMsg: " + msg.toString());
    }

}
