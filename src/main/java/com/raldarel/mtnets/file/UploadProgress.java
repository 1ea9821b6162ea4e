package com.raldarel.mtnets.file;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldarel.mtnets.activity.BuyerApplication;
import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.utils.LogUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Progress of the file uploads under way, keyed by the command of the message waiting for the
 * upload (MessageCenter.UPLOAD_FILE_MAP) and the file id. For chat (101) the file id is the local
 * chat row id.
 */
public class UploadProgress {

    public static class Progress {
        public long sendSize;
        public long totalSize;
        public boolean uploadOver;
    }

    private static final int CHAT = 101;
    private static final int ROOM_LOGO = 707;

    private static final Map<Integer, Map<Long, Progress>> PROGRESS = new ConcurrentHashMap<Integer, Map<Long, Progress>>();
    private static final List<UploadProgressObserver> OBSERVERS = new CopyOnWriteArrayList<UploadProgressObserver>();

    public static void attachObserver(UploadProgressObserver observer) {
        OBSERVERS.add(observer);
    }

    public static void dettachObserver(UploadProgressObserver observer) {
        OBSERVERS.remove(observer);
    }

    /** The progress of the picture, record or video of this chat row, or null when none is uploading. */
    public static Progress getChatUploadProgress(long chatRowId) {
        Map<Long, Progress> chats = PROGRESS.get(CHAT);
        return chats == null ? null : chats.get(chatRowId);
    }

    /** Records the bytes the server has received and tells the observers. */
    public static void updateProgress(int command, long fileId, long uploadedSize) {
        Map<Long, Progress> map = PROGRESS.get(command);
        if (map == null) {
            map = new ConcurrentHashMap<Long, Progress>();
            PROGRESS.put(command, map);
        }
        Progress progress = map.get(fileId);
        if (progress == null) {
            progress = new Progress();
            progress.totalSize = totalSize(command, fileId);
            map.put(fileId, progress);
        }
        progress.sendSize = uploadedSize;
        progress.uploadOver = progress.totalSize > 0 && uploadedSize >= progress.totalSize;
        for (UploadProgressObserver observer : OBSERVERS) {
            observer.updateUploadProgress(command, fileId, progress.uploadOver);
        }
    }

    public static void clearProgress() {
        PROGRESS.clear();
    }

    /** Size of the file being uploaded: the group logo, or the file of the chat row as ChatCmdSend picks it. */
    private static long totalSize(int command, long fileId) {
        if (command == ROOM_LOGO) {
            return new File(FileManager.TEMPORARY_AVATAR).length();
        }
        if (command != CHAT) {
            return 0;
        }
        SQLiteDatabase db = DatabaseHelper.getDB(BuyerApplication.getContext());
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + ChatDataProvider.CHAT_CATEGORY + "," + ChatDataProvider.CONTENT
                    + " FROM " + ChatDataProvider.TABLE_NAME + " WHERE " + ChatDataProvider.ID + "=?",
                    new String[]{String.valueOf(fileId)});
            if (!cursor.moveToFirst()) {
                return 0;
            }
            int category = cursor.getInt(0);
            String content = cursor.getString(1);
            File file = category == 2 ? new File(FileManager2.getCacheImagePath(content))
                    : category == 3 ? FileManager2.getCacheRecordFile(content)
                    : category == 18 ? FileManager2.getCacheVedioFile(content) : null;
            return file == null ? 0 : file.length();
        } catch (Exception e) {
            LogUtil.e("UploadProgress totalSize " + e.getMessage());
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
    }
}
