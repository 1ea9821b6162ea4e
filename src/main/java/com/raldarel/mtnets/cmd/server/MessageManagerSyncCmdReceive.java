/*
 * Merges a page of message-management settings into the local table. Each entry holds a free flag
 * and a top flag for a target user id and type. Entries not yet present for the logged-in user are
 * added, and existing ones have their flags updated. The page's start id is saved afterwards. An
 * empty page with start id 0 clears all stored entries, and nothing is broadcast.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.MessageManager;
import com.raldarel.mtnets.data.provider.MessageManagerDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.MessageManagerSyncRspMsg;
import com.syrario.core.PacketDigest;

public class MessageManagerSyncCmdReceive extends CmdServerHelper {

    boolean firstLoad = true;

    public MessageManagerSyncCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        updateList(message);
    }


    private void updateList(Message message) {
        synchronized (this) {
            MessageManagerSyncRspMsg msg = (MessageManagerSyncRspMsg) message.getMessage();
            int size = msg.getMessageManagerList().size();

            MessageManagerDataProvider provider = new MessageManagerDataProvider(mContext);

            // An empty page with a start id other than 0, for example 5, changes nothing, and the
            // saved start id is left as it is.
            if (size != 0) {
                for (MessageManager entity : msg.getMessageManagerList()) {

                    MessageManagerDataProvider mMessageManagerDataProvider = new MessageManagerDataProvider(mContext);

                    // Existence is checked per logged-in user, target user and type, so a repeated
                    // entry updates its flags instead of adding a second row.
                    if (!mMessageManagerDataProvider.isMessageManagerList(PacketDigest.instance().getUserId(), entity.getUserId(), entity.getType())) {
                        provider.addMessageManagerList(entity.getMyId(), entity.getUserId(), entity.getType(), entity.getIsFree(), entity.getIsTop());
                    } else {
                        provider.updateAllStatus(entity.getIsFree(), entity.getIsTop(), entity.getMyId(), entity.getUserId(), entity.getType());
                    }
                }

                // The start id is saved only for non-empty pages, after every entry has been
                // applied.
                Config.Sync.saveMessageManagerStart(mContext, msg.getStartId());

            } else {
                //第一次同步到0个消息是清楚脏数据
                if (msg.getStartId() == 0)
                    provider.clearAllMessageManager();
            }
        }
    }

}
