/*
 * Loads the stored profile of the user whose id the packet digest holds, copies its fields into a
 * save request and sends it under command 503. Nothing is sent when no stored profile is found.
 * Text fields pass through getConversionStr so that empty ones go out as empty strings.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.packet.client.SettingSaveReqMsg;
import com.raldarel.mtnets.utils.AndroidUtil;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.StringUtils;
import com.syrario.core.PacketDigest;

/**
 * 保存基本信息
 * 
 */
public class SettingSaveCmdSend extends CmdClientHelper {

	public SettingSaveCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		UserDataProvider userProvider = new UserDataProvider(mContext);
		UserInfo userInfo = userProvider.find(PacketDigest.instance().getUserId());
		if (null == userInfo) {
			return;
		}
		byte sex = AndroidUtil.getUserSex(userInfo.getSex());
		// The nickname is the display name derived from the whole profile, not a single raw field.
		String nickName = getConversionStr(CommonUtil.displayName(userInfo));
		String birthday = getConversionStr(userInfo.getBirthday());
		String signature = getConversionStr(userInfo.getSignature());
		// The city value sent is the profile's category id.
		int city = userInfo.getCategoryId();
		String willcdz = getConversionStr(userInfo.getStatus());
		String school = getConversionStr(userInfo.getSchool());
		String hobby = getConversionStr(userInfo.getFavorite());
		String occupation = getConversionStr(userInfo.getJob());
		String frequentPlaces = getConversionStr(userInfo.getHaunt());
		SettingSaveReqMsg msg = new SettingSaveReqMsg(sex, city, nickName, birthday, signature, willcdz, school, hobby,
				occupation, frequentPlaces);
		super.send(503, msg);
		LogUtil.v(503 + " sendMsg: " + msg.toString());
	}

	/**
	 * Returns "" whenever StringUtils.isEmpty reports the input as empty and the input unchanged
	 * otherwise, so "abc" comes back as "abc" and every text field gets a concrete string.
	 */
	private String getConversionStr(String rawStr) {
		if (StringUtils.isEmpty(rawStr)) {
			return "";
		} else {
			return rawStr;
		}
	}
}
