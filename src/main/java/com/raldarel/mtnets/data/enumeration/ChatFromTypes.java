/*
 * Byte codes 1 to 5 for where a chat was started from.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ChatFromTypes {
    public byte RecomentFriend = 1;
    public byte Share = 2;
    public byte Search = 3;
    public byte WebCompany = 4;
    public byte SwitchChat = 5;
}
