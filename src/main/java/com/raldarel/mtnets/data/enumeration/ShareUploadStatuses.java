/*
 * Byte upload state of a share: 0 unknown, 1 uploading, 2 uploaded.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ShareUploadStatuses {
    //未知
    public static final byte UNKNOWN = 0;

    public static final byte UPLOADING = 1;
    //上传完成
    public static final byte UPLOADED = 2;
}
