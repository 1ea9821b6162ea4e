package com.raldarel.mtnets.data.enumeration;

/**
 * 用户资料更新不同类型枚举
 * 
 *
 */
public interface UserItemIntent {
    //公司
    public static final byte COMPANY = 1;
    //部门
    public static final byte DEPARTMENT = 2;
    //职位
    public static final byte POSITION = 3;
    //住址
    public static final byte ADDRESS = 4;
    //区域
    public static final byte ZONE = 5;
    //昵称
    public static final byte NICKNAME = 6;
}
