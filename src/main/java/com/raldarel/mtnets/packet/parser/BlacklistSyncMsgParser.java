package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.BlacklistSyncRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

/**
 * 黑名单同步
 */
public class BlacklistSyncMsgParser extends AbstractMsgParser {

    private static final int MIN_LEN = 8;

    /**
     * Reads startId(8), then records of uid(4), sex(1), birthday, name and avatar (each behind a
     * length byte), with no signature, until fewer than 8 bytes remain or a record is cut short.
     */
    @Override
    public Message Parser(byte[] bytes) {
        if (!dataMinLength(bytes, MIN_LEN))
            return null;

        BlacklistSyncRspMsg rspMsg = new BlacklistSyncRspMsg();
        rspMsg.setStartId(ByteConvert.byteArrayToLong(bytes, 0));

        rspMsg.setUserList(readUsers(bytes, MIN_LEN, false));
        return rspMsg;
    }
}
