/*
 * Drives the app's friend, blacklist, report and group screens through Robolectric as a user
 * would, and checks the local providers, the screens and the chat server's state. Each test
 * registers users in Store, sets relations on the server through ChatServer, logs in with login(),
 * then clicks views and polls with Host.runUntil until the expected state appears or the wait runs
 * out. The private helpers at the end share the repeated steps: opening a group's settings,
 * renaming, tapping a list row by user id and reading the group list.
 */
package com.raldarel.mtnets.jobs;

import static com.raldarel.mtnets.Host.onTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raldarel.mtnets.Host;
import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.ChatActivity;
import com.raldarel.mtnets.activity.ChatRoomInfoActivity;
import com.raldarel.mtnets.activity.FriendActivity;
import com.raldarel.mtnets.activity.GroupChatInfoSetActivity;
import com.raldarel.mtnets.activity.GroupSelectActivity;
import com.raldarel.mtnets.activity.GroupSettingActivity;
import com.raldarel.mtnets.activity.OperationFriendActivity;
import com.raldarel.mtnets.activity.RecomendFriendSelectActivity;
import com.raldarel.mtnets.activity.ReportActivity;
import com.raldarel.mtnets.activity.adapter.ChatRminfoAdapter;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.DatabaseHelper;
import com.raldarel.mtnets.data.bean.Chat;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.BlacklistDataProvider;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.GroupChatInfoDataProvider;
import com.raldarel.mtnets.data.provider.RoomDataProvider;
import com.raldarel.mtnets.utils.ShareOperate;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import stubserver.ChatServer;
import stubserver.StubServers;
import stubserver.Store;

/** Friends and groups jobs, each run as the user runs it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * Account that every test logs in with; login() always uses it, so the id passed there as me
     * must be the user registered under this number.
     */
    private static final String MOBILE = "13800000055";

    /**
     * Servers are started once for the whole class, not once for each test.
     */
    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    @After
    public void reset() throws Exception {
        // Runs after every test, failed ones included, so the next test starts from Host's reset
        // state.
        Host.reset();
    }

    /** A user blocked elsewhere comes with the login (409); a friend is blocked (411) and unblocked (413). */
    @Test
    public void blockAndUnblockFriendAndBlacklistSyncsAtLogin() throws Exception {
        int me = user(MOBILE, "Me");
        int alice = user("13900000001", "Alice");
        int carol = user("13900000003", "Carol");
        ChatServer.befriend(me, alice);
        // The block is set only on the server before login, so the local blacklist can learn of
        // carol only through what the login brings.
        ChatServer.blockUser(me, carol);
        login(me, alice);
        BlacklistDataProvider black = new BlacklistDataProvider(app());
        assertTrue(Host.runUntil(() -> black.isBlackList(carol), 5000));

        Activity op = Host.start(new Intent(app(), OperationFriendActivity.class).putExtra("user_id", alice));
        String added = op.getString(R.string.add_black_success);
        String removed = op.getString(R.string.remove_black_success);
        // The same switch works both ways: the first click blocks alice and the second unblocks
        // her, and each click's toast is awaited before the next click.
        op.findViewById(R.id.wiperSwitch).performClick();
        assertTrue(Host.runUntil(() -> added.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(black.isBlackList(alice));
        // The block is checked on the server as well as in the local blacklist.
        assertTrue(ChatServer.blockedBy(me).contains(alice));
        op.findViewById(R.id.wiperSwitch).performClick();
        assertTrue(Host.runUntil(() -> removed.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(black.isBlackList(alice));
        assertFalse(ChatServer.blockedBy(me).contains(alice));
    }

    /** A blacklist refresh drops a user whom the server no longer lists and keeps the rest. */
    @Test
    public void blacklistRefreshDropsWhoIsNoLongerBlocked() throws Exception {
        int me = user(MOBILE, "Me");
        int alice = user("13900000001", "Alice");
        int carol = user("13900000003", "Carol");
        ChatServer.blockUser(me, carol);
        login(me);
        BlacklistDataProvider black = new BlacklistDataProvider(app());
        assertTrue(Host.runUntil(() -> black.isBlackList(carol), 5000));
        // blocked on this phone before, and unblocked since on another
        black.addBlackList(alice);
        // Zeroes the black_latest value in the config preferences before starting a refresh; alice
        // is blocked only locally and carol only on the server, so afterwards carol alone should
        // remain.
        app().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putLong("black_latest", 0).apply();
        ShareOperate.blackListSync(app());
        assertTrue(Host.runUntil(() -> !black.isBlackList(alice) && black.isBlackList(carol), 5000));
    }

    /** A message to someone who blocks the sender is refused (303) and marked so; nothing is delivered. */
    @Test
    public void messageToUserWhoBlocksMeIsRefused() throws Exception {
        int me = user(MOBILE, "Me");
        int bob = user("13900000002", "Bob");
        ChatServer.befriend(me, bob);
        ChatServer.blockUser(bob, me);
        login(me, bob);
        // msgtype 1 with a user id opens a one-to-one chat; the group chats later in this file
        // pass 2 with a room id.
        Activity chat = Host.start(new Intent(app(), ChatActivity.class).putExtra("user_id", bob).putExtra("msgtype", (byte) 1));
        ((EditText) chat.findViewById(R.id.etxtContent)).setText("hello");
        chat.findViewById(R.id.btnSend).performClick();
        ChatDataProvider chats = new ChatDataProvider(app());
        // Waits for exactly one stored message to bob whose status is STATUS_IS_BLACK, showing
        // that the refusal reached the local store.
        assertTrue(Host.runUntil(() -> {
            List<Chat> l = chats.list(bob, 1, 10);
            return l.size() == 1 && l.get(0).getStatus() == ChatDataProvider.STATUS_IS_BLACK;
        }, 5000));
        // Nothing may be queued for bob on the server.
        assertTrue(ChatServer.waitingFor(bob).isEmpty());
    }

    /** A friend's card (category 26) is recommended to another friend, whose chat then opens. */
    @Test
    public void recommendFriendCardToAnotherFriend() throws Exception {
        int me = user(MOBILE, "Me");
        int alice = user("13900000001", "Alice");
        int bob = user("13900000002", "Bob");
        ChatServer.befriend(me, alice);
        ChatServer.befriend(me, bob);
        login(me, alice, bob);
        Activity op = Host.start(new Intent(app(), OperationFriendActivity.class).putExtra("user_id", alice));
        op.findViewById(R.id.ll_recomend_to_friend).performClick();
        // The friend picker for the recommendation must open before a row can be tapped.
        assertTrue(Host.runUntil(() -> onTop(RecomendFriendSelectActivity.class), 3000));
        clickUser((ListView) Host.top().findViewById(R.id.list), bob);
        // Both the chat screen and exactly one queued message for bob must appear before the card
        // is read.
        assertTrue(Host.runUntil(() -> onTop(ChatActivity.class) && ChatServer.waitingFor(bob).size() == 1, 5000));
        assertEquals(bob, Host.top().getIntent().getIntExtra("user_id", 0));
        String card = ChatServer.waitingFor(bob).get(0);
        // The card is checked as text: it must begin with the sender's id and 26, and carry
        // alice's id in the acount field; the card is also the assertion message, so a failure
        // prints it.
        assertTrue(card, card.startsWith(me + "/26/") && card.contains("\"acount\":" + alice));
    }

    /** A friend is reported with a reason chosen. */
    @Test
    public void reportFriend() throws Exception {
        int me = user(MOBILE, "Me");
        int alice = user("13900000001", "Alice");
        ChatServer.befriend(me, alice);
        login(me, alice);
        Activity op = Host.start(new Intent(app(), OperationFriendActivity.class).putExtra("user_id", alice));
        op.findViewById(R.id.ll_complain).performClick();
        assertTrue(Host.runUntil(() -> onTop(ReportActivity.class), 3000));
        Activity report = Host.top();
        ((RadioButton) report.findViewById(R.id.rb_reason_ad)).setChecked(true);
        submit(report);
        // The report screen finishes once the reason is sent; only then is the toast checked.
        assertTrue(Host.runUntil(report::isFinishing, 2000));
        assertEquals(report.getString(R.string.sel_report_done), ShadowToast.getTextOfLatestToast());
    }

    /** Two friends chosen make a group (1609 → 1610) and its chat opens. */
    @Test
    public void createGroupFromChosenFriends() throws Exception {
        int me = user(MOBILE, "Me");
        int alice = user("13900000001", "Alice");
        int bob = user("13900000002", "Bob");
        ChatServer.befriend(me, alice);
        ChatServer.befriend(me, bob);
        login(me, alice, bob);
        Activity friends = Host.start(new Intent(app(), FriendActivity.class));
        ListView friendList = (ListView) friends.findViewById(R.id.list);
        // Both friends must appear in the friend list before the group button is used, so its data
        // is loaded.
        assertTrue(Host.runUntil(() -> rowOf(friendList, alice) >= 0 && rowOf(friendList, bob) >= 0, 5000));
        friends.findViewById(R.id.chatroomBt).performClick();
        assertTrue(Host.runUntil(() -> onTop(GroupSelectActivity.class), 3000));
        Activity select = Host.top();
        clickUser((ListView) select.findViewById(R.id.gc_list), alice);
        clickUser((ListView) select.findViewById(R.id.gc_list), bob);
        select.findViewById(R.id.gc_add_group).performClick();
        // A chat screen on top means the group was made; its room id comes from the user_id extra.
        assertTrue(Host.runUntil(() -> onTop(ChatActivity.class), 5000));
        int room = Host.top().getIntent().getIntExtra("user_id", 0);
        // TreeSet compares as a sorted set, so member order does not matter; the creator counts as
        // a member.
        assertEquals(new TreeSet<>(Arrays.asList(me, alice, bob)), ChatServer.groupMembers(room));
        assertTrue(Host.runUntil(() -> new GroupChatInfoDataProvider(app()).find(room) != null, 5000));
    }

    /** A friend is invited into a group (1611 → 1612, then 711 → 712) and removed again. */
    @Test
    public void inviteAndRemoveGroupMember() throws Exception {
        int me = user(MOBILE, "Me");
        int alice = user("13900000001", "Alice");
        int carol = user("13900000003", "Carol");
        ChatServer.befriend(me, alice);
        ChatServer.befriend(me, carol);
        // The group exists on the server before login with me and alice; carol is a friend but not
        // a member.
        int room = ChatServer.makeGroup(me, "Team", alice);
        login(me, alice, carol);
        Activity settings = settingsOf(room);
        GroupChatInfoDataProvider groups = new GroupChatInfoDataProvider(app());
        // With two members, cells 0 and 1 are members and cell 2 is the add cell.
        memberCell(settings, 2).performClick();
        assertTrue(Host.runUntil(() -> onTop(GroupSelectActivity.class), 3000));
        Activity select = Host.top();
        clickUser((ListView) select.findViewById(R.id.gc_list), carol);
        select.findViewById(R.id.gc_add_group).performClick();
        // The invite is done once carol is a member on the server and the settings screen is back
        // on top.
        assertTrue(Host.runUntil(() -> ChatServer.groupMembers(room).contains(carol) && onTop(GroupSettingActivity.class), 5000));
        // The local group info's master id text must then list carol.
        assertTrue(Host.runUntil(() -> groups.find(room).getMasterId().contains(String.valueOf(carol)), 5000));
        assertTrue(Host.runUntil(() -> new RoomDataProvider(app()).find(room) != null, 5000));

        // With three members, cells 0 to 2 are members, 3 is the add cell and 3 + 1 = 4 is the
        // remove cell.
        memberCell(Host.top(), 3 + 1).performClick();
        assertTrue(Host.runUntil(() -> onTop(GroupSelectActivity.class), 3000));
        select = Host.top();
        clickUser((ListView) select.findViewById(R.id.gc_list), carol);
        select.findViewById(R.id.gc_add_group).performClick();
        // Removing asks for confirmation first; the latest shown dialog is taken and its positive
        // button pressed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(() -> !ChatServer.groupMembers(room).contains(carol) && onTop(GroupSettingActivity.class), 5000));
        assertTrue(Host.runUntil(() -> !groups.find(room).getMasterId().contains(String.valueOf(carol)), 5000));
    }

    /** With more friends than one page, the invite list's next page repeats no one (members are left out). */
    @Test
    public void inviteListNextPageRepeatsNoOne() throws Exception {
        int me = user(MOBILE, "Me");
        // 37 friends, of whom only friends[0] joins the group, leaving 36 to invite.
        int[] friends = new int[37];
        for (int i = 0; i < friends.length; i++) {
            // Accounts run from "13900000110" for i = 0 to "13900000146" for i = 36, all distinct.
            friends[i] = user("139000001" + (10 + i), "F" + (10 + i));
            ChatServer.befriend(me, friends[i]);
        }
        int room = ChatServer.makeGroup(me, "Team", friends[0]);
        // The whole array goes in as the varargs, so login waits for all 37 friends.
        login(me, friends);
        Activity settings = settingsOf(room);
        memberCell(settings, 2).performClick();
        assertTrue(Host.runUntil(() -> onTop(GroupSelectActivity.class), 3000));
        GroupSelectActivity select = (GroupSelectActivity) Host.top();
        // Loads the next page by calling the activity directly instead of scrolling.
        select.loadNextData();
        Adapter a = ((ListView) select.findViewById(R.id.gc_list)).getAdapter();
        List<Integer> shown = new ArrayList<>();
        // Only UserInfo items are counted, so rows of any other kind are skipped.
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof UserInfo) {
                shown.add(((UserInfo) a.getItem(i)).getUserId());
            }
        }
        // 36 rows and, below, 36 distinct ids: each invitable friend shows once across both pages
        // and the member friends[0] is left out.
        assertEquals(36, shown.size());
        assertEquals(36, new TreeSet<>(shown).size());
    }

    /** An invitation card in a group chat is agreed to (1605 → 1606, then 1613 → 1614). */
    @Test
    public void joinGroupFromInvitationCard() throws Exception {
        int me = user(MOBILE, "Me");
        int alice = user("13900000001", "Alice");
        int bob = user("13900000002", "Bob");
        ChatServer.befriend(me, alice);
        login(me, alice);
        // The group is made after login, by alice with bob; me is not in it.
        int room = ChatServer.makeGroup(alice, "Club", bob);
        // A group message from alice to me carrying this JSON; the test expects it to show in the
        // chat with a visible button.
        ChatServer.groupMessage(room, alice, me, 20, 2, "{\"action\":4}");
        ChatDataProvider chats = new ChatDataProvider(app());
        // The message must be stored locally before the chat screen is opened.
        assertTrue(Host.runUntil(() -> chats.list(room, 2, 10).size() == 1, 5000));

        Activity chat = Host.start(new Intent(app(), ChatActivity.class).putExtra("user_id", room).putExtra("msgtype", (byte) 2));
        ListView list = (ListView) chat.findViewById(R.id.list);
        // A one-element array lets the lambda hand back the button it finds.
        View[] agree = new View[1];
        assertTrue(Host.runUntil(() -> {
            // Each poll scans the visible rows; the last row with a visible chat_item_btn is the
            // one kept.
            for (int i = 0; i < list.getChildCount(); i++) {
                View b = list.getChildAt(i).findViewById(R.id.chat_item_btn);
                if (b != null && b.getVisibility() == View.VISIBLE) {
                    agree[0] = b;
                }
            }
            return agree[0] != null;
        }, 3000));
        agree[0].performClick();
        // Joining counts only when me is a member on the server and the group's info is stored
        // locally.
        assertTrue(Host.runUntil(() -> ChatServer.groupMembers(room).contains(me)
                && new GroupChatInfoDataProvider(app()).find(room) != null, 5000));
    }

    /** A message from a new group brings its info (1601 → 1602); its settings show name and members. */
    @Test
    public void groupInfoAndSettings() throws Exception {
        int me = user(MOBILE, "Me");
        int alice = user("13900000001", "Alice");
        int bob = user("13900000002", "Bob");
        ChatServer.befriend(me, alice);
        login(me, alice);
        // Three members: alice as creator, then me and bob.
        int room = ChatServer.makeGroup(alice, "Buyers", me, bob);
        // A plain group message is what brings the group's info to this device.
        ChatServer.groupMessage(room, alice, me, 1, 0, "hi all");
        GroupChatInfoDataProvider groups = new GroupChatInfoDataProvider(app());
        // Waits until the group is stored and its stored name is the server's name.
        assertTrue(Host.runUntil(() -> groups.find(room) != null && "Buyers".equals(groups.find(room).getRoomName()), 5000));

        Activity chat = Host.start(new Intent(app(), ChatActivity.class).putExtra("user_id", room).putExtra("msgtype", (byte) 2));
        chat.findViewById(R.id.chatSetGroup).performClick();
        assertTrue(Host.runUntil(() -> onTop(GroupSettingActivity.class), 3000));
        Activity settings = Host.top();
        assertEquals("Buyers", ((TextView) settings.findViewById(R.id.tv_group_name)).getText().toString());
        // Three members plus the add and remove cells give 3 + 2 = 5 grid items.
        assertEquals(3 + 2, ((GridView) settings.findViewById(R.id.group_grid_mem)).getAdapter().getCount());
    }

    /** A group is renamed (1603 → 1604) and the settings show the new name. */
    @Test
    public void renameGroup() throws Exception {
        int me = user(MOBILE, "Me");
        int room = ChatServer.makeGroup(me, "Team", user("13900000001", "Alice"));
        login(me);
        GroupChatInfoDataProvider groups = new GroupChatInfoDataProvider(app());
        Activity set = renameTo(room, "Sourcing");
        // The rename screen finishes and the settings screen is on top again.
        assertTrue(Host.runUntil(() -> set.isFinishing() && onTop(GroupSettingActivity.class), 5000));
        // The new name is checked on the server, then awaited in the local store.
        assertEquals("Sourcing", ChatServer.groupName(room));
        assertTrue(Host.runUntil(() -> "Sourcing".equals(groups.find(room).getRoomName()), 5000));
    }

    /** Another app comes in front before the rename's reply (1604); the stored name still changes. */
    @Test
    public void renameGroupWhileAnotherAppIsInFront() throws Exception {
        int me = user(MOBILE, "Me");
        int room = ChatServer.makeGroup(me, "Team", user("13900000001", "Alice"));
        login(me);
        GroupChatInfoDataProvider groups = new GroupChatInfoDataProvider(app());
        renameTo(room, "Sourcing");
        // Another app comes in front right after the rename is sent and before its reply is
        // handled.
        Host.otherAppInFront();
        assertTrue(Host.runUntil(() -> "Sourcing".equals(groups.find(room).getRoomName()), 5000));
        assertEquals("Sourcing", ChatServer.groupName(room));
    }

    /** Saved groups come with the login (1623); another is saved (1619 → 1620); the group list shows both. */
    @Test
    public void saveGroupToContactsAndSeeGroupList() throws Exception {
        int me = user(MOBILE, "Me");
        int alice = user("13900000001", "Alice");
        // kept is saved for me on the server; other, made next, is not.
        int kept = ChatServer.makeGroup(alice, "Kept", me);
        ChatServer.keepGroup(kept, me);
        int other = ChatServer.makeGroup(alice, "Other", me);
        login(me);
        GroupChatInfoDataProvider groups = new GroupChatInfoDataProvider(app());
        // Waits until other's group info is stored locally before the group list is read.
        assertTrue(Host.runUntil(() -> groups.find(other) != null, 5000));
        // At first only the saved group shows in the list.
        assertEquals(Arrays.asList(kept), groupList());

        Activity settings = settingsOf(other);
        settings.findViewById(R.id.add_contacts).performClick();
        // Saving is awaited locally through isContacts, then checked on the server.
        assertTrue(Host.runUntil(() -> groups.isContacts(other), 5000));
        assertTrue(ChatServer.groupKept(other, me));
        // Both groups now, in this order, since list equality compares positions.
        assertEquals(Arrays.asList(kept, other), groupList());
    }

    /** The user leaves a saved group (1607 → 1608); the settings close, the group is marked left and leaves the group list. */
    @Test
    public void leaveGroup() throws Exception {
        int me = user(MOBILE, "Me");
        int alice = user("13900000001", "Alice");
        int room = ChatServer.makeGroup(alice, "Team", me);
        ChatServer.keepGroup(room, me);
        login(me);
        Activity settings = settingsOf(room);
        settings.findViewById(R.id.group_quit).performClick();
        // The settings screen finishing and me leaving the server's member set are awaited
        // together.
        assertTrue(Host.runUntil(() -> settings.isFinishing() && !ChatServer.groupMembers(room).contains(me), 5000));
        SQLiteDatabase db = DatabaseHelper.getDB(app());
        // Reads act_status straight from the groupchatinfo table; the test expects 2 for the group
        // the user left.
        Cursor c = db.rawQuery("select act_status from groupchatinfo where room_id=?", new String[] {String.valueOf(room)});
        assertTrue(c.moveToNext());
        assertEquals(2, c.getInt(0));
        // Cursor and database are closed before the group list opens more screens.
        c.close();
        DatabaseHelper.closeDb(db);
        // The left group no longer shows in the group list.
        assertEquals(Collections.emptyList(), groupList());
    }

    /**
     * Harmless mistakes and branches of these screens: a report with no reason, a group with no one
     * chosen (the button hides again), and a group of one (a plain chat opens instead); nothing is sent.
     */
    @Test
    public void mistakesShowTheirMessageAndSendNothing() throws Exception {
        int me = user(MOBILE, "Me");
        int alice = user("13900000001", "Alice");
        ChatServer.befriend(me, alice);
        login(me, alice);

        // The report screen opens directly with only a name extra and is submitted with no reason
        // chosen.
        Activity report = Host.start(new Intent(app(), ReportActivity.class).putExtra("name", "Alice"));
        submit(report);
        assertEquals(report.getString(R.string.sel_report_no_reason), ShadowToast.getTextOfLatestToast());
        // The screen stays open after the no-reason toast.
        assertFalse(report.isFinishing());

        Activity select = Host.start(new Intent(app(), GroupSelectActivity.class));
        View create = select.findViewById(R.id.gc_add_group);
        // The create button counts as usable only when both shown and enabled; with no one chosen
        // it is not.
        assertFalse(create.isShown() && create.isEnabled());
        ListView list = (ListView) select.findViewById(R.id.gc_list);
        clickUser(list, alice);
        assertTrue(create.isShown() && create.isEnabled());
        // A second click on the same row unselects alice, and the button goes away again.
        clickUser(list, alice);
        assertFalse(create.isShown() && create.isEnabled());

        clickUser(list, alice);
        // Creating with one friend chosen opens a plain chat with alice instead of making a group.
        create.performClick();
        assertTrue(Host.runUntil(() -> onTop(ChatActivity.class), 3000));
        assertEquals(alice, Host.top().getIntent().getIntExtra("user_id", 0));
        // Lets any request be handled for 500 ms before checking that the server has no group
        // under id 1.
        Host.run(500);
        assertNull(ChatServer.groupName(1));
    }

    /** The group's settings screen, opened once the login has brought the group. */
    private static Activity settingsOf(int room) {
        // Fails the test unless the group is stored locally within 5000 ms, so the settings screen
        // has data to show.
        assertTrue(Host.runUntil(() -> new GroupChatInfoDataProvider(app()).find(room) != null, 5000));
        // Settings screen for the room, started directly rather than from a chat.
        return Host.start(new Intent(app(), GroupSettingActivity.class).putExtra("room_id", room));
    }

    /** From the group's settings, sends a new name on the rename screen; returns that screen. */
    private static Activity renameTo(int room, String name) {
        // Each call starts a fresh settings screen for the room and taps the name row to reach the
        // rename screen.
        settingsOf(room).findViewById(R.id.group_name).performClick();
        assertTrue(Host.runUntil(() -> onTop(GroupChatInfoSetActivity.class), 3000));
        Activity set = Host.top();
        ((EditText) set.findViewById(R.id.xx_gc_info_item)).setText(name);
        // Sends the new name typed into the field.
        set.findViewById(R.id.xx_gc_info_bt).performClick();
        // Returned while the rename may still be in flight; callers wait for its result.
        return set;
    }

    private static Application app() {
        // Robolectric's application for the running test.
        return RuntimeEnvironment.getApplication();
    }

    /** A user of the chat server, as its own first login would register it. */
    private static int user(String account, String name) {
        // Registers straight in Store, passing (byte) 1 and two empty strings as the other fields,
        // and returns the new user's id.
        return Store.register(account, name, (byte) 1, "", "").id;
    }

    /** Logs in as the user of MOBILE and waits for the friend sync to bring the friends. */
    private static void login(int me, int... friends) throws Exception {
        // Sets the privacy flag to true before logging in.
        Config.Privacy.setPrivacy(app(), true);
        // Login always uses MOBILE, and the id it returns must be me.
        assertEquals(me, AccountJobsTest.loginByMobile(MOBILE, null));
        FriendDataProvider fdp = new FriendDataProvider(app());
        // Each listed friend must reach the local friend store within 5000 ms; with none given,
        // only the login is awaited.
        for (int f : friends) {
            assertTrue(Host.runUntil(() -> fdp.isFriend(f), 5000));
        }
    }

    /** Taps the row of a user in a list of people once it shows (headers counted as the list counts them). */
    private static void clickUser(ListView list, int userId) {
        // A one-cell array so the lambda can store the row it found.
        int[] at = {-1};
        // The result of runUntil is not used; the stored row index decides below.
        Host.runUntil(() -> (at[0] = rowOf(list, userId)) >= 0, 3000);
        if (at[0] < 0) {
            throw new AssertionError("no row for " + userId);
        }
        // Clicks by adapter position with no view; the item id comes from the same adapter at the
        // same position.
        list.performItemClick(null, at[0], list.getAdapter().getItemId(at[0]));
        // Lets the click's effects run for 100 ms before the next step.
        Host.run(100);
    }

    private static int rowOf(ListView list, int userId) {
        // Scans the adapter's own positions and returns the first match, or -1; a list with
        // headers reports its header-wrapping adapter, so headers are counted as performItemClick
        // counts them.
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof UserInfo && ((UserInfo) item).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }

    /** The cell of the group settings' member grid at a position (after the members: add, then remove). */
    private static View memberCell(Activity settings, int position) {
        GridView grid = (GridView) settings.findViewById(R.id.group_grid_mem);
        // getChildAt counts only the grid's laid-out children, so the position is relative to the
        // first shown cell, and out of range it gives null.
        return grid.getChildAt(position);
    }

    private static void submit(Activity report) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the button by its exact text, not by id; get(0) throws when no view has that text.
        report.getWindow().getDecorView().findViewsWithText(found, "提交", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The group list as the user opens it from the friend list. */
    private static List<Integer> groupList() {
        // A new friend screen each call; the group list is opened from it.
        Activity friends = Host.start(new Intent(app(), FriendActivity.class));
        friends.findViewById(R.id.chatroominfo).performClick();
        assertTrue(Host.runUntil(() -> onTop(ChatRoomInfoActivity.class), 3000));
        ListView list = (ListView) Host.top().findViewById(R.id.list);
        List<Integer> ids = new ArrayList<>();
        ChatRminfoAdapter a = (ChatRminfoAdapter) list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Rows without group info are skipped; the rest give their room ids in list order.
            if (a.getGroupChatInfoItem(i) != null) {
                ids.add(a.getGroupChatInfoItem(i).getRoomId());
            }
        }
        // Both screens are finished so the next call starts from a fresh friend screen.
        Host.top().finish();
        friends.finish();
        return ids;
    }
}
