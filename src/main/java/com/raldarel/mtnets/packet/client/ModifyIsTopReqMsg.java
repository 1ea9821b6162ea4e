/*
 * Encodes a change to the pin-to-top flag of a friend or group chat, using the same layout as
 * ModifyIsFreeReqMsg: the uid behind a one-byte length, then the isTop and isRoom bytes. isTop and
 * isRoom have getters and setters, while uid is fixed at construction. toByteArray reads the
 * fields when it is called, so setter changes made before that call are encoded.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 修改好友/群聊 置顶标识
 *
 */
public class ModifyIsTopReqMsg extends RequestMessage {

    private byte isTop;
    
    private String uid;
    
    private byte isRoom;
    
    
    public byte getIsTop() {
        return isTop;
    }

    public void setIsTop(byte isTop) {
        this.isTop = isTop;
    }

    public byte getIsRoom() {
        return isRoom;
    }

    public void setIsRoom(byte isRoom) {
        this.isRoom = isRoom;
    }

    public ModifyIsTopReqMsg(byte isTop, String uid, byte isRoom) {
        this.isTop = isTop;
        this.uid = uid;
        this.isRoom = isRoom;
    }


    @Override
    public byte[] toByteArray() {
        
        byte[] b1 = ByteConvert.stringToByteArray(uid);
        // One length byte and two flag bytes. A 6-byte uid gives 9 bytes, with isTop at index 7
        // and isRoom at index 8.
        byte[] data = new byte[b1.length + 3];
        data[0] = (byte) b1.length;
        int pos = 1;
        ByteUtil.copyArray(data, pos, b1);
        pos += b1.length;
        data[pos++] = isTop; 
        data[pos] = isRoom;

        return data;
    }
    
    public String toString() {
        return new StringBuffer().
                append("uid :").append(uid).toString();
    }

}
