/*
 * A mutable holder for one conversation's settings keyed by owner id, peer id and type. Its fields
 * line up with the my_id, user_id, type, is_free and is_top columns, but
 * MessageManagerDataProvider works with raw ints rather than this type.
 */
package com.raldarel.mtnets.data.bean;

/**
 * Message settings of one conversation (messagemanager row): do-not-disturb and pinned.
 */
public class MessageManager {
    private int myId;
    private int userId;
    private byte type;
    /**
     * isFree is a byte while isTop is an int, so copying values between them or from other ints
     * needs a cast for isFree.
     */
    private byte isFree;
    private int isTop;

    public int getMyId() {
        return myId;
    }

    public void setMyId(int myId) {
        this.myId = myId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getIsFree() {
        return isFree;
    }

    public void setIsFree(byte isFree) {
        this.isFree = isFree;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }
}
