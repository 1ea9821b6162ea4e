/*
 * Byte results of joining a room: 0 failure, 1 success, then 2 to 4 for ROOM_NOT, ROOM_FULL and
 * BLACK.
 */
package com.raldarel.mtnets.data.enumeration;

public interface RoomJoinStatus {

    public static final byte FAIL = 0;

    public static final byte SUCCESS = 1;

    public static final byte ROOM_NOT = 2;

    public static final byte ROOM_FULL = 3;

    public static final byte BLACK = 4;
}
