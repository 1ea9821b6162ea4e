/*
 * Decodes a room's details into a RoomInfoRspMsg: seven fixed fields, four strings with one-byte
 * lengths (master id, name, live url, avatar), a description with a two-byte length, and a closing
 * 8-byte time. A single index walks the array. Before each string the length is rechecked so that
 * everything still to come fits; otherwise null is returned.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomInfoRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 聊天室联系人结果信息
 */
public class RoomInfoMsgParser extends AbstractMsgParser {

    /**
     * 37 is 23 fixed bytes, four string length bytes, the 2-byte description length and the 8-byte
     * time, so it is the size with every string empty.
     */
    private static final int MIN_LEN = 4 + 2 + 4 + 4 + 4 + 1 + 4 + 1 + 1 + 1 + 1 + 2 + 8;

    @Override
    public Message Parser(byte[] bytes) {
        if (!dataMinLength(bytes, MIN_LEN)) {
            return null;
        }

        RoomInfoRspMsg rspMsg = new RoomInfoRspMsg();

        int index = 0;
        int roomId = ByteConvert.byteArrayToInt(bytes, index);
        index += 4;
        rspMsg.setRoomId(roomId);

        short version = ByteConvert.byteArrayToShort(bytes, index);
        index += 2;
        rspMsg.setVersion(version);

        int categoryId = ByteConvert.byteArrayToInt(bytes, index);
        index += 4;
        rspMsg.setCategoryId(categoryId);

        int currentNum = ByteConvert.byteArrayToInt(bytes, index);
        index += 4;
        rspMsg.setCurrentNum(currentNum);

        int maxNum = ByteConvert.byteArrayToInt(bytes, index);
        index += 4;
        rspMsg.setMaxNum(maxNum);

        byte actStatus = bytes[index];
        index += 1;
        rspMsg.setActStatus(actStatus);

        int actorNum = ByteConvert.byteArrayToInt(bytes, index);
        index += 4;
        // The 4-byte value read as actorNum is stored through setActorId.
        rspMsg.setActorId(actorNum);

        // 每次校验都包含其后剩余的定长字段
        byte masterLen = bytes[index];
        index += 1;
        int m_len = abs(masterLen);
        // The master length byte sits at offset 23, so a 5-byte master id needs 24 + 5 + 13 = 42
        // bytes.
        if (!dataMinLength(bytes, index + m_len + 1 + 1 + 1 + 2 + 8)) {
            return null;
        }
        String mId = ByteConvert.fromByte(bytes, index, m_len);
        index += m_len;
        rspMsg.setMasterId(mId);

        byte nameLen = bytes[index];
        index += 1;
        int n_len = abs(nameLen);
        if (!dataMinLength(bytes, index + n_len + 1 + 1 + 2 + 8)) {
            return null;
        }
        String name = ByteConvert.fromByte(bytes, index, n_len);
        index += n_len;
        rspMsg.setName(name);

        byte liveUrlLen = bytes[index];
        index += 1;
        int lLen = abs(liveUrlLen);
        if (!dataMinLength(bytes, index + lLen + 1 + 2 + 8)) {
            return null;
        }
        String liveUrl = ByteConvert.fromByte(bytes, index, lLen);
        index += lLen;
        rspMsg.setLiveUrl(liveUrl);

        byte avatarLen = bytes[index];
        index += 1;
        int avaLen = abs(avatarLen);
        if (!dataMinLength(bytes, index + avaLen + 2 + 8)) {
            return null;
        }
        String avatar = ByteConvert.fromByte(bytes, index, avaLen);
        index += avaLen;
        rspMsg.setAvatar(avatar);

        int descLen = abs(ByteConvert.byteArrayToShort(bytes, index));
        index += 2;
        if (!dataMinLength(bytes, index + descLen + 8)) {
            return null;
        }
        String desc = ByteConvert.fromByte(bytes, index, descLen);
        index += descLen;
        rspMsg.setDescription(desc);

        // The final check reserved these 8 bytes.
        long time = ByteConvert.byteArrayToLong(bytes, index);
        rspMsg.setTime(time);
        return rspMsg;
    }
}
