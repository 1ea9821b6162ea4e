package com.raldarel.mtnets.packet.server;

/**
 * Group rename reply (1604).
 */
public class ChatRmModiInfoRspMsg extends ChatRmStatusRspMsg {
}
