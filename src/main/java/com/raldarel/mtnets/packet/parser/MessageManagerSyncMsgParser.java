/*
 * Decodes message-setting sync data: an eight-byte start id followed by fixed 14-byte records of
 * my id, user id, a type byte, a free flag byte and a four-byte top value. Records are read from a
 * ByteBuffer until fewer than 14 bytes remain, and each record is added to the list in order.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.data.bean.MessageManager;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.MessageManagerSyncRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理同步
 */
public class MessageManagerSyncMsgParser extends AbstractMsgParser {

    private static final int MIN_LEN = 8;

    @Override
    public Message Parser(byte[] data) {
        if (data == null || !dataMinLength(data, MIN_LEN)) {
            return null;
        }

        MessageManagerSyncRspMsg rspMsg = new MessageManagerSyncRspMsg();

        int index = 0;
        ByteBuffer buffer = ByteBuffer.wrap(data);

        byte[] startIdBytes = new byte[8];
        buffer.get(startIdBytes, 0, 8);
        long startId = ByteConvert.byteArrayToLong(startIdBytes, index);
        rspMsg.setStartId(startId);

        List<MessageManager> list = new ArrayList<>();
        // These arrays are reused for every record; each value is converted before the next get
        // overwrites its array.
        byte[] userIdBytes = new byte[4];
        byte[] myIdBytes = new byte[4];
        byte[] istopBytes = new byte[4];
        // Example: 36 bytes are 8 + 2 × 14 and give two records; 40 bytes also give two, and the
        // last 4 bytes are left unread.
        while (buffer.remaining() >= 14) {
            MessageManager info = new MessageManager();

            buffer.get(myIdBytes, 0, 4);
            info.setMyId(ByteConvert.byteArrayToInt(myIdBytes));

            buffer.get(userIdBytes, 0, 4);
            info.setUserId(ByteConvert.byteArrayToInt(userIdBytes));

            info.setType(buffer.get());
            info.setIsFree(buffer.get());

            buffer.get(istopBytes, 0, 4);
            info.setIsTop(ByteConvert.byteArrayToInt(istopBytes));
            list.add(info);
        }
        rspMsg.setMessageManagerList(list);
        return rspMsg;
    }

}
