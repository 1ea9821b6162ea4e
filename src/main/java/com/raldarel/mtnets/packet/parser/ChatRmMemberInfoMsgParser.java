package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ChatRmMemberInfoRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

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

        ByteBuffer wrap = ByteBuffer.wrap(bytes, start, bytes.length - start);
        List<UserInfo> list = new ArrayList<>();
        byte[] uid = new byte[4];
        byte[] temp = new byte[256];
        while (wrap.remaining() >= 4 + 1 + 1 + 1 + 1 + 1) {
            UserInfo ui = new UserInfo();
            wrap.get(uid, 0, 4);
            ui.setUserId(ByteConvert.byteArrayToInt(uid));
            ui.setSex(wrap.get());

            int len = abs(wrap.get());
            if (wrap.remaining() < len + 1)
                break;
            wrap.get(temp, 0, len);
            ui.setBirthday(ByteConvert.fromByte(temp, 0, len));

            len = abs(wrap.get());
            if (wrap.remaining() < len + 1)
                break;
            wrap.get(temp, 0, len);
            ui.setName(ByteConvert.fromByte(temp, 0, len));

            len = abs(wrap.get());
            if (wrap.remaining() < len + 1)
                break;
            wrap.get(temp, 0, len);
            ui.setAvatar(ByteConvert.fromByte(temp, 0, len));

            len = abs(wrap.get());
            if (wrap.remaining() < len)
                break;
            wrap.get(temp, 0, len);
            ui.setSignature(ByteConvert.fromByte(temp, 0, len));
            list.add(ui);
        }
        rspMsg.setRoomMemberList(list);
        return rspMsg;
    }
}
