/*
 * Builds a resumable-upload body. It starts with a fixed header of retry index, first upload time,
 * file id and file count, then adds one record per file: type byte, int size, one-byte extension
 * length and extension bytes. toByteArray first sums the size, then fills a ByteBuffer in that
 * order and copies out the bytes written.
 */
package com.raldarel.mtnets.packet.client;

import com.raldarel.mtnets.packet.BrokenpointFile;
import com.raldarel.mtnets.packet.RequestMessage;
import com.raldarel.mtnets.utils.ByteConvert;
import com.raldarel.mtnets.utils.ByteUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 断点上传请求
 */
public class BrokenpointUploadReqMsg extends RequestMessage {
	/** 重试序号 */
	private int retryIndex;
	/** 第一次上传的时间 */
	private long firstTime;
	/** 文件id */
	private long fileId;
	/** 文件数量 */
	private int fileNum;
	/** 文件信息列表 */
	private List<BrokenpointFile> fileList;

	public int getRetryIndex() {
		return retryIndex;
	}
	public void setRetryIndex(int retryIndex) {
		this.retryIndex = retryIndex;
	}
	public long getFirstTime() {
		return firstTime;
	}
	public void setFirstTime(long firstTime) {
		this.firstTime = firstTime;
	}
	public long getFileId() {
		return fileId;
	}
	public void setFileId(long fileId) {
		this.fileId = fileId;
	}
	public int getFileNum() {
		return fileNum;
	}
	public void setFileNum(int fileNum) {
		this.fileNum = fileNum;
	}
	/**
	 * Creates an empty list on first use, so toByteArray and toString never see null; with no
	 * files the body is the 24-byte header alone.
	 */
	public List<BrokenpointFile> getFileList() {
		if (null == fileList) {
			fileList = new ArrayList<BrokenpointFile>();
		}
		return fileList;
	}
	public void setFileList(List<BrokenpointFile> fileList) {
		this.fileList = fileList;
	}
	
	@Override
	public byte[] toByteArray() {
		List<BrokenpointFile> list = getFileList();
		// The buffer is sized to the whole body. The header takes 24 bytes and each file takes 6
		// plus its extension.
		int size = 24;
		// Example: two files with 3-byte extensions give 24 + 9 + 9 = 42 bytes.
		for (BrokenpointFile brokenpointFile : list) {
			size += 6 + ByteConvert.stringToByteArray(brokenpointFile.getFileExt()).length;
		}
		ByteBuffer buf = ByteBuffer.allocate(size);
		buf.put(ByteConvert.intToByteArray(getRetryIndex()));
		buf.put(ByteConvert.longToByteArray(getFirstTime()));
		buf.put(ByteConvert.longToByteArray(getFileId()));
		// fileNum is written as set and not taken from the list size, so nothing here ties it to
		// the number of records that follow.
		buf.put(ByteConvert.intToByteArray(getFileNum()));
		for (BrokenpointFile brokenpointFile : list) {
			byte[] urlbyte = ByteConvert.stringToByteArray(brokenpointFile.getFileExt());
			buf.put(brokenpointFile.getFileType());
			buf.put(ByteConvert.intToByteArray(brokenpointFile.getFileSize()));
			// Single length byte; the cast keeps only the low eight bits of the extension length.
			buf.put((byte) urlbyte.length);
			buf.put(urlbyte);
		}
		((Buffer) buf).flip();
		byte[] temp = new byte[buf.limit()];
		ByteUtil.copyArray(temp, 0, buf.array(), 0, buf.limit());
		return temp;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("retryIndex:").append(getRetryIndex())
								 .append(" firstTime:").append(getFirstTime())
								 .append(" fileId:").append(getFileId())
								 .append(" fileNum:").append(getFileNum())
								 .append(" fileList:").append(getFileList())
								 .toString();
	}

}
