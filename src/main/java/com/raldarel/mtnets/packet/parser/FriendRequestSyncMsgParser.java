/*
 * Decodes a friend-request sync batch: an eight-byte start id, then request records read from a
 * ByteBuffer while at least 8 bytes remain. Each record holds a four-byte user id, a nickname, an
 * avatar and a remark each preceded by a signed one-byte length, a read flag byte and an
 * eight-byte creation time. When a length is negative or overruns the remaining bytes, the loop
 * stops, the half-read record is dropped, and the records finished before it are still returned.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.data.bean.FriendRequest;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.FriendRequsetSyncRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求同步
 */
public class FriendRequestSyncMsgParser extends AbstractMsgParser {

    private static final int MIN_LEN = 8;

    @Override
    public Message Parser(byte[] data) {
        // A payload of exactly 8 bytes yields only the start id and an empty list.
        if (data == null || !dataMinLength(data, MIN_LEN)) {
            return null;
        }

        FriendRequsetSyncRspMsg rspMsg = new FriendRequsetSyncRspMsg();

        int index = 0;
        ByteBuffer buffer = ByteBuffer.wrap(data);

        byte[] startIdBytes = new byte[8];
        buffer.get(startIdBytes, 0, 8);
        long startId = ByteConvert.byteArrayToLong(startIdBytes, index);
        rspMsg.setStartId(startId);

        List<FriendRequest> userList = new ArrayList<>();

        byte[] userIdBytes = new byte[4];
        byte[] timeInLongBytes = new byte[8];
        // One scratch array is reused for every string; a length that passes the negative check is
        // at most 127, so it always fits.
        byte[] bytes = new byte[256];
        while (buffer.remaining() >= 8) {
            FriendRequest info = new FriendRequest();

            buffer.get(userIdBytes, 0, 4);
            info.setUserId(ByteConvert.byteArrayToInt(userIdBytes));

            int len = buffer.get();
            // Besides the nickname itself, one more byte must remain for the avatar length that is
            // read next.
            if (len < 0 || buffer.remaining() < len + 1) {
                break;
            }
            buffer.get(bytes, 0, len);
            info.setNickname(ByteConvert.fromByte(bytes, 0, len));

            len = buffer.get();
            if (len < 0 || buffer.remaining() < len + 1) {
                break;
            }
            buffer.get(bytes, 0, len);
            info.setAvatar(ByteConvert.fromByte(bytes, 0, len));

            len = buffer.get();
            // 9 reserves the read flag and the eight-byte creation time after the remark, so the
            // shortest record, with empty strings, is 4 + 3 + 1 + 8 = 16 bytes.
            if (len < 0 || buffer.remaining() < len + 9) {
                break;
            }
            buffer.get(bytes, 0, len);
            info.setRemark(ByteConvert.fromByte(bytes, 0, len));

            byte readed = buffer.get();
            info.setReaded(readed);

            buffer.get(timeInLongBytes, 0, 8);
            long timeInLong = ByteConvert.byteArrayToLong(timeInLongBytes, 0);
            info.setCreateTime(timeInLong);
            userList.add(info);
        }
        rspMsg.setUserList(userList);
        return rspMsg;
    }

}
