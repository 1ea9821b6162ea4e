/*
 * Tests the app's data providers, MessageUtil and Config on Robolectric's application, each test
 * starting as user ME. The database rows are written through the providers and read back through
 * the same providers or MsgDataProvider.newCount. list() reads one page of the conversation list,
 * and ids() turns that page into a string so that a single assert checks both which rows come back
 * and their order. The last test switches the saved auth between users to show that conversation
 * rows are kept per user.
 */
package com.raldarel.mtnets.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raldarel.mtnets.Host;
import com.raldarel.mtnets.data.bean.Msg;
import com.raldarel.mtnets.data.enumeration.ChatCategory;
import com.raldarel.mtnets.data.enumeration.ChatStyles;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.data.provider.MessageManagerDataProvider;
import com.raldarel.mtnets.data.provider.MsgDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.utils.chat.MessageUtil;
import com.syrario.core.CloseHandler;
import com.syrario.core.PacketDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The data rules the jobs rest on: one row per user, group and conversation, the conversation
 * list's order and pages, deletes, per-owner flags, MessageUtil's unread counting, and the login
 * state kept in Config.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    /**
     * The user every test logs in as; it is also the owner id passed to the mute and pin flag
     * calls.
     */
    private static final int ME = 1001;
    private static final byte WORD = ChatCategory.WORD;

    private Context ctx;

    @Before
    public void login() {
        // Consent is stored before the auth is saved. Config.Auth later reports the id that
        // saveAuth was given (see configLoginStateAfterSaveAndClear).
        ctx = RuntimeEnvironment.getApplication();
        Config.Privacy.setPrivacy(ctx, true);
        PacketDigest.instance().saveAuth(ME, (short) 1, new byte[8]);
    }

    @After
    public void reset() throws Exception {
        // JUnit runs this after every test, including failing ones.
        Host.reset();
    }

    /**
     * limit is the page size and offset is the number of rows skipped: with three rows, (2,0)
     * returns two, (2,2) returns one and (2,4) returns none.
     */
    private List<Msg> list(int limit, int offset) {
        return new MsgDataProvider(ctx).list(limit, offset);
    }

    private static String ids(List<Msg> l) {
        StringBuilder b = new StringBuilder();
        for (Msg m : l) {
            // The first entry gets no comma, so a page comes out as "2001/1,3001/2", that is
            // msgId/msgType per row.
            b.append(b.length() == 0 ? "" : ",").append(m.getMsgId()).append('/').append(m.getMsgType());
        }
        return b.toString();
    }

    /** Partial writes update the one row of a user or a group and leave the other columns alone. */
    @Test
    public void userAndGroupRowsAreWrittenInPlace() {
        UserDataProvider users = new UserDataProvider(ctx);
        assertNull(users.find(2001));
        // The own user's row is present without any insert.
        assertEquals(ME, users.getOwnInfo().getUserId());
        users.insertBaseInfo(2001, (byte) 1, "张三", "a.png", "1990-01-01");
        users.setColumnInfo(2001, "remark", "老张");
        // On the existing 2001 this keeps the name "张三"; on a new id (2002 below) it creates the
        // row with the given name.
        users.addStranger(2001, "陌生人", "msr", "m");
        assertEquals("张三", users.find(2001).getName());
        assertEquals("老张", users.find(2001).getRemark());
        assertEquals("a.png", users.find(2001).getAvatar());
        // Overwrites the name and avatar but keeps the remark that was set earlier.
        users.insertBaseInfoForRoom(2001, "张三丰", "b.png");
        assertEquals("张三丰", users.find(2001).getName());
        assertEquals("老张", users.find(2001).getRemark());
        users.addStranger(2002, "李四", "lisi", "ls");
        assertEquals("李四", users.find(2002).getName());

        GroupChatInfoDataProvider groups = new GroupChatInfoDataProvider(ctx);
        groups.insert(3001);
        assertNotNull(groups.find(3001));
        // Fills the row that insert(3001) created; the last argument marks the group as a contact,
        // giving two contacts.
        groups.insert(3001, "采购群", 3, "1001,2001,2002", "1001", 1);
        groups.insert(3002, "甲群", 2, "1001,2001", "2001", 1);
        // Sets the member count and the member string, and the member string is read back through
        // getMasterId.
        groups.updateRoomInfo(3001, 4, "1001,2001,2002,2003");
        assertEquals("采购群", groups.find(3001).getRoomName());
        assertEquals(4, groups.find(3001).getInNum());
        assertEquals("1001,2001,2002,2003", groups.find(3001).getMasterId());
        assertEquals(2, groups.listContacts().size());
        groups.updateContact(3002, (byte) 0);
        assertFalse(groups.isContacts(3002));
        assertEquals(1, groups.listContacts().size());
    }

    /** One row per (peer, type), pinned ones first then newest first, read page by page. */
    @Test
    public void conversationListUpsertsOrdersAndPages() {
        MsgDataProvider msgs = new MsgDataProvider(ctx);
        // Arguments: peer, sender, category, content, time, type, unread to add. The second call
        // for 2001 replaces the content and time and adds to the count: 1+1=2 for that row and
        // 2+0+2=4 in total. Rows come newest first: 400, 300, 200.
        msgs.update(2001, 2001, WORD, "a", 100, (byte) 1, 1);
        msgs.update(2002, 2002, WORD, "b", 300, (byte) 1, 0);
        msgs.update(3001, 2002, WORD, "c", 200, (byte) 2, 2);
        msgs.update(2001, 2001, WORD, "d", 400, (byte) 1, 1);
        assertEquals("2001/1,2002/1,3001/2", ids(list(24, 0)));
        Msg first = list(24, 0).get(0);
        assertEquals("d", first.getContent());
        assertEquals(400, first.getCreateTime());
        assertEquals(2, first.getNewCount());
        assertEquals(4, MsgDataProvider.newCount());
        // Clears only 2001's count: 4-2=2.
        msgs.readed(2001);
        assertEquals(2, MsgDataProvider.newCount());

        MessageManagerDataProvider flags = new MessageManagerDataProvider(ctx);
        // Arguments: owner, peer, type, free, top. Only the pin on 3001/2 matches a row: 2002 has
        // no type-2 row, and owner 9999 is not ME. So 3001/2 moves to the front.
        flags.addMessageManagerList(ME, 3001, 2, 0, 1);
        flags.addMessageManagerList(ME, 2002, 2, 0, 1);
        flags.addMessageManagerList(9999, 2002, 1, 0, 1);
        assertEquals("3001/2,2001/1,2002/1", ids(list(24, 0)));
        assertEquals("3001/2,2001/1", ids(list(2, 0)));
        assertEquals("2002/1", ids(list(2, 2)));
        assertTrue(list(2, 4).isEmpty());
    }

    /** Deleting one conversation or one peer's history leaves the others; the clean-up empties all. */
    @Test
    public void deleteOnePeerThenAll() {
        // Each triple is peer, type and n. n is used as the content suffix, the time and the
        // server message id, so each message is distinct.
        for (int[] m : new int[][]{{2001, 1, 11}, {2001, 1, 12}, {2001, 2, 13}, {2002, 1, 14}}) {
            MessageUtil.addChatData(ctx, m[0], (byte) m[1], ChatStyles.NONE, (byte) 2, 2002, WORD, 0, "m" + m[2],
                    ChatDataProvider.STATUS_NEW, m[2], (short) 1, m[2], 0, true);
        }
        MsgDataProvider msgs = new MsgDataProvider(ctx);
        ChatDataProvider chats = new ChatDataProvider(ctx);
        // Returns the number of conversation rows removed: 1, then 0 when repeated. The history
        // rows stay until deleteAllMessage, which removes the two 2001/1 messages (n=11 and n=12).
        assertEquals(1, msgs.delete(2001, (byte) 1));
        assertEquals(0, msgs.delete(2001, (byte) 1));
        // 2002 (time 14) comes before 2001/2 (time 13), newest first.
        assertEquals("2002/1,2001/2", ids(list(24, 0)));
        assertEquals(2, chats.deleteAllMessage(2001, (byte) 1));
        assertEquals(1, chats.list(2001, 2, 10).size());
        assertEquals(1, chats.list(2002, 1, 10).size());

        msgs.deleteAllMsg();
        chats.deleteAllChat();
        assertTrue(list(24, 0).isEmpty());
        assertEquals(0, MsgDataProvider.newCount());
        assertTrue(chats.list(2001, 2, 10).isEmpty());
        assertTrue(chats.list(2002, 1, 10).isEmpty());
    }

    /** Mute and pin belong to one owner, one peer and one type; setting one keeps the other. */
    @Test
    public void muteAndPinAreKeptPerOwner() {
        MessageManagerDataProvider flags = new MessageManagerDataProvider(ctx);
        new MsgDataProvider(ctx).update(2001, 2001, WORD, "a", 100, (byte) 1, 1);
        // A conversation row alone creates no flag row.
        assertFalse(flags.isMessageManagerList(ME, 2001, 1));
        flags.addMessageManagerList(ME, 2001, 1, 1, 1);
        // Writing the same owner, peer and type again replaces the flags, so top becomes 0 while
        // free stays 1.
        flags.addMessageManagerList(ME, 2001, 1, 1, 0);
        assertFalse(flags.isTopList(ME, 2001, 1));
        flags.updateIsTopStatus(1, ME, 2001, 1);
        assertTrue(flags.isFreeList(ME, 2001, 1));
        assertTrue(flags.isTopList(ME, 2001, 1));
        // The conversation row carries ME's mute flag.
        assertEquals(1, list(24, 0).get(0).getIsFree());
        assertFalse(flags.isFreeList(1002, 2001, 1));
        assertFalse(flags.isFreeList(ME, 2001, 2));

        flags.updateIsFreeStatus(0, ME, 2001, 1);
        // Writes a separate row for owner 1002, leaving ME's row unchanged.
        flags.updateIsFreeStatus(1, 1002, 2001, 1);
        assertFalse(flags.isFreeList(ME, 2001, 1));
        assertTrue(flags.isTopList(ME, 2001, 1));
        assertTrue(flags.isFreeList(1002, 2001, 1));
        assertEquals(0, list(24, 0).get(0).getIsFree());
        flags.clearAllMessageManager();
        assertFalse(flags.isMessageManagerList(ME, 2001, 1));
        assertFalse(flags.isMessageManagerList(1002, 2001, 1));
    }

    /** Only a new received message counts as unread; a repeat of a server message is stored once. */
    @Test
    public void messageUtilCountsUnreadAndLabelsMessages() {
        // Received, new, with server id 11; a positive row id means it was stored.
        long id = MessageUtil.addChatData(ctx, 2001, (byte) 1, ChatStyles.NONE, (byte) 2, 2001, WORD, 0, "你好",
                ChatDataProvider.STATUS_NEW, 100, (short) 1, 11, 0, true);
        assertTrue(id > 0);
        // Same server id again: returns 0 and stores nothing, so only three history rows exist
        // below.
        assertEquals(0, MessageUtil.addChatData(ctx, 2001, (byte) 1, ChatStyles.NONE, (byte) 2, 2001, WORD, 0,
                "你好", ChatDataProvider.STATUS_NEW, 100, (short) 1, 11, 0, true));
        // Stored as read, so it adds no unread count.
        MessageUtil.addChatData(ctx, 2001, (byte) 1, ChatStyles.NONE, (byte) 2, 2001, WORD, 0, "在吗",
                ChatDataProvider.STATUS_READ, 200, (short) 1, 12, 0, true);
        // The overload without a server id, used for ME's own unsent message. As the newest
        // message (time 300) it becomes the row's content and userId, but the count stays 1.
        MessageUtil.addChatData(ctx, 2001, (byte) 1, (byte) 1, ME, WORD, 0, "在", ChatDataProvider.STATUS_NOT_SEND, 300);
        // A group picture opens a second conversation with one unread. At time 250 it sorts after
        // 2001 (300), giving a total of 2.
        MessageUtil.addChatData(ctx, 3001, (byte) 2, ChatStyles.NONE, (byte) 2, 2001, ChatCategory.PICTURE, 0,
                "p.jpg", ChatDataProvider.STATUS_NEW, 250, (short) 1, 13, 0, true);
        assertEquals(3, new ChatDataProvider(ctx).list(2001, 1, 10).size());
        List<Msg> l = list(24, 0);
        assertEquals("2001/1,3001/2", ids(l));
        assertEquals("在", l.get(0).getContent());
        assertEquals(ME, l.get(0).getUserId());
        assertEquals(1, l.get(0).getNewCount());
        assertEquals(1, l.get(1).getNewCount());
        assertEquals(2, MsgDataProvider.newCount());

        assertEquals("你好", MessageUtil.getMsgContent("你好", WORD, ChatStyles.NONE));
        // Only the text before "$$$$" is shown.
        assertEquals("报价单", MessageUtil.getMsgContent("报价单$$$${\"id\":1}", WORD, ChatStyles.NONE));
        assertEquals("[图片]", MessageUtil.getMsgContent("p.jpg", ChatCategory.PICTURE, ChatStyles.NONE));
        assertEquals("[录音]", MessageUtil.getMsgContent("r.amr", ChatCategory.RECORD, ChatStyles.NONE));
        // Share content that is JSON shows its title after the label; non-JSON content shows the
        // bare label.
        assertEquals("[分享]新品", MessageUtil.getMsgContent("{\"title\":\"新品\"}", ChatCategory.Share_To_Friend, ChatStyles.NONE));
        assertEquals("[分享]", MessageUtil.getMsgContent("not json", ChatCategory.Share_To_Friend, ChatStyles.NONE));
        // TEXT_WRAP with TEXT_PHOTO shows the JSON "Text" field, and falls back to the raw string
        // when the content is not JSON.
        assertEquals("看看", MessageUtil.getMsgContent("{\"Id\":1,\"Text\":\"看看\"}", ChatCategory.TEXT_WRAP, ChatStyles.TEXT_PHOTO));
        assertEquals("<b>x</b>", MessageUtil.getMsgContent("<b>x</b>", ChatCategory.TEXT_WRAP, ChatStyles.TEXT_PHOTO));
    }

    /** The login keeps the user in Config; the logout's clear forgets it; each user has own data. */
    @Test
    public void configLoginStateAfterSaveAndClear() {
        assertEquals(ME, Config.Auth.getUserId(ctx));
        assertTrue(PacketDigest.instance().isLogined2());
        // Stays empty until Login.save is called.
        assertEquals("", Config.Login.getAccount(ctx));
        Config.Login.save(ctx, "13800000001", "pass", 1);
        assertEquals("13800000001", Config.Login.getAccount(ctx));
        assertEquals("pass", Config.Login.getPassword(ctx));
        // A row written under ME, read back at the end.
        new MsgDataProvider(ctx).update(2001, 2001, WORD, "mine", 100, (byte) 1, 1);

        // As LogoutCmdReceive clears it, then CloseHandler drops the user's database.
        PacketDigest.instance().clearAuth();
        // Clears Config with user id 0 and an empty token, as the logout does.
        Config.Auth.save(ctx, 0, (short) 0, new byte[]{}, "");
        CloseHandler.logoutClear();
        assertEquals(0, Config.Auth.getUserId(ctx));
        assertFalse(PacketDigest.instance().isLogined2());
        assertEquals(0, PacketDigest.instance().getUserId());

        PacketDigest.instance().saveAuth(1002, (short) 2, new byte[8]);
        assertEquals(1002, Config.Auth.getUserId(ctx));
        // User 1002 sees none of ME's conversations.
        assertTrue(list(24, 0).isEmpty());
        PacketDigest.instance().clearAuth();
        CloseHandler.logoutClear();
        PacketDigest.instance().saveAuth(ME, (short) 3, new byte[8]);
        // After another logoutClear and a login as ME again, ME's row is back, so the logout clear
        // does not remove it.
        assertEquals("mine", list(24, 0).get(0).getContent());
    }
}
