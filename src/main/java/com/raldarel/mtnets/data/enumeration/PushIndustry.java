/*
 * Byte yes/no flag, with 0 for no and 1 for yes.
 */
package com.raldarel.mtnets.data.enumeration;

public interface PushIndustry {
    public static final byte NO = 0;
    public static final byte YES = 1;
}
