/*
 * Decodes a page of room members: a 4-byte room id and an 8-byte start id, then repeated records
 * of uid, sex and length-prefixed birthday, name, avatar and signature, read through a ByteBuffer
 * into UserInfo objects. All strings share one 256-byte scratch buffer. A record cut short ends
 * the loop and is dropped, while the members read before it are still returned.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RoomMemberRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室联系人列表查询
 */
public class RoomMemberMsgParser extends AbstractMsgParser {

    @Override
    public Message Parser(byte[] bytes) {
        if (!dataMinLength(bytes, 4 + 8))
            return null;

        RoomMemberRspMsg rspMsg = new RoomMemberRspMsg();

        int index = 0;

        ByteBuffer wrap = ByteBuffer.wrap(bytes);
        byte[] roomId = new byte[4];
        wrap.get(roomId, 0, 4);
        rspMsg.setRoomId(ByteConvert.byteArrayToInt(roomId));

        byte[] startId = new byte[8];
        wrap.get(startId, 0, 8);
        // index is always 0 because startId holds only these 8 bytes.
        rspMsg.setStartId(ByteConvert.byteArrayToLong(startId, index));

        List<UserInfo> list = new ArrayList<>();
        byte[] uid = new byte[4];

        byte[] temp = new byte[256];
        // 9 bytes is exactly one record with all four strings empty: uid, sex and four length
        // bytes.
        while (wrap.remaining() >= 4 + 1 + 1 + 1 + 1 + 1) {
            UserInfo ui = new UserInfo();
            wrap.get(uid, 0, 4);
            ui.setUserId(ByteConvert.byteArrayToInt(uid));

            byte sex = wrap.get();
            ui.setSex(sex);

            int ageLen = abs(wrap.get());
            // Each +1 reserves the length byte of the next string.
            if (wrap.remaining() < ageLen + 1)
                break;
            wrap.get(temp, 0, ageLen);
            ui.setBirthday(ByteConvert.fromByte(temp, 0, ageLen));

            int nickNameLen = abs(wrap.get());
            if (wrap.remaining() < nickNameLen + 1)
                break;
            wrap.get(temp, 0, nickNameLen);
            ui.setName(ByteConvert.fromByte(temp, 0, nickNameLen));

            int avatarLen = abs(wrap.get());
            if (wrap.remaining() < avatarLen + 1)
                break;
            wrap.get(temp, 0, avatarLen);
            ui.setAvatar(ByteConvert.fromByte(temp, 0, avatarLen));

            int signLen = abs(wrap.get());
            // The signature is the last field of a record, so nothing beyond it is reserved.
            if (wrap.remaining() < signLen)
                break;
            wrap.get(temp, 0, signLen);
            ui.setSignature(ByteConvert.fromByte(temp, 0, signLen));
            list.add(ui);
        }
        rspMsg.setRoomMemberList(list);
        return rspMsg;
    }
}
