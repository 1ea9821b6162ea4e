/*
 * Checks the reply parsers that MsgParserFactory picks by command number, feeding them bodies
 * built with RequestBytesTest.Body so the byte position of each field is known. fieldsFromBytes
 * reads back chosen fields from many reply types. tooShortGivesNull cuts each sample body to every
 * shorter length and expects Parser to return null, and to return null for a null body as well.
 * lengthBytesSignedAndUnsigned checks which parsers read length prefixes above 127 (or, for
 * two-byte lengths, above 32767) as unsigned. The parse helper chains factory lookup, Parser and
 * getMessage, so it only suits bodies that parse.
 */
package com.raldarel.mtnets.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raldarel.mtnets.data.bean.ChatRoomInfo;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.packet.RequestBytesTest.Body;
import com.raldarel.mtnets.packet.parser.MsgParserFactory;
import com.raldarel.mtnets.packet.parser.UploadRspMsg;
import com.raldarel.mtnets.packet.server.AvatarSetRspMsg;
import com.raldarel.mtnets.packet.server.BlacklistSyncRspMsg;
import com.raldarel.mtnets.packet.server.BrokenpointUploadProgressRspMsg;
import com.raldarel.mtnets.packet.server.ChatRmContactSyncRspMsg;
import com.raldarel.mtnets.packet.server.ChatRmInfoRspMsg;
import com.raldarel.mtnets.packet.server.ChatRspMsg;
import com.raldarel.mtnets.packet.server.FriendAddPassedRspMsg;
import com.raldarel.mtnets.packet.server.FriendSyncRspMsg;
import com.raldarel.mtnets.packet.server.SearchUserRspMsg;
import com.raldarel.mtnets.packet.server.UploadProgressRspMsg;
import com.raldarel.mtnets.packet.server.UserInexistenceRspMsg;
import com.raldarel.mtnets.packet.server.UserInfoRspMsg;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parsers: the fields read from given bytes, null for a body that is too short, and the width of
 * length bytes.
 */
public class ParserTest {

    /**
     * T is inferred from the variable the result is assigned to, so naming the wrong reply class
     * fails with a ClassCastException in the caller. A body that Parser rejects gives null, and
     * getMessage on it throws, so tests that expect rejection call Parser directly.
     */
    private static <T> T parse(int command, byte[] body) {
        return MsgParserFactory.getFactory(command).Parser(body).getMessage();
    }

    /**
     * Builds long text so that length prefixes pass the range of a signed byte or signed short.
     */
    private static String repeat(char c, int n) {
        char[] a = new char[n];
        Arrays.fill(a, c);
        return new String(a);
    }

    /**
     * The command 519 layout is a byte, the user id, a short version, four ints (fans is the
     * fourth), three bytes, an int and a long time. Twelve one-byte-length strings follow, then
     * the photo with a two-byte length, an int, two strings, a two-byte-length text, an int, a
     * two-byte-length intro and a final one-byte-length string. Both fieldsFromBytes and
     * tooShortGivesNull use this body.
     */
    private static byte[] userInfoBody() throws IOException {
        return new Body().b(1).i(100005).s(3).i(4).i(5).i(6).i(7).b(1).b(2).b(1).i(9).l(1234567890123L)
                .s8("30.1").s8("120.2").s8("13800000000").s8("小明").s8("1990-01-01").s8("a.png")
                .s8("sig").s8("st").s8("sch").s8("fond").s8("job").s8("haunt").s16("p1,p2")
                .i(77).s8("room").s8("r.png").s16("desc").i(88).s16("intro").s8("mark").get();
    }

    @Test
    public void fieldsFromBytes() throws IOException {
        UserInfoRspMsg user = parse(519, userInfoBody());
        assertEquals(100005, user.getDestUserId());
        assertEquals(3, user.getVersion());
        // 7 is the fourth of the four ints after the version, so the parser must step past 4, 5
        // and 6 in order.
        assertEquals(7, user.getFansNum());
        assertEquals(1234567890123L, user.getLastupTime());
        assertEquals("120.2", user.getLon());
        // The two characters take six UTF-8 bytes, so the prefix counts bytes and the parser has
        // to decode UTF-8 to match.
        assertEquals("小明", user.getNickname());
        assertEquals("p1,p2", user.getPhoto());
        assertEquals(77, user.getRoomId());
        assertEquals(88, user.getExp());
        assertEquals("intro", user.getIntro());
        assertEquals("mark", user.getRemark());

        // The third field is the text "chatroom@15". The assertions show it is taken as a room
        // message, with 15, the digits after the @, as the room id.
        ChatRspMsg chat = parse(102, new Body().s(2).i(300).s8("chatroom@15").i(100006).b(1).l(99L)
                .i(4).s16("你好").s16("100007").get());
        assertTrue(chat.getIsRoom());
        assertEquals(15, chat.getCharRoomId());
        assertEquals(100006, chat.getSourceUserId());
        assertEquals(99L, chat.getTime());
        assertEquals("你好", chat.getContent());
        assertEquals("100007", chat.getExtraData());

        // After the long start id, each record is a name, a one-byte-length string, a
        // two-byte-length member list, an int master id and a one-byte contact flag. The second
        // record stops after its member list.
        ChatRmContactSyncRspMsg rooms = parse(1624, new Body().l(2).s8("chatroom@12").s8("g").s16("1,2,3")
                .i(100008).b(1).s8("13").s8("h").s16("4").get());
        assertEquals(2L, rooms.getStartId());
        // The second record lacks masterId and the flag, so it is dropped.
        assertEquals(1, rooms.getChatRoomInfosList().size());
        ChatRoomInfo room = rooms.getChatRoomInfosList().get(0);
        assertEquals(12, room.getChatRoomId());
        assertEquals("1,2,3", room.getMemberId());
        assertEquals(100008, room.getMasterId());
        assertEquals(1, room.getContacts());

        // Unlike the records of 1624, this reply carries the master id as a length-prefixed
        // string, so it comes back as "100009".
        ChatRmInfoRspMsg info = parse(1602, new Body().s8("chatroom@12").s8("g").s16("1,2").s8("100009").b(1).get());
        assertEquals("1,2", info.getMember());
        assertEquals("100009", info.getMasterId());
        assertEquals(1, info.getIsContacat());

        // Each record is an int id, a byte and three strings, with name and avatar the second and
        // third. The second record ends after its first string and is left out of the list.
        BlacklistSyncRspMsg black = parse(410, new Body().l(5).i(100010).b(2).s8("b").s8("n").s8("a")
                .i(100011).b(1).s8("b2").get());
        assertEquals(5L, black.getStartId());
        assertEquals(1, black.getUserList().size());
        UserInfo u = black.getUserList().get(0);
        assertEquals(100010, u.getUserId());
        assertEquals("n", u.getName());
        assertEquals("a", u.getAvatar());

        // Empty strings are a single zero length byte, so the parser has to step past them to
        // reach the name and the signature.
        SearchUserRspMsg search = parse(1102, new Body().b(1).s8("张").l(36).i(100015).b(1).s8("").s8("张三")
                .s8("").s8("s").get());
        assertEquals("张", search.getKey());
        assertEquals(36L, search.getStartId());
        assertEquals("张三", search.getUserList().get(0).getName());
        assertEquals("s", search.getUserList().get(0).getSignature());

        UploadRspMsg upload = parse(108, new Body().b(1).l(42).s8("http://h/f.amr").get());
        assertEquals(42L, upload.getFileId());
        assertEquals("http://h/f.amr", upload.getFileUrl());
        // Commands 109 and 113 share one layout: two longs, the file id first and the uploaded
        // size second.
        UploadProgressRspMsg progress = parse(109, new Body().l(42).l(1024).get());
        assertEquals(1024L, progress.getUploadedSize());
        BrokenpointUploadProgressRspMsg bp = parse(113, new Body().l(43).l(2048).get());
        assertEquals(43L, bp.getFileId());
        assertEquals(2048L, bp.getUploadedSize());
        FriendAddPassedRspMsg passed = parse(418, new Body().b(1).i(100012).get());
        assertEquals(100012, passed.getUserId());
        // The reply starts with a short that names another command, 405 here, and that short is
        // returned as getDestCommand.
        UserInexistenceRspMsg missing = parse(304, new Body().s(405).b(1).s8("138").s8("j").get());
        assertEquals(405, missing.getDestCommand());
        assertEquals("138", missing.getAccount());
        assertEquals("j", missing.getData());
    }

    @Test
    public void tooShortGivesNull() throws IOException {
        // LinkedHashMap keeps the insertion order, so a failure reports the first listed command
        // that breaks.
        Map<Integer, byte[]> bodies = new LinkedHashMap<Integer, byte[]>();
        bodies.put(519, userInfoBody());
        // This is the same layout as the chat reply above, but with a plain number in place of a
        // chatroom@ name, so the non-room path is cut as well.
        bodies.put(102, new Body().s(2).i(300).s8("100006").i(100006).b(1).l(99L).i(4).s16("x").s16("y").get());
        bodies.put(1602, new Body().s8("chatroom@1").s8("g").s16("1").s8("2").b(0).get());
        bodies.put(108, new Body().b(1).l(42).s8("u").get());
        bodies.put(109, new Body().l(1).l(2).get());
        bodies.put(113, new Body().l(1).l(2).get());
        bodies.put(18, new Body().s8("appsc.buyersite.example").get());
        bodies.put(20, new Body().b(1).get());
        bodies.put(303, new Body().i(1).l(2).get());
        bodies.put(304, new Body().s(405).b(1).s8("a").s8("d").get());
        bodies.put(305, new Body().i(1).b(2).b(3).get());
        bodies.put(412, new Body().b(1).i(2).get());
        bodies.put(502, new Body().b(1).b(1).s8("a").get());
        bodies.put(904, new Body().b(1).i(2).i(3).b(4).get());
        bodies.put(1606, new Body().b(1).s8("chatroom@1").get());
        bodies.put(1620, new Body().b(1).s8("chatroom@1").b(1).get());
        bodies.put(1660, new Body().b(1).get());
        bodies.put(104, new Body().b(0).l(1).l(2).get());
        bodies.put(106, new Body().l(1).l(2).get());
        // Command 110 has the layout of 102 with one more byte after the flag.
        bodies.put(110, new Body().s(2).i(300).s8("100006").i(100006).b(1).b(0).l(99L).i(4).s16("x").s16("y").get());
        // For each command the whole body must parse, every prefix from 0 bytes up to one byte
        // short must give null, and so must a null body.
        for (Map.Entry<Integer, byte[]> e : bodies.entrySet()) {
            byte[] body = e.getValue();
            assertNotNull("command " + e.getKey(), MsgParserFactory.getFactory(e.getKey()).Parser(body));
            // len stops at body.length - 1, so losing only the final byte must already fail. The
            // 16-byte body of 109 is tried at 0 to 15 bytes.
            for (int len = 0; len < body.length; len++) {
                assertNull("command " + e.getKey() + " with " + len + " bytes",
                        MsgParserFactory.getFactory(e.getKey()).Parser(Arrays.copyOf(body, len)));
            }
            assertNull(MsgParserFactory.getFactory(e.getKey()).Parser(null));
        }
        // List replies need their head; a cut record only ends the list.
        assertNull(MsgParserFactory.getFactory(410).Parser(new byte[7]));
        assertNull(MsgParserFactory.getFactory(1624).Parser(new byte[7]));
        // After the flag and the key only 4 bytes remain, half of the long start id that follows
        // the key.
        assertNull(MsgParserFactory.getFactory(1102).Parser(new Body().b(1).s8("k").i(0).get()));
        assertNull(MsgParserFactory.getFactory(1614).Parser(new Body().b(5).s8("ab").get()));
    }

    @Test
    public void lengthBytesSignedAndUnsigned() throws IOException {
        // The new parsers read length bytes unsigned: 200 bytes of text parse whole.
        String longText = repeat('a', 200);
        // 200 is written as the byte 0xC8, which reads as -56 when taken as signed. The whole text
        // coming back shows it is read as 200.
        AvatarSetRspMsg avatar = parse(502, new Body().b(1).b(1).s8(longText).get());
        assertEquals(longText, avatar.getAvatar());
        // The nickname has a 130-byte prefix. The photo's 40000 is above 32767, so a signed short
        // would read it as -25536.
        UserInfoRspMsg user = parse(519, new Body().b(1).i(1).s(0).i(0).i(0).i(0).i(0).b(0).b(0).b(0).i(0).l(0)
                .s8("").s8("").s8("").s8(repeat('n', 130)).s8("").s8("").s8("").s8("").s8("").s8("").s8("")
                .s8("").s16(repeat('p', 40000)).i(0).s8("").s8("").s16("").i(0).s16("").s8("").get());
        assertEquals(130, user.getNickname().length());
        assertEquals(40000, user.getPhoto().length());

        // Existing parsers that read a length as a signed byte still reject lengths above 127.
        assertNull(MsgParserFactory.getFactory(1636).Parser(new Body().b(1).s8(repeat('1', 128)).s8("r").get()));
        // 127 is the largest length a signed byte holds, so the parser reaches the remark that
        // follows it.
        assertEquals("r", ((com.raldarel.mtnets.packet.server.FriendRemarkModifyRspMsg) parse(1636,
                new Body().b(1).s8(repeat('1', 127)).s8("r").get())).getRemark());
        // FriendSync reads a name length above 127 unsigned and keeps both users.
        FriendSyncRspMsg friends = parse(402, new Body().b(0).l(1).i(100013).b(1).s8("").s8("a").s8("").s8("").s8("")
                .i(100014).b(1).s8("").s8(repeat('b', 128)).s8("").s8("").s8("").get());
        // Both users being kept means the 128-byte name was consumed exactly, leaving the next
        // three strings to close the second record.
        assertEquals(2, friends.getUserList().size());
        assertEquals("a", friends.getUserList().get(0).getName());
        assertEquals(repeat('b', 128), friends.getUserList().get(1).getName());
    }
}
