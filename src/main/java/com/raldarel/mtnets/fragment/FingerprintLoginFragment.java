/*
 * Fingerprint login page that asks FingerprintManagerCompat to authenticate and shows the progress
 * in tv_fingerprint_tip. On a match it logs in with the stored account and PtyService's client id,
 * then asks the host to finish. The cancellationSignal field holds the listening state:
 * startListening creates it, stopListening cancels and drops it, and the success and error
 * callbacks null it because the request has ended. The two buttons and the finish step go through
 * the LoginPageOperationListener, which the host sets after construction.
 */
package com.raldarel.mtnets.fragment;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.View;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.LoginActivity;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.interfaze.LoginPageOperationListener;
import com.raldarel.mtnets.service.PtyService;
import com.raldarel.mtnets.utils.ShareOperate;

/**
 * Fingerprint login: a recognised finger logs in again with the stored account. The page listens
 * only while it is resumed and shown.
 */
public class FingerprintLoginFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_fingerprint_tip;
    /**
     * Non-null only while an authenticate request is outstanding, so stopListening cancels a live
     * request and never one that has already ended.
     */
    private CancellationSignal cancellationSignal;
    /**
     * May stay null; onClick then ignores every click, and a successful match still logs in but
     * does not finish the page.
     */
    private LoginPageOperationListener loginPageOperationListener;

    public FingerprintLoginFragment() {
        super();
    }

    public void setLoginPageOperationListener(LoginPageOperationListener loginPageOperationListener) {
        this.loginPageOperationListener = loginPageOperationListener;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_fingerprint_login;
    }

    @Override
    protected void initView(View rootView) {
        tv_fingerprint_tip = (TextView) rootView.findViewById(R.id.tv_fingerprint_tip);
        rootView.findViewById(R.id.tv_password_login).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /**
     * A hidden fragment still receives onResume, so listening starts only when the page is shown;
     * otherwise onHiddenChanged starts it later.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            startListening();
        }
    }

    @Override
    public void onPause() {
        // Cancels before the base pause so the sensor is released whenever the page leaves the
        // foreground.
        stopListening();
        super.onPause();
    }

    /**
     * Show and hide within the activity do not fire onResume or onPause, so this keeps listening
     * in step with visibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopListening();
        } else {
            startListening();
        }
    }

    @Override
    public void onClick(View v) {
        if (loginPageOperationListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_password_login:
                loginPageOperationListener.changePage(LoginActivity.PASSWORD_LOGIN_FLAG);
                break;
            case R.id.iv_close:
                loginPageOperationListener.toFinish();
                break;
        }
    }

    /**
     * Without a sensor or enrolled fingers, only the unavailable tip is shown and no signal is
     * created, which leaves stopListening nothing to cancel.
     */
    private void startListening() {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(getActivity());
        if (!manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            tv_fingerprint_tip.setText(R.string.fingerprint_unavailable);
            return;
        }
        tv_fingerprint_tip.setText(R.string.fingerprint_tip);
        cancellationSignal = new CancellationSignal();
        // No CryptoObject is passed, so the match is not tied to any key; flags are 0 and the
        // handler is null.
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // Success ends the request, so the signal is dropped before logging in.
                cancellationSignal = null;
                ShareOperate.loginBuyer(getActivity(), Config.Login.getAccount(getActivity()), PtyService.getClientId());
                if (loginPageOperationListener != null) {
                    loginPageOperationListener.toFinish();
                }
            }

            // A finger that does not match does not end the request; the sensor keeps listening
            // and only the tip changes.
            @Override
            public void onAuthenticationFailed() {
                tv_fingerprint_tip.setText(R.string.fingerprint_failed);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                tv_fingerprint_tip.setText(helpString);
            }

            // An error ends the request, so the signal is cleared and the system's message is
            // shown as is.
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                cancellationSignal = null;
                tv_fingerprint_tip.setText(errString);
            }
        }, null);
    }

    private void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
