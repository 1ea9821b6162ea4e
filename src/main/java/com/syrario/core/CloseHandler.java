package com.syrario.core;

import com.raldarel.mtnets.activity.room.RoomManager;
import com.raldarel.mtnets.data.DatabaseHelper;

/**
 * Clean-up when the program ends and when the user logs out.
 */
public class CloseHandler {

	/** PtyService.onDestroy: the transport stops, recording and playback end. */
	public static void programExitClear() {
		MessageCenter.instance().stop();
		if (RecordManager.isOccupation()) {
			RecordManager.stopRecord();
		}
		PacketDigest.stopAudioPlay();
	}

	/** After a logout: forget the user's pending uploads, room and database. */
	public static void logoutClear() {
		MessageCenter.UPLOAD_FILE_MAP.clear();
		RoomManager.exitRoom();
		DatabaseHelper.uid = "";
		DatabaseHelper.clear();
	}
}
