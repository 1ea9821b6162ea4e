/*
 * Sends command 1631 carrying the visitor_cookie_id extra; the id is set on the message as read,
 * so it is null when the extra is missing.
 */
package com.raldarel.mtnets.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdClientHelper;
import com.raldarel.mtnets.packet.client.ChatAskReqMsg;
import com.raldarel.mtnets.utils.LogUtil;

public class ChatAskCmdSend extends CmdClientHelper {

    public ChatAskCmdSend(Context mContext, Intent intent) {
        super(mContext, intent);
    }

    @Override
    public void send() {
    	ChatAskReqMsg chatAskReqMsg = new ChatAskReqMsg();
        String VisitorCookieID = intent.getStringExtra("visitor_cookie_id");
        chatAskReqMsg.setVisitorCookieID(VisitorCookieID);
        // The send result is not inspected, so a failed send is only visible through the log line
        // that follows.
        send(1631, chatAskReqMsg);
        LogUtil.v("1631 sendMsg: " + chatAskReqMsg.toString());
    }

}
