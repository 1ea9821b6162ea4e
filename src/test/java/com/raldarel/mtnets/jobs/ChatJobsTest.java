/*
 * Exercises the app's messaging features end to end under Robolectric, driving the same entry
 * points the user's taps reach. Each test registers three accounts on the chat server (users),
 * logs the first in through the account login job, opens screens, and then polls with
 * Host.runUntil until the server's record (ChatServer, Store) and the local providers agree on the
 * outcome. Host advances queued work, tracks the top activity and collects intents sent outside
 * the app. Servers start once per class, while Host and the Gallery file list are reset after each
 * test. storage() must run before login, because FileManager fixes its folder once per process.
 */
package com.raldarel.mtnets.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldarel.mtnets.Host;
import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.ChatActivity;
import com.raldarel.mtnets.activity.ChatSelectActivity;
import com.raldarel.mtnets.activity.FriendSettingActivity;
import com.raldarel.mtnets.activity.GroupSettingActivity;
import com.raldarel.mtnets.activity.MainActivity;
import com.raldarel.mtnets.activity.PhotoChooseActivity;
import com.raldarel.mtnets.activity.PhotoGridActivity;
import com.raldarel.mtnets.activity.PictureHandleActivity;
import com.raldarel.mtnets.activity.SearchMessageAllActivity;
import com.raldarel.mtnets.activity.SearchMessageDetailActivity;
import com.raldarel.mtnets.activity.SearchMessageUserActivity;
import com.raldarel.mtnets.activity.SystemMessageActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.Chat;
import com.raldarel.mtnets.data.bean.Msg;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.MessageManagerDataProvider;
import com.raldarel.mtnets.data.provider.MsgDataProvider;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.fragment.MessageFragment;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.chat.MessageUtil;
import com.syrario.core.PacketDigest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.ChatServer;
import stubserver.Store;
import stubserver.StubServers;

/** Messaging jobs, each run as the user runs it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * The number the user registers with in users() and logs in with in login(), which then
     * compares the returned id with the registered one.
     */
    private static final String MOBILE = "13800000101";
    /**
     * Prefix of the file URLs the chat server hands out. uploaded() strips it to get the Store
     * key, and a received picture's content is this prefix plus the stored name, as with 7_1.jpg
     * below.
     */
    private static final String FILE_URL = "https://imgsvr8.buyersite.example/chatfile/";
    /**
     * Granted before the camera and album flows, so ChatActivity does not stop at a runtime
     * permission request.
     */
    private static final String[] CAMERA = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    /**
     * Same idea for the voice flow, with audio recording in place of the camera.
     */
    private static final String[] RECORD = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

    @BeforeClass
    public static void servers() {
        // Runs once before the first test, so every test of the class talks to the same server
        // processes.
        StubServers.start();
    }

    @After
    public void reset() throws Exception {
        // FILES is static and outlives each test instance. Without this clear, a later test's
        // first picture would not have id 1, and the paths Gallery reports would pile up.
        Gallery.FILES.clear();
        Host.reset();
    }

    private static Context app() {
        // Every provider, system service and intent in these tests is built on this application
        // context.
        return RuntimeEnvironment.getApplication();
    }

    // ------------------------------------------------------------------ the parties

    /** The user and two friends of theirs, Bob and Carol, as the chat server keeps them: {me, bob, carol}. */
    private static int[] users() {
        // The company name given here is the key searchAllHistoryShowsTheBindingOfTheFirstCompany
        // types. The other fields are passed as the server's register call takes them.
        int me = Store.register(MOBILE, "Me", (byte) 1, "", "Me Co").id;
        int bob = Store.register("13900000102", "Bob", (byte) 1, "", "Bob Co").id;
        int carol = Store.register("13900000103", "Carol", (byte) 2, "", "").id;
        // Friendships are made only between the user and each friend, not between the two friends.
        // The user's friend list is therefore these two plus the service account, which is the
        // count of 3 that login() waits for.
        ChatServer.befriend(me, bob);
        ChatServer.befriend(me, carol);
        return new int[] {me, bob, carol};
    }

    /** Logs the user in on this phone; the friend list and flags sync as the login does. */
    private static MainActivity login(int me) throws Exception {
        // Must come before login: FileManager takes its folder once per process, so storage has to
        // point at that same folder before the app touches files.
        storage();
        Config.Privacy.setPrivacy(app(), true);
        // The login job drives the login screens and returns the id it ended with; a mismatch
        // means the wrong account or a failed login.
        assertEquals(me, AccountJobsTest.loginByMobile(MOBILE, null));
        // the two friends and the service account (10000) that every friend list holds
        assertTrue(Host.runUntil(() -> new FriendDataProvider(app()).list().size() == 3, 5000));
        // The cast assumes the login leaves MainActivity on top; any other screen fails here with
        // a ClassCastException.
        return (MainActivity) Host.top();
    }

    // ------------------------------------------------------------------ screens

    /** Opens the chat as the friend list and the conversation list do. */
    private static ChatActivity openChat(int id, byte msgType) {
        // Starts from whatever activity is on top. msgType is 1 for a friend and 2 for a group
        // throughout these tests. The chat screen starts asynchronously, hence the wait.
        ShareOperate.jumpChatActivity(Host.top(), id, msgType);
        assertTrue(Host.runUntil(() -> Host.top() instanceof ChatActivity, 5000));
        return (ChatActivity) Host.top();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T await(Class<T> c) {
        // The simple class name is the assertion message, so a timeout names the screen that never
        // appeared. The unchecked cast matches the isInstance check that just passed.
        assertTrue(c.getSimpleName(), Host.runUntil(() -> c.isInstance(Host.top()), 5000));
        return (T) Host.top();
    }

    private static ListAdapter shown(Activity a) {
        // Every screen read this way keeps its list under R.id.list. A ListView with headers
        // returns the wrapping adapter, so its positions count header rows, which is why indexOf
        // subtracts them.
        return ((ListView) a.findViewById(R.id.list)).getAdapter();
    }

    private static Chat lastShown(ChatActivity chat) {
        ListAdapter list = shown(chat);
        // The last adapter item is the newest row shown. Callers use this only after a row has
        // been added, because an empty list would ask for position -1.
        return (Chat) list.getItem(list.getCount() - 1);
    }

    /**
     * Setting the text fires any TextWatcher the screen attached. The search tests rely on this:
     * typing alone shows or hides results, with no separate search action.
     */
    private static void type(Activity a, int editText, String text) {
        ((EditText) a.findViewById(editText)).setText(text);
    }

    /**
     * A long press on a chat row: the screen's listener, then the context menu the list shows
     * when the listener leaves the press unhandled, and a tap on the item with this title.
     */
    private static void pickFromMenu(ChatActivity chat, int index, String title) {
        ListView list = (ListView) chat.findViewById(R.id.list);
        // Converts a data index into the ListView position the listener expects. With one header
        // row, index 0 becomes position 1.
        int position = index + list.getHeaderViewsCount();
        // A fresh row view is built from the adapter and handed to the listener, rather than
        // reading a laid-out child of the list.
        View row = list.getAdapter().getView(position, null, list);
        // The listener must leave the press unhandled (return false). If it consumed the press, no
        // context menu would follow.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, row, position, position));
        // showContextMenu returns true only when a menu was created. That menu is then read back
        // as the most recent AlertDialog.
        assertTrue(list.showContextMenu());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by their string form, and only the first item equal to the title
            // is clicked.
            if (title.equals(String.valueOf(items.getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
                // Gives the click's posted work a short run before the caller checks what it
                // changed.
                Host.run(50);
                return;
            }
        }
        // Reached when no item carries the title, for example when a row type offers a different
        // menu.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Returns a data index, not a list position, so the result feeds pickFromMenu directly.
     * Adapter items that are not Chat rows are skipped, and -1 means no row has this content.
     * Example: with one header and the match at adapter item 3, the result is 2.
     */
    private static int indexOf(ChatActivity chat, String content) {
        ListAdapter list = shown(chat);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItem(i);
            if (item instanceof Chat && content.equals(((Chat) item).getContent())) {
                return i - ((ListView) chat.findViewById(R.id.list)).getHeaderViewsCount();
            }
        }
        return -1;
    }

    private static MessageFragment messageTab(MainActivity main) {
        // Tapping the bottom tab makes MainActivity show the message tab. The short run lets the
        // fragment transaction finish before the attached fragments are scanned.
        main.findViewById(R.id.bottom_msg).performClick();
        Host.run(50);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return (MessageFragment) f;
            }
        }
        throw new AssertionError("no message tab");
    }

    private static void confirm() {
        // Presses the positive button of the newest dialog, so it must run right after the action
        // that opened that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(50);
    }

    // ------------------------------------------------------------------ what is stored

    private static List<Chat> rows(int chatId, int chatType) {
        // Reads up to 50 stored rows of one conversation, oldest first. The offline test shows
        // this order: row 39 holds message 39 of 40.
        return new ChatDataProvider(app()).list(chatId, chatType, 50);
    }

    /** The "new messages" notification (MyNotificationManager's id), or null. */
    private static Notification newMessages() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Null until a notification with this id is posted, so tests poll for it and then read its
        // ticker text.
        return shadowOf(nm).getNotification(100001);
    }

    /**
     * The phone's storage: mounted, and the same folder for the whole run. The app takes its
     * folder once per process (FileManager), while Robolectric gives each test a new one.
     */
    private static void storage() {
        // Storage has to be reported as mounted before the app writes images, clips or videos.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Climbing three parents from FileManager's fixed root recovers the storage root it was
        // built under. For a root of R/a/b/c, the directory set here is R. Environment and
        // FileManager then agree on one tree in every test, even though Robolectric offers each
        // test a new folder.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileManager.ROOT_PATH_SDCARD).getParentFile().getParentFile().getParentFile().toPath());
    }

    /** The file behind the first file URL of this type that the user sent and the server keeps for the friend, or null. */
    private static byte[] uploaded(int me, int friend, int type) {
        // ChatServer.chats returns the contents of messages of this type sent from the user to the
        // friend. The first one carrying a file URL wins. This stays null until the upload and the
        // send have both finished, which is what the tests poll for.
        for (String content : ChatServer.chats(me, friend, type)) {
            if (content.startsWith(FILE_URL)) {
                // The Store key is whatever follows the prefix, e.g. 7_1.jpg.
                return Store.file(content.substring(FILE_URL.length()));
            }
        }
        return null;
    }

    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image encoded by ImageIO on the JVM gives real, decodable JPEG bytes of the
        // asked size, which the app can load and scale.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static File write(File file, byte[] bytes) throws IOException {
        // Creates missing folders such as DCIM/Camera, because Files.write does not create parent
        // folders.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** A text to a friend; the friend gets it; the row turns from sending to sent. */
    @Test
    public void textToFriendIsDeliveredAndMarkedSent() throws Exception {
        int[] ids = users();
        login(ids[0]);
        ChatActivity chat = openChat(ids[1], (byte) 1);
        type(chat, R.id.etxtContent, "你好，在吗");
        chat.findViewById(R.id.btnSend).performClick();
        assertEquals("你好，在吗", lastShown(chat).getContent());
        // Right after the click the row is shown but not yet sent; the send itself completes in
        // the background.
        assertEquals(ChatDataProvider.STATUS_NOT_SEND, lastShown(chat).getStatus());
        // The server must hold the text before the row can turn to success, so this wait comes
        // first.
        assertTrue(Host.runUntil(() -> ChatServer.chats(ids[0], ids[1], 1).contains("你好，在吗"), 5000));
        assertTrue(Host.runUntil(() -> lastShown(chat).getStatus() == ChatDataProvider.STATUS_SUCCESS, 5000));
        // The stored row must agree with the screen; get(0) is the only row in this conversation.
        assertEquals(ChatDataProvider.STATUS_SUCCESS, rows(ids[1], 1).get(0).getStatus());
    }

    /** The system messages screen shows what the service account (10000) sent. */
    @Test
    public void systemMessagesShowWhatTheServiceAccountSent() throws Exception {
        int[] ids = users();
        login(ids[0]);
        // chatAs takes sender, receiver, type and content. Here the service account is the sender.
        ChatServer.chatAs(Constants.FEEDBACK_ID, ids[0], 1, "系统维护通知");
        // The system screen reads storage when it opens, so the pushed message must be stored
        // before the screen starts.
        assertTrue(Host.runUntil(() -> rows(Constants.FEEDBACK_ID, 1).size() == 1, 5000));
        // The msg_id extra selects whose messages the screen lists.
        Activity sys = Host.start(new Intent(app(), SystemMessageActivity.class).putExtra("msg_id", Constants.FEEDBACK_ID));
        assertEquals(1, shown(sys).getCount());
        assertEquals("系统维护通知", ((Chat) shown(sys).getItem(0)).getContent());
    }

    /** An emoji picked from the face panel, sent to a group; the other member gets it. */
    @Test
    public void emojiToGroupIsDeliveredAndMarkedSent() throws Exception {
        int[] ids = users();
        login(ids[0]);
        // The group is created by the first friend with the user as its other member. The returned
        // room id is what the chat and its stored rows are keyed by.
        int roomId = ChatServer.makeGroup(ids[1], "采购群", ids[0]);
        ChatActivity chat = openChat(roomId, (byte) 2);
        chat.onFaceClick(null);
        // onFaceClick opens the face panel. The first child of scrollLayout is its first page of
        // faces, and clicking item 0 inserts that face's code into the input box.
        GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.scrollLayout)).getChildAt(0);
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        String face = ((EditText) chat.findViewById(R.id.etxtContent)).getText().toString();
        // Only the leading bracket of the inserted code is checked; its exact text is then carried
        // through unchanged.
        assertTrue(face.trim().startsWith("["));
        chat.findViewById(R.id.btnSend).performClick();
        // The server records the group message under the sender and the other member with type 1,
        // which is how this lookup finds it.
        assertTrue(Host.runUntil(() -> ChatServer.chats(ids[0], ids[1], 1).contains(face), 5000));
        assertTrue(Host.runUntil(() -> lastShown(chat).getStatus() == ChatDataProvider.STATUS_SUCCESS, 5000));
        // Locally the row is stored under the room id with chat type 2.
        assertEquals(face, rows(roomId, 2).get(0).getContent());
    }

    /** A picture from the album (albums, then the grid) is uploaded, then sent as its URL. */
    @Test
    public void albumPictureIsUploadedThenSentAsItsUrl() throws Exception {
        int[] ids = users();
        login(ids[0]);
        // Registers Gallery under the MediaStore authority, so the album screens' media queries
        // reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The only picture in the gallery, with id 1. It sits under the storage root set by
        // login(), which the app also reads.
        Gallery.FILES.add(write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p1.jpg"), jpeg(64, 48)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        ChatActivity chat = openChat(ids[1], (byte) 1);
        chat.onPictureClick(null);
        PhotoChooseActivity albums = await(PhotoChooseActivity.class);
        ((ListView) albums.findViewById(R.id.list)).performItemClick(null, 0, 0);
        PhotoGridActivity grid = await(PhotoGridActivity.class);
        GridView photos = (GridView) grid.findViewById(R.id.gridview);
        // Tapping the image in the grid cell selects that picture; the send button then sends the
        // selection.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.imgPhoto).performClick();
        grid.findViewById(R.id.txtSend).performClick();
        // Given 10000 rather than 5000 because the upload has to finish before the message is
        // sent.
        assertTrue(Host.runUntil(() -> uploaded(ids[0], ids[1], 2) != null, 10000));
        Chat row = rows(ids[1], 1).get(0);
        assertEquals(2, row.getChatCategory());
        // The server's bytes equal the file the app cached under the name now in the row's
        // content. Whatever processing happened before upload, the uploaded file and the cached
        // copy are the same.
        assertArrayEquals(Files.readAllBytes(new File(FileManager.getCacheImagePath(row.getContent())).toPath()), uploaded(ids[0], ids[1], 2));
        assertTrue(Host.runUntil(() -> lastShown(chat).getStatus() == ChatDataProvider.STATUS_SUCCESS, 5000));
    }

    /** A photo from the camera, kept in the preview (PictureHandleActivity), is uploaded and sent. */
    @Test
    public void cameraPhotoIsUploadedThenSentAsItsUrl() throws Exception {
        int[] ids = users();
        login(ids[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        ChatActivity chat = openChat(ids[1], (byte) 1);
        chat.onTakePhotoClick(null);
        // Robolectric records the camera intent instead of launching a camera, so the test reads
        // the output URI from it.
        Intent capture = shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the photo where it was asked to, then returns RESULT_OK
        try (OutputStream out = app().getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg(48, 64));
        }
        // Delivers RESULT_OK to the chat, which then opens the preview screen.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        PictureHandleActivity preview = await(PictureHandleActivity.class);
        ((ViewGroup) preview.findViewById(R.id.ll_handle)).getChildAt(1).performClick();
        assertTrue(Host.runUntil(() -> uploaded(ids[0], ids[1], 2) != null, 10000));
        Chat row = rows(ids[1], 1).get(0);
        assertEquals(2, row.getChatCategory());
        assertArrayEquals(Files.readAllBytes(new File(FileManager.getCacheImagePath(row.getContent())).toPath()), uploaded(ids[0], ids[1], 2));
    }

    /**
     * A voice clip held on the record button is uploaded and sent with its length.
     * Robolectric has no microphone, so the test leaves the clip where the recorder was told to
     * write it, as the recorder would.
     */
    @Test
    public void voiceClipIsUploadedThenSentAsItsUrl() throws Exception {
        int[] ids = users();
        login(ids[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD);
        ChatActivity chat = openChat(ids[1], (byte) 1);
        View button = chat.findViewById(R.id.btnPressRecord);
        // The record button shows only in voice input mode; imgbtnFont switches modes when the
        // button is hidden.
        if (button.getVisibility() != View.VISIBLE) {
            chat.findViewById(R.id.imgbtnFont).performClick();
        }
        // Pressing down starts recording. The recorder is then read from PacketDigest's static
        // mRecorder field, and get(null) works only because that field is static.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Field recorder = PacketDigest.class.getDeclaredField("mRecorder");
        recorder.setAccessible(true);
        byte[] clip = "#!AMR\n0123456789abcdef".getBytes("ISO-8859-1");
        // Robolectric's recorder writes nothing, so the clip is written to the output path the app
        // gave it.
        write(new File(shadowOf((MediaRecorder) recorder.get(null)).getOutputPath()), clip);
        // Holding for 1300 before releasing makes the clip last at least a second, which the
        // playTime check of 1 or more relies on.
        Host.run(1300);
        // Releasing ends the recording and starts the upload and the send.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(Host.runUntil(() -> uploaded(ids[0], ids[1], 3) != null, 10000));
        assertArrayEquals(clip, uploaded(ids[0], ids[1], 3));
        Chat row = rows(ids[1], 1).get(0);
        assertEquals(3, row.getChatCategory());
        assertTrue(row.getPlayTime() >= 1);
    }

    /**
     * A short video whose send failed is sent again from its menu: uploaded, then
     * sent as its URL, and the failed row goes. (No screen starts a new video; a video reaches
     * the wire only through this resend, so the failed row is stored as the earlier send left it.)
     */
    @Test
    public void failedVideoIsResentUploadedAndSentAsItsUrl() throws Exception {
        int[] ids = users();
        login(ids[0]);
        byte[] video = "....ftypmp42 a short clip".getBytes("ISO-8859-1");
        // The resend uploads from the video cache by file name, so the file must exist under the
        // same name the row carries.
        write(FileManager.getCacheVedioFile("clip1.mp4"), video);
        // Stores a category 18 row with status not sent, as an earlier failed send would leave it.
        // It is keyed by the friend's id for both the chat id and the sender.
        MessageUtil.addChatData(app(), ids[1], (byte) 1, (byte) 1, ids[1], (byte) 18, 0, "clip1.mp4",
                ChatDataProvider.STATUS_NOT_SEND, System.currentTimeMillis());
        ChatActivity chat = openChat(ids[1], (byte) 1);
        // Long-presses the failed row and picks the resend item from its menu.
        pickFromMenu(chat, indexOf(chat, "clip1.mp4"), "重新发送");
        assertTrue(Host.runUntil(() -> uploaded(ids[0], ids[1], 18) != null, 10000));
        assertArrayEquals(video, uploaded(ids[0], ids[1], 18));
        // Exactly one row with success means the resend replaced the failed row rather than adding
        // a second one.
        assertTrue(Host.runUntil(() -> rows(ids[1], 1).size() == 1
                && rows(ids[1], 1).get(0).getStatus() == ChatDataProvider.STATUS_SUCCESS, 5000));
        assertEquals(18, rows(ids[1], 1).get(0).getChatCategory());
    }

    /** A message received online is stored, acknowledged, notified, and counted as unread. */
    @Test
    public void messageReceivedOnlineIsAckedNotifiedAndCounted() throws Exception {
        int[] ids = users();
        MainActivity main = login(ids[0]);
        ChatServer.chatAs(ids[1], ids[0], 1, "明天发货吗？");
        // waitingFor lists what the server still holds for the user. It is empty only once the app
        // has acknowledged the message.
        assertTrue(Host.runUntil(() -> rows(ids[1], 1).size() == 1 && ChatServer.waitingFor(ids[0]).isEmpty(), 5000));
        assertEquals("明天发货吗？", rows(ids[1], 1).get(0).getContent());
        assertTrue(Host.runUntil(() -> newMessages() != null, 5000));
        // The ticker ends with the content, so the message text is what is notified.
        assertTrue(newMessages().tickerText.toString().endsWith("明天发货吗？"));
        TextView badge = main.getmBottomMsg().getTv_msg_count();
        // The unread count on the bottom message tab updates asynchronously; hence the wait.
        assertTrue(Host.runUntil(() -> "1".equals(badge.getText().toString()), 3000));
    }

    /** Messages kept while the user was away arrive at login, page by page, each acknowledged. */
    @Test
    public void messagesKeptOfflineArriveAtLoginPageByPage() throws Exception {
        int[] ids = users();
        // All 40 messages are queued on the server before the user logs in, so they arrive only
        // through the offline fetch.
        for (int i = 0; i < 40; i++) {
            ChatServer.chatAs(ids[1], ids[0], 1, "离线消息 " + i);
        }
        login(ids[0]);
        assertTrue(Host.runUntil(() -> rows(ids[1], 1).size() == 40 && ChatServer.waitingFor(ids[0]).isEmpty(), 10000));
        // Rows come back in sending order, so the last message is row 39.
        assertEquals("离线消息 39", rows(ids[1], 1).get(39).getContent());
        assertEquals(40, MsgDataProvider.newCount());
    }

    /** A recall (28) names the recalled chat by its id; kept offline or pushed, it removes that chat. */
    @Test
    public void recallRemovesTheRecalledChat() throws Exception {
        int[] ids = users();
        // the stand-in numbers the chats of each test from 1
        ChatServer.chatAs(ids[1], ids[0], 1, "发错了");
        // The recall content is the id of the chat it names. The first chat of this test is chat
        // 1, and the recall itself is chat 2.
        ChatServer.chatAs(ids[1], ids[0], 28, "1");
        login(ids[0]);
        assertTrue(Host.runUntil(() -> ChatServer.waitingFor(ids[0]).isEmpty() && rows(ids[1], 1).size() == 1, 5000));
        // After the offline recall, the only row left is the recall itself (category 28); the
        // recalled text is gone.
        assertEquals(28, rows(ids[1], 1).get(0).getChatCategory());
        ChatServer.chatAs(ids[1], ids[0], 1, "又发错了");
        // The new text becomes chat 3. Waiting for it to be stored means the recall below has
        // something to remove.
        assertTrue(Host.runUntil(() -> new ChatDataProvider(app()).isExists("3"), 5000));
        ChatServer.chatAs(ids[1], ids[0], 28, "3");
        assertTrue(Host.runUntil(() -> ChatServer.waitingFor(ids[0]).isEmpty(), 5000));
        // The acknowledgement can precede the local delete, so a further run lets the delete
        // finish before the check.
        Host.run(300);
        assertFalse(new ChatDataProvider(app()).isExists("3"));
    }

    /**
     * A chat pinned and muted on another device is synced at login; its message
     * is counted but not notified, and it stays on top of the conversation list.
     */
    @Test
    public void pinAndMuteSyncAtLoginAndMutedChatIsNotNotified() throws Exception {
        int[] ids = users();
        // Pin and mute are set on the server before login, so only the login sync can bring them
        // to the phone.
        ChatServer.pin(ids[0], ids[1], 1);
        ChatServer.mute(ids[0], ids[1], 1);
        MainActivity main = login(ids[0]);
        MessageManagerDataProvider flags = new MessageManagerDataProvider(app());
        assertTrue(Host.runUntil(() -> flags.isTopList(ids[0], ids[1], 1) && flags.isFreeList(ids[0], ids[1], 1), 5000));
        ChatServer.chatAs(ids[2], ids[0], 1, "Carol 的消息");
        // The second friend's message is notified first, so a notification exists before the muted
        // chat's message arrives.
        assertTrue(Host.runUntil(() -> newMessages() != null, 5000));
        ChatServer.chatAs(ids[1], ids[0], 1, "Bob 的消息");
        assertTrue(Host.runUntil(() -> rows(ids[1], 1).size() == 1 && ChatServer.waitingFor(ids[0]).isEmpty(), 5000));
        // The ticker still shows the second friend's text: the muted chat's message did not
        // replace the notification.
        assertTrue(newMessages().tickerText.toString().endsWith("Carol 的消息"));
        // Muting stops the notification but not the count, so both messages are counted as new.
        assertEquals(2, MsgDataProvider.newCount());
        MessageFragment tab = messageTab(main);
        ListView conversations = (ListView) tab.getView().findViewById(R.id.list);
        assertTrue(Host.runUntil(() -> conversations.getAdapter().getCount() >= 2, 3000));
        // The first conversation in the list is the pinned chat with the first friend.
        assertEquals(ids[1], ((Msg) conversations.getAdapter().getItem(0)).getMsgId());
    }

    /** A conversation deleted from the list, and one friend's history cleared from its settings. */
    @Test
    public void deleteConversationAndClearOneFriendsHistory() throws Exception {
        int[] ids = users();
        MainActivity main = login(ids[0]);
        ChatServer.chatAs(ids[1], ids[0], 1, "Bob 来信");
        ChatServer.chatAs(ids[2], ids[0], 1, "Carol 来信");
        assertTrue(Host.runUntil(() -> rows(ids[1], 1).size() == 1 && rows(ids[2], 1).size() == 1, 5000));
        MessageFragment tab = messageTab(main);
        ListView conversations = (ListView) tab.getView().findViewById(R.id.list);
        assertTrue(Host.runUntil(() -> conversations.getAdapter().getCount() >= 2, 3000));
        // The conversation order is not fixed here, so the test picks whichever row belongs to the
        // first friend.
        int bobRow = ((Msg) conversations.getAdapter().getItem(0)).getMsgId() == ids[1] ? 0 : 1;
        // The long-press listener gets no row view; it works from the position alone. The first
        // item of the resulting menu deletes, and confirm() accepts.
        conversations.getOnItemLongClickListener().onItemLongClick(conversations, null, bobRow, bobRow);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm();
        List<Msg> left = new MsgDataProvider(app()).list(24, 0);
        // Only the second friend's conversation is left in storage, and it now leads the shown
        // list too.
        assertEquals(1, left.size());
        assertEquals(ids[2], left.get(0).getMsgId());
        assertEquals(ids[2], ((Msg) conversations.getAdapter().getItem(0)).getMsgId());

        ChatActivity chat = openChat(ids[2], (byte) 1);
        // For a friend's chat, onSettingGroup opens FriendSettingActivity.
        chat.onSettingGroup(null);
        FriendSettingActivity settings = await(FriendSettingActivity.class);
        settings.findViewById(R.id.ll_delete_message).performClick();
        confirm();
        assertTrue(rows(ids[2], 1).isEmpty());
        // Clearing the history removes every stored row but keeps the conversation entry, whose
        // content becomes empty.
        assertEquals("", new MsgDataProvider(app()).list(24, 0).get(0).getContent());
    }

    /** Copy a message, save a received picture to the gallery, delete a message. */
    @Test
    public void copySavePictureAndDeleteOneMessage() throws Exception {
        int[] ids = users();
        login(ids[0]);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Puts the picture in Store under the name its URL ends with, so the app can download it
        // when saving.
        Store.putFile("7_1.jpg", jpeg(32, 32));
        ChatServer.chatAs(ids[1], ids[0], 2, FILE_URL + "7_1.jpg");
        ChatServer.chatAs(ids[1], ids[0], 1, "订单号 20240101");
        // Both rows must be stored before the chat opens, because the chat lists what is stored
        // when it starts.
        assertTrue(Host.runUntil(() -> rows(ids[1], 1).size() == 2, 5000));
        ChatActivity chat = openChat(ids[1], (byte) 1);

        pickFromMenu(chat, indexOf(chat, "订单号 20240101"), "复制信息");
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("订单号 20240101", clip.getText().toString());

        pickFromMenu(chat, indexOf(chat, FILE_URL + "7_1.jpg"), "保存图片");
        // Saving goes through Gallery.insert and openFile. One new, non-empty file means the
        // picture's bytes were written into the gallery.
        assertTrue(Host.runUntil(() -> Gallery.FILES.size() == 1 && Gallery.FILES.get(0).length() > 0, 5000));

        pickFromMenu(chat, indexOf(chat, "订单号 20240101"), "删除信息");
        assertEquals(-1, indexOf(chat, "订单号 20240101"));
        // Only the text row is deleted; the picture row stays.
        assertEquals(1, rows(ids[1], 1).size());
    }

    /** A shared card is opened from its menu, kept as a favourite, and forwarded to another friend through ChatSelectActivity. */
    @Test
    public void shareCardIsFavoritedAndForwardedToAnotherFriend() throws Exception {
        int[] ids = users();
        login(ids[0]);
        // The card is JSON with a url field, which is what the open item below views.
        String card = "{\"title\":\"304不锈钢管\",\"text\":\"现货供应\",\"url\":\"https://m.buyersite.example/st1/product_9.html\","
                + "\"imageUrl\":\"\",\"id\":\"9\",\"type\":1}";
        ChatServer.chatAs(ids[1], ids[0], 27, card);
        assertTrue(Host.runUntil(() -> rows(ids[1], 1).size() == 1, 5000));
        ChatActivity chat = openChat(ids[1], (byte) 1);
        pickFromMenu(chat, indexOf(chat, card), "收藏");
        assertTrue(Host.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The server's favourites for the user hold the card's content exactly as received.
        assertEquals(Collections.singletonList(card), ChatServer.favoritesOf(ids[0]));
        pickFromMenu(chat, indexOf(chat, card), "打开");
        // Host.OUTSIDE collects intents aimed outside the app; the newest one is the view intent
        // for the card's URL.
        Intent open = Host.OUTSIDE.get(Host.OUTSIDE.size() - 1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://m.buyersite.example/st1/product_9.html", open.getDataString());
        pickFromMenu(chat, indexOf(chat, card), "转发");
        ChatSelectActivity select = await(ChatSelectActivity.class);
        ListView friends = (ListView) select.findViewById(R.id.list);
        int carolRow = -1;
        // Walks every row of the select screen for the second friend's UserInfo row. Rows of other
        // types are skipped, and if none matches, carolRow stays -1.
        for (int i = 0; i < friends.getAdapter().getCount(); i++) {
            Object f = friends.getAdapter().getItem(i);
            if (f instanceof com.raldarel.mtnets.data.bean.UserInfo && ((com.raldarel.mtnets.data.bean.UserInfo) f).getUserId() == ids[2]) {
                carolRow = i;
            }
        }
        friends.performItemClick(null, carolRow, carolRow);
        // The forward sends the card as type 27 from the user to the second friend, and stores it
        // in that conversation too.
        assertTrue(Host.runUntil(() -> ChatServer.chats(ids[0], ids[2], 27).contains(card), 5000));
        assertEquals(card, rows(ids[2], 1).get(0).getContent());
    }

    /** A search over all history groups hits by conversation and opens the hits of one. */
    @Test
    public void searchAllHistoryOpensOneConversationsHits() throws Exception {
        int[] ids = users();
        MainActivity main = login(ids[0]);
        ChatServer.chatAs(ids[1], ids[0], 1, "不锈钢管报价");
        ChatServer.chatAs(ids[1], ids[0], 1, "不锈钢板也有");
        ChatServer.chatAs(ids[2], ids[0], 1, "铝材");
        assertTrue(Host.runUntil(() -> rows(ids[1], 1).size() == 2 && rows(ids[2], 1).size() == 1, 5000));
        messageTab(main).getView().findViewById(R.id.iv_sys_msgSearch).performClick();
        SearchMessageAllActivity search = await(SearchMessageAllActivity.class);
        type(search, R.id.etxtAccount, "不锈钢");
        ListView hits = (ListView) search.findViewById(R.id.list);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_msg_result).getVisibility());
        // Two hits from the first friend match the key, and the third message does not. The count
        // checks the two adapter items the grouped result shows.
        assertEquals(2, hits.getAdapter().getCount());
        // Tapping the name on adapter item 1 opens that conversation's hits.
        hits.getAdapter().getView(1, null, hits).findViewById(R.id.tv_username).performClick();
        SearchMessageDetailActivity detail = await(SearchMessageDetailActivity.class);
        // Both matching messages of that conversation are listed.
        assertEquals(2, shown(detail).getCount());
    }

    /** A search over all history that hits the user's own company shows the binding under its title. */
    @Test
    public void searchAllHistoryShowsTheBindingOfTheFirstCompany() throws Exception {
        int[] ids = users();
        MainActivity main = login(ids[0]);
        messageTab(main).getView().findViewById(R.id.iv_sys_msgSearch).performClick();
        SearchMessageAllActivity search = await(SearchMessageAllActivity.class);
        type(search, R.id.etxtAccount, "Me Co");
        // the title of the bindings, then the binding of company 1
        assertEquals(2, shown(search).getCount());
    }

    /** A search in one conversation opens the chat at the hit. */
    @Test
    public void searchOneConversationOpensTheChatAtTheHit() throws Exception {
        int[] ids = users();
        login(ids[0]);
        ChatServer.chatAs(ids[1], ids[0], 1, "合同已寄出");
        ChatServer.chatAs(ids[1], ids[0], 1, "请查收");
        assertTrue(Host.runUntil(() -> rows(ids[1], 1).size() == 2, 5000));
        // The search in one conversation is reached from the friend's settings screen, not from
        // the chat itself.
        openChat(ids[1], (byte) 1).onSettingGroup(null);
        await(FriendSettingActivity.class).findViewById(R.id.ll_search_message).performClick();
        SearchMessageUserActivity search = await(SearchMessageUserActivity.class);
        type(search, R.id.etxtAccount, "合同");
        ListView hits = (ListView) search.findViewById(R.id.list);
        // Only one of the two messages contains the key.
        assertEquals(1, hits.getAdapter().getCount());
        hits.getAdapter().getView(0, null, hits).findViewById(R.id.ll_search_message).performClick();
        ChatActivity chat = await(ChatActivity.class);
        // The chat opens at the hit, so the hit is its first item rather than the newest row.
        assertEquals("合同已寄出", ((Chat) shown(chat).getItem(0)).getContent());
    }

    /** Pin and mute a friend's chat and mute a group, from their settings screens. */
    @Test
    public void pinAndMuteFromTheSettingsScreens() throws Exception {
        int[] ids = users();
        // The group holds the user and both friends, created by the first friend before login.
        int roomId = ChatServer.makeGroup(ids[1], "采购群", ids[0], ids[2]);
        login(ids[0]);
        MessageManagerDataProvider flags = new MessageManagerDataProvider(app());
        openChat(ids[1], (byte) 1).onSettingGroup(null);
        FriendSettingActivity friend = await(FriendSettingActivity.class);
        // chat_switch pins the chat and notice_switch mutes it. Each change reaches local flags
        // after a server round, hence the waits.
        friend.findViewById(R.id.chat_switch).performClick();
        assertTrue(Host.runUntil(() -> flags.isTopList(ids[0], ids[1], 1), 5000));
        friend.findViewById(R.id.notice_switch).performClick();
        assertTrue(Host.runUntil(() -> flags.isFreeList(ids[0], ids[1], 1), 5000));
        // The server's pair reads {1, 1} after both switches and {0, 1} for the group below, which
        // was only muted.
        assertArrayEquals(new int[] {1, 1}, ChatServer.flagOf(ids[0], ids[1], 1));

        openChat(roomId, (byte) 2).onSettingGroup(null);
        GroupSettingActivity group = await(GroupSettingActivity.class);
        group.findViewById(R.id.notice_switch).performClick();
        assertTrue(Host.runUntil(() -> flags.isFreeList(ids[0], roomId, 2), 5000));
        assertArrayEquals(new int[] {0, 1}, ChatServer.flagOf(ids[0], roomId, 2));
    }

    /** The ask button of a visitor reminder asks the visitor to chat (1631) once. */
    @Test
    public void visitorIsAskedToChat() throws Exception {
        int[] ids = users();
        login(ids[0]);
        // The reminder is JSON whose VisitorCookieID is what the ask must send.
        String remind = "{\"Text\":\"有访客正在浏览\",\"Html\":\"https%3A%2F%2Fm.buyersite.example%2Fst1\","
                + "\"Title\":\"您的商铺\",\"VisitorCookieID\":\"visitor-42\",\"OverFlowVisitor\":\"\"}";
        ChatServer.chatAs(ids[1], ids[0], 25, remind);
        assertTrue(Host.runUntil(() -> rows(ids[1], 1).size() == 1, 5000));
        ChatActivity chat = openChat(ids[1], (byte) 1);
        ListView list = (ListView) chat.findViewById(R.id.list);
        int position = indexOf(chat, remind) + list.getHeaderViewsCount();
        // The ask button lives inside the reminder's row, so the row view is built and its button
        // clicked.
        list.getAdapter().getView(position, null, list).findViewById(R.id.bt_ask_chat).performClick();
        // askOf reports the visitor id the user asked to chat, once the request reaches the
        // server.
        assertTrue(Host.runUntil(() -> "visitor-42".equals(ChatServer.askOf(ids[0])), 5000));
        // The stored row records that the visitor was asked (chatAsk 1).
        assertEquals(1, rows(ids[1], 1).get(0).getChatAsk());
        // A freshly built row view shows the already-asked text, so the button reflects the stored
        // flag.
        Button asked = (Button) list.getAdapter().getView(position, null, list).findViewById(R.id.bt_ask_chat);
        assertEquals(chat.getString(R.string.ask_chat_yet), asked.getText().toString());
    }

    // ------------------------------------------------------------------ harmless mistakes

    /** An empty message shows its message and sends nothing; an empty search key searches nothing. */
    @Test
    public void emptyMessageAndEmptySearchKeyDoNothing() throws Exception {
        int[] ids = users();
        MainActivity main = login(ids[0]);
        ChatActivity chat = openChat(ids[1], (byte) 1);
        type(chat, R.id.etxtContent, "");
        chat.findViewById(R.id.btnSend).performClick();
        // An empty message is refused with a toast instead of being sent.
        assertEquals(chat.getString(R.string.sms_content_empty), ShadowToast.getTextOfLatestToast());
        // Gives any background send time to happen before checking that none did.
        Host.run(300);
        assertTrue(rows(ids[1], 1).isEmpty());
        // Nothing is queued on the server for the friend.
        assertTrue(ChatServer.waitingFor(ids[1]).isEmpty());
        // Closes the chat so it is off the top when the search screen is awaited below.
        chat.finish();

        ChatServer.chatAs(ids[1], ids[0], 1, "样品已发");
        assertTrue(Host.runUntil(() -> rows(ids[1], 1).size() == 1, 5000));
        messageTab(main).getView().findViewById(R.id.iv_sys_msgSearch).performClick();
        SearchMessageAllActivity search = await(SearchMessageAllActivity.class);
        type(search, R.id.etxtAccount, "样品");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_msg_result).getVisibility());
        // A key of only spaces hides the results and leaves the shown key empty, rather than
        // searching for spaces.
        type(search, R.id.etxtAccount, "   ");
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_msg_result).getVisibility());
        assertEquals("", ((TextView) search.findViewById(R.id.tv_search_content)).getText().toString());
        type(search, R.id.etxtAccount, "没有这个词");
        // A key that matches nothing shows the no-message view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_no_msg).getVisibility());
    }

    // ------------------------------------------------------------------ the phone's gallery

    /**
     * The phone's picture gallery (MediaStore), which Robolectric does not have: pictures as rows
     * of _id, _data and album, their files, and the pictures the app saves into it.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test share one list. The
         * picture at index i has id i + 1.
         */
        static final List<File> FILES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns the app's media queries read: id, file path, album id and album name.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            // Only the external images table is answered; any other URI gets an empty cursor.
            if (!uri.getPath().startsWith("/external/images/media")) {
                return c;
            }
            // Walks from newest to oldest, so the newest picture comes first in the cursor.
            for (int i = FILES.size() - 1; i >= 0; i--) {
                String path = FILES.get(i).getPath();
                // A URI ending in a number asks for one picture. With two files, ".../media/2"
                // matches only index 1.
                boolean byId = uri.getLastPathSegment().equals(String.valueOf(i + 1));
                // A URI ending in media asks for the whole table. When selection arguments are
                // given, only the row whose path equals the first argument is returned.
                boolean all = uri.getLastPathSegment().equals("media") && (args == null || args[0].equals(path));
                if (byId || all) {
                    // Every row gets album id 1 and the name Camera, so all pictures form one
                    // album.
                    c.addRow(new Object[] {i + 1, path, "1", "Camera"});
                }
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each saved picture becomes a new file, named by its future id; the first save is
            // saved1.jpg. The passed values are not read.
            File f = new File(Environment.getExternalStorageDirectory(), "Pictures/saved" + (FILES.size() + 1) + ".jpg");
            f.getParentFile().mkdirs();
            FILES.add(f);
            // The returned id equals the new list size, so openFile maps it back to the file just
            // added (id 1 to index 0).
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FILES.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file at index id - 1 in the asked mode. An id past the list throws
            // IndexOutOfBoundsException.
            return ParcelFileDescriptor.open(FILES.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row changed without changing anything.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted; zero rows are reported.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is typed as JPEG, matching the only files this provider holds.
            return "image/jpeg";
        }
    }
}
