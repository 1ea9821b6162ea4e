/*
 * Lists the device's images from MediaStore grouped into albums, with each image's thumbnail path
 * where one exists. The one shared instance needs init with a Context before getImagesBucketList,
 * which scans on the first call or on refresh and otherwise returns the cached list.
 */
package com.raldarel.mtnets.data.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's pictures from MediaStore, grouped by album.
 */
public class AlbumHelper {
    /**
     * The single instance, built eagerly, so its resolver and cached list are shared by every
     * caller.
     */
    private static final AlbumHelper instance = new AlbumHelper();

    /**
     * Null until init; scan uses it, so calling getImagesBucketList first throws
     * NullPointerException.
     */
    private ContentResolver cr;
    /**
     * The last scan's result, returned as the same list object on later calls, so callers that
     * change it change the cache.
     */
    private List<ImageBucket> buckets;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        return instance;
    }

    public void init(Context context) {
        cr = context.getContentResolver();
    }

    /**
     * The albums in the order MediaStore lists their newest picture. The last scan is kept until
     * refresh asks for a new one.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || buckets == null) {
            buckets = new ArrayList<ImageBucket>(scan().values());
        }
        return buckets;
    }

    private Map<String, ImageBucket> scan() {
        // Thumbnail paths keyed by image id, so each picture in the second query can look up its
        // own; images with no thumbnail get null.
        Map<String, String> thumbs = new HashMap<String, String>();
        Cursor c = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                thumbs.put(c.getString(0), c.getString(1));
            }
            c.close();
        }
        // Keyed by bucket id rather than display name, so two albums with the same name stay
        // separate.
        Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
        c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                ImageBucket bucket = map.get(c.getString(2));
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = c.getString(3);
                    map.put(c.getString(2), bucket);
                }
                ImageItem item = new ImageItem();
                item.imagePath = c.getString(1);
                item.thumbnailPath = thumbs.get(c.getString(0));
                // Within an album, images keep the query's newest-first order.
                bucket.imageList.add(item);
            }
            c.close();
        }
        return map;
    }
}
