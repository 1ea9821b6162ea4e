package com.raldarel.mtnets.jobs;

import static com.raldarel.mtnets.Host.onTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raldarel.mtnets.Host;
import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.LoginActivity;
import com.raldarel.mtnets.activity.MainActivity;
import com.raldarel.mtnets.activity.MobileValidLoginActivity;
import com.raldarel.mtnets.activity.PrivacyNoticeActivity;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.activity.MobileBindLoginActivity;
import com.raldarel.mtnets.activity.QRCodeLoginActivity;
import com.raldarel.mtnets.activity.WebXxActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.fragment.WebFragment;
import com.raldarel.mtnets.utils.JSInterface;
import com.raldarel.mtnets.wxapi.WXEntryActivity;
import com.dtr.zxing.activity.CaptureActivity;
import com.syrario.core.PacketDigest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.smtt.sdk.WebView;

import java.net.Socket;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ChatServer;
import stubserver.Store;
import stubserver.StubServers;
import stubserver.WebServer;

/** Account jobs, each run as the user runs it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    @After
    public void reset() throws Exception {
        Host.reset();
    }

    /** Privacy notice on first start, consent, version check, then the main screen. */
    @Test
    public void firstStartAsksConsentThenChecksVersionAndOpensMain() throws Exception {
        Host.launch();
        assertTrue(Host.runUntil(() -> onTop(PrivacyNoticeActivity.class), 3000));
        Host.top().findViewById(R.id.btn_privacy_agree).performClick();
        assertTrue(Host.runUntil(() -> onTop(MainActivity.class), 10000));
        assertTrue(Config.Privacy.IsPrivacy(RuntimeEnvironment.getApplication()));
    }

    /** A newer version on the site offers the update; declining goes on to the main screen. */
    @Test
    public void newerVersionOffersUpdate() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        WebServer.setVersion("9.0.0", "1.0.0", "修复问题", "https://www.buyersite.example/app.apk");
        Host.launch();
        assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.runUntil(() -> onTop(MainActivity.class), 5000));
    }

    /** With the web site unreachable the version check fails and the start goes on to the main screen. */
    @Test
    public void failedVersionCheckStillOpensMain() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        StubServers.stop();
        Host.launch();
        assertTrue(Host.runUntil(() -> onTop(MainActivity.class), 10000));
    }

    /** Mobile and SMS code; the first login registers a chat account, the second logs in. */
    @Test
    public void mobileLoginRegistersFirstThenLogsIn() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        MainActivity main = loggedInMain("13800000001");
        int first = PacketDigest.instance().getUserId();
        CompanyBindInfoProvider binds = new CompanyBindInfoProvider(RuntimeEnvironment.getApplication());
        assertTrue(Host.runUntil(() -> binds.findBindInfo(first) != null, 5000));
        main.findViewById(R.id.bottom_me).performClick();
        Host.run(300);
        bridge(main.getmBottomMe().getFragment().getView().findViewById(R.id.xx_webid)).Logout();
        assertTrue(Host.runUntil(() -> PacketDigest.instance().getUserId() == 0, 10000));
        main.findViewById(R.id.bottom_me).performClick();
        assertTrue(Host.runUntil(() -> onTop(LoginActivity.class), 5000));
        assertEquals(first, loginOnScreen("13800000001", null));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> Constants.Action.LOGIN.equals(i.getAction()) && i.getByteExtra("status", (byte) 0) == 1));
        assertTrue(Host.runUntil(() -> onTop(MainActivity.class), 5000));
    }

    /** A wrong code shows its message and logs nobody in. */
    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        assertEquals(0, loginByMobile("13800000002", "000000"));
        Activity valid = Host.top();
        assertEquals(valid.getString(R.string.error_verification), ((TextView) valid.findViewById(R.id.tv_info)).getText().toString());
    }

    /** A WeChat account bound to a buyer logs that buyer in (its first login registers the chat account). */
    @Test
    public void weChatLoginOfBoundBuyerLogsIn() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        WebServer.bindWeChat("wx-open-4", "13800000004");
        Activity login = openLogin();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.iv_wchat).performClick();
        weChatGrants("wx-open-4");
        assertTrue(Host.runUntil(() -> PacketDigest.instance().getUserId() > 0 && !onTop(LoginActivity.class), 10000));
        assertEquals(Store.byAccount("13800000004").id, PacketDigest.instance().getUserId());
        assertTrue(Host.runUntil(() -> "13800000004".equals(Config.Login.getAccount(RuntimeEnvironment.getApplication())), 5000));
    }

    /** An unbound WeChat account asks for a mobile; binding it logs in and keeps the binding. */
    @Test
    public void unboundWeChatLoginBindsMobileThenLogsIn() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        Activity login = openLogin();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.iv_wchat).performClick();
        weChatGrants("wx-open-5");
        assertTrue(Host.runUntil(() -> onTop(MobileBindLoginActivity.class), 10000));
        Activity bind = Host.top();
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13800000005");
        bind.findViewById(R.id.tv_verification).performClick();
        assertTrue(Host.runUntil(() -> WebServer.smsCode("13800000005") != null, 10000));
        ((EditText) bind.findViewById(R.id.et_valid_code)).setText(WebServer.smsCode("13800000005"));
        bind.findViewById(R.id.tv_mobileverify_login).performClick();
        assertTrue(Host.runUntil(() -> PacketDigest.instance().getUserId() > 0 && !onTop(MobileBindLoginActivity.class), 10000));
        assertEquals("13800000005", WebServer.weChatBinding("wx-open-5"));
        assertEquals(Store.byAccount("13800000005").id, PacketDigest.instance().getUserId());
    }

    /** A web page binds WeChat to the logged-in account. */
    @Test
    public void webPageBindsWeChatToAccount() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        loggedInMain("13800000006");
        WebXxActivity page = Host.start(new Intent(RuntimeEnvironment.getApplication(), WebXxActivity.class)
                .putExtra("url", "https://www.buyersite.example/PurchasManage/DefaultApp.aspx?my_setting"));
        installWeChat();
        bridge(page.findViewById(R.id.xx_webid)).wxLogin();
        weChatGrants("wx-open-6");
        assertTrue(Host.runUntil(() -> WebServer.weChatBinding("wx-open-6") != null, 10000));
        assertEquals("13800000006", WebServer.weChatBinding("wx-open-6"));
    }

    /** Closing the login page while the SMS code is on its way leaves the app running. */
    @Test
    public void closingLoginWhileCodeIsSentKeepsRunning() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        Activity login = openLogin();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000014");
        login.findViewById(R.id.tv_mobileverify).performClick();
        login.findViewById(R.id.iv_close).performClick();
        assertTrue(Host.runUntil(() -> WebServer.smsCode("13800000014") != null, 10000));
        Host.run(500);
        assertTrue(onTop(MainActivity.class));
    }

    /** Scanning the website's QR code and confirming tells the site to log in. */
    @Test
    public void scannedQrCodeLoginIsConfirmed() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        MainActivity main = loggedInMain("13800000007");
        Store.putQrCode("qr-7");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge(main.getmBottomHome().getFragment().getView().findViewById(R.id.xx_webid)).toQRScan();
        assertTrue(Host.runUntil(() -> onTop(CaptureActivity.class), 5000));
        ViewGroup scanner = (ViewGroup) ((ViewGroup) Host.top().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) scanner.getChildAt(0)).setText("https://www.buyersite.example/QRLogin.aspx?statcode=qr-7"
                + "&website=www.buyersite.example&scope=login&redirect_url=https%3A%2F%2Fwww.buyersite.example%2F");
        scanner.getChildAt(1).performClick();
        assertTrue(Host.runUntil(() -> onTop(QRCodeLoginActivity.class), 5000));
        Activity qr = Host.top();
        TextView state = qr.findViewById(R.id.qrbgitem);
        assertTrue(Host.runUntil(() -> qr.getString(R.string.qrcode_check_success).equals(state.getText().toString()), 10000));
        qr.findViewById(R.id.loginButton).performClick();
        assertTrue(Host.runUntil(qr::isFinishing, 10000));
        assertTrue(WebServer.qrAnswer("qr-7").startsWith("2\n"));
    }

    /** A QR code without redirect_url still opens the confirmation screen. */
    @Test
    public void qrCodeWithoutRedirectOpensConfirmation() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        Host.start(new Intent(RuntimeEnvironment.getApplication(), QRCodeLoginActivity.class)
                .putExtra("url", "https://www.buyersite.example/QRLogin.aspx?statcode=qr-7b&website=www.buyersite.example&scope=login"));
        assertTrue(onTop(QRCodeLoginActivity.class));
    }

    /** The "me" page logs out: the login is dropped and the tab asks for a login again; one back press only warns. */
    @Test
    public void mePageLogsOut() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        MainActivity main = loggedInMain("13800000008");
        main.findViewById(R.id.bottom_me).performClick();
        Host.run(300);
        bridge(main.getmBottomMe().getFragment().getView().findViewById(R.id.xx_webid)).Logout();
        assertTrue(Host.runUntil(() -> sent(Constants.Action.LOGOUT) && PacketDigest.instance().getUserId() == 0
                && Config.Auth.getUserId(RuntimeEnvironment.getApplication()) == 0, 10000));
        main.findViewById(R.id.bottom_me).performClick();
        assertTrue(Host.runUntil(() -> onTop(LoginActivity.class), 5000));
        Host.top().findViewById(R.id.iv_close).performClick();
        assertTrue(Host.runUntil(() -> onTop(MainActivity.class), 3000));
        Activity home = Host.top();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再操作一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    /** Deregistering drops the login here and the account on the server. */
    @Test
    public void deregisterRemovesAccount() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        loggedInMain("13800000009");
        int id = PacketDigest.instance().getUserId();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constants.Action.SERVICE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("command", 1659));
        assertTrue(Host.runUntil(() -> sent(Constants.Action.WRITTEN_OFF), 10000));
        assertEquals(0, PacketDigest.instance().getUserId());
        assertNull(Store.byId(id));
    }

    /** The same account logging in elsewhere ends this session; the user is told and sent to log in. */
    @Test
    public void loginElsewhereForcesOffline() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        loggedInMain("13800000010");
        try (Socket other = ChatServer.signInElsewhere(PacketDigest.instance().getUserId())) {
            assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
            assertEquals(0, PacketDigest.instance().getUserId());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Your account signed in on another device.", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.runUntil(() -> onTop(LoginActivity.class), 5000));
        }
    }

    /** Harmless mistakes: the agreement box unchecked stops both logins with its message; no code is sent. */
    @Test
    public void uncheckedAgreementShowsMessageAndSendsNothing() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        Activity login = openLogin();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000012");
        login.findViewById(R.id.tv_mobileverify).performClick();
        assertEquals("请先阅读《服务协议》和《隐私协议》！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        login.findViewById(R.id.iv_wchat).performClick();
        assertEquals("请先阅读《服务协议》和《隐私协议》！", ShadowToast.getTextOfLatestToast());
        Host.run(500);
        assertTrue(onTop(LoginActivity.class));
        assertNull(WebServer.smsCode("13800000012"));
    }

    /** Harmless mistakes: a short mobile keeps the login button off; an empty or malformed one shows its message and stays. */
    @Test
    public void badMobileShowsMessageAndSendsNothing() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        Activity login = openLogin();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_account)).setText("1380000001");
        assertFalse(login.findViewById(R.id.tv_mobileverify).performClick());
        Activity bind = Host.start(new Intent(RuntimeEnvironment.getApplication(), MobileBindLoginActivity.class)
                .putExtra("code", "wx-open-13").putExtra("name", "wx"));
        bind.findViewById(R.id.tv_verification).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("2380000001");
        bind.findViewById(R.id.tv_verification).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        Host.run(500);
        assertTrue(onTop(MobileBindLoginActivity.class));
    }

    /** The login screens take the registration result from this app alone. */
    @Test
    public void registrationResultIsTakenFromThisAppAlone() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        Activity login = openLogin();
        registrationTakersAreNotExported();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000014");
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.tv_mobileverify).performClick();
        assertTrue(Host.runUntil(() -> onTop(MobileValidLoginActivity.class), 10000));
        registrationTakersAreNotExported();
        Host.start(new Intent(RuntimeEnvironment.getApplication(), MobileBindLoginActivity.class)
                .putExtra("code", "wx-open-14").putExtra("name", "wx"));
        registrationTakersAreNotExported();
    }

    /** Some receiver takes the registration result now, and none takes it from other apps. */
    private static void registrationTakersAreNotExported() {
        List<ShadowApplication.Wrapper> takers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()
                .stream().filter(w -> w.getIntentFilter().hasAction(Constants.Action.REGISTER)).collect(Collectors.toList());
        assertFalse(takers.isEmpty());
        for (ShadowApplication.Wrapper w : takers) {
            assertTrue(w.getBroadcastReceiver().toString(), (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
        }
    }

    /** Whether the app has broadcast this session action with result true. */
    private static boolean sent(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()) && i.getBooleanExtra("result", false));
    }

    /** The launcher, the main screen, then the login screen, as a tab that needs a login opens it. */
    private static Activity openLogin() throws Exception {
        Host.launch();
        assertTrue(Host.runUntil(() -> onTop(MainActivity.class), 10000));
        installWeChat();
        Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Host.run(300);
        return Host.top();
    }

    /** Logs in by mobile and leaves the first-login page by its back button: the main screen, logged in. */
    private static MainActivity loggedInMain(String mobile) throws Exception {
        assertTrue(loginByMobile(mobile, null) > 0);
        Activity page = Host.top();
        if (onTop(WebXxActivity.class)) {
            page.findViewById(R.id.ll_back).performClick();
        }
        assertTrue(Host.runUntil(() -> onTop(MainActivity.class) && (page.isDestroyed() || page == Host.top()), 5000));
        return (MainActivity) Host.top();
    }

    /** The WeChat app is on the phone (the screens check before asking it; the SDK reads its signature). */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.signatures = new Signature[]{new Signature("0102030405")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The page's JS bridge ("util") on a screen's web view, as the page's script calls it. */
    private static JSInterface bridge(android.view.View web) {
        ShadowWebView shadow = shadowOf((android.webkit.WebView) ((WebView) web).getView());
        return (JSInterface) shadow.getJavascriptInterface("util");
    }

    /**
     * The WeChat app's part: it comes in front, the user grants the sign-in, and WeChat opens the
     * app's WXEntryActivity with the SDK's answer (a SendAuth.Resp and the message fields the
     * SDK's handleIntent checks).
     */
    private static void weChatGrants(String code) {
        Host.otherAppInFront();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "state";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=" + Constants.WeChatAppID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Host.start(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm")));
    }

    /** Runs the login screens; returns the chat user id the login ends with. */
    static int loginByMobile(String mobile, String code) throws Exception {
        Host.launch();
        assertTrue(Host.runUntil(() -> onTop(MainActivity.class), 10000));
        Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        return loginOnScreen(mobile, code);
    }

    /** From the login screen on top: mobile, SMS code; returns the chat user id the login ends with. */
    private static int loginOnScreen(String mobile, String code) {
        Host.run(300);
        Activity login = Host.top();
        ((EditText) login.findViewById(R.id.et_account)).setText(mobile);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.tv_mobileverify).performClick();
        assertTrue(Host.runUntil(() -> onTop(MobileValidLoginActivity.class), 10000));
        Activity valid = Host.top();
        String sent = WebServer.smsCode(mobile);
        assertNotNull(sent);
        ((EditText) valid.findViewById(R.id.et_valid_code)).setText(code == null ? sent : code);
        valid.findViewById(R.id.tv_mobileverify_login).performClick();
        Host.runUntil(() -> PacketDigest.instance().getUserId() > 0 && !onTop(MobileValidLoginActivity.class), 10000);
        return PacketDigest.instance().getUserId();
    }
}
