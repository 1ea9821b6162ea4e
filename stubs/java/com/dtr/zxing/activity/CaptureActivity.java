/*
 * Stand-in for the zxing QR scanner library (com.dtr.zxing), which no registry serves. There is no
 * camera here: the screen takes the text a scan would give and, as the app expects of that
 * library, opens the QR-code login screen with it as "url".
 */
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.raldarel.mtnets.activity.QRCodeLoginActivity;

public class CaptureActivity extends Activity {

    private EditText scanText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        scanText = new EditText(this);
        scanText.setHint("扫描结果");
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanned(scanText.getText().toString().trim());
            }
        });
        layout.addView(scanText);
        layout.addView(done);
        setContentView(layout);
    }

    private void onScanned(String result) {
        Intent intent = new Intent(this, QRCodeLoginActivity.class);
        intent.putExtra("url", result);
        startActivity(intent);
        finish();
    }
}
