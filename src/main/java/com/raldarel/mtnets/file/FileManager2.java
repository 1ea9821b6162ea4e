package com.raldarel.mtnets.file;

import android.content.Context;

import com.raldarel.mtnets.activity.BuyerApplication;
import com.raldarel.mtnets.codec.DigestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local cache paths of downloaded and sent files (pictures, voice records, videos).
 * A web URL is cached under the md5 of the URL plus its extension; a local name (a picture key
 * from FileManager.getLocalPictureUrl, a record name) is the file name itself; an absolute path
 * stays as it is.
 */
public class FileManager2 {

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
}
