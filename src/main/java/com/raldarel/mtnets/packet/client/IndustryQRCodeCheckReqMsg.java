/*
 * Encodes an industry QR code check request: the website string and the statCode string, each
 * behind its own one-byte length.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 行业二维码校验请求
 *
 */
public class IndustryQRCodeCheckReqMsg extends RequestMessage {

    private String website;
    private String statCode;

    public IndustryQRCodeCheckReqMsg(String website, String statCode) {
        this.website = website;
        this.statCode = statCode;
    }

    @Override
    public String toString() {
        return new StringBuffer().append(" website:").append(website).append(" statCode:").append(statCode).toString();
    }
    /**
     * 将IndustryQRCodeCheckReqMsg转化成byte数组
     * 
     */
    @Override
    public byte[] toByteArray()
    {
        byte[] websiteBt = ByteConvert.stringToByteArray(website);
        byte[] statCodeBt = ByteConvert.stringToByteArray(statCode);
        // Two length bytes plus both strings. A 7-byte website and a 3-byte statCode give 12
        // bytes, with the second length at index 8 and statCode at 9..11.
        byte[] data = new byte[1+1+websiteBt.length+statCodeBt.length];
        int pos =0;
        data[pos++] =(byte) websiteBt.length;
        ByteUtil.copyArray(data, pos, websiteBt);
        pos += websiteBt.length;
        data[pos++] =(byte) statCodeBt.length;
        ByteUtil.copyArray(data, pos, statCodeBt);
        return data;
    }
    
    

}
