package com.raldarel.mtnets.file;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.raldarel.mtnets.activity.BuyerApplication;
import com.raldarel.mtnets.codec.DigestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Chat pictures: the local name of a picture picked for sending, its saved copy, and the
 * thumbnail / full-size addresses. The files themselves live in the cache below.
 *
 * Local cache paths of downloaded and sent files (pictures, voice records, videos).
 * A web URL is cached under the md5 of the URL plus its extension; a local name (a picture key
 * from getLocalPictureUrl, a record name) is the file name itself; an absolute path
 * stays as it is.
 */
public class FileManager {


    /** Cache root on external storage (the app's external files dir, or the internal one when there is none). */
    public static final String ROOT_PATH_SDCARD;
    /** Cache root in internal storage. */
    public static final String ROOT_PATH_APP;

    static {
        Context context = BuyerApplication.getContext();
        File app = context.getFilesDir();
        File sdcard = context.getExternalFilesDir(null);
        ROOT_PATH_APP = app.getAbsolutePath();
        ROOT_PATH_SDCARD = (sdcard != null ? sdcard : app).getAbsolutePath();
    }

    private static final String IMAGE_DIR = ROOT_PATH_SDCARD + File.separator + "image";
    private static final String RECORD_DIR = ROOT_PATH_SDCARD + File.separator + "record";
    private static final String VIDEO_DIR = ROOT_PATH_SDCARD + File.separator + "video";

    private static String cachePath(String dir, String nameOrUrl) {
        if (nameOrUrl.startsWith(File.separator)) {
            return nameOrUrl;
        }
        new File(dir).mkdirs();
        String name = nameOrUrl;
        if (nameOrUrl.startsWith("http://") || nameOrUrl.startsWith("https://")) {
            String path = nameOrUrl.replaceAll("[?#].*$", "");
            String last = path.substring(path.lastIndexOf('/') + 1);
            int dot = last.lastIndexOf('.');
            name = DigestUtils.md5Hex(nameOrUrl) + (dot < 0 ? "" : last.substring(dot));
        }
        return dir + File.separator + name;
    }

    public static String getRecordPath(String name) {
        return cachePath(RECORD_DIR, name);
    }

    public static File getCacheRecordFile(String nameOrUrl) {
        return new File(getRecordPath(nameOrUrl));
    }

    /** True when the voice record is in the cache. */
    public static boolean getCacheReocrd(String nameOrUrl) {
        File file = getCacheRecordFile(nameOrUrl);
        return file.isFile() && file.length() > 0;
    }

    public static String getCacheImagePath(String nameOrUrl) {
        return cachePath(IMAGE_DIR, nameOrUrl);
    }

    public static File getCacheVedioFile(String nameOrUrl) {
        return new File(cachePath(VIDEO_DIR, nameOrUrl));
    }

    /**
     * Copies the stream into file. It is written beside the file first and renamed at the end,
     * so a broken download leaves no partial file under the cache name.
     */
    public static void saveFileToCache(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("rename " + tmp + " to " + file);
        }
    }

    /** The server keeps one size of each avatar, so the big avatar is the avatar URL itself. */
    public static String getBigAvatarUrl(String avatar) {
        return avatar;
    }

    /** Folder for camera captures and other temporary pictures. */
    public static final String TMP_PATH = ROOT_PATH_SDCARD + File.separator + "tmp";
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

    /** The local name of a picture with this md5 key; getCacheImagePath gives its file. */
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
        File file = new File(getCacheImagePath(destPath));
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
