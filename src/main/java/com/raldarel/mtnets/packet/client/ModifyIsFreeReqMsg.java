/*
 * Encodes a change to the do-not-disturb flag of a friend or group chat. The body is the uid
 * behind a one-byte length, then the isFree byte and then the isRoom byte.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 修改好友/群聊免打扰标识
 *
 */
public class ModifyIsFreeReqMsg extends RequestMessage {

    private byte isFree;
    
    private String uid;
    
    private byte isRoom;
    

    public ModifyIsFreeReqMsg(byte isFree, String uid, byte isRoom) {
        this.isFree = isFree;
        this.uid = uid;
        this.isRoom = isRoom;
    }
    @Override
    public byte[] toByteArray() {
        
        byte[] b1 = ByteConvert.stringToByteArray(uid);
        // Three fixed bytes: the length and the two flags. A 6-byte uid gives 9 bytes, with isFree
        // at index 7 and isRoom at index 8.
        byte[] data = new byte[b1.length + 3];
        data[0] = (byte) b1.length;
        int pos = 1;
        ByteUtil.copyArray(data, pos, b1);
        pos += b1.length;
        data[pos++] = isFree; 
        data[pos] = isRoom;

        return data;
    }

    
    public String toString() {
        return new StringBuffer().
                append("uid :").append(uid).toString();
    }


}
