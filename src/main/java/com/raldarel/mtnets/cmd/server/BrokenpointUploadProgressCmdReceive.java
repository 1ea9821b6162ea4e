/*
 * Forwards server progress reports for resumable uploads: it finds the pending upload message for
 * the reported file id in the shared upload map and passes that message's command, the file id and
 * the uploaded size to the progress tracker.
 */
package com.raldarel.mtnets.cmd.server;

import android.content.Context;

import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.file.UploadProgress;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.server.BrokenpointUploadProgressRspMsg;
import com.raldarel.mtnets.utils.LogUtil;
import com.syrario.core.MessageCenter;

public class BrokenpointUploadProgressCmdReceive extends CmdServerHelper{

	public BrokenpointUploadProgressCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		BrokenpointUploadProgressRspMsg rsp = (BrokenpointUploadProgressRspMsg)message.getMessage();
		long fileId = rsp.getFileId();
		Message msg = MessageCenter.UPLOAD_FILE_MAP.get(fileId);
		// Reports for a file id not in the map are dropped without any broadcast or log.
		if(msg != null){
			int  key = msg.getCommand();
			LogUtil.v(key+"（bp）的当前上传进度大小为"+rsp.getUploadedSize());
			UploadProgress.updateProgress(key, fileId, rsp.getUploadedSize());
		}
	}
}
