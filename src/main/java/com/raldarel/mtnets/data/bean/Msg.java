/*
 * A mutable holder for one conversation in the message list: ids, a type byte and a category byte,
 * the last content, an unread count, a creation time and an isFree value. It has no logic, so
 * every field holds whatever the caller set, and a field never set keeps its Java default.
 */
package com.raldarel.mtnets.data.bean;

/**
 * One conversation of the message list (messages table); name, avatar and sex are filled in for display.
 */
public class Msg {
    private int msgId;
    private int userId;
    private byte msgType;
    private byte msgCategory;
    private String content;
    /**
     * An int counter; nothing here keeps it non-negative or resets it, so callers decide when it
     * returns to zero.
     */
    private int newCount;
    /**
     * A long, so large time values fit without overflow.
     */
    private long createTime;
    /**
     * An int here, while MessageManager keeps its isFree as a byte, so copying from this field to
     * that one needs a cast.
     */
    private int isFree;
    private String name;
    private String avatar;
    /**
     * A byte code with no meaning fixed here; it stays 0 until set.
     */
    private byte sex;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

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

    public byte getMsgCategory() {
        return msgCategory;
    }

    public void setMsgCategory(byte msgCategory) {
        this.msgCategory = msgCategory;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public byte getSex() {
        return sex;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }
}
