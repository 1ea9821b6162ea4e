package com.raldarel.mtnets.file;

/**
 * Told by UploadProgress of each progress report: the command of the message waiting for the
 * upload (101 for chat), the file id (the chat row id for chat) and whether the upload is over.
 */
public interface UploadProgressObserver {
    void updateUploadProgress(int methodId, long chatId, boolean progress);
}
