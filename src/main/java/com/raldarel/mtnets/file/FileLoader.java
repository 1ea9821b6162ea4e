package com.raldarel.mtnets.file;

import android.os.Handler;
import android.os.Looper;

import com.raldarel.mtnets.utils.HttpUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a received voice record into FileManager's record cache on a background thread and
 * tells the caller on the main thread when it is there.
 */
public class FileLoader {

    public interface FileCallback {
        void loadFile();
    }

    private static FileLoader instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized FileLoader instance() {
        if (instance == null) {
            instance = new FileLoader();
        }
        return instance;
    }

    private FileLoader() {
    }

    /** Starts the download of url unless it is under way; the callback runs once the file is cached. */
    public void loadFileAsyn(final String url, final FileCallback callback) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://")) || !loading.add(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = FileManager.getCacheRecordFile(url);
                HttpUtils.getAndWriteFile(url, file);
                loading.remove(url);
                if (file.isFile()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.loadFile();
                        }
                    });
                }
            }
        });
    }
}
