/*
 * Encodes a paged message-management sync request: a long start id then an int count, the same
 * layout as FriendRequestSyncReqMsg.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 消息管理同步请求
 *
 */
public class MessageManagerSyncReqMsg extends RequestMessage {
    
    private long startId;
    private int num;
    
    public MessageManagerSyncReqMsg(long startId, int num) {
        this.startId = startId;
        this.num = num;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] b1 = ByteConvert.longToByteArray(startId);
        byte[] b2 = ByteConvert.intToByteArray(num);
        // The body has no length or type prefix, so the receiver relies on fixed widths. With
        // 8-byte and 4-byte conversions it is 12 bytes.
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
