/*
 * Sends login command 2 with the email, password and client type from the Intent, plus the client
 * id from PtyService and the app version. If either of those two is empty, the login is dropped
 * with an error log. A nonzero send result goes to ShareOperate.netError.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.data.enumeration.AccountTypes;
import com.raldarel.mtnets.packet.client.LoginReqMsg;
import com.raldarel.mtnets.service.PtyService;
import com.raldarel.mtnets.utils.AndroidUtil;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;

/**
 * 2
 * 用户输入帐号密码，点击登录  发送
 */
public class LoginCmdSend extends CmdClientHelper {
	public LoginCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}

	@Override
	public void send() {
		String clientId = PtyService.getClientId();
		String email = intent.getStringExtra("email");
		String passwd = intent.getStringExtra("password");
		int clientType = intent.getIntExtra("flag", 0);

		// The account type is always AccountTypes.Id here, whatever the email extra holds.
		AccountTypes accountTypes = AccountTypes.Id;
		String version = AndroidUtil.getAndroidVerSion(mContext);

		if (StringUtils.isEmpty(version)|| StringUtils.isEmpty(clientId)) {
			LogUtil.e("LoginCmdSend:param is null");
			return;
		}

		// The flag extra is read as an int and narrowed to a byte, so values above 127 wrap; for
		// example, 200 becomes -56.
		LoginReqMsg msg = new LoginReqMsg(accountTypes.getValue(), email, clientId, passwd, version, (byte) clientType);
		int sendResult = super.send(2, msg);
		LogUtil.v("2 sendMsg: "+ msg.toString());
		if(sendResult != 0){
			ShareOperate.netError(mContext, sendResult, "", "");
		}
	}
	
}
