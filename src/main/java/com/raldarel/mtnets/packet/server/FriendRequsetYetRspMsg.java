package com.raldarel.mtnets.packet.server;

/**
 * One page of sent friend requests (1652): the same fields as the received-request page (1648).
 */
public class FriendRequsetYetRspMsg extends FriendRequsetSyncRspMsg {
}
