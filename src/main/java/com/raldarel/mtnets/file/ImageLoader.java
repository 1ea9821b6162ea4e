package com.raldarel.mtnets.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.raldarel.mtnets.utils.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pictures by URL: decoded from FileManager's image cache, or downloaded into it on a
 * background thread and handed to the callback on the main thread. Every caller gets its own
 * decoded bitmap (callers recycle what they are given).
 */
public class ImageLoader {

    public interface ImageCallback {
        void loadImage(String url, Bitmap bitmap);
    }

    private static ImageLoader instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Downloads under way, with the callbacks waiting for each. */
    private final Map<String, List<Runnable>> pending = new HashMap<String, List<Runnable>>();
    /** The URL each ImageView shows last, so a late download does not overwrite a reused view. */
    private final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

    public static synchronized ImageLoader instance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private ImageLoader() {
    }

    /**
     * Returns the cached picture scaled to at most maxPixels pixels (0 = full size), or null;
     * in that case a web URL is downloaded and the callback gets the picture, or null on failure.
     */
    public Bitmap loadImageAsyn(final String url, final int maxPixels, final ImageCallback callback) {
        if (url == null || url.length() == 0) {
            return null;
        }
        final File file = new File(FileManager.getCacheImagePath(url));
        if (file.isFile()) {
            return decode(file, maxPixels);
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }
        Runnable done = new Runnable() {
            @Override
            public void run() {
                callback.loadImage(url, file.isFile() ? decode(file, maxPixels) : null);
            }
        };
        synchronized (pending) {
            List<Runnable> waiting = pending.get(url);
            if (waiting != null) {
                waiting.add(done);
                return null;
            }
            waiting = new ArrayList<Runnable>();
            waiting.add(done);
            pending.put(url, waiting);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtils.getAndWriteFile(url, file);
                final List<Runnable> waiting;
                synchronized (pending) {
                    waiting = pending.remove(url);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Runnable r : waiting) {
                            r.run();
                        }
                    }
                });
            }
        });
        return null;
    }

    /** Shows the default picture, then the picture at url once it is there. */
    public void showImageAsyn(final ImageView view, final String url, int defaultResId, int maxPixels) {
        viewUrls.put(view, url);
        Bitmap bitmap = loadImageAsyn(url, maxPixels, new ImageCallback() {
            @Override
            public void loadImage(String imageUrl, Bitmap bitmap) {
                if (bitmap != null && imageUrl.equals(viewUrls.get(view))) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(defaultResId);
        }
    }

    private static Bitmap decode(File file, int maxPixels) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (maxPixels > 0 && (long) (opts.outWidth / opts.inSampleSize) * (opts.outHeight / opts.inSampleSize) > maxPixels) {
            opts.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }
}
