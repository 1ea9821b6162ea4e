/*
 * A plain mutable holder with no logic: a peer id, a one-byte message type and a creation time,
 * each read and written through its own getter and setter.
 */
package com.raldarel.mtnets.data.bean;

/**
 * The conversation of one friend: peer id, message type and time.
 */
public class FriendMsg {
    private int userId;
    private byte msgType;
    /**
     * A long, so large time values fit without overflow.
     */
    private long createTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public byte getMsgType() {
        return msgType;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
