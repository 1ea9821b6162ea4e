/*
 * Decodes a group contact sync reply: an 8-byte start id, then ChatRoomInfo records read by
 * advancing index through the body. Before each variable field, the code checks that the field and
 * all fixed bytes still ahead in the record fit. At the first record that does not fit, the loop
 * stops and keeps the records already read, so a cut-short tail never fails the whole reply.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.data.bean.ChatRoomInfo;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmContactSyncRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊通讯录同步
 */
public class ChatRmContactSyncMsgParser extends AbstractMsgParser {

    private static final int MIN_LEN = 8;
    /** roomIdLen(1) + nameLen(1) + memberLen(2) + masterId(4) + contacts(1) */
    private static final int RECORD_MIN_LEN = 1 + 1 + 2 + 4 + 1;

    /**
     * Reads startId(8), then records of room id (1-byte length), name (1-byte length), member ids
     * (2-byte length), masterId(4) and the contact flag, until a record is cut short.
     */
    @Override
    public Message Parser(byte[] bytes) {
        if (!dataMinLength(bytes, MIN_LEN))
            return null;

        ChatRmContactSyncRspMsg rspMsg = new ChatRmContactSyncRspMsg();
        rspMsg.setStartId(ByteConvert.byteArrayToLong(bytes, 0));

        List<ChatRoomInfo> list = new ArrayList<>();
        int index = MIN_LEN;
        // A body of exactly 8 bytes never enters the loop and sets an empty list.
        while (dataMinLength(bytes, index + RECORD_MIN_LEN)) {
            int roomIdLen = abs(bytes[index]);
            // From index, the room id plus the record's 9 fixed bytes must be present.
            if (!dataMinLength(bytes, index + RECORD_MIN_LEN + roomIdLen))
                break;
            String roomId = ByteConvert.fromByte(bytes, index + 1, roomIdLen);
            index += 1 + roomIdLen;

            int nameLen = abs(bytes[index]);
            // index now sits on the name length byte, so only 8 fixed bytes remain: the name
            // length, member length, master id and flag.
            if (!dataMinLength(bytes, index + RECORD_MIN_LEN - 1 + nameLen))
                break;
            String name = ByteConvert.fromByte(bytes, index + 1, nameLen);
            index += 1 + nameLen;

            int memberLen = abs(ByteConvert.byteArrayToShort(bytes, index));
            // This needs the 2 length bytes, the member ids, the 4-byte master id and the flag
            // byte from index.
            if (!dataMinLength(bytes, index + 2 + memberLen + 4 + 1))
                break;
            String memberId = ByteConvert.fromByte(bytes, index + 2, memberLen);
            index += 2 + memberLen;

            ChatRoomInfo info = new ChatRoomInfo();
            info.setChatRoomId(StringUtils.chatroomToId(roomId));
            info.setName(name);
            info.setMemberId(memberId);
            info.setMasterId(ByteConvert.byteArrayToInt(bytes, index));
            index += 4;
            // index ends just past the flag, on the next record's room id length byte.
            info.setContacts(bytes[index++]);
            list.add(info);
        }
        rspMsg.setChatRoomInfosList(list);
        return rspMsg;
    }
}
