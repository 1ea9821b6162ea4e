/*
 * A mutable holder for a friend card carried in chat content: a numeric acount, a display name, a
 * sender name, an avatar, an introduction and a sex byte. It has getters and setters only.
 */
package com.raldarel.mtnets.data.bean;

/**
 * A recommended friend card sent as chat content (Gson): the field names are the JSON keys.
 */
public class RecomentFriend {
    /**
     * An int, so the JSON value under this key must be a whole number in int range; a fraction or
     * an out-of-range number makes Gson fail the parse.
     */
    private int acount;
    private String name;
    private String sendName;
    private String avatar;
    private String introduce;
    /**
     * A byte, so the JSON number must lie in -128..127 for Gson to fill it.
     */
    private byte sex;

    public int getAcount() {
        return acount;
    }

    public void setAcount(int acount) {
        this.acount = acount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public byte getSex() {
        return sex;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }
}
