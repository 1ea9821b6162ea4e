package com.raldarel.mtnets.packet;

/**
 * 实现这个接口默认使用短连接
 * 
 *
 */
public interface TcpShortConnMessage {
}
