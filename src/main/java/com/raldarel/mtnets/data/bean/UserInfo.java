/*
 * One type serves both the stored table and sync replies, so it carries profile text, counters,
 * times and a list-selection flag together. It has only getters and setters. Fields that a source
 * does not supply keep Java defaults: null for strings, 0 for numbers, false for isSelect.
 */
package com.raldarel.mtnets.data.bean;

/**
 * A user profile: one row of the userinfo table, or one user entry of a sync reply.
 */
public class UserInfo {
    private int userId;
    private String name;
    private String avatar;
    /**
     * A byte code; nothing here limits it to particular values.
     */
    private byte sex;
    /**
     * Kept as text; no date parsing or format check happens here, so any string is accepted.
     */
    private String birthday;
    private String signature;
    private String remark;
    /**
     * A plain string set by the caller; nothing here derives it from name.
     */
    private String spell;
    private String status;
    private int categoryId;
    private byte userType;
    /**
     * A long, so large time values fit without overflow; it is 0 until a sync sets it.
     */
    private long lastSyncTime;
    /**
     * Lives on the profile object itself, so marking a user selected changes that object for every
     * list or holder that shares the reference.
     */
    private boolean isSelect;
    /**
     * A short, so only values up to 32767 fit; a larger int cast into it wraps.
     */
    private short version;
    private String haunt;
    private String intro;
    private String job;
    private String school;
    private String favorite;
    /**
     * An int with no unit fixed here; it stays 0 when a source does not send it.
     */
    private int distance;
    /**
     * A long, like lastSyncTime, so large time values fit.
     */
    private long lastLoginTime;
    private String recomendContent;
    /**
     * A byte code set beside recomendContent; nothing here ties the two together or checks that
     * they agree.
     */
    private byte recomendFlag;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public byte getUserType() {
        return userType;
    }

    public void setUserType(byte userType) {
        this.userType = userType;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public String getHaunt() {
        return haunt;
    }

    public void setHaunt(String haunt) {
        this.haunt = haunt;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getRecomendContent() {
        return recomendContent;
    }

    public void setRecomendContent(String recomendContent) {
        this.recomendContent = recomendContent;
    }

    public byte getRecomendFlag() {
        return recomendFlag;
    }

    public void setRecomendFlag(byte recomendFlag) {
        this.recomendFlag = recomendFlag;
    }
}
