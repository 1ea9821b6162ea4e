/*
 * Decodes a friend sync batch: a type byte and an eight-byte start id, then user records read from
 * a ByteBuffer while at least 9 bytes remain. Each record is a four-byte user id, a sex byte and
 * five length-prefixed strings in the order birthday, name, avatar, signature, remark. Every user
 * is stamped with the header type byte as its user type. A length that fails its check ends the
 * loop and drops the record in progress.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendSyncRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友同步
 */
public class FriendSyncMsgParser extends AbstractMsgParser {

    /**
     * The type byte plus the eight-byte start id; a 9-byte payload yields an empty user list.
     */
    private static final int MIN_LEN = 9;

    @Override
    public Message Parser(byte[] data) {
        if (data == null || !dataMinLength(data, MIN_LEN)) {
            return null;
        }

        FriendSyncRspMsg rspMsg = new FriendSyncRspMsg();

        int index = 0;
        ByteBuffer buffer = ByteBuffer.wrap(data);

        byte type = buffer.get();
        rspMsg.setType(type);

        byte[] startIdBytes = new byte[8];
        buffer.get(startIdBytes, 0, 8);
        long startId = ByteConvert.byteArrayToLong(startIdBytes, index);
        rspMsg.setStartId(startId);

        List<UserInfo> userList = new ArrayList<>();

        byte[] userIdBytes = new byte[4];
        // One 256-byte scratch array holds each string in turn before it is converted.
        byte[] bytes = new byte[256];
        while (buffer.remaining() >= 9) {

            UserInfo info = new UserInfo();
            buffer.get(userIdBytes, 0, 4);
            info.setUserId(ByteConvert.byteArrayToInt(userIdBytes));

            info.setSex(buffer.get());

            // Example: a record with a 10-byte birthday, a 5-byte name and three empty strings
            // takes 4 + 1 + 5 length bytes + 15 = 25 bytes.
            int len = abs(buffer.get());
            // An overrunning length stops parsing; users already added are kept.
            if (len < 0 || buffer.remaining() < len + 1) {
                break;
            }
            buffer.get(bytes, 0, len);
            info.setBirthday(ByteConvert.fromByte(bytes, 0, len));

            len = abs(buffer.get());
            // Each +1 keeps the next field's length byte inside the buffer.
            if (len < 0 || buffer.remaining() < len + 1) {
                break;
            }
            buffer.get(bytes, 0, len);
            info.setName(ByteConvert.fromByte(bytes, 0, len));

            len = abs(buffer.get());
            if (len < 0 || buffer.remaining() < len + 1) {
                break;
            }
            buffer.get(bytes, 0, len);
            info.setAvatar(ByteConvert.fromByte(bytes, 0, len));

            len = abs(buffer.get());
            if (len < 0 || buffer.remaining() < len + 1) {
                break;
            }
            buffer.get(bytes, 0, len);
            info.setSignature(ByteConvert.fromByte(bytes, 0, len));

            len = abs(buffer.get());
            // The remark is the last field of a record, so unlike the earlier checks no extra byte
            // is reserved here.
            if (len < 0 || buffer.remaining() < len) {
                break;
            }
            buffer.get(bytes, 0, len);
            info.setRemark(ByteConvert.fromByte(bytes, 0, len));

            info.setUserType(type);
            userList.add(info);
        }
        rspMsg.setUserList(userList);
        return rspMsg;
    }

}
