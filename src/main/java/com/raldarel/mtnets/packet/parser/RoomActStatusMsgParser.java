/*
 * Decodes room live states: the payload is nothing but back-to-back 9-byte records of room id, act
 * status byte and 4-byte in-count, and each record becomes a RoomInfo in the list.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.data.bean.RoomInfo;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomActStatusRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播状态解析器
 */
public class RoomActStatusMsgParser extends AbstractMsgParser {

    /**
     * Serves both as the minimum payload and as the size of one record, so at least one record is
     * required.
     */
    private static final int MIN_LEN = 4 + 1 + 4;

    @Override
    public Message Parser(byte[] bytes) {
        if (!dataMinLength(bytes, MIN_LEN)) {
            return null;
        }

        RoomActStatusRspMsg rspMsg = new RoomActStatusRspMsg();

        ByteBuffer wrap = ByteBuffer.wrap(bytes);

        List<RoomInfo> lists = new ArrayList<>();

        byte[] roomId = new byte[4];
        byte[] inum = new byte[4];

        // Leftover bytes shorter than a record are ignored: 20 bytes give two records and 2 unread
        // bytes.
        while (wrap.remaining() >= MIN_LEN) {
            RoomInfo ri = new RoomInfo();

            wrap.get(roomId);
            ri.setRoomId(ByteConvert.byteArrayToInt(roomId));

            ri.setActStatus(wrap.get());
            wrap.get(inum);
            ri.setInNum(ByteConvert.byteArrayToInt(inum));
            lists.add(ri);
        }
        rspMsg.setRoomList(lists);
        return rspMsg;
    }
}
