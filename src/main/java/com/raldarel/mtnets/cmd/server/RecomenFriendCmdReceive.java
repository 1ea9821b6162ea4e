/*
 * Takes one page of recommended friends and accumulates it in the static RecomendFriendData store,
 * then broadcasts how many users this page added. A stored start id of 0 marks a fresh search, so
 * earlier results are cleared before appending.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RecomendFriendRspMsg;
import com.raldarel.mtnets.sync.RecomendFriendData;

public class RecomenFriendCmdReceive extends CmdServerHelper {

    public RecomenFriendCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        RecomendFriendRspMsg rspMsg = (RecomendFriendRspMsg) message.getMessage();
        // The searching flag is cleared first, so another page can be requested once this reply
        // arrives.
        RecomendFriendData.setSearching(false);

        // The previous start id must be read before the next line overwrites it with this
        // response's value.
        if (RecomendFriendData.getStartId() == 0) {
            RecomendFriendData.clear();
        }
        RecomendFriendData.setStartId(rspMsg.getStartId());
        RecomendFriendData.addUserList(rspMsg.getUserList());

        Intent broadcast = new Intent(
                Constants.Action.RECOMEND_FRIEND);
        // "num" is the size of this page only, not the accumulated total.
        broadcast.putExtra("num", rspMsg.getUserList().size());
        mContext.sendBroadcast(broadcast);
    }

}
