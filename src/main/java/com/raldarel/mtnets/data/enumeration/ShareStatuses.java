package com.raldarel.mtnets.data.enumeration;

/**
 * Codes are not contiguous: 3 to 6 are undefined and PUB_SUCCESS is 7.
 */
public interface ShareStatuses {
    //Unknown 不知道是否存在指定的 ShareId
    public static final byte UNKNOWN = 0;
    //服务器端正等待上传，动件已发送到本地Watch Folder
    public static final byte QUEUE = 1;
    //上传到一般以上
    public static final byte STOP = 2;
    //发布成功
    public static final byte PUB_SUCCESS = 7;
}
