package com.syrario.core;

/**
 * One decoded frame, built by the native PacketDigest.decode: the header fields and the body that
 * the parsers read.
 */
public class Packet {
	private byte flag;
	private short command;
	private int seq;
	private int userId;
	private byte[] data;

	public Packet(byte flag, short command, int seq, int userId, byte[] data) {
		this.flag = flag;
		this.command = command;
		this.seq = seq;
		this.userId = userId;
		this.data = data;
	}

	public byte getFlag() {
		return flag;
	}

	public short getCommand() {
		return command;
	}

	public int getSeq() {
		return seq;
	}

	public int getUserId() {
		return userId;
	}

	public byte[] getData() {
		return data;
	}
}
