/*
 * Encodes a leave-group-chat request whose body is the room id behind a one-byte length prefix.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 退出群聊请求 [ client -> server ]
 *
 */
public class ChatRmLogoutReqMsg extends RequestMessage {
    
    private String roomId;
    
    public ChatRmLogoutReqMsg(String roomId)
    {
        this.roomId = roomId;
    }
    

    @Override
    public byte[] toByteArray()
    {
        byte[] b1 = ByteConvert.stringToByteArray(roomId);
        // One extra byte holds the length, so a 5-byte roomId gives a 6-byte array with the id at
        // indexes 1 to 5.
        byte[] data = new byte[b1.length + 1];
        data[0] = (byte)b1.length;
        ByteUtil.copyArray(data, 1, b1);
        return data;
    }
    
    public String toString() {
        return new StringBuffer().append( "roomId:").append(
                roomId).toString();
    }

}
