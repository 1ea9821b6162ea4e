/*
 * Byte results of commenting on a share: 1 success, 0 failure, 2 comments forbidden, 3 NOT_EXIST.
 */
package com.raldarel.mtnets.data.enumeration;

public interface ShareCommentStatus {
    //成功
    public static final byte SUCCESS = 1;
    //失败
    public static final byte FAILURE = 0;
    //禁言
    public static final byte FORBID_COMMENT = 2;
    
    public static final byte NOT_EXIST = 3;
}
