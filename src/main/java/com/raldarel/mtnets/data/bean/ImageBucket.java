package com.raldarel.mtnets.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One album (folder) of the phone's gallery.
 */
public class ImageBucket {
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
