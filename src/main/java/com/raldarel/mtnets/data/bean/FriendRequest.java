/*
 * A mutable holder for one stored friend request: who sent it (id, nickname, avatar), the attached
 * remark, when it was made and a read flag. It has no logic, and every field keeps its Java
 * default, null or 0, until set.
 */
package com.raldarel.mtnets.data.bean;

/**
 * One friendrequest row.
 */
public class FriendRequest {
    private int userId;
    private String nickname;
    private String avatar;
    private String remark;
    private long createTime;
    /**
     * A byte rather than a boolean, so it can hold codes other than 0 and 1; it is 0 until set.
     */
    private byte readed;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public byte getReaded() {
        return readed;
    }

    public void setReaded(byte readed) {
        this.readed = readed;
    }
}
