/*
 * Encodes an add-friend request: an account type byte, then the account and a remark, each behind
 * a one-byte length. toString leaves out the remark.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

/**
 * 添加好友的请求包类
 * 
 */
public class FriendAddReqMsg extends RequestMessage {

    private byte accountType;
    private String account;
    private String remark;


    public FriendAddReqMsg(byte accountType, String account, String remark) {
        this.accountType = accountType;
        this.account = account;
        this.remark = remark;
    }

    @Override
    public byte[] toByteArray() {
        byte[] accountByte = ByteConvert.stringToByteArray(account);
        byte[] remarkByte = ByteConvert.stringToByteArray(remark);
        // Three single bytes (the type and two lengths) plus both strings. An 11-byte account and
        // a 4-byte remark give 18 bytes, with the remark length at index 13 and the remark at
        // 14..17.
        byte[] data =
                new byte[1 + 1+accountByte.length+1+remarkByte.length];
        data[0] = accountType;
        data[1] = (byte) accountByte.length;
        int pos = 2;
        ByteUtil.copyArray(data, pos, accountByte);
        pos += accountByte.length;
        data[pos] = (byte) remarkByte.length;
        pos += 1;
        ByteUtil.copyArray(data, pos, remarkByte);
        return data;
    }


    public String toString() {
        return new StringBuffer().append("accountType :").append(accountType)
                .append("account:").append(account).toString();
    }

}
