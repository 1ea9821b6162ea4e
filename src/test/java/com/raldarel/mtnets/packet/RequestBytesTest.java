/*
 * Compares the bytes each request's toByteArray writes, and the ByteConvert helpers, against
 * bodies laid out by hand with Body. ParserTest reuses Body to build reply bodies. The tests cover
 * number conversion in both directions, requests made only of numbers, and requests with one- or
 * two-byte-length text, including empty and null strings.
 */
package com.raldarel.mtnets.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.raldarel.mtnets.packet.client.ModifyRemarkReqMsg;
import com.raldarel.mtnets.packet.client.OfflineReqMsg;
import com.raldarel.mtnets.packet.client.ReceiveChatReqMsg;
import com.raldarel.mtnets.packet.client.RecomendFreindReqMsg;
import com.raldarel.mtnets.packet.client.RoomActStatusReqMsg;
import com.raldarel.mtnets.packet.client.RoomChatReqMsg;
import com.raldarel.mtnets.packet.client.RoomInfoModifyReqMsg;
import com.raldarel.mtnets.packet.client.RoomLogoSettingReqMsg;
import com.raldarel.mtnets.packet.client.SearchUserReqMsg;
import com.raldarel.mtnets.packet.client.SettingSaveReqMsg;
import com.raldarel.mtnets.packet.client.UserInfoReqMsg;
import com.raldarel.mtnets.packet.client.WrittenOffReqMsg;
import com.raldarel.mtnets.utils.ByteConvert;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The bytes a request puts on the wire: big-endian numbers, UTF-8 strings behind their length,
 * null strings as length 0.
 */
public class RequestBytesTest {

    /** Builds the expected body with DataOutputStream, which writes big-endian. */
    static final class Body {
        /**
         * Collects everything out writes. get returns a new copy of it, so a Body can keep growing
         * after a call to get.
         */
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        /**
         * writeByte keeps only the low eight bits, so b(200) writes 0xC8 and b(-1) writes 0xFF.
         */
        Body b(int v) throws IOException { out.writeByte(v); return this; }
        Body s(int v) throws IOException { out.writeShort(v); return this; }
        Body i(int v) throws IOException { out.writeInt(v); return this; }
        Body l(long v) throws IOException { out.writeLong(v); return this; }
        /**
         * The prefix is the UTF-8 byte count, not the character count. Only lengths up to 255 come
         * out right, since the prefix is one byte.
         */
        Body s8(String t) throws IOException { byte[] u = t.getBytes("UTF-8"); out.writeByte(u.length); out.write(u); return this; }
        /**
         * Same as s8 with a two-byte prefix, good up to 65535 bytes; ParserTest uses it for 40000.
         */
        Body s16(String t) throws IOException { byte[] u = t.getBytes("UTF-8"); out.writeShort(u.length); out.write(u); return this; }
        byte[] get() { return bytes.toByteArray(); }
    }

    @Test
    public void numbersAreBigEndian() throws IOException {
        // 0x01020304 must come out as 01 02 03 04, most significant byte first.
        assertArrayEquals(new Body().i(0x01020304).get(), ByteConvert.intToByteArray(0x01020304));
        assertArrayEquals(new Body().l(-2L).get(), ByteConvert.longToByteArray(-2L));
        // The cast makes 0xFF01 the short -255, whose bytes are FF 01.
        assertArrayEquals(new Body().s(0xFF01).get(), ByteConvert.shortToByteArray((short) 0xFF01));
        // Here the int sits at offset 1, the long at 5 to 12 and the short at 13, which are the
        // offsets read back below.
        byte[] b = new Body().b(9).i(-5).l(Long.MIN_VALUE + 7).s(-3).get();
        assertEquals(-5, ByteConvert.byteArrayToInt(b, 1));
        assertEquals(Long.MIN_VALUE + 7, ByteConvert.byteArrayToLong(b, 5));
        assertEquals(-3, ByteConvert.byteArrayToShort(b, 13));
        // The array is the length byte 4, three bytes for 好 and one for a. Reading 4 bytes from
        // offset 1 skips the prefix.
        assertEquals("好a", ByteConvert.fromByte(new Body().s8("好a").get(), 1, 4));
        // A null string converts to no bytes, which is how requests write null text with a zero
        // length.
        assertEquals(0, ByteConvert.stringToByteArray(null).length);
        // Each byte becomes two lower-case hex digits, with -1 as ff.
        assertEquals("00ff7f", ByteConvert.byteArrayToHexString(new byte[] {0, -1, 127}));
    }

    @Test
    public void fixedWidthRequests() throws IOException {
        // 1L << 40 needs more than 32 bits, so a full 8-byte long is checked.
        assertArrayEquals(new Body().l(7).l(1L << 40).get(), new OfflineReqMsg(7, 1L << 40).toByteArray());
        assertArrayEquals(new Body().s(300).i(123456).get(), new ReceiveChatReqMsg((short) 300, 123456).toByteArray());
        // A short of -1 goes out as FF FF.
        assertArrayEquals(new Body().i(100001).s(-1).b(1).get(),
                new UserInfoReqMsg(100001, (short) -1, (byte) 1).toByteArray());
        // The array's ints are written one after another, with no count in front.
        assertArrayEquals(new Body().i(3).i(-1).get(), new RoomActStatusReqMsg(new int[] {3, -1}).toByteArray());
        RecomendFreindReqMsg recommend = new RecomendFreindReqMsg();
        recommend.setArea(10);
        recommend.setClassify(20);
        recommend.setStartId(30);
        // Output follows area, classify, startId whatever order the setters were called in.
        assertArrayEquals(new Body().i(10).i(20).i(30).get(), recommend.toByteArray());
    }

    @Test
    public void requestsWithStrings() throws IOException {
        assertArrayEquals(new Body().i(100002).s8("dev_mtnets").get(),
                new WrittenOffReqMsg(100002, "dev_mtnets").toByteArray());
        // The user id goes first although the constructor takes the remark first.
        assertArrayEquals(new Body().s8("100003").s8("老王").get(),
                new ModifyRemarkReqMsg("老王", "100003").toByteArray());
        // Fields go out in constructor order: a long, a byte, the key with a one-byte length, then
        // two bytes.
        assertArrayEquals(new Body().l(36).b(36).s8("张").b(1).b(2).get(),
                new SearchUserReqMsg(36, (byte) 36, "张", (byte) 1, (byte) 2).toByteArray());
        // The chat text carries a two-byte length, unlike the one-byte lengths elsewhere.
        assertArrayEquals(new Body().i(5).l(99).b(1).s16("hi").get(),
                new RoomChatReqMsg(5, 99, (byte) 1, "hi").toByteArray());
        // A null description is written as a two-byte zero length with no text.
        assertArrayEquals(new Body().i(5).s8("n").s16("").get(),
                new RoomInfoModifyReqMsg(5, "n", null).toByteArray());
        // A byte and an int come first, then the eight strings in constructor order, empty ones as
        // a single zero byte.
        assertArrayEquals(new Body().b(1).i(21).s8("Nick").s8("").s8("sig").s8("").s8("").s8("").s8("").s8("x").get(),
                new SettingSaveReqMsg((byte) 1, 21, "Nick", "", "sig", "", "", "", "", "x").toByteArray());
        RoomLogoSettingReqMsg logo = new RoomLogoSettingReqMsg();
        logo.setRoomId(8);
        // With no URL set, only the room id and a zero length byte are written.
        assertArrayEquals(new Body().i(8).s8("").get(), logo.toByteArray());
        logo.setServerFileUrl("http://h/a.png");
        assertArrayEquals(new Body().i(8).s8("http://h/a.png").get(), logo.toByteArray());
    }
}
