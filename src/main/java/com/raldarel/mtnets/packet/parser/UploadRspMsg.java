/*
 * Holds a file upload result that UploadMsgParser fills: the status byte, the 8-byte file id and
 * the file url, with plain getters and setters that do no checks.
 */
package com.raldarel.mtnets.packet.parser;

import com.raldarel.mtnets.packet.ResponseMessage;

/**
 * File upload result (108).
 */
public class UploadRspMsg extends ResponseMessage {
	private byte status;
	private long fileId;
	private String fileUrl;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}
