/*
 * Encodes a paged sync of friend requests: a long start id followed by an int count, with no
 * prefixes.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 好友请求同步请求
 *
 */
public class FriendRequestSyncReqMsg extends RequestMessage {
    
    private long startId;
    private int num;
    
    public FriendRequestSyncReqMsg(long startId, int num) {
        this.startId = startId;
        this.num = num;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] b1 = ByteConvert.longToByteArray(startId);
        byte[] b2 = ByteConvert.intToByteArray(num);
        // The size comes from both converted values. With the 8-byte and 4-byte conversions that
        // the other messages here rely on, the body is 12 bytes and num sits at 8..11.
        byte[] data = new byte[b1.length + b2.length];
        int pos = 0;
        ByteUtil.copyArray(data, pos, b1);
        pos += b1.length;
        ByteUtil.copyArray(data, pos, b2);
        return data;
    }
    
    public String toString() {
        return new StringBuffer().
                append("startId:").append(startId).
                append("num:").append(num).toString();
    }


}
