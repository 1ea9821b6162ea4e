/*
 * Encodes a type byte followed by the converted user id, the same order as
 * FriendRequestModifyReqMsg but sized from the converted id.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

public class ModifyPrivacySelfReqMsg extends RequestMessage {
   
    private int userId;
    private byte type;
    
    public ModifyPrivacySelfReqMsg(int userId, byte type) {
        this.userId = userId;
        this.type = type;
    } 
    
    @Override
    public byte[] toByteArray() {

        byte[] b1 = ByteConvert.intToByteArray(userId);
        // One type byte plus the id bytes. With a 4-byte conversion the body is 5 bytes, with the
        // id at 1..4.
        byte[] data = new byte[b1.length + 1];
        data[0] = type;
        int pos = 1;

        ByteUtil.copyArray(data, pos, b1);
        return data;
    }

    
    public String toString()
    {
        return new StringBuffer().append("userId:").append(userId).toString();
    }

}
