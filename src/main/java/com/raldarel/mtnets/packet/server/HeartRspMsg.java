package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Heartbeat reply (21); it has no fields.
 */
public class HeartRspMsg extends ResponseMessage {
}
