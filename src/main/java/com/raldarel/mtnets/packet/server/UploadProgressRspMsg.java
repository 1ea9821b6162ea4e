/*
 * Holds a file id and a size uploaded so far as two long fields with plain accessors; nothing here
 * checks the size against a total.
 */
package com.raldarel.mtnets.packet.server;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * Upload progress of a file (109).
 */
public class UploadProgressRspMsg extends ResponseMessage {
	private long fileId;
	private long uploadedSize;

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public long getUploadedSize() {
		return uploadedSize;
	}

	public void setUploadedSize(long uploadedSize) {
		this.uploadedSize = uploadedSize;
	}
}
