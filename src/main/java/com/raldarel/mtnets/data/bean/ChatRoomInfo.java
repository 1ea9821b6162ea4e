/*
 * A mutable holder for one group from the contact sync reply: room id, name, member-id string,
 * master id and a contacts count. It does no parsing, so splitting memberId is left to its
 * callers.
 */
package com.raldarel.mtnets.data.bean;

/**
 * One group of the group-contact sync reply; memberId is the comma-separated member ids.
 */
public class ChatRoomInfo {
    private int chatRoomId;
    private String name;
    /**
     * Kept as one raw string; nothing here splits it or checks its format, and it stays null until
     * set.
     */
    private String memberId;
    private int masterId;
    private int contacts;

    public int getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(int chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getMasterId() {
        return masterId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    public int getContacts() {
        return contacts;
    }

    public void setContacts(int contacts) {
        this.contacts = contacts;
    }
}
