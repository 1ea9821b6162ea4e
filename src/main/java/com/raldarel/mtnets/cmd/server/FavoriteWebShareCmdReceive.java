/*
 * Turns the server's favorite-share reply into a FAVORITE_WEB_SHARE broadcast that carries the
 * reply's status, for any screen listening for that action.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FavoriteWebShareRspMsg;

public class FavoriteWebShareCmdReceive extends CmdServerHelper {
    public FavoriteWebShareCmdReceive(Context context, Message message) {
        super(context, message);
    }

    /**
     * Nothing is stored here; the reply's status is passed on as "status" in FAVORITE_WEB_SHARE.
     */
    @Override
    public void receive() {
        // The cast assumes the helper's message was decoded as FavoriteWebShareRspMsg; any other
        // type throws ClassCastException here.
        FavoriteWebShareRspMsg msg = (FavoriteWebShareRspMsg) message.getMessage();
        Intent intent = new Intent(Constants.Action.FAVORITE_WEB_SHARE);
        intent.putExtra("status", msg.getStatus());
        mContext.sendBroadcast(intent);
    }
}
