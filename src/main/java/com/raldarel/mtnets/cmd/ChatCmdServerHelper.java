/*
 * Serves as the base for handlers of incoming chat commands: subclasses implement receive, and
 * isReceiveChat decides whether a message is kept. Every branch of isReceiveChat returns true, so
 * messages from the feedback id, group ids, strangers and friends are all accepted. The one
 * difference is that a user id that is not a friend is first stored as a stranger, together with
 * lowercase full and first-letter spellings of the nickname from Spell.
 */
package com.raldarel.mtnets.cmd;

import android.content.Context;

import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.SettingDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.spell.Spell;

import java.util.Calendar;

public abstract class ChatCmdServerHelper extends CmdServerHelper {
    private FriendDataProvider friendDataProvider;
    private SettingDataProvider setingData;
    private Calendar mCalendar;

    public ChatCmdServerHelper(Context context, Message message) {
        super(context, message);
        friendDataProvider = new FriendDataProvider(mContext);
        setingData=new SettingDataProvider(mContext);

        mCalendar = Calendar.getInstance();
    }

    @Override
    public abstract void receive();

    /**
     * isReceiveChat 的取反
     **/
    public boolean isNotReceiveChat(int linkId, int chatRoomid, String nickName) {
        // Because isReceiveChat returns true in every branch, this always returns false, and it
        // still records a non-friend sender as a stranger.
        return !isReceiveChat(linkId, chatRoomid, nickName);
    }

    /**
     * 非好友的个人消息会先把发送人记为陌生人，消息总是接收
     *
     * @param linkId
     * @return
     */
    public boolean isReceiveChat(int linkId, int chatRoomid, String nickName) {
        if (linkId == Constants.FEEDBACK_ID) {  //系统消息
            return true;
        } else if (CommonUtil.isNotUserId(linkId)) {    //群聊消息
            return true;
        } else if (friendDataProvider.isNotFriend(linkId)) {    //陌生人消息
            UserDataProvider userDataProvider=new UserDataProvider(mContext);
            userDataProvider.addStranger(linkId,nickName,Spell.getFullSpell(nickName).toLowerCase(),Spell.getFullFirstSpell(nickName).toLowerCase());
            return true;
        } else { //好友消息

            return true;
        }

    }
}
