package com.raldarel.mtnets.data.bean;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads gallery pictures for the photo grid off the main thread, down-sampled and softly cached.
 */
public class BitmapCache {
    /** Longest side a grid cell needs. */
    private static final int MAX_SIZE = 256;

    private final Activity act;
    private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    public BitmapCache(Activity act) {
        this.act = act;
    }

    /**
     * Shows the thumbnail, or the down-sampled source when there is no thumbnail. The callback gets
     * sourcePath as its first parameter, on the main thread.
     */
    public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
                           final ImageCallback callback) {
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            return;
        }
        final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        Bitmap cached;
        synchronized (cache) {
            SoftReference<Bitmap> ref = cache.get(key);
            cached = ref == null ? null : ref.get();
        }
        if (cached != null) {
            if (callback != null) {
                callback.imageLoad(iv, cached, sourcePath);
            }
            return;
        }
        iv.setImageBitmap(null);
        new Thread() {
            @Override
            public void run() {
                Bitmap bmp = null;
                if (!TextUtils.isEmpty(thumbPath)) {
                    bmp = BitmapFactory.decodeFile(thumbPath);
                }
                if (bmp == null) {
                    bmp = revitionImageSize(sourcePath);
                }
                if (bmp == null) {
                    return;
                }
                synchronized (cache) {
                    cache.put(key, new SoftReference<Bitmap>(bmp));
                }
                final Bitmap result = bmp;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.imageLoad(iv, result, sourcePath);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Decodes the file with the smallest power-of-two sample size that brings both sides to at most
     * MAX_SIZE; null when the file cannot be decoded.
     */
    public Bitmap revitionImageSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while ((options.outWidth / sample) > MAX_SIZE || (options.outHeight / sample) > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public interface ImageCallback {
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }
}
