/*
 * Relays a join-room reply as a broadcast with the room id, status, activity status and live
 * stream URL. Unlike the kick-out and chat handlers, it does not compare the id with the room in
 * RoomManager and stores nothing.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomJoinResultRspMsg;

/**
 * 加入房间的返回结果
 */
public class RoomJoinResultCmdReceive extends CmdServerHelper {

    public RoomJoinResultCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        RoomJoinResultRspMsg rspMsg = (RoomJoinResultRspMsg) message
                .getMessage();
        Intent intent = new Intent(Constants.Action.ROOM_JOIN_RESULT);
        intent.putExtra("room_id", rspMsg.getRoomId());
        intent.putExtra("status", rspMsg.getStatus());
        intent.putExtra("act_status", rspMsg.getActStatus());
        intent.putExtra("stream_url_live", rspMsg.getLiveUrl());
        mContext.sendBroadcast(intent);
    }
}
