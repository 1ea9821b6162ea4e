/*
 * Byte flags where YES is 0 and NO is 1, the reverse of ChatAddFriendBtnStatus.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ChatAskStatus {
    public final static byte YES            = 0;
    public final static byte NO             = 1;
}
