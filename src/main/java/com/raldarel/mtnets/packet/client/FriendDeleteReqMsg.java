/*
 * Encodes a delete-friend request whose body is only the converted user id, the same layout as
 * FriendAddPassedReqMsg.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 删除好友的请求包类
 *
 */
public class FriendDeleteReqMsg extends RequestMessage {

    private int userId;
    
    public FriendDeleteReqMsg(int userId) {
        this.userId = userId;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] b1 = ByteConvert.intToByteArray(userId);
        // The array is sized from the converted id, so this method assumes no fixed width for it.
        byte[] data = new byte[b1.length];
        ByteUtil.copyArray(data, 0, b1);
        return data;
    }
    
    public String toString()
    {
        return new StringBuffer().append( "userId:").append(userId).toString();
    }
    

}
