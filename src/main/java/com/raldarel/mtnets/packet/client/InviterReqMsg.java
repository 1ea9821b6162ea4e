/*
 * Encodes a request for inviter details whose body is only the converted inviter id.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 请求邀请人信息
 *
 */
public class InviterReqMsg extends RequestMessage{

    private int inviterId;
    
    public InviterReqMsg(int inviterId)
    {
        this.inviterId= inviterId;
    }

    @Override
    public byte[] toByteArray()
    {
        byte[] b1 = ByteConvert.intToByteArray(inviterId);
        // Copying into a new array of the same length returns the id bytes unchanged.
        byte[] data = new byte[b1.length];
        ByteUtil.copyArray(data, 0, b1);
        return data;
    }
    
    public String toString()
    {
        return new StringBuffer().append( "inviterId:").append(
                inviterId).toString();
    }
}
