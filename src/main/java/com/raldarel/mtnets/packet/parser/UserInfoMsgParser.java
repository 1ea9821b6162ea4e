package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.UserInfoRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 用户资料
 */
public class UserInfoMsgParser extends AbstractMsgParser {

    /**
     * The fixed fields up to lastupTime: status(1), destUserId(4), version(2), rank, coin,
     * attentionNum, fansNum (4 each), relation, userType, sex (1 each), categoryId(4),
     * lastupTime(8).
     */
    private static final int MIN_LEN = 1 + 4 + 2 + 4 * 4 + 3 + 4 + 8;

    /**
     * After the fixed fields come the texts, each behind a 1-byte length (photo, roomDescription
     * and intro behind a 2-byte length), with roomId(4) after photo and exp(4) after
     * roomDescription. A body that ends early gives null.
     */
    @Override
    public Message Parser(byte[] bytes) {
        if (!dataMinLength(bytes, MIN_LEN))
            return null;

        ByteBuffer buf = ByteBuffer.wrap(bytes);
        UserInfoRspMsg rsp = new UserInfoRspMsg();
        try {
            rsp.setStatus(buf.get());
            rsp.setDestUserId(buf.getInt());
            rsp.setVersion(buf.getShort());
            rsp.setRank(buf.getInt());
            rsp.setCoin(buf.getInt());
            rsp.setAttentionNum(buf.getInt());
            rsp.setFansNum(buf.getInt());
            rsp.setRelation(buf.get());
            rsp.setUserType(buf.get());
            rsp.setSex(buf.get());
            rsp.setCategoryId(buf.getInt());
            rsp.setLastupTime(buf.getLong());
            rsp.setLat(text(buf, abs(buf.get())));
            rsp.setLon(text(buf, abs(buf.get())));
            rsp.setMobile(text(buf, abs(buf.get())));
            rsp.setNickname(text(buf, abs(buf.get())));
            rsp.setBrithday(text(buf, abs(buf.get())));
            rsp.setAvatar(text(buf, abs(buf.get())));
            rsp.setSignature(text(buf, abs(buf.get())));
            rsp.setState(text(buf, abs(buf.get())));
            rsp.setSchool(text(buf, abs(buf.get())));
            rsp.setFond(text(buf, abs(buf.get())));
            rsp.setCareer(text(buf, abs(buf.get())));
            rsp.setHaunt(text(buf, abs(buf.get())));
            rsp.setPhoto(text(buf, abs(buf.getShort())));
            rsp.setRoomId(buf.getInt());
            rsp.setRoomName(text(buf, abs(buf.get())));
            rsp.setRoomAvatar(text(buf, abs(buf.get())));
            rsp.setRoomDescription(text(buf, abs(buf.getShort())));
            rsp.setExp(buf.getInt());
            rsp.setIntro(text(buf, abs(buf.getShort())));
            rsp.setRemark(text(buf, abs(buf.get())));
        } catch (BufferUnderflowException e) {
            return null;
        }
        return rsp;
    }

    private String text(ByteBuffer buf, int len) {
        byte[] b = new byte[len];
        buf.get(b);
        return ByteConvert.fromByte(b, 0, len);
    }
}
