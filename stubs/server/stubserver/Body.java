/*
 * Stand-in, not part of the app: reads and writes the big-endian bodies and frames of the stand-in
 * chat server (frame: u32 length of the rest, u8 flag, u16 command, u32 seq, u32 userId, body;
 * strings: 1- or 2-byte length, then UTF-8).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

final class Body {

    private Body() {
    }

    static byte[] frame(int flag, int command, int seq, int userId, byte[] body) {
        return ByteBuffer.allocate(15 + body.length).putInt(11 + body.length).put((byte) flag)
                .putShort((short) command).putInt(seq).putInt(userId).put(body).array();
    }

    /** A request body, read front to back. */
    static final class In {
        private final ByteBuffer buf;

        In(byte[] body) {
            buf = ByteBuffer.wrap(body);
        }

        int u8() {
            return buf.get() & 0xFF;
        }

        int i16() {
            return buf.getShort();
        }

        int i32() {
            return buf.getInt();
        }

        long i64() {
            return buf.getLong();
        }

        String s8() {
            return text(u8());
        }

        String s16() {
            return text(buf.getShort() & 0xFFFF);
        }

        String text(int len) {
            byte[] b = new byte[len];
            buf.get(b);
            return new String(b, StandardCharsets.UTF_8);
        }

        boolean more() {
            return buf.hasRemaining();
        }

        String rest() {
            return text(buf.remaining());
        }
    }

    /** A reply body, written front to back. */
    static final class Out {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Out u8(int v) {
            out.write(v);
            return this;
        }

        Out i16(int v) {
            return u8(v >> 8).u8(v);
        }

        Out i32(int v) {
            return i16(v >> 16).i16(v);
        }

        Out i64(long v) {
            return i32((int) (v >> 32)).i32((int) v);
        }

        Out s8(String s) {
            byte[] b = bytes(s);
            return u8(b.length).raw(b);
        }

        Out s16(String s) {
            byte[] b = bytes(s);
            return i16(b.length).raw(b);
        }

        Out raw(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }

        private static byte[] bytes(String s) {
            return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        }
    }
}
