/*
 * Handles a heartbeat reply; its only effect is to record, in MessageCenter, the time the reply
 * arrived.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.packet.Message;
import com.syrario.core.MessageCenter;

public class HeartCmdReceive extends CmdServerHelper {

    public HeartCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        //此处为了更新心跳包返回时间
        MessageCenter.instance().setLastHeartRspTime();
    }
}
