/*
 * Hosts the two login screens, password and fingerprint, as fragments in one container and swaps
 * between them by hiding one and showing or adding the other. onCreate first looks for fragments
 * the fragment manager already holds under their class-name tags, so a page restored after
 * recreation stays on screen; otherwise the stored flag sp_had_open_fingerprint_login decides
 * whether the fingerprint page comes first. Both fragments call back through
 * LoginPageOperationListener: changePage swaps pages and toFinish closes the screen, first opening
 * MainActivity when the from_flag extra was privacy.
 */
package com.raldarel.mtnets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.fragment.FingerprintLoginFragment;
import com.raldarel.mtnets.fragment.PasswordLoginFragment;
import com.raldarel.mtnets.interfaze.LoginPageOperationListener;
import com.raldarel.mtnets.utils.SPUtil;

public class LoginActivity extends BaseActivity implements LoginPageOperationListener {

    /**
     * Page ids accepted by changePage; any other value leaves the shown page unchanged.
     */
    public static final int PASSWORD_LOGIN_FLAG = 4;
    public static final int FINGERPRINT_LOGIN_FLAG = 5;

    /**
     * The fragment last passed to switchFragment; it stays null until onCreate picks a page, and
     * while null switchFragment has nothing to hide.
     */
    private Fragment currentFragment;
    private PasswordLoginFragment passwordLoginFragment;
    private FingerprintLoginFragment fingerprintLoginFragment;

    /**
     * Copied from the from_flag extra in onCreate and read only by toFinish.
     */
    public String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initChildFragment();
        // A fragment restored by the framework is already added, so the visible one becomes
        // current and is not added to the container a second time.
        if (fingerprintLoginFragment.isAdded() && !fingerprintLoginFragment.isHidden()) {
            currentFragment = fingerprintLoginFragment;
        } else if (passwordLoginFragment.isAdded() && !passwordLoginFragment.isHidden()) {
            currentFragment = passwordLoginFragment;
        }

        /**
         * 如果开启了指纹登录，那么刚进入页面要展示的第一个fragment应该是指纹登录页面
         */
        if (currentFragment != null) {
            // A restored page is already shown; keep it.
        } else if (SPUtil.getInstance().getBoolean("sp_had_open_fingerprint_login")) {
            switchFragment(fingerprintLoginFragment).commit();
        } else {
            switchFragment(passwordLoginFragment).commit();
        }
        // Read after the first page is committed; only toFinish uses the value.
        from = getIntent().getStringExtra("from_flag");
    }

    /**
     * Reuses a fragment found under its class-name tag, the same tag switchFragment adds it with,
     * and creates a new one otherwise; the listener is set on both in either case so each page can
     * call back into this activity.
     */
    private void initChildFragment() {
        passwordLoginFragment = (PasswordLoginFragment) getSupportFragmentManager()
                .findFragmentByTag(PasswordLoginFragment.class.getName());
        if (passwordLoginFragment == null) {
            passwordLoginFragment = new PasswordLoginFragment();
        }
        passwordLoginFragment.setLoginPageOperationListener(this);

        fingerprintLoginFragment = (FingerprintLoginFragment) getSupportFragmentManager()
                .findFragmentByTag(FingerprintLoginFragment.class.getName());
        if (fingerprintLoginFragment == null) {
            fingerprintLoginFragment = new FingerprintLoginFragment();
        }
        fingerprintLoginFragment.setLoginPageOperationListener(this);

    }

    /**
     * Builds the transaction but leaves the commit to the caller; currentFragment already points
     * at the target before that commit. An unadded target is added with its class name as tag,
     * which is the tag initChildFragment looks for after recreation.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        /**
         * 判断目标fragment是否添加到了fragment容器中
         */
        if (!targetFragment.isAdded()) {
            /**
             * currentFragment是否为空
             */
            if (null != currentFragment) {
                ft.hide(currentFragment);
            }
            ft.add(R.id.home_container, targetFragment, targetFragment.getClass().getName());
        } else {
            ft.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return ft;
    }

    @Override
    public void onFinish() {
        this.finish();
    }

    @Override
    public void changePage(int pageId) {
        if (pageId == FINGERPRINT_LOGIN_FLAG) {
            switchFragment(fingerprintLoginFragment).commit();
        } else if (pageId == PASSWORD_LOGIN_FLAG) {
           switchFragment(passwordLoginFragment).commit();
        }
    }

    @Override
    public void toFinish() {
        // The constant goes first so a missing extra simply fails the test and the screen just
        // closes.
        if("privacy".equals(from)){
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
