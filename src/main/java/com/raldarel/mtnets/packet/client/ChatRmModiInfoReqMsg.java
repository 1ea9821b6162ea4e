/*
 * Encodes a request to change the user's nickname in a group chat. The body carries the room id
 * first and the new name second, each behind its own one-byte length, even though the name is
 * converted first.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 更新群聊昵称请求 [client -> server]
 *
 */
public class ChatRmModiInfoReqMsg extends RequestMessage {

    private String roomId;
    
    private String userName;
    
    public ChatRmModiInfoReqMsg(String roomId, String userName)
    {
        this.roomId = roomId;
        this.userName= userName;
    }
    
    @Override
    public byte[] toByteArray()
    {
        byte[] b1 = ByteConvert.stringToByteArray(userName);
        byte[] b2 = ByteConvert.stringToByteArray(roomId);

        // Two bytes cover the two length prefixes. A 4-byte roomId and a 6-byte name give 12
        // bytes, with the name length at index 5 and the name at 6..11.
        byte[] data = new byte[b2.length + b1.length + 2];
        data[0] = (byte)b2.length;
        int pos=1;
        ByteUtil.copyArray(data, pos, b2);
        pos += b2.length;
        
        data[pos++] = (byte)b1.length;
        ByteUtil.copyArray(data, pos, b1);

        return data;
    }
    
    public String toString() {
        return new StringBuffer().append( "name:").append(userName).toString();
    }
}
