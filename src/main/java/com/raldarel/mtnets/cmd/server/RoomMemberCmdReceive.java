/*
 * Stores one page of room members from a server response, then broadcasts a ROOM_MEMBER intent
 * with the room id, the response's start id and the page size. The room id comes from RoomManager,
 * not from the response. The static RoomMemberActivity.FIRST_LOAD flag decides whether delete runs
 * for that room before the inserts.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.activity.RoomMemberActivity;
import com.raldarel.mtnets.activity.room.RoomManager;
import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.RoomMemberDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomMemberRspMsg;
import com.raldarel.mtnets.utils.CommonUtil;
import com.syrario.core.PacketDigest;

public class RoomMemberCmdReceive extends CmdServerHelper {

    public RoomMemberCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        RoomMemberRspMsg rsp = (RoomMemberRspMsg) message.getMessage();
        int roomId = RoomManager.getRoomId();
        int num = rsp.getRoomMemberList().size();
        long startId = rsp.getStartId();

        // An empty page still broadcasts, with num 0, so listeners always get a reply. No
        // providers are created, and FIRST_LOAD stays untouched.
        if (num == 0) {
            syncOver(roomId, num, startId);
            return;
        }
        RoomMemberDataProvider rmdp = new RoomMemberDataProvider(mContext);
        UserDataProvider udap = new UserDataProvider(mContext);

        // FIRST_LOAD is cleared before the delete, so only the first non-empty page after the flag
        // is set calls delete, and later pages only insert.
        if (RoomMemberActivity.FIRST_LOAD) {
            RoomMemberActivity.FIRST_LOAD = false;
            rmdp.delete(roomId);
        }
        for(UserInfo info: rsp.getRoomMemberList()) {
            // Every member gets a membership row, the current user included. The base-info insert
            // is skipped only when the id equals PacketDigest's own user id.
            rmdp.insert(roomId, info.getUserId());
            if(info.getUserId() == PacketDigest.instance().getUserId()) {
              continue;
            }

            udap.insertBaseInfoForSign(info.getUserId(), info.getSex(),
                    CommonUtil.displayName(info), info.getAvatar(), info.getBirthday(),
                    info.getSignature());
        }

        syncOver(roomId, num, startId);
    }

    private void syncOver(int roomId, int num, long startId){
        Intent intent = new Intent(Constants.Action.ROOM_MEMBER);
        intent.putExtra("room_id", roomId);
        intent.putExtra("start_id", startId);
        intent.putExtra("num", num);
        mContext.sendBroadcast(intent);
    }
}
