/*
 * Main screen with five bottom tabs, each a BottomMenu bound to one fragment in a shared
 * container: four WebFragments that load site pages and one MessageFragment. Choosing a tab
 * selects its menu, shows its fragment and hides the fragment of mLastBottomMenu; the same steps
 * run from a tap in onClick and from the index extra in toChoseFragment. The message, me and
 * enquiry tabs send a user whose PacketDigest id is not positive to LoginActivity instead. A
 * broadcast receiver, registered in onResume and unregistered in onDestroy, reloads web tabs after
 * login or logout and updates the unread-message badge through a handler.
 */
package com.raldarel.mtnets.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.enumeration.LoginStatuses;
import com.raldarel.mtnets.data.provider.MsgDataProvider;
import com.raldarel.mtnets.fragment.MessageFragment;
import com.raldarel.mtnets.fragment.WebFragment;
import com.raldarel.mtnets.utils.StatusBarUtil;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.easypermission.EasyPermission;
import com.raldarel.mtnets.utils.easypermission.GrantResult;
import com.raldarel.mtnets.utils.easypermission.PermissionRequestListener;
import com.raldarel.mtnets.widget.tabbottom.BottomMenu;
import com.dtr.zxing.activity.CaptureActivity;
import com.syrario.core.PacketDigest;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private BottomMenu mBottomHome, mBottomDevice, mBottomMe, mBottomEnquiry, mBottomMsg;
    /**
     * Tab whose fragment is visible; it starts as home and is replaced whenever a different tab is
     * chosen.
     */
    public BottomMenu mLastBottomMenu;

    private Fragment mHomeFragment, mDeviceFragment, mMeFragment, mMsgFragment,
            mEnquiryFragment;

    private TextView txtNewMsg;


    public BottomMenu getmBottomHome() {
        return mBottomHome;
    }

    public BottomMenu getmBottomMe() {
        return mBottomMe;
    }

    public BottomMenu getmBottomMsg() {
        return mBottomMsg;
    }

    /**
     * Tab to open: 1 means messages, 2 means me, any other value home, as mapped in
     * toChoseFragment.
     */
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Failures while setting up the status bar are swallowed so the screen still opens.
        try {
            StatusBarUtil.setTranslucentStatus(this);
            StatusBarUtil.setDeepStatusBarMode(this,true);
            StatusBarUtil.fullScreen(this);
        } catch (Exception e) {

        }
        // index must be read before initView, whose last step applies it.
        getParameter();
        initView();
    }

    private void getParameter() {
        index = getIntent().getIntExtra("index", 0);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);


        // Only an intent carrying refersh true switches the tab and refreshes the badge; for
        // example index 2 with refersh true opens the me tab, while other intents are stored but
        // change nothing.
        if (intent.getBooleanExtra("refersh", false)) {
            index = intent.getIntExtra("index", 0);
            toChoseFragment();
            showCount();
        }

    }

    private void initView() {
        mBottomHome = findViewById(R.id.bottom_home);
        mBottomDevice = findViewById(R.id.bottom_device);
        mBottomMe = findViewById(R.id.bottom_me);
        mBottomEnquiry = findViewById(R.id.bottom_enquiry);
        mBottomMsg = findViewById(R.id.bottom_msg);
        // Badge text view inside the message tab, shown, filled and hidden by showCount.
        txtNewMsg = mBottomMsg.getTv_msg_count();
        mLastBottomMenu = mBottomHome;

        // Fragments must be bound to their menus before toChoseFragment runs, since it reads
        // getFragment from them.
        initFragment();
        initEvent();
        toChoseFragment();


    }

    /**
     * 跳转到指定的menu
     */
    private void toChoseFragment() {
        // Example: index 1 picks the message tab, while 0 or 7 fall through to home. When the
        // chosen tab is already selected, such as home on first launch, nothing is committed.
        BottomMenu bottomMenu = mBottomHome;
        switch (index) {
            case 1:
                bottomMenu = mBottomMsg;
                break;
            case 2:
                bottomMenu = mBottomMe;
                break;
            default:
                break;
        }

        if (bottomMenu.isSelect()) {
            return;
        }
        bottomMenu.selected();

        // Showing the target and hiding the previous fragment in one transaction keeps a single
        // tab page visible.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.show(bottomMenu.getFragment());
        if (mLastBottomMenu != null) {
            mLastBottomMenu.unSelect();
            fragmentTransaction.hide(mLastBottomMenu.getFragment());
            mLastBottomMenu = bottomMenu;
        }
        fragmentTransaction.commit();
    }

    private void initFragment() {

        // Each WebFragment is built with a fixed page path on Constants.site_Domain.
        mHomeFragment = new WebFragment("https://www." + Constants.site_Domain + "/PurchasManage/DefaultApp.aspx?index_index");
        mDeviceFragment = new WebFragment("https://www." + Constants.site_Domain + "/PurchasManage/DefaultApp.aspx?Product_productsClassification");
        mMeFragment = new WebFragment("https://www." + Constants.site_Domain + "/PurchasManage/DefaultApp.aspx?my_my");
        mMsgFragment = new MessageFragment(mBottomMsg);
        mEnquiryFragment = new WebFragment("https://www." + Constants.site_Domain + "/PurchasManage/DefaultApp.aspx?Inquiry_inquiry");

        // All five fragments are added at once and kept alive; tab switches afterwards only hide
        // and show them, so each web page keeps its state between visits.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, mHomeFragment);
        fragmentTransaction.add(R.id.fragment_container, mDeviceFragment);
        fragmentTransaction.add(R.id.fragment_container, mMeFragment);
        fragmentTransaction.add(R.id.fragment_container, mMsgFragment);
        fragmentTransaction.add(R.id.fragment_container, mEnquiryFragment);
        fragmentTransaction.hide(mDeviceFragment);
        fragmentTransaction.hide(mMsgFragment);
        fragmentTransaction.hide(mMeFragment);
        fragmentTransaction.hide(mEnquiryFragment);
        fragmentTransaction.show(mHomeFragment);
        fragmentTransaction.commit();

        // Each menu holds its fragment so the switching code in onClick and toChoseFragment can
        // reach it through getFragment.
        mBottomHome.setFragment(mHomeFragment);
        mBottomDevice.setFragment(mDeviceFragment);
        mBottomEnquiry.setFragment(mEnquiryFragment);
        mBottomMsg.setFragment(mMsgFragment);
        mBottomMe.setFragment(mMeFragment);
        // Home is marked selected here, so toChoseFragment with index 0 returns early without a
        // second transaction.
        mBottomHome.selected();

    }
    private void initEvent() {
        mBottomHome.setOnClickListener(this);
        mBottomDevice.setOnClickListener(this);
        mBottomMe.setOnClickListener(this);
        mBottomMsg.setOnClickListener(this);
        mBottomEnquiry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tabs that need a signed-in user: with a user id of zero or less LoginActivity is started
        // and the current tab stays as it is.
        if (v.getId() == R.id.bottom_msg || v.getId() == R.id.bottom_me || v.getId() == R.id.bottom_enquiry) {
            if (PacketDigest.instance().getUserId() <= 0) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            } else {
                // A signed-in tap on me or enquiry reloads that page before switching; an
                // exception from the reload is ignored so the switch still happens.
                try {
                    if(v.getId() == R.id.bottom_me){
                        ((WebFragment) mMeFragment).onRefers();
                    }else if(v.getId() == R.id.bottom_enquiry){
                        ((WebFragment) mEnquiryFragment).onRefers();
                    }
                } catch (Exception e) {

                }
            }
        }

        // initEvent registers only BottomMenu views, so the cast holds. Tapping the tab that is
        // already selected reloads the home, me or enquiry page instead of switching, and does
        // nothing for the message and device tabs.
        BottomMenu bottomMenu = (BottomMenu) v;
        if (bottomMenu.isSelect()) {

            if(v.getId() == R.id.bottom_me){
                ((WebFragment) mMeFragment).onRefers();
            }else if(v.getId() == R.id.bottom_enquiry){
                ((WebFragment) mEnquiryFragment).onRefers();
            }else if(v.getId() == R.id.bottom_home){
                ((WebFragment) mHomeFragment).onRefers();
            }


            return;
        }
        bottomMenu.selected();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.show(bottomMenu.getFragment());
        if (mLastBottomMenu != null) {
            mLastBottomMenu.unSelect();
            fragmentTransaction.hide(mLastBottomMenu.getFragment());
            mLastBottomMenu = bottomMenu;
        }
        fragmentTransaction.commit();

    }

    /**
     * where picks the tab page: 1 home, 2 device, 3 me; any other value is ignored.
     */
    public void sendUrlHistory(String url, String title, int where) {
        if (where == 1) {
            ((WebFragment) mHomeFragment).sendUrlHistory(url, title);
        } else if (where == 2) {
            ((WebFragment) mDeviceFragment).sendUrlHistory(url, title);
        } else if (where == 3) {
            ((WebFragment) mMeFragment).sendUrlHistory(url, title);
        }

    }


    /**
     * Hides the badge for a signed-out user. Otherwise a count of zero hides and clears it, 1 to
     * 99 shows the number, and anything larger shows 99+; for example 150 displays 99+.
     */
    private void showCount() {
        if (PacketDigest.instance().getUserId() <= 0) {
            txtNewMsg.setVisibility(View.GONE);
            return;
        }
        MsgDataProvider msgDataDroper = new MsgDataProvider(this);
        int newCount = MsgDataProvider.newCount();
        if (newCount != 0) {
            txtNewMsg.setVisibility(View.VISIBLE);
            if (newCount > 99) {
                txtNewMsg.setText("99+");
            } else {
                txtNewMsg.setText(newCount + "");
            }
        } else {
            txtNewMsg.setVisibility(View.GONE);
            txtNewMsg.setText("");
        }
    }

    private void registerNewsCountReceiver() {
        // onResume runs many times; register only once so no receiver leaks
        if (newsCountReceiver != null) {
            return;
        }
        // The filter covers the count broadcast plus three login-state actions, all handled in
        // NewsCountReceiver.
        newsCountReceiver = new NewsCountReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Action.NOTIFICATIONCOUNT);
        intentFilter.addAction(Constants.Action.BUYER_LOGIN);
        intentFilter.addAction(Constants.Action.LOGIN);
        intentFilter.addAction(Constants.Action.LOGOUT);
        registerReceiver(newsCountReceiver, intentFilter);
    }

    private void unregisterNewsCountReceiver() {
        unregisterReceiver(newsCountReceiver);

    }

    /**
     * Null until the first onResume, then set once and kept; registerNewsCountReceiver checks it
     * to avoid registering twice.
     */
    private NewsCountReceiver newsCountReceiver;

    @Override
    protected void onResume() {
        registerNewsCountReceiver();
        // The badge is recomputed on each resume, which picks up changes made while the screen was
        // paused.
        showCount();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unregisterNewsCountReceiver();
        super.onDestroy();
    }

    /**
     * The work is posted to the UI thread, so callers on other threads can use this method. It
     * opens CaptureActivity when storage and camera permissions are all held and requests them
     * otherwise.
     */
    public void toQRScan() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String[] PERMISSIONS_CAMERA = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                };

                if(EasyPermission.isPermissionGrant(MainActivity.this,PERMISSIONS_CAMERA)){
                    Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                    startActivity(intent);
                }else{
                    EasyPermission.with(MainActivity.this)
                            .addPermissions(PERMISSIONS_CAMERA)
                            .request(new PermissionRequestListener() {
                                @Override
                                public void onGrant(Map<String, GrantResult> grantResult) {
                                    // All three permissions are checked again after the request,
                                    // because the result map can hold a mix of grants and denials.
                                    if (EasyPermission.isPermissionGrant(MainActivity.this, PERMISSIONS_CAMERA)) {
                                        Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                                        startActivity(intent);
                                    } else {
                                        // A denied permission whose rationale should no longer be
                                        // shown means the system will not ask again, so a toast
                                        // points the user to settings; break limits this to one
                                        // toast even if several permissions are denied.
                                        for (Map.Entry<String, GrantResult> entry : grantResult.entrySet()) {
                                            if (entry.getValue() == GrantResult.DENIED) {
                                                if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, entry.getKey())) {
                                                    UIToast.showShortToast("扫描二维码功能需要存储以及相机权限，需要到设置页面手动授权");
                                                    break;
                                                }
                                            }
                                        }

                                    }

                                }

                                @Override
                                public void onCancel(String shouldTip) {
                                    // Cancelling the request shows a toast and does not open the
                                    // scanner.
                                    UIToast.showShortToast("扫描二维码功能需要存储以及相机权限");
                                }
                            });
                }

            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press goes through the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByTwoClick();
        }
        return false;
    }

    /**
     * Static, so it is shared by every MainActivity instance; a Timer thread resets it.
     */
    private static Boolean isExit = false;

    /**
     * The first press sets the flag, shows a toast and schedules a reset after 2000 ms; a second
     * press inside that window finishes the activity and ends the process with System.exit.
     */
    private void exitByTwoClick() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再操作一次退出程序", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    class NewsCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A count change is passed to handler, whose handleMessage calls showCount.
            if (intent.getAction().equals(Constants.Action.NOTIFICATIONCOUNT)) {
                handler.sendEmptyMessage(0);
            } else if (intent.getAction().equals(Constants.Action.BUYER_LOGIN)) {
                int status = intent.getIntExtra("status", 0);
                // Status 1 reloads whichever of home, me or enquiry is the current tab; any other
                // status is ignored.
                if (status == 1) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mLastBottomMenu.getId() == R.id.bottom_me) {
                                ((WebFragment) mMeFragment).onRefers();
                            } else if (mLastBottomMenu.getId() == R.id.bottom_enquiry) {
                                ((WebFragment) mEnquiryFragment).onRefers();
                            } else if (mLastBottomMenu.getId() == R.id.bottom_home) {
                                ((WebFragment) mHomeFragment).onRefers();
                            }
                        }
                    });


                }

            } else if (intent.getAction().equals(Constants.Action.LOGIN)) {

                byte status = intent.getByteExtra("status", (byte) 0);
                // A successful login reloads the three web pages that depend on the signed-in
                // user; the device page is left as it is.
                if (status == LoginStatuses.Success.getValue()) {
                    ((WebFragment) mMeFragment).onRefers();
                    ((WebFragment) mEnquiryFragment).onRefers();
                    ((WebFragment) mHomeFragment).onRefers();
                }

            } else if (intent.getAction().equals(Constants.Action.LOGOUT)) {
                boolean result = intent.getBooleanExtra("result", false);
                // After a successful logout only the home page is reloaded.
                if (result) {
                    ((WebFragment) mHomeFragment).onRefers();
                }

            }

        }
    }

    /**
     * Built with the no-argument Handler while the activity is constructed, so it runs on that
     * thread's looper; every message, whatever its what, refreshes the badge.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showCount();
        }
    };


}
