/*
 * Extends BaseType and carries one stored chat message: a long row id, chat and user ids, text
 * content, a creation time, a play time and nine byte-sized codes. It has only getters and
 * setters, so the meaning of each byte code is set by the code that writes and reads these
 * objects.
 */
package com.raldarel.mtnets.data.bean;

/**
 * One chatlogs row.
 */
public class Chat extends BaseType {
    /**
     * A long, unlike the int chatId and userId, so the row id has the full 64-bit range.
     */
    private long id;
    private int chatId;
    private int userId;
    private String content;
    /**
     * A long, so large time values fit without the overflow an int would hit.
     */
    private long createTime;
    private int playTime;
    /**
     * This and the following fields are bytes, so each holds -128..127; a larger int cast into one
     * wraps to a different value.
     */
    private byte chatType;
    private byte chatAction;
    private byte chatCategory;
    private byte style;
    private byte status;
    private byte playStatus;
    private byte friendStatus;
    private byte chatAsk;
    /**
     * The underscore spelling carries into its accessors, getRead_status and setRead_status, so
     * callers must use those exact names.
     */
    private byte read_status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public byte getChatType() {
        return chatType;
    }

    public void setChatType(byte chatType) {
        this.chatType = chatType;
    }

    public byte getChatAction() {
        return chatAction;
    }

    public void setChatAction(byte chatAction) {
        this.chatAction = chatAction;
    }

    public byte getChatCategory() {
        return chatCategory;
    }

    public void setChatCategory(byte chatCategory) {
        this.chatCategory = chatCategory;
    }

    public byte getStyle() {
        return style;
    }

    public void setStyle(byte style) {
        this.style = style;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(byte playStatus) {
        this.playStatus = playStatus;
    }

    public byte getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(byte friendStatus) {
        this.friendStatus = friendStatus;
    }

    public byte getChatAsk() {
        return chatAsk;
    }

    public void setChatAsk(byte chatAsk) {
        this.chatAsk = chatAsk;
    }

    public byte getRead_status() {
        return read_status;
    }

    public void setRead_status(byte read_status) {
        this.read_status = read_status;
    }
}
