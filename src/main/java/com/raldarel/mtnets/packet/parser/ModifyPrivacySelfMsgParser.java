/*
 * Parses a privacy-change reply into a ModifyPrivacySelfRspMsg: byte 0 becomes the status and byte
 * 1 the privacy value, or null when the two-byte length check fails.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ModifyPrivacySelfRspMsg;

public class ModifyPrivacySelfMsgParser extends AbstractMsgParser {
    @Override
    public Message Parser(byte[] bytes) {
        if (!dataMinLength(bytes, 1 + 1))
            return null;

        int index = 0;

        ModifyPrivacySelfRspMsg rspMsg = new ModifyPrivacySelfRspMsg();

        rspMsg.setStatus(bytes[index++]);
        rspMsg.setPrivacy(bytes[index++]);

        return rspMsg;
    }
}
