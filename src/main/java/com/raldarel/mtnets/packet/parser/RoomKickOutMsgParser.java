/*
 * Decodes a kick-out notice: room id and master id as 4-byte ints, then the master name with a
 * one-byte length; null if the name would run past the array.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomKickOutRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 聊天室联系人踢出解析类
 */
public class RoomKickOutMsgParser extends AbstractMsgParser {

    // roomId(4) + masterId(4) + nameLen(1)
    private static final int MIN_LEN = 4 + 4 + 1;

    @Override
    public Message Parser(byte[] bytes) {
        if (!dataMinLength(bytes, MIN_LEN))
            return null;

        RoomKickOutRspMsg rspMsg = new RoomKickOutRspMsg();

        int index = 0;
        int roomId = ByteConvert.byteArrayToInt(bytes, index);
        index += 4;
        rspMsg.setRoomId(roomId);

        int masterId = ByteConvert.byteArrayToInt(bytes, index);
        index += 4;
        rspMsg.setMasterId(masterId);

        int masterLen = abs(bytes[index]);
        index += 1;

        // The name starts at offset 9, so a 12-byte name needs 21 bytes, and a zero length needs
        // only the 9 header bytes.
        if (!dataMinLength(bytes, index + masterLen))
            return null;

        String masterName = ByteConvert.fromByte(bytes, index, masterLen);
        rspMsg.setMasterName(masterName);
        return rspMsg;
    }
}
