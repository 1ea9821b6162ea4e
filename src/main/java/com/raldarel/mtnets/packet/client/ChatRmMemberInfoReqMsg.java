/*
 * Encodes a request for a group chat's member list: the room id bytes, preceded by their count in
 * a single byte.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 群聊请求成员列表
 *
 */
public class ChatRmMemberInfoReqMsg extends RequestMessage {

    private String roomId;
    
    
    public ChatRmMemberInfoReqMsg(String roomId)
    {            
        this.roomId = roomId;
    }
    
    @Override
    public byte[] toByteArray()
    {
        byte[] b1 = ByteConvert.stringToByteArray(roomId);
        // If the converted id has no bytes, the result is a single length byte of 0.
        byte[] data = new byte[b1.length + 1];
        data[0] = (byte)b1.length;
        ByteUtil.copyArray(data, 1, b1);
        return data;
    }

    public String toString() {
        return new StringBuffer().append("roomId:").append(roomId).toString();
    }

    
}
