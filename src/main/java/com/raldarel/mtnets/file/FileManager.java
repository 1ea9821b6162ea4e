package com.raldarel.mtnets.file;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Chat pictures: the local name of a picture picked for sending, its saved copy, and the
 * thumbnail / full-size addresses. The files themselves live in FileManager2's cache.
 */
public class FileManager {

    /** Folder for camera captures and other temporary pictures. */
    public static final String TMP_PATH = FileManager2.ROOT_PATH_SDCARD + File.separator + "tmp";
    /** The picked group logo that RoomLogoSettingCmdSend uploads. */
    public static final String TEMPORARY_AVATAR = TMP_PATH + File.separator + "avatar.jpg";

    private static FileManager instance;

    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    private FileManager() {
    }

    /** The photo taken or picked for a web page upload. */
    public static String getSharePhotoTmpPath() {
        return TMP_PATH + File.separator + "share_photo.jpg";
    }

    /** The local name of a picture with this md5 key; FileManager2.getCacheImagePath gives its file. */
    public String getLocalPictureUrl(String md5Key) {
        return md5Key + ".jpg";
    }

    /** The server keeps one size of each picture; ImageLoader scales it down on decode. */
    public String getSmallPictureUrl(String url) {
        return url;
    }

    public String getBigPictureUrl(String url) {
        return url;
    }

    /**
     * Saves the picture at src as a JPEG to the cache file of destPath, scaled down to at most
     * maxHeight pixels high and turned by degree (its EXIF rotation) plus rotate degrees.
     */
    public void savePicture(ContentResolver cr, Uri src, String destPath, int maxHeight, int degree,
                            int rotate) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(cr, src, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (maxHeight > 0 && opts.outHeight / (opts.inSampleSize * 2) >= maxHeight) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(cr, src, opts);
        if (bitmap == null) {
            throw new IOException("cannot decode " + src);
        }
        Matrix matrix = new Matrix();
        if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
            float scale = maxHeight / (float) bitmap.getHeight();
            matrix.postScale(scale, scale);
        }
        matrix.postRotate(degree + rotate);
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File file = new File(FileManager2.getCacheImagePath(destPath));
        file.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(file);
        try {
            out.compress(Bitmap.CompressFormat.JPEG, 85, os);
        } finally {
            os.close();
            if (out != bitmap) {
                out.recycle();
            }
            bitmap.recycle();
        }
    }

    private static Bitmap decode(ContentResolver cr, Uri src, BitmapFactory.Options opts) throws IOException {
        InputStream in = cr.openInputStream(src);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }
}
