/*
 * Robolectric tests that drive the app's friend screens by clicks and typed text, the way a user
 * would, and check the results both on the server side (Store, ChatServer) and in the app's local
 * data providers. Each test first calls login, which lands on MainActivity; every navigation
 * helper then starts from the screen Host.top() returns, so helpers must be called in screen
 * order. Server-side users, friendships and requests are set up through Store and ChatServer
 * before the screen that loads them is opened. The servers are started once for the class, consent
 * is set before each test and Host.reset runs after each one.
 */
package com.raldarel.mtnets.jobs;

import static com.raldarel.mtnets.Host.onTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldarel.mtnets.Host;
import com.raldarel.mtnets.R;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.activity.ChatActivity;
import com.raldarel.mtnets.activity.FriendActivity;
import com.raldarel.mtnets.activity.FriendAddActivity;
import com.raldarel.mtnets.activity.FriendAddDetailActivity;
import com.raldarel.mtnets.activity.MainActivity;
import com.raldarel.mtnets.activity.RecomendFriendActivity;
import com.raldarel.mtnets.activity.SearchUserActivity;
import com.raldarel.mtnets.activity.UserInfoActivity;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.FriendRequest;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.FriendRequestDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.sync.LoadSearchData;
import com.raldarel.mtnets.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ChatServer;
import stubserver.Store;
import stubserver.StubServers;

/** Friends jobs, each run as the user runs it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    /**
     * Mobile number of the logged-in buyer. It is registered again by login in every test; other
     * parties use different numbers.
     */
    private static final String ME = "13800000010";

    /**
     * Runs once, before any test, because every test talks to these servers.
     */
    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    @Before
    public void consent() {
        // Runs before each test, so every test starts with privacy consent already given.
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void reset() throws Exception {
        // Runs after every test, even a failed one, so the next test starts from Host's reset
        // state.
        Host.reset();
    }

    private static void await(Class<? extends Activity> c) {
        // Fails the test with a message such as "FriendActivity on top" if the activity is not on
        // top within the 5000 passed to Host.runUntil.
        assertTrue(c.getSimpleName() + " on top", Host.runUntil(() -> onTop(c), 5000));
    }

    /**
     * Logs in as a buyer whose account has a company already, so the login ends on the main
     * screen; returns the chat user id.
     */
    private static int login() throws Exception {
        // The account is registered with a company name before loginByMobile is called.
        Store.register(ME, "我", (byte) 1, "", "采购公司");
        // Returns the chat user id that ChatServer calls use as "me".
        int me = AccountJobsTest.loginByMobile(ME, null);
        await(MainActivity.class);
        return me;
    }

    /** Another party: a user made on the server side. */
    private static int user(String account, String nickname) {
        // Each party gets the company "五金公司". The returned id is what tests pass to
        // ChatServer.befriend and Store.byId.
        return Store.register(account, nickname, (byte) 1, "", "五金公司").id;
    }

    /** From the message tab to the friend list. */
    private static ListView openFriends() {
        // Needs the main screen on top, because it clicks that screen's friend-list button.
        Host.top().findViewById(R.id.iv_friend_list).performClick();
        await(FriendActivity.class);
        return (ListView) Host.top().findViewById(R.id.list);
    }

    /** From the friend list to the user search. */
    private static SearchUserActivity openSearch() {
        // The search is opened from the friend list, so finishing the search screen returns to the
        // friend list.
        openFriends();
        Host.top().findViewById(R.id.addfriendBt).performClick();
        await(SearchUserActivity.class);
        return (SearchUserActivity) Host.top();
    }

    /** The recommended contacts, from the link that the search screen shows once it has them. */
    private static RecomendFriendActivity openRecommended() {
        SearchUserActivity search = openSearch();
        // The view is looked up once, and its visibility is then polled, because the link only
        // becomes visible after the recommendations arrive.
        View more = search.findViewById(R.id.more_recomend);
        assertTrue(Host.runUntil(() -> more.getVisibility() == View.VISIBLE, 5000));
        more.performClick();
        await(RecomendFriendActivity.class);
        return (RecomendFriendActivity) Host.top();
    }

    private static ListAdapter items(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwraps the adapter that ListView adds for header or footer views. Counts and items then
        // cover only the data rows: a list of 36 results plus a loading footer counts 36 here.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Gives a row's display name, or null for items that are neither a user nor a friend request,
     * such as letter headers.
     */
    private static String name(Object item) {
        if (item instanceof UserInfo) {
            return CommonUtil.displayName((UserInfo) item);
        }
        // A friend request row shows the requester's nickname.
        return item instanceof FriendRequest ? ((FriendRequest) item).getNickname() : null;
    }

    /** The names a list shows, in order, skipping its letter headers. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter a = items(list);
        // A list that has no adapter yet gives an empty result, so polling conditions can call
        // this before the list is filled.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (name(a.getItem(i)) != null) {
                names.add(name(a.getItem(i)));
            }
        }
        return names;
    }

    /** The list position (headers counted) of the row that shows the name. */
    private static int row(ListView list, String name) {
        // Uses the outer adapter, unlike names, so the position counts header and footer rows just
        // as performItemClick does.
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (name.equals(name(a.getItem(i)))) {
                return i;
            }
        }
        // The failure message lists the names the list does show, to help tell a wrong name from a
        // list that has not loaded.
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    private static void clickRow(ListView list, String name) {
        int p = row(list, name);
        // Builds a new view for the row and passes the position as both position and id, as a real
        // tap on that row would.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    /** The button with this text in a view tree. */
    private static Button button(View v, String text) {
        // Depth-first search. The first matching button in child order is returned, and null is
        // returned if there is none.
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        // The loop runs only when v is a ViewGroup, so leaf views end the search of their branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static String text(int id) {
        return ((TextView) Host.top().findViewById(id)).getText().toString();
    }

    private static boolean toast(int id) {
        // Only the most recent toast is compared, so an older toast with the same text does not
        // count.
        return RuntimeEnvironment.getApplication().getString(id).equals(ShadowToast.getTextOfLatestToast());
    }

    /** Opens a profile from the friend list. */
    private static void openFriendProfile(String name) {
        ListView list = openFriends();
        // Waits until the synced friend list holds the name before clicking its row.
        assertTrue(Host.runUntil(() -> names(list).contains(name), 5000));
        clickRow(list, name);
        await(UserInfoActivity.class);
    }

    /**
     * The friend list comes from friend sync (the service account left out of list and
     * count), a letter of the index bar brings its section to the top, and typing letters filters.
     */
    @Test
    public void friendListIsSyncedAndFiltered() throws Exception {
        int me = login();
        String[] friends = {"张三", "李四", "王五", "赵六", "钱七", "孙八"};
        for (int i = 0; i < friends.length; i++) {
            // Accounts run from "13800000030" to "13800000035", one for each name, and each user
            // is befriended on the server before the list is opened.
            ChatServer.befriend(me, user("1380000003" + i, friends[i]));
        }
        ListView list = openFriends();
        assertTrue(Host.runUntil(() -> names(list).size() == 6, 5000));
        // Names are grouped under their index-bar letters in this order; 孙八 falls under S, which
        // the touch below relies on.
        assertEquals("[李四, 钱七, 孙八, 王五, 张三, 赵六]", names(list).toString());
        assertEquals("6位联系人", text(R.id.tv_friend_counts));
        View bar = Host.top().findViewById(R.id.indexview);
        // Touches the middle of the S cell. The bar string has 28 cells (☆, A–Z, #), and S is at
        // index 19, so y = 19.5 × height / 28. For a bar 560 high, y = 390.
        float y = ("☆ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf('S') + 0.5f) * bar.getHeight() / 28;
        // An ACTION_DOWN at x = 1 alone is enough to jump to the section.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        // On top: S's header, or (out of touch mode, which skips the header) its first friend.
        int s = row(list, "孙八");
        // Accepts either position: the header row just above 孙八, or 孙八's own row.
        assertTrue(Host.runUntil(() -> list.getFirstVisiblePosition() >= s - 1 && list.getFirstVisiblePosition() <= s, 2000));
        ((EditText) Host.top().findViewById(R.id.user_name)).setText("z");
        // The wait may time out; the assertion below then shows which names remain.
        Host.runUntil(() -> names(list).size() == 2, 2000);
        assertEquals("[张三, 赵六]", names(list).toString());
    }

    /** A search by name finds the user, and its add button files a friend request. */
    @Test
    public void searchByNameAndAdd() throws Exception {
        int me = login();
        // Only this user's name contains "王", so the other user must not appear in the results.
        int wang = user("13800000014", "王五");
        user("13800000015", "赵六");
        SearchUserActivity search = openSearch();
        // Switches the search to names; without this click the key is taken as an ID, as
        // sendFriendRequest and the empty-key test show.
        search.findViewById(R.id.name_serach).performClick();
        ((EditText) search.findViewById(R.id.etxtAccount)).setText("王");
        // The find button is located by its text in the content view.
        button(search.findViewById(android.R.id.content), "查找").performClick();
        ListView list = (ListView) search.findViewById(R.id.list);
        assertTrue(Host.runUntil(() -> names(list).size() == 1, 5000));
        assertEquals("[王五]", names(list).toString());
        int p = row(list, "王五");
        // Clicks the add button inside a newly built view of the result's row.
        list.getAdapter().getView(p, null, list).findViewById(R.id.btnAdd).performClick();
        assertTrue(Host.runUntil(() -> toast(R.string.apply_add_friend_success), 5000));
        // The request is read back as remark, then "/", then a flag. No remark was typed here, and
        // the request is not yet opened, so the value is "/0".
        assertEquals("/0", ChatServer.requestOf(me, wang));
    }

    /** Clicks the item with this text in a chooser of the recommended contacts. */
    private static void choose(int chooser, String item) {
        // Every child of the chooser is cast to TextView, so a child of another type makes this
        // fail with ClassCastException.
        ViewGroup g = (ViewGroup) Host.top().findViewById(chooser);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (item.equals(((TextView) g.getChildAt(i)).getText().toString())) {
                g.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + item + " to choose");
    }

    /**
     * The recommended contacts are the users who are not friends yet; a category and then
     * a city narrow them (a user who names no city matches any).
     */
    @Test
    public void browseRecommendedContacts() throws Exception {
        int me = login();
        // A friend already, so 钱七 must not be recommended.
        ChatServer.befriend(me, user("13800000016", "钱七"));
        // 孙八 gets category 1 but no area, so a city filter never drops it.
        Store.byId(user("13800000017", "孙八")).categoryId = 1;
        Store.User yang = Store.byId(user("13800000027", "杨九"));
        yang.categoryId = 1;
        yang.area = 9;
        // Only 朱十 is in category 2, so the category chosen below leaves it out.
        Store.byId(user("13800000028", "朱十")).categoryId = 2;
        ListView list = (ListView) openRecommended().findViewById(R.id.lv_recomend_friend);
        assertTrue(Host.runUntil(() -> !names(list).isEmpty(), 5000));
        // The logged-in user is not listed either.
        assertEquals("[孙八, 杨九, 朱十]", names(list).toString());
        View classify = Host.top().findViewById(R.id.txtClassify);
        // The click listener is only attached some time after the screen opens, so the test waits
        // for it before clicking.
        assertTrue(Host.runUntil(classify::hasOnClickListeners, 5000));
        classify.performClick();
        // Choosing this label leaves exactly the category 1 users, 孙八 and 杨九.
        choose(R.id.chooseClassify, "五金工具");
        assertTrue(Host.runUntil(() -> names(list).toString().equals("[孙八, 杨九]"), 5000));
        Host.top().findViewById(R.id.txtArea).performClick();
        // A province is chosen first, then one of its cities.
        choose(R.id.chooseArea, "浙江");
        choose(R.id.chooseArea, "杭州");
        // 杨九's area does not match the chosen city, while 孙八 names none and so still matches.
        assertTrue(Host.runUntil(() -> names(list).toString().equals("[孙八]"), 5000));
    }

    /** Opened with no recommendation yet, a search's full first page gets the loading footer and pages on. */
    @Test
    public void recommendedSearchPagesOnFromAFullFirstPage() throws Exception {
        login();
        RecomendFriendActivity recomend = openRecommended();
        // The users are made after the screen is open. There are GET_DATA_NUM + 1 of them, so
        // exactly one is left for the second page; the first account is "13800000210".
        for (int i = 0; i < Constants.GET_DATA_NUM + 1; i++) {
            Store.byId(user("138000002" + (10 + i), "赵" + i)).categoryId = 1;
        }
        View classify = recomend.findViewById(R.id.txtClassify);
        assertTrue(Host.runUntil(classify::hasOnClickListeners, 5000));
        classify.performClick();
        choose(R.id.chooseClassify, "五金工具");
        ListView list = (ListView) recomend.findViewById(R.id.lv_recomend_friend);
        assertTrue(Host.runUntil(() -> names(list).size() == Constants.GET_DATA_NUM, 5000));
        // The first page is full, which is why the loading footer is added.
        assertEquals(1, list.getFooterViewsCount());
        // Calls the scroll callback directly. The first visible row is 1, GET_DATA_NUM rows are
        // visible, and the total is GET_DATA_NUM + 1 (the page plus the footer), so the last row
        // is in view.
        recomend.onScroll(list, 1, Constants.GET_DATA_NUM, Constants.GET_DATA_NUM + 1);
        // Going idle with the last row in view asks for the next page.
        recomend.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Host.runUntil(() -> names(list).size() == Constants.GET_DATA_NUM + 1, 5000));
    }

    /** A tap on the loading footer under a full page of search results does nothing. */
    @Test
    public void tapOnSearchFooterIsIgnored() throws Exception {
        login();
        for (int i = 0; i < 36; i++) {
            // Makes 36 users named 王0 to 王35, with accounts from 13800000110 to 13800000145, so
            // the name search fills a whole page.
            user("138000001" + (10 + i), "王" + i);
        }
        SearchUserActivity search = openSearch();
        search.findViewById(R.id.name_serach).performClick();
        ((EditText) search.findViewById(R.id.etxtAccount)).setText("王");
        button(search.findViewById(android.R.id.content), "查找").performClick();
        ListView list = (ListView) search.findViewById(R.id.list);
        // Waits for both the 36 rows and the footer, since the tap below targets the footer.
        assertTrue(Host.runUntil(() -> names(list).size() == 36 && list.getFooterViewsCount() == 1, 5000));
        // Positions 0 to 35 are the results, so position 36 is the footer.
        list.performItemClick(list.getAdapter().getView(36, null, list), 36, 36);
        assertTrue(onTop(SearchUserActivity.class));
    }

    /** Once the window has passed, the add count of a user starts again: two adds in a row pass. */
    @Test
    public void addCountRestartsAfterTheWindow() throws Exception {
        login();
        int sun = user("13800000017", "孙八");
        Context app = RuntimeEnvironment.getApplication();
        // Stores 4 adds for this user, with the last one FRIEND_ADD_TIME + 1 ms ago, which puts it
        // just outside the window.
        Config.Global.setFriendAddNum(app, sun, 4);
        Config.Global.setFriendAddLastestTime(app, sun, System.currentTimeMillis() - Constants.FRIEND_ADD_TIME - 1);
        ListView list = (ListView) openRecommended().findViewById(R.id.lv_recomend_friend);
        assertTrue(Host.runUntil(() -> names(list).contains("孙八"), 5000));
        // The button is taken from a single built row view and clicked twice.
        View add = list.getAdapter().getView(row(list, "孙八"), null, list).findViewById(R.id.btnAdd);
        add.performClick();
        // The stored count starts again at 1 and is not raised to 5.
        assertTrue(Host.runUntil(() -> Config.Global.getFriendAddNum(app, sun) == 1, 5000));
        add.performClick();
        assertTrue(Host.runUntil(() -> Config.Global.getFriendAddNum(app, sun) == 2, 5000));
        // The second add within the new window still succeeds.
        assertTrue(toast(R.string.apply_add_friend_success));
    }

    /** A profile is fetched (518 → 519), stored and shown. */
    @Test
    public void viewProfile() throws Exception {
        int me = login();
        int zhou = user("13800000018", "周九");
        // The signature is set on the server record only, so seeing it on screen shows that it was
        // fetched.
        Store.byId(zhou).signature = "诚信经营";
        ChatServer.befriend(me, zhou);
        openFriendProfile("周九");
        assertTrue(Host.runUntil(() -> text(R.id.txtUserSignature).equals("诚信经营"), 5000));
        assertEquals("周九", text(R.id.txtName));
        // Reads the local store, to check that the fetched profile was also saved.
        assertEquals("诚信经营", new UserDataProvider(RuntimeEnvironment.getApplication()).find(zhou).getSignature());
    }

    /** A friend request from a profile, with a note; the target gets it as a type 14 chat. */
    @Test
    public void sendFriendRequest() throws Exception {
        int me = login();
        int wu = user("13800000019", "吴十");
        SearchUserActivity search = openSearch();
        ((EditText) search.findViewById(R.id.etxtAccount)).setText(String.valueOf(wu));
        button(search.findViewById(android.R.id.content), "查找").performClick();
        ListView list = (ListView) search.findViewById(R.id.list);
        assertTrue(Host.runUntil(() -> names(list).contains("吴十"), 5000));
        clickRow(list, "吴十");
        await(UserInfoActivity.class);
        // The result of this wait is not asserted; the name only needs to be loaded before the
        // follow button is pressed.
        Host.runUntil(() -> text(R.id.txtName).equals("吴十"), 5000);
        Host.top().findViewById(R.id.btnAttention).performClick();
        // The follow button for someone who is not a friend opens a dialog with a remark field.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_remark)).setText("我是采购");
        button(dialog.getWindow().getDecorView(), "发送").performClick();
        assertTrue(Host.runUntil(() -> toast(R.string.apply_add_friend_success), 5000));
        // The typed remark comes before the "/" of the stored request.
        assertEquals("我是采购/0", ChatServer.requestOf(me, wu));
        // The target receives one notice carrying action 2 and the remark.
        assertEquals("[{\"action\":2,\"remark\":\"我是采购\"}]", ChatServer.notices(me, wu).toString());
    }

    /** A new request shows on the badge and in the list; opening it marks it read (1649). */
    @Test
    public void seeNewRequestAndMarkRead() throws Exception {
        int me = login();
        int zheng = user("13800000020", "郑一");
        // A request with the remark "你好", sent from the other user to this one.
        ChatServer.requestFriend(zheng, me, "你好");
        openFriends();
        // The badge counts the one unread request.
        assertTrue(Host.runUntil(() -> text(R.id.iv_news).equals("1"), 5000));
        Host.top().findViewById(R.id.addfriendrequesBt).performClick();
        await(FriendAddActivity.class);
        ListView list = (ListView) Host.top().findViewById(R.id.lv_friend_add);
        assertEquals("[郑一]", names(list).toString());
        clickRow(list, "郑一");
        await(FriendAddDetailActivity.class);
        // The flag after "/" turns from 0 to 1 once the request is opened.
        assertTrue(Host.runUntil(() -> "你好/1".equals(ChatServer.requestOf(zheng, me)), 5000));
        assertTrue(Host.runUntil(() -> new FriendRequestDataProvider(RuntimeEnvironment.getApplication()).hasReaded() == 0, 5000));
    }

    /**
     * Accepting a request makes both friends, tells the requester and opens the chat; the
     * server's answer (418) makes the friend on this phone, with the "now we are friends" line.
     */
    @Test
    public void acceptRequest() throws Exception {
        int me = login();
        int feng = user("13800000021", "冯二");
        // A request without a remark.
        ChatServer.requestFriend(feng, me, "");
        openFriends();
        assertTrue(Host.runUntil(() -> text(R.id.iv_news).equals("1"), 5000));
        Host.top().findViewById(R.id.addfriendrequesBt).performClick();
        await(FriendAddActivity.class);
        ListView list = (ListView) Host.top().findViewById(R.id.lv_friend_add);
        assertTrue(Host.runUntil(() -> names(list).contains("冯二"), 5000));
        clickRow(list, "冯二");
        await(FriendAddDetailActivity.class);
        Host.top().findViewById(R.id.agreeBtn).performClick();
        await(ChatActivity.class);
        // Both sides of the friendship are checked on the server.
        assertTrue(Host.runUntil(() -> ChatServer.friendsOf(me).containsKey(feng), 5000));
        assertTrue(ChatServer.friendsOf(feng).containsKey(me));
        assertTrue(ChatServer.notices(me, feng).contains("{\"action\":3}"));
        FriendDataProvider friends = new FriendDataProvider(RuntimeEnvironment.getApplication());
        assertTrue(Host.runUntil(() -> friends.isFriend(feng), 5000));
        // After accepting, no friend request is left in the local store.
        assertTrue(new FriendRequestDataProvider(RuntimeEnvironment.getApplication()).list(36, 0).isEmpty());
        // Looks in the first 10 chat messages with the new friend for the greeting line.
        assertTrue(Host.runUntil(() -> new ChatDataProvider(RuntimeEnvironment.getApplication()).list(feng, 1, 10)
                .stream().anyMatch(c -> c.getContent().startsWith("现在我们是好友了")), 5000));
    }

    /** A received request is deleted by a long press; requests sent are synced (1651). */
    @Test
    public void deleteRequestAndSyncSentOnes() throws Exception {
        int me = login();
        int chen = user("13800000022", "陈三");
        int chu = user("13800000023", "褚四");
        // One request received and one sent; only the received one raises the badge to "1".
        ChatServer.requestFriend(chen, me, "");
        ChatServer.requestFriend(me, chu, "");
        openFriends();
        assertTrue(Host.runUntil(() -> text(R.id.iv_news).equals("1"), 5000));
        Host.top().findViewById(R.id.addfriendrequesBt).performClick();
        await(FriendAddActivity.class);
        ListView list = (ListView) Host.top().findViewById(R.id.lv_friend_add);
        assertTrue(Host.runUntil(() -> names(list).contains("陈三"), 5000));
        int p = row(list, "陈三");
        // The long-click listener is called directly, with no row view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, p, p);
        // Confirms the deletion in the dialog that the long press opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Requires both the server-side deletion and an empty list on screen.
        assertTrue(Host.runUntil(() -> ChatServer.requestOf(chen, me) == null && names(list).isEmpty(), 5000));
        // Closing the request list brings the friend list back on top.
        Host.top().finish();
        // Opening the search is what syncs the sent requests here.
        Host.top().findViewById(R.id.addfriendBt).performClick();
        await(SearchUserActivity.class);
        FriendRequestDataProvider requests = new FriendRequestDataProvider(RuntimeEnvironment.getApplication());
        assertTrue(Host.runUntil(() -> requests.hasSended(chu), 5000));
    }

    /** A remark set on a friend's profile is kept by the server and shown as the name. */
    @Test
    public void setRemark() throws Exception {
        int me = login();
        int wei = user("13800000024", "卫五");
        ChatServer.befriend(me, wei);
        openFriendProfile("卫五");
        // The result of this wait is not asserted; the remark link only shows once the profile is
        // loaded.
        Host.runUntil(() -> Host.top().findViewById(R.id.txtModifyRemark).getVisibility() == View.VISIBLE, 5000);
        Host.top().findViewById(R.id.txtModifyRemark).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("老卫");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(() -> text(R.id.txtName).equals("老卫"), 5000));
        // The server keeps the remark for this friend.
        assertEquals("老卫", ChatServer.friendsOf(me).get(wei));
        assertTrue(toast(R.string.modify_remark_success));
    }

    /** Deleting a friend ends the friendship on both sides and locally. */
    @Test
    public void deleteFriend() throws Exception {
        int me = login();
        int jiang = user("13800000025", "蒋六");
        ChatServer.befriend(me, jiang);
        openFriendProfile("蒋六");
        // For someone who is already a friend, the same follow button asks to delete the friend.
        Host.top().findViewById(R.id.btnAttention).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(() -> toast(R.string.delete_friend_success), 5000));
        assertFalse(ChatServer.friendsOf(me).containsKey(jiang));
        assertFalse(ChatServer.friendsOf(jiang).containsKey(me));
        assertFalse(new FriendDataProvider(RuntimeEnvironment.getApplication()).isFriend(jiang));
        // The button goes back to the add label once the friendship ends.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_attention), text(R.id.btnAttention));
    }

    /**
     * Harmless mistakes: an empty search key shows its message (the ID search asks for a valid
     * id), an empty remark just closes its dialog; neither is sent.
     */
    @Test
    public void emptySearchKeyAndEmptyRemarkSendNothing() throws Exception {
        int me = login();
        int han = user("13800000026", "韩七");
        ChatServer.befriend(me, han);
        SearchUserActivity search = openSearch();
        // Nothing typed in the ID mode gives the invalid-id message.
        button(search.findViewById(android.R.id.content), "查找").performClick();
        assertTrue(toast(R.string.find_user_input_error));
        search.findViewById(R.id.name_serach).performClick();
        ((EditText) search.findViewById(R.id.etxtAccount)).setText("  ");
        button(search.findViewById(android.R.id.content), "查找").performClick();
        assertTrue(toast(R.string.find_user_input_empty));
        // No search key is recorded for USER_CODE, so neither search was sent.
        assertNull(LoadSearchData.getCurrentSearchKey(SearchUserActivity.USER_CODE));
        search.finish();
        // Closes the search screen and then the friend list, so the main screen is on top for
        // openFriendProfile.
        Host.top().finish();
        openFriendProfile("韩七");
        Host.runUntil(() -> Host.top().findViewById(R.id.txtModifyRemark).getVisibility() == View.VISIBLE, 5000);
        Host.top().findViewById(R.id.txtModifyRemark).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any request that the dialog might send go out before the server is checked.
        Host.run(500);
        // The remark stays the empty one it had after befriend.
        assertEquals("", ChatServer.friendsOf(me).get(han));
        // Without a remark, the nickname is still shown as the name.
        assertEquals("韩七", text(R.id.txtName));
    }
}
