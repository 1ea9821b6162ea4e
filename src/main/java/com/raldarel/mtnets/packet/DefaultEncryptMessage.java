package com.raldarel.mtnets.packet;

/**
 * 默认加密标记接口
 * 
 *
 */
public interface DefaultEncryptMessage {
}
