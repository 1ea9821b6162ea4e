/*
 * Decodes a room chat message: room id, user id, category byte and 8-byte time at fixed offsets,
 * then a nickname with a one-byte length and content with a two-byte length. Returns null when
 * either string would run past the array.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomChatRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 聊天室直播分享
 */
public class RoomChatMsgParser extends AbstractMsgParser {

    @Override
    public Message Parser(byte[] bytes) {
        // 20 = 17 fixed bytes + nickname length byte + 2-byte content length, that is, both
        // strings empty.
        if (!dataMinLength(bytes, 20)) {
            return null;
        }

        int index = 0;
        RoomChatRspMsg msg = new RoomChatRspMsg();

        // 聊天室id
        int roomId = ByteConvert.byteArrayToInt(bytes, index);
        index += 4;
        msg.setRoomId(roomId);

        // 聊天室用户Id
        int userId = ByteConvert.byteArrayToInt(bytes, index);
        index += 4;
        msg.setRoomChatUserId(userId);

        // 聊天室内容类型
        byte cType = bytes[index];
        index++;
        msg.setChatCategory(cType);

        // 聊天时间
        long time = ByteConvert.byteArrayToLong(bytes, index);
        index += 8;
        msg.setTime(time);

        // 用户昵称（含其后 2 字节内容长度）
        int nickNameLen = abs(bytes[index]);
        index++;
        if (!dataMinLength(bytes, index + nickNameLen + 2)) {
            return null;
        }

        String nickName = ByteConvert.fromByte(bytes, index, nickNameLen);
        index += nickNameLen;
        msg.setSrcName(nickName);

        // 聊天内容
        int cLen = abs(ByteConvert.byteArrayToShort(bytes, index));
        index += 2;
        // The nickname check already reserved the 2 length bytes, so this check covers only the
        // content.
        if (!dataMinLength(bytes, index + cLen)) {
            return null;
        }
        String content = ByteConvert.fromByte(bytes, index, cLen);
        msg.setContent(content);
        return msg;
    }
}
