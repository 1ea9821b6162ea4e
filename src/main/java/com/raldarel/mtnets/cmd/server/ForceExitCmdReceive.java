/*
 * Handles a server order to end the session. For the two handled exit types it stops the message
 * center and clears stored auth and upload progress. It tells the UI only if a login was active
 * when the order arrived.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.file.UploadProgress;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.ForceExitRspMsg;
import com.raldarel.mtnets.utils.LogUtil;
import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;

public class ForceExitCmdReceive extends CmdServerHelper{
  
  /**
   * Type codes compared with the packet's byte type; any other type is only logged and changes
   * nothing.
   */
  private final static int OTHER_LOCIN = 1;
  private final static int CODEC_ERROR = 2;
  
  public ForceExitCmdReceive(Context context, Message packet) {
    super(context, packet);
  }
  @Override
  public void receive() {
    ForceExitRspMsg packet = (ForceExitRspMsg) message.getMessage();
    byte type = packet.getType();
    LogUtil.e("forceExit type = " + type);
    // Read before the teardown below, so the check uses the login state at arrival rather than
    // after auth is cleared.
    boolean isLogined = PacketDigest.instance().isLogined();
    if(type == OTHER_LOCIN || type == CODEC_ERROR){
      MessageCenter.instance().stop();
      PacketDigest.instance().clearAuth();
      UploadProgress.clearProgress();
      // Without an active login the teardown still runs, but no FORCE_EXIT broadcast is sent.
      if(isLogined){
        mContext.sendBroadcast(new Intent(Constants.Action.FORCE_EXIT).putExtra("description", packet.getDescription()));
      }
    }
  }

}
