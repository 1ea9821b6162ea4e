package com.raldarel.mtnets.packet.server;

/**
 * Group join reply (1606).
 */
public class ChatRmAddToRspMsg extends ChatRmStatusRspMsg {
}
