/*
 * Contract each payload parser implements: turn raw bytes into a Message.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;

/**
 * 消息解析器通用接口
 */
public interface MsgParser {
    Message Parser(byte[] bytes);
}
