/*
 * Encodes a heartbeat request carrying the client version string and a room id. roomId starts at 0
 * and changes only through setRoomId, so setRoomId must be called before toByteArray for any other
 * room id to be sent.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 
 * 心跳请求包类
 *
 */
public class HeartReqMsg extends RequestMessage {
    
    private int roomId = 0;
    private String version;
    
    public HeartReqMsg(String version) {
        this.version = version;
    } 
    
    /**
     * 
     * 设置参数值
     * @param  value      参数
     */
    public void setRoomId(int value) {
        this.roomId = value;
    }
    
    /**
     * 
     * @return  包含版本号和roomId的字符串
     */
    public String toString() {
        return new StringBuffer().append("version:").append(version).append("roomId").append(String.valueOf(roomId)).toString();
    }
    
    /**
     * 
     * 将HeartReqMsg转换成byteArray
     * 
     * @return  byte[]
     */
    @Override
    public byte[] toByteArray()
    {
        byte[] b1 = ByteConvert.stringToByteArray(version);
        byte[] b2 = ByteConvert.intToByteArray(roomId);
        // One length byte, the version bytes and four bytes for the int room id. A 5-byte version
        // gives 10 bytes, with roomId at 6..9; this fixed 4 needs intToByteArray to return four
        // bytes.
        byte[] data = new byte[b1.length + 1 + 4];
        data[0] = (byte)b1.length;
        int pos = 1;
        ByteUtil.copyArray(data, pos, b1);
        pos += b1.length;
        ByteUtil.copyArray(data, pos, b2);
        return data;
    }

}
