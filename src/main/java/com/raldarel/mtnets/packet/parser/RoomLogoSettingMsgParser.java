/*
 * Decodes a room logo-setting reply: status byte, 4-byte room id, then an avatar url with a
 * one-byte length; null when the url would run past the array.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomLogoSettingRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 直播联系人头像设置解析器
 */
public class RoomLogoSettingMsgParser extends AbstractMsgParser {

    // status(1) + roomId(4) + avatarLen(1)
    private static final int MIN_LEN = 1 + 4 + 1;

    @Override
    public Message Parser(byte[] bytes) {
        if (!dataMinLength(bytes, MIN_LEN)) {
            return null;
        }

        int index = 0;
        RoomLogoSettingRspMsg rspMsg = new RoomLogoSettingRspMsg();
        byte status = bytes[index];
        index++;
        rspMsg.setStatus(status);

        int roomId = ByteConvert.byteArrayToInt(bytes, index);
        index += 4;
        rspMsg.setRoomId(roomId);

        int aLen = abs(bytes[index]);
        index += 1;

        // The url begins at offset 6, so a 30-byte url needs 36 bytes.
        if (!dataMinLength(bytes, index + aLen)) {
            return null;
        }

        String aUrl = ByteConvert.fromByte(bytes, index, aLen);
        rspMsg.setAvatarUrl(aUrl);
        return rspMsg;
    }
}
