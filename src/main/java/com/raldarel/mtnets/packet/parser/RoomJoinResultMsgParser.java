/*
 * Decodes a room-join reply: room id, status and act status at fixed offsets, then a live url with
 * a one-byte length; null if the url would run past the array.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomJoinResultRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 加入联系人响应结果解析器
 */
public class RoomJoinResultMsgParser extends AbstractMsgParser {

    // roomId(4) + status(1) + actStatus(1) + liveUrlLen(1)
    private static final int MIN_LEN = 4 + 1 + 1 + 1;

    @Override
    public Message Parser(byte[] bytes) {
        if (!dataMinLength(bytes, MIN_LEN)) {
            return null;
        }

        int index = 0;
        RoomJoinResultRspMsg msg = new RoomJoinResultRspMsg();
        int roomId = ByteConvert.byteArrayToInt(bytes, index);
        index += 4;
        msg.setRoomId(roomId);

        byte status = bytes[index];
        index += 1;
        msg.setStatus(status);

        byte actStatus = bytes[index];
        index += 1;
        msg.setActStatus(actStatus);

        int rLen = abs(bytes[index]);
        // This check runs before index moves past the length byte, hence the explicit +1. With the
        // length byte at offset 6, a 10-byte url needs 17 bytes.
        if (!dataMinLength(bytes, index + 1 + rLen)) {
            return null;
        }

        index += 1;
        String liveUrl = ByteConvert.fromByte(bytes, index, rLen);
        msg.setLiveUrl(liveUrl);
        return msg;
    }
}
