package com.raldarel.mtnets.file;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Progress of the file uploads under way, keyed by the command of the message waiting for the
 * upload (MessageCenter.UPLOAD_FILE_MAP) and the file id. For chat (101) the file id is the local
 * chat row id. MessageCenter.sendFile gives each upload its total as it opens the file.
 */
public class UploadProgress {

    public static class Progress {
        public long sendSize;
        public long totalSize;
        public boolean uploadOver;
    }

    private static final int CHAT = 101;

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

    /** An upload begins: the file's size is the total that the progress replies count towards. */
    public static void startUpload(int command, long fileId, long totalSize) {
        Progress progress = new Progress();
        progress.totalSize = totalSize;
        progressOf(command).put(fileId, progress);
    }

    /** Records the bytes the server has received and tells the observers. */
    public static void updateProgress(int command, long fileId, long uploadedSize) {
        Map<Long, Progress> map = progressOf(command);
        Progress progress = map.get(fileId);
        if (progress == null) {
            progress = new Progress();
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

    private static Map<Long, Progress> progressOf(int command) {
        Map<Long, Progress> map = PROGRESS.get(command);
        if (map == null) {
            map = new ConcurrentHashMap<Long, Progress>();
            PROGRESS.put(command, map);
        }
        return map;
    }
}
