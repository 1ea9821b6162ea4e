/*
 * Decodes a recommended-friend list: a 4-byte start id, then repeated user records made of uid,
 * sex, length-prefixed birthday, name, avatar and signature, a recommend flag byte and
 * length-prefixed recommend text. Records are read through a ByteBuffer into UserInfo objects,
 * with one 256-byte buffer reused for every string. A truncated record stops the loop and is left
 * out of the list.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.RecomendFriendRspMsg;
import com.raldarel.mtnets.utils.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RecomendFriendMsgParser extends AbstractMsgParser {

    @Override
    public Message Parser(byte[] bytes) {
        // Only the start id is guaranteed; a 4-byte payload yields an empty user list.
        if (!dataMinLength(bytes, 4))
            return null;

        RecomendFriendRspMsg rm = new RecomendFriendRspMsg();
        byte[] temp = new byte[256];
        ByteBuffer wrap = ByteBuffer.wrap(bytes);

        byte[] uid = new byte[4];

        List<UserInfo> list = new ArrayList<>();

        byte[] startID = new byte[4];
        wrap.get(startID, 0, 4);
        rm.setStartId(ByteConvert.byteArrayToInt(startID));

        // uid + sex + brithlen + brithday + namelen + name + avatarlen + avatar + signlen + + sign + recoflag+recolen+reco
        while (wrap.remaining() >= 4 + 1 + 1 + 1 + 1 + 1) {
            // The loop admits 9 or more remaining bytes, but a record with empty strings takes 11;
            // the checks inside catch the shortfall. For example, 9 left bytes pass three checks
            // and then stop at the signature check.
            UserInfo ui = new UserInfo();
            wrap.get(uid, 0, 4);
            ui.setUserId(ByteConvert.byteArrayToInt(uid));

            byte sex = wrap.get();
            ui.setSex(sex);

            int ageLen = abs(wrap.get());
            // Each +1 reserves the length byte of the next string.
            if (wrap.remaining() < ageLen + 1)
                break;
            wrap.get(temp, 0, ageLen);
            ui.setBirthday(ByteConvert.fromByte(temp, 0, ageLen));

            int nickNameLen = abs(wrap.get());
            if (wrap.remaining() < nickNameLen + 1)
                break;
            wrap.get(temp, 0, nickNameLen);
            ui.setName(ByteConvert.fromByte(temp, 0, nickNameLen));

            int avatarLen = abs(wrap.get());
            if (wrap.remaining() < avatarLen + 1)
                break;
            wrap.get(temp, 0, avatarLen);
            ui.setAvatar(ByteConvert.fromByte(temp, 0, avatarLen));

            int signLen = abs(wrap.get());
            // The +1 + 1 covers the flag byte and the recommend length byte that follow the
            // signature.
            if (wrap.remaining() < signLen + 1 + 1)
                break;
            wrap.get(temp, 0, signLen);
            ui.setSignature(ByteConvert.fromByte(temp, 0, signLen));

            byte rfg = wrap.get();
            ui.setRecomendFlag(rfg);

            int recoLen = abs(wrap.get());
            // The recommend text is the last field, so nothing further is reserved.
            if (wrap.remaining() < recoLen)
                break;

            wrap.get(temp, 0, recoLen);
            ui.setRecomendContent(ByteConvert.fromByte(temp, 0, recoLen));
            list.add(ui);
        }
        rm.setUserList(list);
        return rm;
    }
}
