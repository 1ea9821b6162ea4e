/*
 * Byte codes 1 and 2 that tell a picture avatar from a system image.
 */
package com.raldarel.mtnets.data.enumeration;

/**
 *  头像 存放 类型
 */
public interface AvatarTypes {
	public final static byte PICTURE = 1;
	public final static byte SYSTEM_IMAGE = 2;
}
