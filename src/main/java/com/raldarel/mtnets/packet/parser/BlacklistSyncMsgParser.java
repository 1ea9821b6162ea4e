package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.BlacklistSyncRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单同步
 */
public class BlacklistSyncMsgParser extends AbstractMsgParser {

    private static final int MIN_LEN = 8;

    /**
     * Reads startId(8), then records of uid(4), sex(1), birthday, name and avatar (each behind a
     * length byte) until fewer than 8 bytes remain or a record is cut short.
     */
    @Override
    public Message Parser(byte[] bytes) {
        if (!dataMinLength(bytes, MIN_LEN))
            return null;

        BlacklistSyncRspMsg rspMsg = new BlacklistSyncRspMsg();
        rspMsg.setStartId(ByteConvert.byteArrayToLong(bytes, 0));

        ByteBuffer wrap = ByteBuffer.wrap(bytes, MIN_LEN, bytes.length - MIN_LEN);
        List<UserInfo> list = new ArrayList<>();
        byte[] uid = new byte[4];
        byte[] temp = new byte[256];
        // uid(4), sex(1) and three length bytes.
        while (wrap.remaining() >= 4 + 1 + 1 + 1 + 1) {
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
            if (wrap.remaining() < len)
                break;
            wrap.get(temp, 0, len);
            ui.setAvatar(ByteConvert.fromByte(temp, 0, len));
            list.add(ui);
        }
        rspMsg.setUserList(list);
        return rspMsg;
    }
}
