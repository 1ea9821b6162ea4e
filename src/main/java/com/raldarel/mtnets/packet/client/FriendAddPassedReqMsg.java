/*
 * Encodes acceptance of a friend request as just the converted user id, with no prefix or type
 * byte.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 好友请求通过
 *
 */
public class FriendAddPassedReqMsg extends RequestMessage {
    
    
    private int userId;
    
    public FriendAddPassedReqMsg(int userId) {
        this.userId = userId;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] b1 = ByteConvert.intToByteArray(userId);
        // Copying into a new array of the same size returns the id bytes unchanged, in an array
        // owned by this call.
        byte[] data = new byte[b1.length];
        ByteUtil.copyArray(data, 0, b1);
        return data;
    }
    
    public String toString()
    {
        return new StringBuffer().append( "userId:").append(userId).toString();
    }

    

}
