package com.raldarel.mtnets.packet.server;

/**
 * Group quit reply (1608).
 */
public class ChatRmLogoutRspMsg extends ChatRmStatusRspMsg {
}
