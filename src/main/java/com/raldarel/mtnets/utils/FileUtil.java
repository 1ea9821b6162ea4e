/*
 * Turns a Uri into a file-system path. getPath first handles document Uris by their authority
 * (external storage, downloads, media), then generic content Uris, then file Uris;
 * getRealPathFromURI skips the document step. Both end in getDataColumn, which queries the _data
 * column and returns null when no row matches or any exception is thrown.
 */
package com.raldarel.mtnets.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of a content Uri (gallery picks, document picker picks).
 */
public class FileUtil {

    /** Path of a document, media or file Uri, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form "type:rest", so "image:42" splits into image and 42; an
            // id with no colon yields a one-element array.
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume maps to a path: "primary:DCIM/a.jpg" gives the external
                // storage directory plus /DCIM/a.jpg, and any other volume gives null.
                return "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "") : null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // Ids prefixed with raw: already hold the path after the four-character prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Other download ids must be numeric row ids; an id that isn't numeric gives
                    // null.
                    return getDataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // Types other than image, video and audio fall back to the general external files
                // table.
                Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Files.getContentUri("external");
                // split[1] is the row id taken from the document id, bound as the _id argument.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /** The _data column of a media content Uri. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null);
            // moveToFirst returns false when no row matches; only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.e("FileUtil getDataColumn " + uri + " " + e.getMessage());
        } finally {
            // Closed in finally so the cursor is released both on return and after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
