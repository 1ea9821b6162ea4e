/*
 * Sends command 903 with a single status byte taken from the intent; the reply is dispatched as
 * 904 to BumpCmdReceive.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.BumpReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

public class BumpCmdSend extends CmdClientHelper {

    public BumpCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
    	// Falls back to status 1 when the extra is absent.
    	byte status = intent.getByteExtra("status", (byte)1);
    	BumpReqMsg msg = new BumpReqMsg(status);
        send(903, msg);
        LogUtil.v("903 sendMsg: " + msg.toString());
    }

}
