package com.raldarel.mtnets.data.bean;

import java.io.Serializable;

/**
 * One picture of the phone's gallery.
 */
public class ImageItem implements Serializable {
    public String imagePath;
    /** Path of the system thumbnail; null when there is none. */
    public String thumbnailPath;
}
