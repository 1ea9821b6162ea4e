/*
 * Decodes a room-update reply: the status byte at offset 0 and the room id from the next four
 * bytes; null when the five-byte check fails.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomInfoModifyRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 聊天室更新回调
 */
public class RoomInfoModifyMsgParser extends AbstractMsgParser {

    private static final int MIN_LEN = 1 + 4;

    @Override
    public Message Parser(byte[] bytes) {
        if (!dataMinLength(bytes, MIN_LEN)) {
            return null;
        }

        RoomInfoModifyRspMsg modifyRspMsg = new RoomInfoModifyRspMsg();

        int index = 0;
        byte status = bytes[index++];
        modifyRspMsg.setStatus(status);
        int roomId = ByteConvert.byteArrayToInt(bytes, index);
        modifyRspMsg.setRoomId(roomId);
        return modifyRspMsg;
    }
}
