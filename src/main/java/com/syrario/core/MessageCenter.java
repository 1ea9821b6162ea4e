package com.syrario.core;

import android.content.Context;

import com.raldarel.mtnets.activity.room.RoomManager;
import com.raldarel.mtnets.cmd.CmdServerHelper;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.enumeration.EncryptTypes;
import com.raldarel.mtnets.data.enumeration.FileTypes;
import com.raldarel.mtnets.packet.DefaultEncryptMessage;
import com.raldarel.mtnets.packet.LoginServerMessage;
import com.raldarel.mtnets.packet.Message;
import com.raldarel.mtnets.packet.NeedUploadFileMessage;
import com.raldarel.mtnets.packet.TcpShortConnMessage;
import com.raldarel.mtnets.packet.client.FileUploadReqMsg;
import com.raldarel.mtnets.packet.client.HeartReqMsg;
import com.raldarel.mtnets.packet.client.ServerConnectReqMsg;
import com.raldarel.mtnets.packet.parser.MsgParser;
import com.raldarel.mtnets.packet.parser.MsgParserFactory;
import com.raldarel.mtnets.service.PtyService;
import com.raldarel.mtnets.file.UploadProgress;
import com.raldarel.mtnets.utils.AndroidUtil;
import com.raldarel.mtnets.utils.LogUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The transport. A LoginServerMessage goes over a short connection to the login port, a
 * TcpShortConnMessage (file upload) to the short-connection port, everything else over the long
 * connection that longConnect opens. Incoming frames are parsed and handed to CmdServerHelper.
 * send returns 0 when sent, -1 when the write failed and -2 when there is no link.
 */
public class MessageCenter {
	/** Messages waiting for their file upload, by file id. */
	public static Map<Long, Message> UPLOAD_FILE_MAP = new ConcurrentHashMap<Long, Message>();

	private static MessageCenter messageCenter;

	private final AtomicInteger seq = new AtomicInteger();
	private Socket longSocket;
	private OutputStream longOut;
	private Timer timer;
	private volatile long lastHeartRspTime;
	private volatile boolean askingServerInfo;

	public static synchronized MessageCenter instance() {
		if (messageCenter == null) {
			messageCenter = new MessageCenter();
		}
		return messageCenter;
	}

	private MessageCenter() {
	}

	public int send(Message m) {
		if (m instanceof LoginServerMessage) {
			return shortConnect(Constants.SERVER_LOGIN_PORT, encode(m), null);
		}
		if (m instanceof TcpShortConnMessage) {
			return shortConnect(Constants.SERVER_SHORTCONN_PORT, encode(m), null);
		}
		OutputStream out;
		synchronized (this) {
			out = longOut;
		}
		if (out == null) {
			return -2;
		}
		byte[] frame = encode(m);
		try {
			synchronized (out) {
				out.write(frame);
				out.flush();
			}
			return 0;
		} catch (IOException e) {
			LogUtil.e("send " + m.getCommand(), e);
			return -1;
		}
	}

	/**
	 * Uploads the file (command 107 over a short connection: the request frame, then the file's
	 * bytes up to the end of the stream) and reads the replies, 109 progress and 108 result; on
	 * success UploadCmdReceive has sendUploadedMsg send m itself.
	 */
	public int sendFile(Message m, String localPath, long fileId) throws Exception {
		String name = new File(localPath).getName();
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
		FileUploadReqMsg req = new FileUploadReqMsg(fileId, fileType(ext), ext);
		req.setCommand(Constants.CommandSend.UPLOAD_SEND);
		InputStream file = new FileInputStream(localPath);
		UploadProgress.startUpload(m.getCommand(), fileId, new File(localPath).length());
		UPLOAD_FILE_MAP.put(fileId, m);
		try {
			return shortConnect(Constants.SERVER_SHORTCONN_PORT, encode(req), file);
		} finally {
			UPLOAD_FILE_MAP.remove(fileId);
			file.close();
		}
	}

	public void sendUploadedMsg(long fileId, String fileUrl) {
		Message m = UPLOAD_FILE_MAP.remove(fileId);
		if (m == null) {
			return;
		}
		((NeedUploadFileMessage) m).setServerFileUrl(fileUrl);
		int result = send(m);
		if (result != 0) {
			LogUtil.e("sendUploadedMsg " + fileId + ": " + result);
		}
	}

	/**
	 * Starts the heartbeat timer once. With a login but no long link, it asks the login server
	 * for the address (17), whose reply 18 opens the link. Returns at once.
	 */
	public synchronized void start() {
		if (timer == null) {
			long period = Constants.HEART_TIME_INTERVAL * 1000L;
			timer = new Timer("MessageCenter-heart", true);
			timer.schedule(new HeartTask(), period, period);
		}
		if (longSocket == null) {
			askServerInfo();
		}
	}

	/** Safe on the receive thread: closes the link without waiting for that thread. */
	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		closeLongLink();
	}

	public void longConnect(String ip) {
		Socket socket = new Socket();
		OutputStream out;
		try {
			socket.connect(new InetSocketAddress(ip, Constants.SERVER_PORT), Constants.NET_TIMEOUT);
			out = socket.getOutputStream();
		} catch (IOException e) {
			LogUtil.e("longConnect " + ip, e);
			close(socket);
			return;
		}
		synchronized (this) {
			closeLongLink();
			longSocket = socket;
			longOut = out;
			lastHeartRspTime = System.currentTimeMillis();
		}
		new Thread(new Receiver(socket), "MessageCenter-receive").start();
		ServerConnectReqMsg connect = new ServerConnectReqMsg();
		connect.setCommand(Constants.CommandSend.SERVER_CONNECT_SEND);
		send(connect);
	}

	/** The server confirmed the long link (20). */
	public void longConnectSuccess() {
		LogUtil.v("long connection confirmed");
		setLastHeartRspTime();
	}

	public void setLastHeartRspTime() {
		lastHeartRspTime = System.currentTimeMillis();
	}

	private byte[] encode(Message m) {
		PacketDigest digest = PacketDigest.instance();
		int userId = digest.getUserId();
		EncryptTypes type = m instanceof DefaultEncryptMessage ? EncryptTypes.DEFAULT_DES
				: userId > 0 ? EncryptTypes.DES : EncryptTypes.PLAIN;
		return digest.encode(type.getValue(), (short) m.getCommand(), seq.incrementAndGet(), userId,
				m.toByteArray());
	}

	private static byte fileType(String ext) {
		if ("flv".equalsIgnoreCase(ext)) {
			// ChatActivity records voice into .flv files
			return FileTypes.AUDIO;
		}
		if ("mp4".equalsIgnoreCase(ext) || "3gp".equalsIgnoreCase(ext)) {
			return FileTypes.VIDEO;
		}
		return FileTypes.PICTURE;
	}

	/**
	 * One exchange with the login host: the frame (and the file, if any) out, then the reply
	 * frames, each dispatched as it comes, until the server closes; a plain request takes one.
	 */
	private int shortConnect(int port, byte[] frame, InputStream file) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(Constants.SERVER_LOGIN_IP[0], port), Constants.NET_TIMEOUT);
		} catch (IOException e) {
			LogUtil.e("connect " + port, e);
			close(socket);
			return -2;
		}
		int replies = 0;
		try {
			socket.setSoTimeout(file == null ? Constants.NET_TIMEOUT : Constants.UPLOAD_FILE_TIMEOUT);
			OutputStream out = socket.getOutputStream();
			out.write(frame);
			if (file != null) {
				byte[] buffer = new byte[8192];
				for (int n; (n = file.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				out.flush();
				socket.shutdownOutput();
			}
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] reply;
			while ((file != null || replies == 0) && (reply = readFrame(in)) != null) {
				replies++;
				dispatch(reply);
			}
		} catch (IOException e) {
			LogUtil.e("short connection " + port, e);
		} finally {
			close(socket);
		}
		return replies > 0 ? 0 : -1;
	}

	private void askServerInfo() {
		if (askingServerInfo || !PacketDigest.instance().isLogined2()) {
			return;
		}
		askingServerInfo = true;
		new Thread("MessageCenter-serverinfo") {
			@Override
			public void run() {
				try {
					PacketDigest digest = PacketDigest.instance();
					byte[] frame = digest.encode(EncryptTypes.DES.getValue(),
							(short) Constants.CommandSend.SERVER_INFO_SEND, seq.incrementAndGet(),
							digest.getUserId(), new byte[0]);
					shortConnect(Constants.SERVER_LOGIN_PORT, frame, null);
				} finally {
					askingServerInfo = false;
				}
			}
		}.start();
	}

	private synchronized void closeLongLink() {
		close(longSocket);
		longSocket = null;
		longOut = null;
	}

	private static void close(Socket socket) {
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException e) {
			LogUtil.e("close", e);
		}
	}

	/** Reads one whole frame, or null at the end of the stream before one starts. */
	private static byte[] readFrame(DataInputStream in) throws IOException {
		int b = in.read();
		if (b < 0) {
			return null;
		}
		byte[] head = new byte[4];
		head[0] = (byte) b;
		in.readFully(head, 1, 3);
		int rest = ((head[0] & 0xFF) << 24) | ((head[1] & 0xFF) << 16) | ((head[2] & 0xFF) << 8)
				| (head[3] & 0xFF);
		if (rest < 0) {
			throw new IOException("bad frame length " + rest);
		}
		byte[] frame = new byte[4 + rest];
		System.arraycopy(head, 0, frame, 0, 4);
		in.readFully(frame, 4, rest);
		return frame;
	}

	private void dispatch(byte[] frame) {
		Packet packet = PacketDigest.instance().decode(frame);
		if (packet == null) {
			return;
		}
		int command = packet.getCommand() & 0xFFFF;
		MsgParser parser = MsgParserFactory.getFactory(command);
		Message message = parser == null ? null : parser.Parser(packet.getData());
		if (message == null) {
			LogUtil.e("no message for command " + command);
			return;
		}
		message.setCommand(command);
		message.setMsgIdUserId(packet.getUserId());
		Context context = PtyService.getInstance();
		if (context == null) {
			context = PtyService.getContext();
		}
		CmdServerHelper handler = CmdServerHelper.getInstance(context, command, message);
		if (handler == null) {
			return;
		}
		try {
			handler.receive();
		} catch (RuntimeException e) {
			LogUtil.e("command " + command, e);
		}
	}

	/** Reads the long link until it closes; one thread per link. */
	private class Receiver implements Runnable {
		private final Socket socket;

		Receiver(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] frame;
				while ((frame = readFrame(in)) != null) {
					dispatch(frame);
				}
			} catch (IOException e) {
				LogUtil.e("receive", e);
			}
			synchronized (MessageCenter.this) {
				if (longSocket == socket) {
					closeLongLink();
				}
			}
		}
	}

	/**
	 * Every HEART_TIME_INTERVAL s while logged in: sends the heartbeat (1) on the long link, drops
	 * a link whose replies stopped for two intervals, and asks for a new one when there is none.
	 */
	private class HeartTask extends TimerTask {
		@Override
		public void run() {
			if (!PacketDigest.instance().isLogined2()) {
				return;
			}
			synchronized (MessageCenter.this) {
				if (longSocket != null && System.currentTimeMillis() - lastHeartRspTime
						> 2 * Constants.HEART_TIME_INTERVAL * 1000L) {
					closeLongLink();
				}
				if (longSocket == null) {
					askServerInfo();
					return;
				}
			}
			HeartReqMsg heart = new HeartReqMsg(AndroidUtil.getAndroidVerSion(PtyService.getContext()));
			heart.setRoomId(RoomManager.getRoomId());
			heart.setCommand(Constants.CommandSend.HEART_SEND);
			send(heart);
		}
	}
}
