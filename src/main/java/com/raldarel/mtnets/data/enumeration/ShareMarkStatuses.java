/*
 * Byte mark results: 0 failure, 1 success, 2 or 3 mark present or absent, 4 or 5 add or delete
 * failed.
 */
package com.raldarel.mtnets.data.enumeration;

/**
 * 关注状态
 *
 */
public interface ShareMarkStatuses {

    public final static byte FAILURE=0;
    //成功
    public final static byte SUCCESS=1;
    //已存在关注信息
    public final static byte MARK_YET=2;
    //不存在关注信息
    public final static byte NOT_EXIST=3;
    //加入关注信息失败
    public final static byte ADDFAILURE=4;
    //删除关注信息失败
    public final static byte DELFAILURE=5;
}
