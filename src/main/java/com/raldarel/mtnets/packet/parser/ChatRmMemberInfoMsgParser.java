package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmMemberInfoRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 群聊成员
 */
public class ChatRmMemberInfoMsgParser extends AbstractMsgParser {

    /**
     * Reads the room id behind a length byte, then member records as in RoomMemberMsgParser:
     * uid(4), sex(1), birthday, name, avatar and signature (each behind a length byte), until
     * fewer than 9 bytes remain or a record is cut short.
     */
    @Override
    public Message Parser(byte[] bytes) {
        // roomIdLen(1)
        if (!dataMinLength(bytes, 1))
            return null;
        int roomIdLen = abs(bytes[0]);
        if (!dataMinLength(bytes, 1 + roomIdLen))
            return null;

        ChatRmMemberInfoRspMsg rspMsg = new ChatRmMemberInfoRspMsg();
        rspMsg.setRoomId(ByteConvert.fromByte(bytes, 1, roomIdLen));
        int start = 1 + roomIdLen;

        rspMsg.setRoomMemberList(readUsers(bytes, start, true));
        return rspMsg;
    }
}
