/*
 * Decodes a registration reply into a RegisterRspMsg: status byte, 4-byte token user id, 2-byte
 * token code, 8-byte desKey, then length-prefixed password and ip strings. A single index walks
 * the array, and any failed length check returns null instead of a partial reply.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RegisterRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 注册包解析器
 */
public class RegisterMsgParser extends AbstractMsgParser {

    /**
     * 17 bytes: the 15 fixed bytes plus the password and ip length bytes, so both strings may be
     * empty.
     */
    private static final int MIN_LEN = 1 + 4 + 2 + 8 + 2;

    @Override
    public Message Parser(byte[] bytes) {
        if (!dataMinLength(bytes, MIN_LEN)) {
            return null;
        }

        int index = 0;

        // status
        byte status = bytes[index];
        index++;

        // tokenUserId
        int tokenUserId = ByteConvert.byteArrayToInt(bytes, index);
        index += 4;

        // tokenCode
        short code = ByteConvert.byteArrayToShort(bytes, index);
        index += 2;

        // 保存 desKey
        byte[] desKey = new byte[8];
        ByteUtil.copyArray(desKey, 0, bytes, index, desKey.length);
        index += desKey.length;

        // 密码
        int passwordLen = abs(bytes[index]);
        index++;
        // 包含其后的 ip 长度字节
        if (!dataMinLength(bytes, index + passwordLen + 1)) {
            return null;
        }
        String password = ByteConvert.fromByte(bytes, index, passwordLen);
        index += passwordLen;

        // ip地址
        int ipLen = abs(bytes[index++]);
        // With a 6-byte password the ip length byte sits at offset 22, so a 9-byte ip needs 23 + 9
        // = 32 bytes in total.
        if (!dataMinLength(bytes, index + ipLen)) {
            return null;
        }
        String ip = ByteConvert.fromByte(bytes, index, ipLen);

        RegisterRspMsg registerRspMsg = new RegisterRspMsg();
        registerRspMsg.setStatus(status);
        registerRspMsg.setTokenUserId(tokenUserId);
        registerRspMsg.setTokenCode(code);
        registerRspMsg.setDesKey(desKey);
        registerRspMsg.setPassword(password);
        registerRspMsg.setIp(ip);
        return registerRspMsg;
    }
}
