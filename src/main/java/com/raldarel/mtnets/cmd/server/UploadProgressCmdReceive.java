/*
 * Forwards upload progress from the server to UploadProgress. The progress is keyed by the command
 * of the pending message that MessageCenter.UPLOAD_FILE_MAP holds for the file id.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.file.UploadProgress;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.UploadProgressRspMsg;
import com.raldarel.mtnets.utils.LogUtil;
import com.syrario.core.MessageCenter;

/**
 * 接受服务端返回的文件上传进度
 */
public class UploadProgressCmdReceive extends CmdServerHelper {

    public UploadProgressCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        UploadProgressRspMsg rsp = (UploadProgressRspMsg) message.getMessage();
        long fileId = rsp.getFileId();
        Message file = MessageCenter.UPLOAD_FILE_MAP.get(fileId);
        // Progress for a file id with no map entry is dropped without logging or a broadcast.
        if (file != null) {
            int command = file.getCommand();
            LogUtil.v(command + "的当前上传进度大小为" + rsp.getUploadedSize());
            // Progress is stored under both the command and the file id, so uploads of different
            // commands are tracked separately.
            UploadProgress.updateProgress(command, fileId, rsp.getUploadedSize());
        }
    }

}
