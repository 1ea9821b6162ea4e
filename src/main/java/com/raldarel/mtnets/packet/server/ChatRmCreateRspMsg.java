package com.raldarel.mtnets.packet.server;

/**
 * Group create reply (1610).
 */
public class ChatRmCreateRspMsg extends ChatRmStatusRspMsg {
}
