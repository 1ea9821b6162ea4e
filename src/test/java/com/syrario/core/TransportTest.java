/*
 * Checks PacketDigest framing and the login path of MessageCenter against real sockets. A frame is
 * a 4-byte count of the bytes after it, a flag byte, a 2-byte command, a 4-byte sequence, a 4-byte
 * user id and the body. The second test plays a login server on port 9667 and a chat server on
 * 9997. It checks that the login reply's user id is stored and that it goes out in the frame
 * opening the long link. Shared singletons are stopped and their auth cleared before and after, so
 * other tests see no leftover connection.
 */
package com.syrario.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raldarel.mtnets.packet.client.HeartReqMsg;
import com.raldarel.mtnets.packet.client.LoginReqMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    @Test
    public void frameSurvivesEncodeAndDecode() {
        PacketDigest digest = PacketDigest.instance();
        byte[] frame = digest.encode((byte) 2, (short) 1602, 7, 100001, new byte[]{1, 2, 3});
        // The body after the count is 1 + 2 + 4 + 4 + 3 = 14 bytes; 1602 is 0x0642 and 100001 is
        // 0x000186A1.
        assertArrayEquals(new byte[]{0, 0, 0, 14, 2, 0x06, 0x42, 0, 0, 0, 7, 0, 1, (byte) 0x86, (byte) 0xA1, 1, 2, 3}, frame);

        Packet packet = digest.decode(frame);
        assertEquals(2, packet.getFlag());
        assertEquals(1602, packet.getCommand());
        assertEquals(7, packet.getSeq());
        assertEquals(100001, packet.getUserId());
        assertArrayEquals(new byte[]{1, 2, 3}, packet.getData());

        // A frame one byte shorter than its count says decodes to null, as do 3 bytes, too few
        // even for the count.
        assertNull(digest.decode(Arrays.copyOf(frame, frame.length - 1)));
        assertNull(digest.decode(new byte[3]));
    }

    @Test
    public void loginGoesOverShortConnectionAndOpensLongLink() throws Exception {
        // With everything stopped and auth cleared, sending the heartbeat returns -2.
        StubServers.stop();
        MessageCenter center = MessageCenter.instance();
        center.stop();
        PacketDigest.instance().clearAuth();
        HeartReqMsg heart = new HeartReqMsg("1.0.4");
        heart.setCommand(1);
        assertEquals(-2, center.send(heart));

        ExecutorService peer = Executors.newSingleThreadExecutor();
        // listen binds with address reuse, so a rerun can bind the same fixed ports again soon
        // after.
        try (ServerSocket login = listen(9667); ServerSocket chat = listen(9997)) {
            // The peer accepts one login connection, reads the request, answers and hands back the
            // request bytes.
            Future<byte[]> request = peer.submit(new Callable<byte[]>() {
                @Override
                public byte[] call() throws Exception {
                    try (Socket s = login.accept()) {
                        byte[] in = readFrame(s);
                        byte[] ip = "appsc.buyersite.example".getBytes("UTF-8");
                        // 1 + 4 + 2 + 8 + 1 + 3 = 19 bytes besides the host text itself.
                        ByteBuffer body = ByteBuffer.allocate(19 + ip.length);
                        body.put((byte) 1).putInt(100001).putShort((short) 9).put(new byte[8])
                                .put((byte) ip.length).put(ip).put((byte) 0).put((byte) 0).put((byte) 0);
                        writeFrame(s, 3, 0, body.array());
                        return in;
                    }
                }
            });
            LoginReqMsg msg = new LoginReqMsg((byte) 1, "13800000000", "c_mtnets", "", "1.0.4", (byte) 1);
            msg.setCommand(2);
            assertEquals(0, center.send(msg));

            // Waits at most five seconds for the peer, so a request that never arrives fails the
            // test.
            byte[] sent = request.get(5, TimeUnit.SECONDS);
            assertEquals(3, sent[4]); // DEFAULT_DES
            // The command sits at offsets 5 and 6, so offset 6 is its low byte.
            assertEquals(2, sent[6]);
            assertEquals(100001, PacketDigest.instance().getUserId()); // LoginCmdReceive saved the auth

            // accept gives up after five seconds rather than hanging if the long link never opens.
            chat.setSoTimeout(5000);
            try (Socket link = chat.accept()) {
                byte[] connect = readFrame(link);
                assertEquals(2, connect[4]); // DES
                assertEquals(19, connect[6]);
                // The user id follows the count, flag, command and sequence, at offset 11.
                assertEquals(100001, ByteBuffer.wrap(connect, 11, 4).getInt());
            }
        } finally {
            // shutdownNow interrupts the peer if it is still blocked in accept.
            peer.shutdownNow();
            center.stop();
            PacketDigest.instance().clearAuth();
        }
        // After stopping and clearing auth, send returns -2 again.
        assertEquals(-2, center.send(heart));
    }

    private static ServerSocket listen(int port) throws Exception {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), port));
        return server;
    }

    private static byte[] readFrame(Socket s) throws Exception {
        DataInputStream in = new DataInputStream(s.getInputStream());
        // The leading int counts only the bytes after it, so the frame is rebuilt with the count
        // in front to keep offsets as encode lays them out.
        int rest = in.readInt();
        byte[] frame = new byte[4 + rest];
        ByteBuffer.wrap(frame).putInt(rest);
        in.readFully(frame, 4, rest);
        return frame;
    }

    private static void writeFrame(Socket s, int command, int userId, byte[] body) throws Exception {
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        // 11 is the header after the count: flag, command, sequence and user id. The flag is 4 and
        // the sequence 1.
        out.writeInt(11 + body.length);
        out.writeByte(4);
        out.writeShort(command);
        out.writeInt(1);
        out.writeInt(userId);
        out.write(body);
        out.flush();
    }
}
