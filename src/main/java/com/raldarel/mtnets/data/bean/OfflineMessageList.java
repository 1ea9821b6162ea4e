/*
 * A mutable holder for one message of the offline reply. It carries sender ids, content and extra
 * data, a play time and a long time, byte codes for content type and style, a short dbId, and the
 * room fields isRoom and chatRoomId. It has no logic, and each value is whatever the parser sets,
 * or its Java default when never set.
 */
package com.raldarel.mtnets.data.bean;

/**
 * One chat message of the offline reply.
 */
public class OfflineMessageList {
    private int chatId;
    private String content;
    private String extraData;
    /**
     * srcId is text while srcUserId is an int; the two are set separately and nothing here keeps
     * them consistent.
     */
    private String srcId;
    private int srcUserId;
    private int playTime;
    private long time;
    private byte contentType;
    private byte style;
    /**
     * A short, so only -32768..32767 fits; a larger value cast into it wraps.
     */
    private short dbId;
    /**
     * The getter is isRoom() and the setter setIsRoom(); both read and write this field.
     */
    private boolean isRoom;
    private int chatRoomId;
    private int msgIdUserId;

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public int getSrcUserId() {
        return srcUserId;
    }

    public void setSrcUserId(int srcUserId) {
        this.srcUserId = srcUserId;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public byte getContentType() {
        return contentType;
    }

    public void setContentType(byte contentType) {
        this.contentType = contentType;
    }

    public byte getStyle() {
        return style;
    }

    public void setStyle(byte style) {
        this.style = style;
    }

    public short getDbId() {
        return dbId;
    }

    public void setDbId(short dbId) {
        this.dbId = dbId;
    }

    public boolean isRoom() {
        return isRoom;
    }

    public void setIsRoom(boolean isRoom) {
        this.isRoom = isRoom;
    }

    /**
     * The getter's name differs from the setter's, but both read and write the same chatRoomId
     * field, so callers must use these exact names.
     */
    public int getCharRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(int chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public int getMsgIdUserId() {
        return msgIdUserId;
    }

    public void setMsgIdUserId(int msgIdUserId) {
        this.msgIdUserId = msgIdUserId;
    }
}
