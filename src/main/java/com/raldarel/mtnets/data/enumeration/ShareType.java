/*
 * Byte media type of a share: 1 photo, 2 video.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ShareType {
    //图片
    public static final byte PHOTO = 1;
    //视频
    public static final byte VIDEO = 2;
}
