/*
 * Handles a user info response. On status 1 the profile is written through UserDataProvider, and a
 * USER_INFO broadcast with the user id and status is sent in every case. The stored row also gets
 * a distance computed from the user's coordinates and two lower-cased spellings of the nickname
 * from Spell.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.UserInfoRspMsg;
import com.raldarel.mtnets.utils.AndroidUtil;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.spell.Spell;

public class UserInfoCmdReceive extends CmdServerHelper {

    public UserInfoCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        UserInfoRspMsg rsp = (UserInfoRspMsg) message.getMessage();
        byte status = rsp.getStatus();
        // Any status other than 1 skips the database write but still broadcasts, so receivers must
        // check the status extra before reading stored data.
        if (status == 1) {
            updateFriendData(rsp);
        }
        Intent intent = new Intent(Constants.Action.USER_INFO);
        intent.putExtra("user_id", rsp.getDestUserId());
        intent.putExtra("status", status);
        mContext.sendBroadcast(intent);
    }

    /**
     * 更新好友信息
     *
     * @param rsp 消息体
     */
    private void updateFriendData(UserInfoRspMsg rsp) {
        LogUtil.v(" 更新好友信息：" + rsp.toString());
        // The distance is truncated to an int by the cast, for example 1234.9 becomes 1234. Its
        // unit is whatever AndroidUtil returns.
        int dis = (int) AndroidUtil.getDistanceLocation(mContext, rsp.getLat(), rsp.getLon());
        // Each argument's position must match the insert signature, since many share a type and a
        // swap would compile silently.
        new UserDataProvider(mContext).insert(rsp.getDestUserId(),
                rsp.getRank(), rsp.getCoin(), rsp.getAttentionNum(), rsp.getFansNum(),
                rsp.getRelation(), rsp.getUserType(), rsp.getSex(), rsp.getCategoryId(),
                rsp.getVersion(), rsp.getLastupTime(), dis,
                rsp.getMobile(), rsp.getNickname(), Spell.getFullSpell(rsp.getNickname()).toLowerCase(),
                Spell.getFullFirstSpell(rsp.getNickname()).toLowerCase(),
                rsp.getBrithday(), rsp.getAvatar(), rsp.getSignature(),
                rsp.getState(), rsp.getSchool(), rsp.getFond(), rsp.getCareer(), rsp.getHaunt(),
                rsp.getPhoto(), rsp.getRoomId(), rsp.getRoomName(), rsp.getRoomAvatar(),
                rsp.getRoomDescription(), "", "", (byte) 0,(byte) 0, "", 0,
                rsp.getExp(), rsp.getIntro(), rsp.getRemark());
    }

}
