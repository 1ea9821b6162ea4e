/*
 * Restarts the message center when the screen wakes: screen-on and user-present (unlock) actions
 * both call MessageCenter.instance().start(), while screen-off is only logged.
 */
package com.raldarel.mtnets.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.utils.LogUtil;
import com.syrario.core.MessageCenter;

public class ScreenMonitorReceiver extends BroadcastReceiver {

    /**
     * This public no-argument constructor lets PtyService create the receiver and register it at
     * runtime.
     */
    public ScreenMonitorReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
            /*
             * 屏幕唤醒时重新启动消息中心
             */
            LogUtil.v("Intent.ACTION_SCREEN_ON");
            MessageCenter.instance().start();
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
            LogUtil.v("Intent.ACTION_SCREEN_OFF");
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_USER_PRESENT)) {
            /**
             * 在这里进行 屏幕 解锁后需要进行的业务操作
             */
            MessageCenter.instance().start();

        }
    }
}
