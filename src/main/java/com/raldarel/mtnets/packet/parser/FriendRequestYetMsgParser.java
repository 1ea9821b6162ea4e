package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.server.FriendRequsetSyncRspMsg;
import com.raldarel.mtnets.packet.server.FriendRequsetYetRspMsg;

/**
 * 好友请求列表: the same layout as the received-request page.
 */
public class FriendRequestYetMsgParser extends FriendRequestSyncMsgParser {

    @Override
    protected FriendRequsetSyncRspMsg newMessage() {
        return new FriendRequsetYetRspMsg();
    }
}
