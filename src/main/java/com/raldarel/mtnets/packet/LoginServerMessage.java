package com.raldarel.mtnets.packet;

/**
 * 有LoginServerMessage接口，默认使用LoginServer连接请求
 * 
 *
 */
public interface LoginServerMessage extends TcpShortConnMessage {
}
