/*
 * Byte codes for a user relation, running from 1 for STRANGER to 5 for ME.
 */
package com.raldarel.mtnets.data.enumeration;

public interface RelationTypes {
    public static final byte STRANGER = 1;
    public static final byte ATTENTION = 2;
    public static final byte FANS = 3;
    public static final byte FRIEND = 4;
    public static final byte ME = 5;
}
