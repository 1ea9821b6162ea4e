/*
 * Sends registration command 4 with the mobile, name, sex, picture URL and company from the
 * Intent, plus the client id from PtyService and the app version. An empty version or client id
 * drops the request with an error log. A nonzero send result goes to ShareOperate.netError.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.BuyerRegisterReqMsg;
import com.raldarel.mtnets.service.PtyService;
import com.raldarel.mtnets.utils.AndroidUtil;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;

/**
 * 4
 * 用户填写信息 点击注册 发送
 */

public class RegisterCmdSend extends CmdClientHelper {

	public RegisterCmdSend(Context context, Intent cmd) {
		super(context, cmd);
	}

	@Override
	public void send() {
		String clientId = PtyService.getClientId();
		String version = AndroidUtil.getAndroidVerSion(mContext);
		
		String mobile = intent.getStringExtra("mobile");
		String name = intent.getStringExtra("name");
		// sex defaults to 1 when the extra is absent.
		byte sex = intent.getByteExtra("sex", (byte) 1);
		String picUrl = intent.getStringExtra("picture_url");
		String company = intent.getStringExtra("company");
		
		// Only the version and clientId are checked; the Intent fields may still be null.
		if (StringUtils.isEmpty(version)|| StringUtils.isEmpty(clientId)) {
			LogUtil.e("RegisterCmdSend:param is null");
			return;
		}

		BuyerRegisterReqMsg msg = new BuyerRegisterReqMsg(clientId, version, mobile, name, sex, picUrl,company);
		int sendResult = super.send(4, msg);
		LogUtil.v("4 sendMsg: " + msg.toString());
		if(sendResult != 0){
			ShareOperate.netError(mContext, sendResult, "", "");
		}	
	}
}
