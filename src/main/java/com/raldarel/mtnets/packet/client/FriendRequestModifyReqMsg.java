/*
 * Encodes a change to a pending friend request: a type byte followed by the user id.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 好友请求修改
 *
 */
public class FriendRequestModifyReqMsg extends RequestMessage{

    int userId;
    byte type;
    
    public FriendRequestModifyReqMsg(int userId, byte type)
    {
        this.userId= userId;
        this.type= type;
    }
    
    
    @Override
    public byte[] toByteArray()
    {
        // One type byte plus four for the id. This fixed size needs intToByteArray to return four
        // bytes, or the copy at index 1 does not fit.
        byte[] data = new byte[1+ 4];
        data[0] = data[0]=type;
        ByteUtil.copyArray(data, 1, ByteConvert.intToByteArray(userId));
        
        return data;
    }

    
    public String toString() {
        return new StringBuffer().append( "type:").append(type).toString();
    }
}
