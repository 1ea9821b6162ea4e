/*
 * Encodes a general friend sync request: one type byte, then a long start id and an int count.
 * toString leaves out the type.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 请求同步好友通用类包类
 *
 */
public class FriendSyncReqMsg extends RequestMessage{

    private byte type;
    private long startId;
    private int num;
    
    public FriendSyncReqMsg(byte type, long startId, int num) {
        this.type = type;
        this.startId = startId;
        this.num = num;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] b1 = ByteConvert.longToByteArray(startId);
        byte[] b2 = ByteConvert.intToByteArray(num);
        // The leading type byte shifts everything else by one. With 8-byte and 4-byte conversions
        // the body is 13 bytes, with startId at 1..8 and num at 9..12.
        byte[] data = new byte[1+b1.length + b2.length];
        int pos = 0;
        data[pos++]=type;
        ByteUtil.copyArray(data, pos, b1);
        pos += b1.length;
        ByteUtil.copyArray(data, pos, b2);
        return data;
    }
    
    public String toString()
    {
        return new StringBuffer().append( "startId:").append(
                startId).append("num:").append(num).toString();
    }


}
