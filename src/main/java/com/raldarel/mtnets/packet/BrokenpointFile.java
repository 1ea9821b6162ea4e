/*
 * Immutable value holding one file's type code, size and extension, as given to the constructor.
 * Nothing is checked or derived, and toString gives a readable line for logs.
 */
package com.raldarel.mtnets.packet;

/**
 * One file of a broken-point upload: its type, size and extension.
 */
public class BrokenpointFile {
	private byte fileType;
	private int fileSize;
	private String fileExt;

	public BrokenpointFile(byte fileType, int fileSize, String fileExt) {
		this.fileType = fileType;
		this.fileSize = fileSize;
		this.fileExt = fileExt;
	}

	public byte getFileType() {
		return fileType;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getFileExt() {
		return fileExt;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("fileType:").append(fileType).append(" fileSize:").append(fileSize)
				.append(" fileExt:").append(fileExt).toString();
	}
}
