/*
 * Builds the body of a group-chat invite request from a room id, a user id list and an invite
 * type, all set once by the constructor. toByteArray writes the three strings in that order, each
 * behind its own length prefix: one byte for roomId and two bytes each for userids and inviteType.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 群聊邀请请求
 *
 */
public class ChatRmInviteReqMsg extends RequestMessage {

    private String roomId;
    private String userids;
    private String inviteType;
    
    public ChatRmInviteReqMsg(String roomId,
            String userids, String inviteType)
    {            
        this.roomId = roomId;
        this.userids = userids;
        this.inviteType = inviteType;
    }
    
    /**
     * 
     * roomId 长度占1字节，userids 与 inviteType 长度各占2字节
     * 
     * @return  byte[]
     */
    @Override
    public byte[] toByteArray()
    {
        byte[] b1 = ByteConvert.stringToByteArray(roomId);
        byte l1 = (byte)b1.length;
        byte[] b2 = ByteConvert.stringToByteArray(userids);
        short l2 = (short)b2.length;
        byte[] b3 = ByteConvert.stringToByteArray(inviteType);
        byte l3 = (byte)b3.length;
        // Five is the fixed overhead: one length byte plus two two-byte lengths. With roomId 3
        // bytes, userids 10 and inviteType 1, the array is 19 bytes and inviteType lands at index
        // 18.
        byte[] data = new byte[b1.length + b2.length + b3.length + 5];
        data[0] = l1;
        int pos = 1;
        ByteUtil.copyArray(data, pos, b1);
        pos += b1.length;
        ByteUtil.copyArray(data, pos, ByteConvert.shortToByteArray(l2));
        pos += 2;
        ByteUtil.copyArray(data, pos, b2);
        pos += b2.length;
        // l3 is widened back to a short so that the inviteType length uses the same two-byte form
        // as the userids length.
        ByteUtil.copyArray(data, pos, ByteConvert.shortToByteArray((short)l3));
        pos += 2;
        ByteUtil.copyArray(data, pos, b3);
        return data;
    }


    public String toString() {
        return new StringBuffer().append("userids:").append(userids).toString();
    }

    
}
