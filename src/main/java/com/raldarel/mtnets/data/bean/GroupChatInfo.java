/*
 * A mutable holder for one stored group chat, filled by GroupChatInfoDataProvider.parseEntity from
 * the room_id, room_name, in_num, avatar and master_id columns.
 */
package com.raldarel.mtnets.data.bean;

/**
 * One groupchatinfo row. masterId holds the comma-separated member ids.
 */
public class GroupChatInfo {
    private int roomId;
    private String roomName;
    /**
     * Read from in_num; the provider writes in_num and max_num with the same count in
     * updateRoomInfo and in the six-argument insert.
     */
    private int inNum;
    private String avatar;
    private String masterId;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getInNum() {
        return inNum;
    }

    public void setInNum(int inNum) {
        this.inNum = inNum;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }
}
