/*
 * Encodes a request for a group chat's details. The body is the room id behind a one-byte length,
 * then a two-byte version and a one-byte response flag, all taken from the constructor.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 群聊信息请求
 *
 */
public class ChatRoomInfoReqMsg extends RequestMessage {

    private String roomId;
    private short version;
    private byte response;
    
    public ChatRoomInfoReqMsg(String roomId,short version, byte response)
    {            
        this.roomId = roomId;
        this.version = version;
        this.response = response;
    }
    
    /**
     * 
     * 将ChatRoomInfoReqMsg转换成byteArray
     * 
     * @return  byte[]
     */
    @Override
    public byte[] toByteArray()
    {
        byte[] b1 = ByteConvert.stringToByteArray(roomId);
        // The overhead is 1 length byte, 2 version bytes and 1 response byte. For an 8-byte roomId
        // the array is 12 bytes, with version at 9..10 and response at 11.
        byte[] data = new byte[b1.length + 1 + 2 + 1];
        data[0] = (byte)b1.length;
        int pos = 1;
        ByteUtil.copyArray(data, pos, b1);
        pos += b1.length;
        
        ByteUtil.copyArray(data, pos, ByteConvert.shortToByteArray(version));
        pos += 2;
        // After the version, pos already points at the last slot, so it does not need to advance
        // again.
        data[pos] = response;
        
        return data;
    }

    /**
     * 
     * @return  字符串
     */
    public String toString() {
        return new StringBuffer().
                append(" roomId:").append(roomId).
                append(" version:").append(version).
                append(" response:").append(response).toString();
        
    }
    
}
