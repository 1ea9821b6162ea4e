package com.raldarel.mtnets.packet.server;

/**
 * Group invite/remove reply: 0/1 invite failed/done, 2/3 remove failed/done (1612).
 */
public class ChatRmInviteRspMsg extends ChatRmStatusRspMsg {
}
