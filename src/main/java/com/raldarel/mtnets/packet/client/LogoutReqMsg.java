/*
 * Encodes a logout request and carries the DefaultEncryptMessage marker interface. The body is the
 * user id bytes first, then the client id behind a one-byte length.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.DefaultEncryptMessage;
import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 登出请求包类
 *
 */
public class LogoutReqMsg extends RequestMessage implements
        DefaultEncryptMessage{

    private int userId;
    private String clientId;
    
    public LogoutReqMsg(int userId, String clientId) {
        this.userId = userId;
        this.clientId = clientId;
    } 
    
    @Override
    public byte[] toByteArray() {
        byte[] b1 = ByteConvert.intToByteArray(userId);
        byte[] b2 = ByteConvert.stringToByteArray(clientId);
        // Here the length byte comes after the int, not at index 0. With a 4-byte id and a 9-byte
        // clientId the body is 14 bytes, with the length at index 4 and clientId at 5..13.
        byte[] data = new byte[b1.length + b2.length + 1];
        int pos = 0;
        ByteUtil.copyArray(data, pos, b1);
        pos += b1.length;
        data[pos] = (byte) b2.length;
        pos += 1;
        ByteUtil.copyArray(data, pos, b2);
        return data;
    }
    
    public String toString()
    {
        return new StringBuffer().append("userId:").append(userId).append(" clientId:").append(clientId).toString();
    }

}
