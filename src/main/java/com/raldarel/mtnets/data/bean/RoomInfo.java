/*
 * Mutable holder for one room's base data: counts, status, owner, display fields and two
 * timestamps. It is final and has only the implicit no-argument constructor, so numeric fields
 * start at zero and strings at null until set. The one accessor with logic is getRoomName, which
 * substitutes the room id for a missing name.
 */
package com.raldarel.mtnets.data.bean;

import com.raldarel.mtnets.utils.StringUtils;

/**
 * Room base Info
 */
public final class RoomInfo {
    
    /**
     * The room id doubles as the display name whenever roomName is empty, so changing it also
     * changes what getRoomName returns for unnamed rooms.
     */
    private int roomId;
    private short version;
    private int categoryId;
    /**
     * inNum and maxNum are independent ints. No setter checks that inNum stays within maxNum or
     * stays above zero.
     */
    private int inNum;
    private int maxNum;
    private byte actStatus;
    private int actorId;
    private String masterId;
    private String roomName;// if roomName is empty roomId is name
    private String liveurl;
    private String avatar;
    private String description;
    private long lastSyncTime;
    private long time;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getInNum() {
        return inNum;
    }

    public void setInNum(int inNum) {
        this.inNum = inNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public byte getActStatus() {
        return actStatus;
    }

    public void setActStatus(byte actStatus) {
        this.actStatus = actStatus;
    }

    public int getActorId() {
        return actorId;
    }

    public void setActorId(int actorId) {
        this.actorId = actorId;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    /**
     * Returns the stored name unless StringUtils.isEmpty reports it empty, in which case it
     * returns the id as text; for example, roomId 1024 with an empty name gives "1024".
     */
    public String getRoomName() {
        if (StringUtils.isEmpty(roomName)) {
            return String.valueOf(roomId);
        }
        return roomName;
    }

    /**
     * Stores the raw value with no trimming, so the fallback in getRoomName is decided at read
     * time, not here.
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getLiveurl() {
        return liveurl;
    }

    public void setLiveurl(String liveurl) {
        this.liveurl = liveurl;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
