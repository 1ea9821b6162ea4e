/*
 * Byte codes for an account bind result: 0 failure, 1 success, 2 already bound.
 */
package com.raldarel.mtnets.data.enumeration;

/**
 * 绑定状态
 */
public interface AccountBindStatuses {
    byte FAILURE                    = 0;
    byte SUCCESS                    = 1;
    byte BIND_YET                   = 2;
}
