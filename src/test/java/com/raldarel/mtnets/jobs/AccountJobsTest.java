package com.raldarel.mtnets.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.syrario.core.PacketDigest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServers;
import stubserver.WebServer;

/** Jobs 1–8 of the account issue, each run as the user runs it, against the stand-in servers. */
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

    private static boolean onTop(Class<? extends Activity> c) {
        return Host.top() != null && Host.top().getClass() == c;
    }

    /** Job 1: privacy notice on first start, consent, version check, then the main screen. */
    @Test
    public void firstStartAsksConsentThenChecksVersionAndOpensMain() throws Exception {
        Host.launch();
        assertTrue(Host.runUntil(() -> onTop(PrivacyNoticeActivity.class), 3000));
        Host.top().findViewById(R.id.btn_privacy_agree).performClick();
        assertTrue(Host.runUntil(() -> onTop(MainActivity.class), 10000));
        assertTrue(Config.Privacy.IsPrivacy(RuntimeEnvironment.getApplication()));
    }

    /** Job 1: a newer version on the site offers the update; declining goes on to the main screen. */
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

    /** Jobs 2 and 3: mobile and SMS code; the first login registers a chat account, the second logs in. */
    @Test
    public void mobileLoginRegistersFirstThenLogsIn() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        int first = loginByMobile("13800000001", null);
        assertTrue(first > 0);
        CompanyBindInfoProvider binds = new CompanyBindInfoProvider(RuntimeEnvironment.getApplication());
        assertTrue(Host.runUntil(() -> binds.findBindInfo(first) != null, 5000));
        Host.reset();
        assertEquals(first, loginByMobile("13800000001", null));
    }

    /** Job 2: a wrong code shows its message and logs nobody in. */
    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        Config.Privacy.setPrivacy(RuntimeEnvironment.getApplication(), true);
        assertEquals(0, loginByMobile("13800000002", "000000"));
        Activity valid = Host.top();
        assertEquals(valid.getString(R.string.error_verification), ((TextView) valid.findViewById(R.id.tv_info)).getText().toString());
    }

    /** Runs the login screens; returns the chat user id the login ends with. */
    static int loginByMobile(String mobile, String code) throws Exception {
        Host.launch();
        assertTrue(Host.runUntil(() -> onTop(MainActivity.class), 10000));
        Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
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
        Host.runUntil(() -> onTop(MainActivity.class) && PacketDigest.instance().getUserId() > 0, 10000);
        return PacketDigest.instance().getUserId();
    }
}
