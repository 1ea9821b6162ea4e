/*
 * Drives the web shop and messaging jobs as a user would under Robolectric. Tests start screens
 * through Host, reach the system WebView inside each screen's tencent WebView, and call the
 * JSInterface that page registered as "util" the way page script would. Results are read from the
 * activity that comes on top, from ChatServer and Store records, from local providers, and from
 * dialogs and toasts. Tests that log in register their users in Store first and then call
 * AccountJobsTest.loginByMobile. The fragment tests instead host TwoFragment and ThreeFragment in
 * a bare FragmentActivity to cover the file chooser, rebuild and removal, and gallery saving.
 * Servers start once per class, and Host is reset after each test.
 */
package com.raldarel.mtnets.jobs;

import static com.raldarel.mtnets.Host.onTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldarel.mtnets.Host;
import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.ChatActivity;
import com.raldarel.mtnets.activity.ChatSelectActivity;
import com.raldarel.mtnets.activity.MainActivity;
import com.raldarel.mtnets.activity.MySettingCleanActivity;
import com.raldarel.mtnets.activity.WebXxActivity;
import com.raldarel.mtnets.activity.adapter.FriendAdapter;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.BrowsingHistory;
import com.raldarel.mtnets.data.provider.BrowsingHistoryDataProvider;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.data.provider.MsgDataProvider;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.fragment.ThreeFragment;
import com.raldarel.mtnets.fragment.TwoFragment;
import com.raldarel.mtnets.utils.JSInterface;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.ChatServer;
import stubserver.Store;
import stubserver.StubServers;

/** Web shop and messaging jobs, each run as the user runs it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class WebShopJobsTest {

    /**
     * Prefix that a page opened from a chat must start with. It is followed by the page name and
     * "&chat=1".
     */
    private static final String SITE = "https://www.buyersite.example/PurchasManage/DefaultApp.aspx?";
    /**
     * The buyer's mobile, reused by every test that logs the buyer in.
     */
    private static final String MOBILE = "13800000011";

    @BeforeClass
    public static void servers() {
        // Started once for the class, so Store and ChatServer records persist across the tests.
        StubServers.start();
    }

    @After
    public void reset() throws Exception {
        // Resets Host after each test, so the next test starts from a fresh Host state.
        Host.reset();
    }

    /** The system WebView inside the X5 WebView of a screen or tab. */
    private static android.webkit.WebView web(View root) {
        // The tencent WebView's getView returns its inner view. The cast needs that inner view to
        // be android.webkit.WebView, or it throws ClassCastException.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) root.findViewById(R.id.xx_webid)).getView();
    }

    /** The JS bridge that the screen or tab installed in its page as "util". */
    private static JSInterface util(View root) {
        // Robolectric's WebView shadow keeps the objects added with addJavascriptInterface. This
        // returns the one added under "util", or null if there is none.
        return (JSInterface) shadowOf(web(root)).getJavascriptInterface("util");
    }

    private static View tab(int which) {
        // Host.top() must be MainActivity here, or the cast throws.
        MainActivity main = (MainActivity) Host.top();
        View menu = main.findViewById(which);
        // The tab's fragment must already have a view, or this returns null and the caller's
        // findViewById fails.
        return ((com.raldarel.mtnets.widget.tabbottom.BottomMenu) menu).getFragment().getView();
    }

    /** A user of the site known to the servers before this phone logs in. */
    private static int user(String mobile, String nickname, String company) {
        // Every such user gets sex byte 0 and an empty avatar and nickname slot. Only mobile,
        // nickname and company vary.
        return Store.register(mobile, nickname, (byte) 0, "", company).id;
    }

    private static WebXxActivity openPage(String url) {
        // WebXxActivity reads the page to load from the "url" extra.
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), WebXxActivity.class).putExtra("url", url));
    }

    /** A link in a web tab opens the page screen; its page saves, reads and deletes URL history. */
    @Test
    public void browsingKeepsUrlHistoryThroughThePage() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        Host.launch();
        assertTrue(Host.runUntil(() -> onTop(MainActivity.class), 10000));
        android.webkit.WebView home = web(tab(R.id.bottom_home));
        String product = "https://m.buyersite.example/st7/product_42.html";
        // Calls the home tab's WebViewClient directly, as if the page had followed the link. That
        // must bring up WebXxActivity with the same URL loaded.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, product);
        assertTrue(Host.runUntil(() -> onTop(WebXxActivity.class), 3000));
        WebXxActivity page = (WebXxActivity) Host.top();
        assertEquals(product, shadowOf(web(page.getWindow().getDecorView())).getLastLoadedUrl());

        // the page saves (url, type, logo), reads (how many, type) and deletes (the newest how many, type)
        JSInterface util = util(page.getWindow().getDecorView());
        util.saveUrlHistory("https://m.buyersite.example/st7/product_41.html", "1", "logo41.png");
        Host.run(5); // a later browse time
        util.saveUrlHistory(product, "1", "logo42.png");
        // Asks for up to 10 entries of type 1. The answer comes back by evaluating script in the
        // page, so it is read as the last evaluated JavaScript.
        util.getUrlHistory("10", "1");
        Host.run(50);
        String js = shadowOf(web(page.getWindow().getDecorView())).getLastEvaluatedJavascript();
        // The script call carries the type, then "&&&&&", then an array of entries.
        assertTrue(js, js.startsWith("javascript:SendUrlHistory('1&&&&&["));
        // Newest first: product_42 was saved after the Host.run(5) step, so it appears before
        // product_41.
        assertTrue(js, js.indexOf("product_42") < js.indexOf("product_41"));

        // Deletes the newest 1 entry of type 1, which leaves only product_41.
        util.deleteUrlHistory("1", "1");
        List<BrowsingHistory> left = new BrowsingHistoryDataProvider(page).list("1", "10");
        assertEquals(1, left.size());
        assertEquals("https://m.buyersite.example/st7/product_41.html", left.get(0).getData());
    }

    /** A page shared out through WeChat finds no client; shared to a friend, a card (27) reaches the friend. */
    @Test
    public void sharePageOutAndToAFriend() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        int me = user(MOBILE, "买家", "买家商行");
        int friend = user("13800000012", "老王", "王氏机械");
        // The friendship exists before login, so the friend list the chat picker shows includes
        // the friend.
        ChatServer.befriend(me, friend);
        assertEquals(me, AccountJobsTest.loginByMobile(MOBILE, null));

        View home = tab(R.id.bottom_home);
        String url = "https://m.buyersite.example/app/news/9.html";
        // the page passes picture, title, text and link, in the order both share screens read them
        util(home).showShare("https://imgsvr8.buyersite.example/9.png", "新品发布", "展会新品", url);
        Host.run(50);
        // The share panel is the latest dialog shown.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        panel.findViewById(R.id.ll_wechat).performClick();
        Host.run(50);
        // No client is installed under Robolectric, so choosing ll_wechat shows the share_failed
        // toast, formatted with "Wechat".
        assertEquals(home.getContext().getString(R.string.share_failed, "Wechat"), ShadowToast.getTextOfLatestToast());

        panel.findViewById(R.id.ll_friends).performClick();
        assertTrue(Host.runUntil(() -> onTop(ChatSelectActivity.class), 3000));
        ListView list = Host.top().findViewById(R.id.list);
        FriendAdapter friends = (FriendAdapter) list.getAdapter();
        int row = 0;
        // Rows whose item is null are skipped. The scan stops at the row whose user id is the
        // friend's.
        while (friends.getFriendItem(row) == null || friends.getFriendItem(row).getUserId() != friend) {
            row++;
        }
        // Clicks by position with no view. The position is also passed as the row id.
        list.performItemClick(null, row, row);
        assertTrue(Host.runUntil(() -> onTop(ChatActivity.class), 3000));
        // Type 27 chats from me to the friend hold the shared card. It must contain both the link
        // and the title.
        assertTrue(Host.runUntil(() -> !ChatServer.chats(me, friend, 27).isEmpty(), 5000));
        String card = ChatServer.chats(me, friend, 27).get(0);
        assertTrue(card, card.contains(url) && card.contains("新品发布"));
    }

    /** Consulting about a product opens the chat with its card; asking sends the card (23) and the page (21). */
    @Test
    public void consultSupplierSendsProductEnquiry() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        int me = user(MOBILE, "买家", "买家商行");
        int supplier = user("13800000013", "张经理", "张氏泵业");
        assertEquals(me, AccountJobsTest.loginByMobile(MOBILE, null));
        String link = "https://m.buyersite.example/st7/product_42.html";
        WebXxActivity page = openPage(link);

        // The arguments are supplier id, title, link, low price 1200, high price "1500", 7,
        // company, 42, description, then a comma-joined picture list.
        util(page.getWindow().getDecorView()).chatNewProduct(String.valueOf(supplier), "离心泵", link, 1200, "1500", 7, "张氏泵业",
                42, "不锈钢离心泵", "https://imgsvr8.buyersite.example/p42.jpg,https://imgsvr8.buyersite.example/p42b.jpg", "", "");
        assertTrue(Host.runUntil(() -> onTop(ChatActivity.class), 3000));
        ChatActivity chat = (ChatActivity) Host.top();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_ask).getVisibility());
        assertEquals("离心泵", ((TextView) chat.findViewById(R.id.tv_introduce)).getText().toString());
        // The price shows low and high joined by a hyphen: 1200 and "1500" become "1200-1500".
        assertEquals("1200-1500", ((TextView) chat.findViewById(R.id.tv_price)).getText().toString());

        chat.findViewById(R.id.tv_ask).performClick();
        // Only type 21 is waited for. Type 23 is read right after, so the card must have arrived
        // no later than the page link.
        assertTrue(Host.runUntil(() -> !ChatServer.chats(me, supplier, 21).isEmpty(), 5000));
        // The card is comma-joined: first picture only (the text before the list's first comma),
        // title, description, link, 42, 7, and the price range.
        assertEquals("https://imgsvr8.buyersite.example/p42.jpg,离心泵,不锈钢离心泵," + link + ",42,7,1200-1500",
                ChatServer.chats(me, supplier, 23).get(0));
        assertEquals(link, ChatServer.chats(me, supplier, 21).get(0));
    }

    /** From a chat, the purchase card, address and invoice pages each send their text into that chat. */
    @Test
    public void sendCardAddressAndInvoiceFromChat() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        int me = user(MOBILE, "买家", "买家商行");
        int supplier = user("13800000013", "张经理", "张氏泵业");
        assertEquals(me, AccountJobsTest.loginByMobile(MOBILE, null));
        // The chat screen is opened for the supplier by "user_id", with no friendship needed.
        ChatActivity chat = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user_id", supplier));

        // The three arrays line up by index: button, expected page name, and the text that page
        // sends back.
        int[] buttons = {R.id.ll_user_card, R.id.ll_receiving_address, R.id.ll_invoicing};
        String[] pages = {"Card_purchase", "My_myAddress", "My_myBilling"};
        String[] texts = {"采购名片：买家商行 王五 13800000011", "收货地址：上海市浦东新区1号", "开票资料：买家商行 税号123"};
        for (int i = 0; i < 3; i++) {
            chat.findViewById(buttons[i]).performClick();
            assertTrue(Host.runUntil(() -> onTop(WebXxActivity.class), 3000));
            WebXxActivity page = (WebXxActivity) Host.top();
            // The page URL must start with SITE, then the page name, then "&chat=1".
            assertTrue(page.getIntent().getStringExtra("url").startsWith(SITE + pages[i] + "&chat=1"));
            JSInterface util = util(page.getWindow().getDecorView());
            // Each page calls its own bridge method with its text.
            if (i == 0) {
                util.showUserCard(texts[i]);
            } else if (i == 1) {
                util.showAddress(texts[i]);
            } else {
                util.showBilling(texts[i]);
            }
            // Finishing the page returns to the chat, which then sends the text.
            page.finish();
            // Copied into a final local for the lambda. Each page adds exactly one type 1 chat, so
            // the count is 1, 2, then 3.
            int sent = i + 1;
            assertTrue(Host.runUntil(() -> ChatServer.chats(me, supplier, 1).size() == sent, 5000));
        }
        // The three texts reach the server in the order the pages were opened.
        assertEquals(java.util.Arrays.asList(texts), ChatServer.chats(me, supplier, 1));
    }

    /** From the "me" page, the clean screen keeps the chats when cancelled, empties the file cache, then deletes every chat record. */
    @Test
    public void cleanCacheAndAllChatRecords() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        int me = user(MOBILE, "买家", "买家商行");
        int supplier = user("13800000013", "张经理", "张氏泵业");
        // Sent before login, so the message reaches the phone when it logs in.
        ChatServer.chatAs(supplier, me, 1, "您好，报价已发");
        assertEquals(me, AccountJobsTest.loginByMobile(MOBILE, null));
        ChatDataProvider chats = new ChatDataProvider(RuntimeEnvironment.getApplication());
        MsgDataProvider talks = new MsgDataProvider(RuntimeEnvironment.getApplication());
        // Waits until both the message list and the chat with the supplier each hold that one
        // message.
        assertTrue(Host.runUntil(() -> talks.list(24, 0).size() == 1 && chats.list(supplier, 1, 50).size() == 1, 5000));
        // An empty file under the record path shows whether the cache cleanup deletes files there.
        File cached = new File(FileManager.getRecordPath("voice.flv"));
        assertTrue(cached.createNewFile());

        // The "me" tab's bridge opens the clean screen.
        util(tab(R.id.bottom_me)).CacheCleaner();
        assertTrue(Host.runUntil(() -> onTop(MySettingCleanActivity.class), 3000));
        Activity clean = Host.top();
        clean.findViewById(R.id.xx_clean_record).performClick();
        // Cancelling the record cleanup must keep the chat.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertEquals(1, chats.list(supplier, 1, 50).size());
        clean.findViewById(R.id.xx_clean_memory).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing memory removes the cached file and shows "清理完成", but leaves the chat records in
        // place.
        assertTrue(Host.runUntil(() -> !cached.exists() && "清理完成".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, chats.list(supplier, 1, 50).size());

        clean.findViewById(R.id.xx_clean_record).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the record cleanup empties both the message list and the chat.
        assertTrue(Host.runUntil(() -> talks.list(24, 0).isEmpty() && chats.list(supplier, 1, 50).isEmpty(), 5000));
    }

    /**
     * A chat kept offline arrives at login and its company name is fetched; the pinned chat stays above a newer one;
     * a group's row shows the group's name; a row opens its chat.
     */
    @Test
    public void conversationListShowsCompaniesAndOpensChat() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        int me = user(MOBILE, "买家", "买家商行");
        int pump = user("13800000013", "张经理", "张氏泵业");
        int valve = user("13800000014", "李经理", "李氏阀门");
        // Sent and pinned before login, so both arrive when the buyer logs in.
        ChatServer.chatAs(pump, me, 1, "泵的报价");
        ChatServer.pin(me, pump, 1);
        // The group holds pump, me and valve. Its message comes from pump.
        ChatServer.groupMessage(ChatServer.makeGroup(pump, "华东采购群", me, valve), pump, me, 1, 0, "群里的报价");
        assertEquals(me, AccountJobsTest.loginByMobile(MOBILE, null));
        Host.top().findViewById(R.id.bottom_msg).performClick();
        CompanyBindInfoProvider binds = new CompanyBindInfoProvider(RuntimeEnvironment.getApplication());
        // The company name counts as fetched once pump's bind info is stored.
        assertTrue(Host.runUntil(() -> binds.findBindInfo(pump) != null, 5000));

        // Sent after login, so it is newer than pump's pinned message.
        ChatServer.chatAs(valve, me, 1, "阀门的报价");
        ListView list = tab(R.id.bottom_msg).findViewById(R.id.list);
        // Valve's newer chat sits at row 1, because the pinned chat with pump stays at row 0.
        assertTrue(Host.runUntil(() -> "阀门的报价".equals(row(list, 1, R.id.txtContent)), 5000));
        assertEquals("张氏泵业", row(list, 0, R.id.txtName));
        assertEquals("泵的报价", row(list, 0, R.id.txtContent));
        // The group's row shows the group's name, not the sender's.
        assertTrue(Host.runUntil(() -> "华东采购群".equals(row(list, 2, R.id.txtName)), 5000));
        list.performItemClick(null, 0, 0);
        assertTrue(Host.runUntil(() -> onTop(ChatActivity.class), 3000));
        assertEquals(pump, Host.top().getIntent().getIntExtra("user_id", 0));
        // The opened chat shows the company that was fetched at login.
        assertEquals("张氏泵业", ((TextView) Host.top().findViewById(R.id.chat_company)).getText().toString());
    }

    /** Logged out, consulting and sharing to a friend ask for the login and open nothing. */
    @Test
    public void consultAndShareToFriendAskForLoginFirst() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        // The app is launched without any login.
        Host.launch();
        assertTrue(Host.runUntil(() -> onTop(MainActivity.class), 10000));
        WebXxActivity page = openPage("https://m.buyersite.example/st7/product_42.html");
        JSInterface util = util(page.getWindow().getDecorView());
        asksLogin(() -> util.chatNewProduct("100001", "离心泵", "", 1200, "", 7, "张氏泵业", 42, "", "", "", ""));
        asksLogin(() -> util.productConsult("100001", "离心泵", "", 7, "", 0, 0, "", "", ""));
        asksLogin(() -> util.companyinConsult("张经理", "张氏泵业", "", "", "", 100001, "张经理", ""));
        asksLogin(() -> util.chatNewConsult("张经理", "", "", 100001));
        // The menu button opens the share panel. Its ll_friends option must ask for login too.
        page.findViewById(R.id.iv_menu).performClick();
        asksLogin(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_friends).performClick());
        // No asked-for screen was opened, so the page is still on top.
        assertTrue(onTop(WebXxActivity.class));
    }

    private static void asksLogin(Runnable call) {
        // The dialog from before the call is kept, so a dialog left over from an earlier call
        // cannot pass the check.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        call.run();
        Host.run(50);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog must be showing, and its message must be the need_login string.
        assertTrue(asked != null && asked != before && asked.isShowing());
        assertEquals(asked.getContext().getString(R.string.need_login), shadowOf(asked).getMessage().toString());
    }

    /** With one's own id, each consult call and a site link to one's own chat only say so. */
    @Test
    public void consultingYourselfOpensNoChat() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        int me = user(MOBILE, "买家", "买家商行");
        assertEquals(me, AccountJobsTest.loginByMobile(MOBILE, null));
        WebXxActivity page = openPage("https://m.buyersite.example/st7/product_42.html");
        JSInterface util = util(page.getWindow().getDecorView());
        String mine = String.valueOf(me);
        // Each consult call is made with the buyer's own id.
        isMine(() -> util.chatNewProduct(mine, "离心泵", "", 1200, "", 7, "买家商行", 42, "", "", "", ""));
        isMine(() -> util.productConsult(mine, "离心泵", "", 7, "", 0, 0, "", "", ""));
        isMine(() -> util.companyinConsult("买家", "买家商行", "", "", "", me, "买家", ""));
        isMine(() -> util.chatNewConsult("买家", "", "", me));
        android.webkit.WebView web = web(page.getWindow().getDecorView());
        // A site link to one's own chat carries the own id as AppID. It must also only show the
        // is_my_id toast.
        isMine(() -> shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://m.buyersite.example/default.aspx?app/Business/AppInfor&AppID=" + mine + "&IsKf=0&CName=&webUrl=&oCid=0"));
        assertTrue(onTop(WebXxActivity.class));
    }

    /** A supplier link without IsKf and oCid opens no chat and does not crash the page. */
    @Test
    public void supplierLinkWithoutKfOpensNoChat() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        int seller = user("13800000013", "张经理", "张氏泵业");
        user(MOBILE, "买家", "买家商行");
        AccountJobsTest.loginByMobile(MOBILE, null);
        WebXxActivity page = openPage("https://m.buyersite.example/st7/product_42.html");
        android.webkit.WebView web = web(page.getWindow().getDecorView());
        // The link has only AppID, with no IsKf or oCid. The page must stay on top without
        // crashing.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://m.buyersite.example/default.aspx?app/Business/AppInfor&AppID=" + seller);
        Host.run(50);
        assertTrue(onTop(WebXxActivity.class));
    }

    /**
     * Built from Constants.site_Domain, so it follows whatever domain the app is set to.
     */
    private static final String PAGE_URL = "https://www." + Constants.site_Domain + "/PurchasManage/DefaultApp.aspx?index_index";

    /** The two page fragments, each built from a URL. */
    private static Fragment[] pages() {
        // Each call builds new, unattached fragments, so each test hosts its own.
        return new Fragment[]{new TwoFragment(PAGE_URL), new ThreeFragment(PAGE_URL)};
    }

    /** A page fragment shown in a plain host screen. */
    private static ActivityController<FragmentActivity> host(Fragment page) {
        // setup() drives the bare activity to the resumed state.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment at once under the tag "page", which
        // pageFragmentRebuiltOrRemoved uses to find the rebuilt one.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, "page").commitNow();
        return c;
    }

    /** A page fragment answers a cancelled file chooser with nothing, so the page can ask again. */
    @Test
    public void pageFragmentAnswersACancelledFileChooser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        for (Fragment page : pages()) {
            host(page);
            android.webkit.WebView web = web(page.getView());
            List<Object> answers = new ArrayList<>();
            // answers::add stands in as the page's file callback. The file chooser params are
            // null.
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
            page.onActivityResult(0, Activity.RESULT_CANCELED, null);
            // A cancelled chooser must answer the callback exactly once, with null.
            assertEquals(page.getClass().getSimpleName(), Collections.singletonList(null), answers);
        }
    }

    /** A page fragment that the system rebuilds loads its URL again; one that is removed leaves the window alone. */
    @Test
    public void pageFragmentRebuiltOrRemoved() {
        for (Fragment page : pages()) {
            // recreate() destroys and rebuilds the activity. The fragment manager restores the
            // fragment under the same tag.
            FragmentActivity a = host(page).recreate().get();
            Fragment rebuilt = a.getSupportFragmentManager().findFragmentByTag("page");
            // The rebuilt fragment's WebView must have loaded PAGE_URL again.
            assertEquals(page.getClass().getSimpleName(), PAGE_URL, shadowOf(web(rebuilt.getView())).getLastLoadedUrl());
            a.getSupportFragmentManager().beginTransaction().remove(rebuilt).commitNow();
            View decor = a.getWindow().getDecorView();
            // A layout pass with a changed width runs after the fragment is gone. The test passes
            // if nothing throws.
            decor.layout(0, 0, decor.getWidth() + 1, decor.getHeight());
        }
    }

    /** The gallery of a phone that is full: it takes no picture. */
    public static class FullGallery extends ChatJobsTest.Gallery {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returning null from insert makes the gallery take no picture.
            return null;
        }
    }

    /** A picture that the gallery does not take is reported as not saved, and the page goes on. */
    @Test
    public void pictureTheGalleryRefusesIsNotSaved() throws Exception {
        // Registers FullGallery under the MediaStore authority, so the save goes to it.
        Robolectric.setupContentProvider(FullGallery.class, MediaStore.AUTHORITY);
        ThreeFragment page = new ThreeFragment(PAGE_URL);
        host(page);
        String picture = "https://imgsvr8.buyersite.example/p1.jpg";
        // The picture is written where FileManager's cache path for the URL points, so the save
        // finds it locally.
        File cached = new File(FileManager.getCacheImagePath(picture));
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The save must return false and show "保存失败".
        assertFalse(page.savePictureToLocalAlbum(picture));
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    private static void isMine(Runnable call) {
        // Clears earlier toasts, so an old is_my_id toast cannot satisfy this call.
        ShadowToast.reset();
        call.run();
        Host.run(50);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.is_my_id), ShadowToast.getTextOfLatestToast());
    }

    /** The text a view of one row of the list shows, or null while the list has no such row. */
    private static String row(ListView list, int row, int view) {
        ListAdapter rows = list.getAdapter();
        // Returns null while there is no adapter, too few rows, or a null item, so a runUntil poll
        // keeps waiting.
        if (rows == null || rows.getCount() <= row || rows.getItem(row) == null) {
            return null;
        }
        // Builds a fresh row view (no recycled view is passed) and reads the text of the given
        // child view.
        return ((TextView) rows.getView(row, null, list).findViewById(view)).getText().toString();
    }
}
