/*
 * Holds the current chat room id as process-wide static state behind synchronized accessors;
 * exitRoom resets it to 0.
 */
package com.raldarel.mtnets.activity.room;

public final class RoomManager {
    private static int mRoomId;//当前所在聊天室id

    private static void init(){
        mRoomId = 0;
    }
    public synchronized static void setRoomId(int roomId){
        init();
        mRoomId=roomId;
    }

    public synchronized static int getRoomId(){
        return mRoomId;
    }

    public synchronized static void exitRoom(){
        init();
    }
}
