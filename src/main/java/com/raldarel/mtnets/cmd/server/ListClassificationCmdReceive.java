/*
 * Turns the server's classification reply into a LIST_CLASSIFICATION broadcast whose
 * "classification" extra holds the reply's JSON text, through the context the helper was built
 * with.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ListClassificationRspMsg;

public class ListClassificationCmdReceive extends CmdServerHelper {
    public ListClassificationCmdReceive(Context context, Message message) {
        super(context, message);
    }

    /**
     * Nothing is stored; the JSON is passed on as "classification" in LIST_CLASSIFICATION.
     */
    @Override
    public void receive() {
        // The cast assumes the helper's message was decoded as ListClassificationRspMsg; any other
        // type throws ClassCastException before anything is broadcast.
        ListClassificationRspMsg msg = (ListClassificationRspMsg) message.getMessage();
        Intent intent = new Intent(Constants.Action.LIST_CLASSIFICATION);
        intent.putExtra("classification", msg.getClassification());
        mContext.sendBroadcast(intent);
    }
}
