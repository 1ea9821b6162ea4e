package com.raldarel.mtnets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.data.Config;

/**
 * Shown by SplashActivity until the privacy notice is accepted. Consent is stored and the start
 * goes on from SplashActivity; refusal just closes the screen.
 */
public class PrivacyNoticeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_notice);
        findViewById(R.id.btn_privacy_agree).setOnClickListener(this);
        findViewById(R.id.btn_privacy_refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_privacy_agree) {
            Config.Privacy.setPrivacy(this, true);
            startActivity(new Intent(this, SplashActivity.class));
        }
        finish();
    }
}
