/*
 * Builds a registration request from the PtyService client id, a device string from AndroidUtil
 * and profile fields in the intent, then sends it as command 1663. A nonzero result from send is
 * treated as a failure and reported through ShareOperate.netError with empty extra strings.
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
 * 买家注册
 */
public class BuyerRegisterCmdSend extends CmdClientHelper {
    public BuyerRegisterCmdSend(Context mContext, Intent intent) {
        super(mContext, intent);//调用父类的构造方法
    }

    @Override
    public void send() {
        //获取参数
        String clientCookie = PtyService.getClientId();
        String androidPhoneId = AndroidUtil.getAndroidVerSion(mContext);
        String mobile = intent.getStringExtra("mobile");//获取手机号
        String name = intent.getStringExtra("name");//nickname
        // Falls back to sex 1 when the extra is absent.
        byte sex = intent.getByteExtra("sex", (byte)1);
        String avatar_url = intent.getStringExtra("avatar_url");//头像链接
        String company = intent.getStringExtra("company");
        //判断参数 是否为空
        if(StringUtils.isEmpty(androidPhoneId) || StringUtils.isEmpty(clientCookie)){
            // Only the client id and the device string are checked; mobile, name, avatar_url and
            // company go into the message even when their extras are missing and therefore null.
            LogUtil.e("RegisterCmdSend:param is null");
            return;
        }
        //发送请求
        BuyerRegisterReqMsg msg = new BuyerRegisterReqMsg(clientCookie, androidPhoneId, mobile, name, sex, avatar_url,company);
        // The return code is kept so that it can be checked below: 0 counts as success, and any
        // other value is passed to netError.
        int send = send(1663, msg);//调用父类中的发送方法
        //Log输出打印
        LogUtil.v("1663 sendMsg: " + msg.toString());
        //消息发送失败时报告网络错误
        if(send != 0)
            ShareOperate.netError(mContext, send, "", "");
    }
}
