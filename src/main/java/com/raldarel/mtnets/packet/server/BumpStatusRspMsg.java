package com.raldarel.mtnets.packet.server;

/**
 * Bump status reply (906): the same fields as the bump reply (904).
 */
public class BumpStatusRspMsg extends BumpRspMsg {
}
