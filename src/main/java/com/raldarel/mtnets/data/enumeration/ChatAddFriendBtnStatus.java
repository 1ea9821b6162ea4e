/*
 * Byte flags for the add-friend button: 1 yes, 0 no.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ChatAddFriendBtnStatus {
    public final static byte YES             = 1;
    public final static byte NO              = 0;
}
