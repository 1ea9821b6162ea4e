/*
 * Requests one page of the blacklist as command 409, starting at start_id with
 * Constants.GET_DATA_NUM entries; the reply is dispatched as 410.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.client.BlacklistSyncReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

public class BlacklistSyncCmdSend extends CmdClientHelper{

    public BlacklistSyncCmdSend(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public void send() {
    	// Defaults to 0 when the caller gives no start id, so a plain intent asks for the first
    	// page.
    	long starid = intent.getLongExtra("start_id", 0);
    	BlacklistSyncReqMsg msg = new BlacklistSyncReqMsg(starid, Constants.GET_DATA_NUM);
    	
        send(409, msg);
        LogUtil.v("409 sendMsg: " + msg.toString());
    }

}
