/*
 * Decodes an offline-message reply: two leading 8-byte ids (start id and unread-list start id),
 * then a run of variable-length records, each turned into an OfflineMessageList and collected into
 * the reply. Fixed-width fields are copied out of a ByteBuffer into scratch arrays that are reused
 * for every record, then converted with ByteConvert. Strings with a one-byte length share a
 * 256-byte buffer. A record cut short ends the loop and is dropped, but earlier records and the
 * message itself are still returned.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.data.bean.OfflineMessageList;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.OfflineMessageRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class OfflineMessageMsgParser extends AbstractMsgParser {
    @Override
    public Message Parser(byte[] bytes) {
        // 16 bytes cover only the two leading ids; a payload of exactly 16 bytes yields an empty
        // list.
        int minLen = 8 + 8;
        if (!dataMinLength(bytes, minLen))
            return null;

        OfflineMessageRspMsg msg = new OfflineMessageRspMsg();

        int index = 0;
        ByteBuffer wrap = ByteBuffer.wrap(bytes);
        byte[] startId = new byte[8];
        wrap.get(startId, 0, 8);
        // index stays 0 throughout, because each field is first copied into its own array, so
        // every conversion starts at offset 0.
        msg.setStartId(ByteConvert.byteArrayToLong(startId, index));
        byte[] unRecListId = new byte[8];
        wrap.get(unRecListId, 0, 8);
        msg.setUnRecListStartId(ByteConvert.byteArrayToLong(unRecListId, index));

        // 初始化离线消息列表
        List<OfflineMessageList> lists = new ArrayList<>();

        OfflineMessageList list;
        // 数据库id
        byte[] bId = new byte[2];

        // 聊天记录id
        byte[] chatId = new byte[4];

        byte[] srcUId = new byte[4];

        byte[] type = new byte[2];

        byte[] style = new byte[2];

        byte[] time = new byte[8];

        byte[] playTime = new byte[4];

        byte[] msgId = new byte[4];

        byte[] len = new byte[2];

        byte[] temp = new byte[256];


        // 31 is the 30 fixed bytes plus the source-id length byte. A record whose strings are all
        // empty needs 34 bytes (adding the 2-byte content length and the extra-data length byte),
        // so a leftover of 31 to 33 bytes stops at an inner check.
        while (wrap.remaining() >= 2 + 4 + 4 + 2 + 2 + 8 + 4 + 4 + 1) {
            list = new OfflineMessageList();

            wrap.get(bId, 0, 2);
            list.setDbId(ByteConvert.byteArrayToShort(bId));

            wrap.get(chatId, 0, 4);
            list.setChatId(ByteConvert.byteArrayToInt(chatId));

            wrap.get(srcUId, 0, 4);
            list.setSrcUserId(ByteConvert.byteArrayToInt(srcUId));

            wrap.get(type, 0, 2);
            // The 2-byte field is narrowed to byte, keeping only its low eight bits; style below
            // is handled the same way.
            list.setContentType((byte) ByteConvert.byteArrayToShort(type));

            wrap.get(style, 0, 2);
            list.setStyle((byte) ByteConvert.byteArrayToShort(style));

            wrap.get(time, 0, 8);
            list.setTime(ByteConvert.byteArrayToLong(time, index));

            wrap.get(playTime, 0, 4);
            list.setPlayTime(ByteConvert.byteArrayToInt(playTime));

            wrap.get(msgId, 0, 4);
            list.setMsgIdUserId(ByteConvert.byteArrayToInt(msgId));

            int temLen = abs(wrap.get());
            // The +2 reserves the content length that follows the source id.
            if (wrap.remaining() < temLen + 2)
                break;

            wrap.get(temp, 0, temLen);
            list.setSrcId(ByteConvert.fromByte(temp, 0, temLen));

            wrap.get(len, 0, 2);
            int fLen = abs(ByteConvert.byteArrayToShort(len));

            // The +1 reserves the extra-data length byte.
            if (wrap.remaining() < fLen + 1)
                break;

            // Content carries a 2-byte length, so it gets an array of its exact size instead of
            // the 256-byte scratch buffer.
            byte[] content = new byte[fLen];
            wrap.get(content, 0, fLen);
            list.setContent(ByteConvert.fromByte(content, 0, fLen));

            int temLens = abs(wrap.get());
            if (wrap.remaining() < temLens)
                break;
            wrap.get(temp, 0, temLens);
            list.setExtraData(ByteConvert.fromByte(temp, 0, temLens));
            lists.add(list);
        }
        msg.setOfflineMessageLists(lists);
        return msg;
    }
}
