package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.SearchUserRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 用户搜索
 */
public class SearchUserMsgParser extends AbstractMsgParser {

    /**
     * Reads type(1), the key behind a length byte and startId(8), then user records as in
     * RoomMemberMsgParser: uid(4), sex(1), birthday, name, avatar and signature (each behind a
     * length byte), until fewer than 9 bytes remain or a record is cut short.
     */
    @Override
    public Message Parser(byte[] bytes) {
        // type(1) + keyLen(1) + startId(8)
        if (!dataMinLength(bytes, 1 + 1 + 8))
            return null;
        int keyLen = abs(bytes[1]);
        if (!dataMinLength(bytes, 1 + 1 + keyLen + 8))
            return null;

        SearchUserRspMsg rspMsg = new SearchUserRspMsg();
        rspMsg.setType(bytes[0]);
        rspMsg.setKey(ByteConvert.fromByte(bytes, 2, keyLen));
        rspMsg.setStartId(ByteConvert.byteArrayToLong(bytes, 2 + keyLen));
        int start = 2 + keyLen + 8;

        rspMsg.setUserList(readUsers(bytes, start, true));
        return rspMsg;
    }
}
