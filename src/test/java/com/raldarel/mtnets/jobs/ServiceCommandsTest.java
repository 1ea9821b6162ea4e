/*
 * Runs service commands through the same broadcast path an in-app caller uses: an Intent with
 * action Constants.Action.SERVICE and a "command" extra goes to the app, and the test then drives
 * the main looper with Host.runUntil until a reply broadcast arrives or ChatServer or Store shows
 * the change. Replies are caught by the receiver from watchBroadcasts into the shared seen list,
 * and awaitBroadcast takes the first match out of it, so a second wait gets the next reply. login,
 * or roomWithOther which calls it, must come before service so that me is set and the receiver is
 * registered. registerLogsTheNewUserIn registers the receiver itself after launching. Servers
 * start once per class, and each test ends by leaving the open room and resetting Host.
 */
package com.raldarel.mtnets.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.raldarel.mtnets.Host;
import com.raldarel.mtnets.activity.MainActivity;
import com.raldarel.mtnets.activity.room.RoomManager;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.RoomInfo;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.RoomDataProvider;
import com.raldarel.mtnets.data.provider.RoomMemberDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.file.FileManager;
import com.syrario.core.PacketDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ChatServer;
import stubserver.Store;
import stubserver.StubServers;

/**
 * Service commands that no screen sends. Each starts with the broadcast an in-app caller
 * would send to the service, goes through its sender to the stand-in chat server, and checks what
 * the reply's handler stores or broadcasts (or, with no handler, the server's state).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCommandsTest {

    /**
     * Filled by the receiver and emptied by awaitBroadcast. JUnit builds a new instance for each
     * test, so the list starts empty each time. An Intent that no wait claims stays here for a
     * later wait on the same action.
     */
    private final List<Intent> seen = new ArrayList<>();
    private Application app;
    /**
     * Id of the logged-in user, set by login. It stays 0 in registerLogsTheNewUserIn, which never
     * calls login.
     */
    private int me;
    /** The other party of the room tests. */
    private int other;

    /**
     * Runs once for the class, so every test talks to the same ChatServer and Store.
     */
    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    @Before
    public void consent() {
        // Privacy consent is written before anything launches or logs in.
        app = RuntimeEnvironment.getApplication();
        Config.Privacy.setPrivacy(app, true);
    }

    @After
    public void reset() throws Exception {
        // Clears the open room that tests set with RoomManager.setRoomId, so the next test does
        // not inherit it.
        RoomManager.exitRoom();
        Host.reset();
    }

    // ---- live rooms

    @Test
    public void joinEntersTheRoom() throws Exception {
        // With false, other is the master and me is a plain member.
        int room = roomWithOther(false);
        service(701, new Intent().putExtra("room_id", room));
        Intent r = awaitBroadcast(Constants.Action.ROOM_JOIN_RESULT);
        assertEquals(room, r.getIntExtra("room_id", 0));
        // A status of 1 is the success value these tests expect. The default of 0 makes a missing
        // extra fail.
        assertEquals(1, r.getByteExtra("status", (byte) 0));
        assertTrue(ChatServer.roomPresent(room).contains(me));
    }

    @Test
    public void exitLeavesTheRoom() throws Exception {
        int room = roomWithOther(false);
        // Me is put into the room on the server first, so the exit has a presence to remove.
        ChatServer.enterRoom(room, me);
        service(703, new Intent().putExtra("room_id", room));
        // No reply broadcast is checked here. The test polls the server's presence set for up to
        // 5000 ms.
        assertTrue(Host.runUntil(() -> !ChatServer.roomPresent(room).contains(me), 5000));
    }

    @Test
    public void roomChatIsKeptByTheServer() throws Exception {
        int room = roomWithOther(false);
        ChatServer.enterRoom(room, me);
        service(704, new Intent().putExtra("room_id", room).putExtra("type", (byte) 1).putExtra("content", "大家好"));
        assertTrue(Host.runUntil(() -> ChatServer.roomChat(room).contains("大家好"), 5000));
    }

    @Test
    public void chatOfAnotherInTheOpenRoomIsShown() throws Exception {
        int room = roomWithOther(false);
        ChatServer.enterRoom(room, me);
        ChatServer.enterRoom(room, other);
        // Marks the room as the open one. The ROOM_SMS broadcast is expected because the message
        // comes from the open room.
        RoomManager.setRoomId(room);
        ChatServer.roomSay(room, other, 1, "欢迎");
        Intent r = awaitBroadcast(Constants.Action.ROOM_SMS);
        assertEquals(room, r.getIntExtra("room_id", 0));
        assertEquals(other, r.getIntExtra("user_id", 0));
        // The sender's name is the nickname other was registered with in roomWithOther.
        assertEquals("对方", r.getStringExtra("message_srcname"));
        assertEquals("欢迎", r.getStringExtra("content"));
    }

    @Test
    public void logoIsUploadedThenSet() throws Exception {
        // Here me is the master, so the logo change comes from the master.
        int room = roomWithOther(true);
        // A stored row must exist so the handler has a row to write the avatar URL into.
        storedRoom(room);
        RoomManager.setRoomId(room);
        // A 4x4 JPEG is written at FileManager.TEMPORARY_AVATAR, the file that command 707 uploads
        // before setting the logo.
        File logo = new File(FileManager.TEMPORARY_AVATAR);
        logo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        service(707, new Intent().putExtra("room_id", room));
        Intent r = awaitBroadcast(Constants.Action.ROOM_LOGO_SETTING);
        String url = r.getStringExtra("avatar_url");
        // Index 2 of roomInfo holds the logo URL. Indexes 0 and 1 are name and description, as in
        // masterModifiesNameAndDescription.
        assertEquals(url, ChatServer.roomInfo(room)[2]);
        // The stored file is looked up by the part after the last '/'. For example, ".../abc.jpg"
        // becomes "abc.jpg".
        assertNotNull(Store.file(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals(url, new RoomDataProvider(app).find(room).getAvatar());
    }

    @Test
    public void masterModifiesNameAndDescription() throws Exception {
        int room = roomWithOther(true);
        service(709, new Intent().putExtra("room_id", room).putExtra("name", "周末看房").putExtra("description", "每周六"));
        Intent r = awaitBroadcast(Constants.Action.ROOM_INFO_MODIFY);
        assertEquals(1, r.getByteExtra("status", (byte) 0));
        // The third entry stays "" because no logo was uploaded in this test.
        assertArrayEquals(new String[] {"周末看房", "每周六", ""}, ChatServer.roomInfo(room));
    }

    @Test
    public void infoIsStored() throws Exception {
        int room = roomWithOther(false);
        service(711, new Intent().putExtra("room_id", room));
        Intent r = awaitBroadcast(Constants.Action.ROOM_INFO);
        assertEquals("看房团", r.getStringExtra("name"));
        RoomInfo stored = new RoomDataProvider(app).find(room);
        assertEquals("看房团", stored.getRoomName());
        // The master id is stored as a string. It is other's id because roomWithOther(false) made
        // other the master.
        assertEquals(String.valueOf(other), stored.getMasterId());
    }

    @Test
    public void membersOfTheOpenRoomAreStored() throws Exception {
        int room = roomWithOther(false);
        ChatServer.enterRoom(room, me);
        ChatServer.enterRoom(room, other);
        RoomManager.setRoomId(room);
        service(713, new Intent().putExtra("room_id", room));
        Intent r = awaitBroadcast(Constants.Action.ROOM_MEMBER);
        assertEquals(2, r.getIntExtra("num", 0));
        List<Integer> ids = new ArrayList<>();
        for (UserInfo u : new RoomMemberDataProvider(app).list(room, null)) {
            ids.add(u.getUserId());
        }
        // The stored members must come back in ascending id order, whichever of the two ids is
        // smaller.
        assertEquals(Arrays.asList(Math.min(me, other), Math.max(me, other)), ids);
        assertEquals("对方", new UserDataProvider(app).find(other).getName());
    }

    @Test
    public void statusUpdatesTheStoredRoom() throws Exception {
        int room = roomWithOther(false);
        ChatServer.enterRoom(room, other);
        storedRoom(room);
        // room_id is an int array, so one command asks about several rooms. "num" in the reply
        // holds one count per room, in the same order.
        service(718, new Intent().putExtra("room_id", new int[] {room}));
        Intent r = awaitBroadcast(Constants.Action.ROOM_ACT_STATUS);
        // The count is 1 because only other entered the room.
        assertArrayEquals(new int[] {1}, r.getIntArrayExtra("num"));
        assertEquals(1, new RoomDataProvider(app).find(room).getInNum());
    }

    @Test
    public void kickOutFromTheOpenRoomIsShown() throws Exception {
        int room = roomWithOther(false);
        RoomManager.setRoomId(room);
        // Other, the master, kicks me out. The broadcast's "name" is therefore the kicker's
        // nickname.
        ChatServer.kickOut(room, other, me);
        Intent r = awaitBroadcast(Constants.Action.ROOM_KICK_OUT);
        assertEquals(room, r.getIntExtra("room_id", 0));
        assertEquals("对方", r.getStringExtra("name"));
        assertFalse(ChatServer.roomMembers(room).contains(me));
    }

    // ---- bump

    @Test
    public void bumpCountsTheDay() throws Exception {
        // Each bump test logs in with its own mobile, so the account starts with no bump that day.
        login("13800001011");
        service(903, new Intent().putExtra("status", (byte) 1));
        Intent r = awaitBroadcast(Constants.Action.BUMP);
        assertEquals(1, r.getByteExtra("status", (byte) 0));
        // The first bump gives a day count of 1 and 1 coin.
        assertEquals(1, r.getIntExtra("days", 0));
        assertEquals(1, r.getIntExtra("coin", 0));
    }

    @Test
    public void secondBumpOfTheDayIsRefused() throws Exception {
        login("13800001012");
        service(903, new Intent());
        // The first reply must be taken before the second send, or the second wait could match the
        // wrong broadcast.
        awaitBroadcast(Constants.Action.BUMP);
        service(903, new Intent());
        // A second bump on the same day gets BUMP_INTERCEPT instead of BUMP, carrying the user's
        // own id.
        Intent r = awaitBroadcast(Constants.Action.BUMP_INTERCEPT);
        assertEquals(me, r.getIntExtra("user_id", 0));
    }

    @Test
    public void bumpStatusTellsWhetherBumpedToday() throws Exception {
        login("13800001013");
        service(905, new Intent());
        Intent r = awaitBroadcast(Constants.Action.BUMP_STATUS);
        // The defaults are -1, so reading 0 proves the extras were sent with 0, meaning no bump
        // yet today.
        assertEquals(0, r.getIntExtra("days", -1));
        assertEquals(0, r.getByteExtra("event", (byte) -1));
    }

    // ---- inviter, privacy

    @Test
    public void inviterIsRecorded() throws Exception {
        login("13800001014");
        // The inviter must already exist in Store before the command names them.
        int inviter = Store.register("13900000011", "邀请人", (byte) 1, "", "").id;
        service(526, new Intent().putExtra("user_id", inviter));
        Intent r = awaitBroadcast(Constants.Action.INVITER);
        assertEquals(1, r.getByteExtra("status", (byte) 0));
        assertEquals(inviter, ChatServer.inviter(me));
    }

    @Test
    public void privacyIsSaved() throws Exception {
        login("13800001015");
        // Type 1 with one's own id turns privacy off.
        service(1661, new Intent().putExtra("user_id", me).putExtra("type", (byte) 1));
        Intent r = awaitBroadcast(Constants.Action.PRIVACY_SELF);
        assertTrue(r.getBooleanExtra("result", false));
        assertFalse(r.getBooleanExtra("status", true));
        // The preference defaults to true here, so reading false proves the handler wrote it.
        assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("privacy_self", true));
    }

    // ---- own profile, register

    /** 501 and 503 both save the stored profile (the app sends 503 for both); 504 has no handler. */
    @Test
    public void profileSaveReachesTheServer() throws Exception {
        login("13800001016");
        UserDataProvider users = new UserDataProvider(app);
        // The signature is changed only in the local provider. Command 501 must read it from there
        // and send it.
        users.setColumnInfo(me, "signature", "只买好货");
        service(501, new Intent());
        assertTrue(Host.runUntil(() -> "只买好货".equals(Store.byId(me).signature), 5000));
        users.setColumnInfo(me, "school", "同济");
        service(503, new Intent());
        assertTrue(Host.runUntil(() -> "同济".equals(Store.byId(me).school), 5000));
        // Checks that replies to 501 and 503 did not stall the link.
        linkStillAnswers();
    }

    /** No caller's broadcast makes 502 (501 sends 503): the server tells the user its new avatar. */
    @Test
    public void avatarReplyStoresTheAvatar() throws Exception {
        login("13800001018");
        // The server pushes the avatar reply without any command having been sent.
        ChatServer.avatarSaved(me, "https://imgsvr8.buyersite.example/head/1.jpg");
        Intent r = awaitBroadcast(Constants.Action.AVATAR_SETTING);
        assertEquals(1, r.getByteExtra("status", (byte) 0));
        assertEquals("https://imgsvr8.buyersite.example/head/1.jpg", new UserDataProvider(app).find(me).getAvatar());
    }

    @Test
    public void registerLogsTheNewUserIn() throws Exception {
        // No login happens here. The app is launched and reaches MainActivity, then the receiver
        // is registered directly.
        Host.launch();
        assertTrue(Host.runUntil(() -> Host.top() instanceof MainActivity, 10000));
        watchBroadcasts();
        service(4, new Intent().putExtra("mobile", "13800001019").putExtra("name", "新买家")
                .putExtra("sex", (byte) 2).putExtra("picture_url", "").putExtra("company", "新公司"));
        Intent r = awaitBroadcast(Constants.Action.REGISTER);
        assertEquals(1, r.getByteExtra("status", (byte) 0));
        Store.User u = Store.byAccount("13800001019");
        assertEquals("新公司", u.company);
        assertEquals(u.id, r.getIntExtra("user_id", 0));
        // The connection's user id now matches the new account, so the register reply also logged
        // the user in.
        assertEquals(u.id, PacketDigest.instance().getUserId());
    }

    // ---- helpers

    /** Logs in by mobile and waits for the long link (the own profile it brings is stored). */
    private void login(String mobile) throws Exception {
        // Returns the new user's id. Any value of 0 or below fails the next assertion.
        me = AccountJobsTest.loginByMobile(mobile, null);
        assertTrue(me > 0);
        UserDataProvider users = new UserDataProvider(app);
        // Waits up to 10 s for the own profile row that the link stores after login.
        assertTrue(Host.runUntil(() -> users.find(me) != null, 10000));
        // The receiver is registered only after login, so no earlier broadcasts are caught.
        watchBroadcasts();
    }

    /** Logs in; a room "看房团" of the logged-in user and another ("对方"), one of them its master. */
    private int roomWithOther(boolean iAmMaster) throws Exception {
        login("13800001001");
        other = Store.register("13900000010", "对方", (byte) 1, "", "").id;
        // The first user passed to createRoom becomes the master, so iAmMaster decides who is put
        // first.
        return iAmMaster ? ChatServer.createRoom("看房团", me, other) : ChatServer.createRoom("看房团", other, me);
    }

    /** The room's row, as an earlier room info reply stored it. */
    private void storedRoom(int room) {
        // The row is written straight into the provider, so handlers that update an existing row
        // have one to update. Its name matches the server's room.
        new RoomDataProvider(app).insert(room, (short) 0, 0, 0, 500, (byte) 0, 0, "", "看房团", "", "", "", 0L);
    }

    /** Sends the command to the service as ShareOperate does. */
    private void service(int command, Intent extras) {
        // The command extra is added after the given extras, so it wins over any "command" key in
        // them.
        Intent intent = new Intent(Constants.Action.SERVICE).putExtras(extras).putExtra("command", command);
        // Setting the package limits delivery to this app's own receivers.
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
    }

    /** A later command on the same link is still answered, so the replies before it were taken. */
    private void linkStillAnswers() {
        // Command 905 is used because its reply, BUMP_STATUS, can be awaited.
        service(905, new Intent());
        awaitBroadcast(Constants.Action.BUMP_STATUS);
    }

    private void watchBroadcasts() {
        IntentFilter filter = new IntentFilter();
        // Only these actions are captured. A new reply awaited with awaitBroadcast must be added
        // here, or its wait times out after 10 s.
        for (String a : new String[] {Constants.Action.ROOM_JOIN_RESULT, Constants.Action.ROOM_SMS,
                Constants.Action.ROOM_LOGO_SETTING, Constants.Action.ROOM_INFO_MODIFY, Constants.Action.ROOM_INFO,
                Constants.Action.ROOM_MEMBER, Constants.Action.ROOM_ACT_STATUS, Constants.Action.ROOM_KICK_OUT,
                Constants.Action.BUMP, Constants.Action.BUMP_STATUS, Constants.Action.BUMP_INTERCEPT,
                Constants.Action.INVITER, Constants.Action.PRIVACY_SELF, Constants.Action.AVATAR_SETTING,
                Constants.Action.REGISTER}) {
            filter.addAction(a);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /** Waits for the next broadcast of the action and takes it. */
    private Intent awaitBroadcast(String action) {
        Intent[] found = new Intent[1];
        // The action is the assertion message, so a timeout names the reply that never came.
        assertTrue(action, Host.runUntil(() -> {
            for (Intent i : seen) {
                if (action.equals(i.getAction())) {
                    // The one-slot array lets the lambda hand back the match. Matches are taken in
                    // arrival order.
                    found[0] = i;
                    // Removing during the for-each is safe only because the method returns right
                    // away and iteration never resumes.
                    seen.remove(i);
                    return true;
                }
            }
            return false;
        }, 10000));
        return found[0];
    }
}
