/*
 * Confirms a login that was started by scanning a QR code. onCreate pulls the scanned URL and the
 * password from the launching intent, then parses statcode, redirect_url, scope and website out of
 * the URL. onStart registers a receiver before onResume broadcasts a status check for that code to
 * the app's service, so the receiver is already listening when a reply comes. The confirm and
 * cancel buttons post the code, a show flag and the password to the server over HTTP. Service
 * broadcasts report expiry, login status and network errors, and the isLgoined flag, once set by a
 * final result from either path, stops any later check or post.
 */
package com.raldarel.mtnets.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jingling.lib.utils.ToastUtils;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.utils.HttpUtils;
import com.raldarel.mtnets.utils.UIHelper;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.okhttputils.OkHttpUtils;
import com.raldarel.mtnets.utils.okhttputils.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扫码登录确认界面
 */
public class QRCodeLoginActivity extends BaseActivity {

    private String webSite;
    /**
     * Taken from the URL's statcode parameter; it is sent as rancode in the status check and as
     * statcode in the HTTP post.
     */
    private String statCode;
    private String scope;
    private String redirect_url;
    /**
     * Password string taken as given from the launching intent and posted unchanged as returndata.
     */
    private String encodePassWorld;
    private String encodeUrl;

    private DataReceiver dataReceiver;
    private TextView qrbgitemTextviem;
    private Button loginBtn;
    /**
     * Set once a final answer arrives: an expired code, any login status broadcast, or a server
     * reply that has a Success field. After that CheckQRCodeState and SendQRLogin return at once,
     * so a resumed screen neither checks nor posts again.
     */
    private boolean isLgoined = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read here, so webSite and statCode are already set when onResume sends
        // the status check.
        this.setContentView(R.layout.activity_qrcode_login);
        readIntentExtras();
        loginBtn = (Button) findViewById(R.id.loginButton);
        qrbgitemTextviem = (TextView) findViewById(R.id.qrbgitem);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        registerDataReceiver();
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back to the screen asks again until isLgoined is set.
        CheckQRCodeState();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart; while the screen is stopped it gets no check or
        // login broadcasts.
        unregisterDataReceiver();
        super.onStop();
    }

    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.Action.INDUSTRY_QRCODE_CHECK);
        filter.addAction(Constants.Action.INDUSTRY_QRCODE_LOGIN);

        filter.addAction(Constants.Action.TCP_NET_ERROR);
        filter.addAction(Constants.Action.TCP_SEND_FAIL);
        this.registerReceiver(dataReceiver, filter);
    }

    private void CheckQRCodeState() {
        if (isLgoined) {
            return;
        }

        //请求服务检查二维码状态
        Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 1625);
        intent.putExtra("website", webSite);
        intent.putExtra("rancode", statCode);

        // The request goes out as a broadcast to the service action; the receiver treats an
        // INDUSTRY_QRCODE_CHECK broadcast as its answer.
        this.sendBroadcast(intent);

    }

    private void readIntentExtras() {
        encodeUrl = getIntent().getStringExtra("url");
        // Keys missing from the URL come back from this map as null, so statCode, scope and
        // webSite may end up null.
        Map<String, String> params = UIHelper.URLRequest(encodeUrl);   //解析URL中的参数
        encodePassWorld = getIntent().getStringExtra("password");

        statCode = params.get("statcode");

        try {
            String temp = params.get("redirect_url");
            // A missing parameter becomes the empty string; otherwise the percent-encoded value is
            // decoded as UTF-8.
            redirect_url = temp == null ? "" : URLDecoder.decode(temp, "utf-8");
        } catch (UnsupportedEncodingException e) {

            // Only reached if UTF-8 is reported unsupported; the redirect then falls back to the
            // part of the scanned URL before the first '?'.
            if (encodeUrl.split("[?]").length > 0)
                redirect_url = encodeUrl.split("[?]")[0];
            else
                redirect_url = "";

        }
        if (redirect_url.isEmpty()) {
            // An empty redirect is stored as the literal text "null", not as a Java null.
            redirect_url = "null";
        }

        scope = params.get("scope");
        webSite = params.get("website");

    }

    public void onReturnBtnClick(View v) {
        finish();
    }

    public void onLoginBtnClick(View v) {
        // Posts with show flag 2; the cancel button posts -2.
        SendQRLogin(2);
    }

    public void onLoginCancelBtnClick(View v) {
        scope = "cancel";
        // The screen closes right after the post is queued, without waiting for the server's
        // reply.
        SendQRLogin(-2);

        finish();
    }

    /**
     * Byte codes compared with the status extra of a login broadcast; only Failure and Success
     * change the screen text there.
     */
    public enum Statuses {
        Failure((byte) 0),
        Cancel((byte) 1),
        Success((byte) 2),
        Nobinded((byte) 3);

        private byte value;

        Statuses(byte value) {
            this.value = value;
        }

        public byte value() {
            return this.value;
        }
    }


    /**
     * Does nothing once isLgoined is set. Otherwise it shows the progress text and posts statcode,
     * isshow and returndata, formatted by HttpUtils.paramFormat in that insertion order, which the
     * LinkedHashMap keeps.
     */
    private void SendQRLogin(int Isshow) {
        if (isLgoined) {
            return;
        }
        qrbgitemTextviem.setText(R.string.progress_login);

        final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        final int[] isNobd = new int[1];
        isNobd[0] = 0;

        Config.Login.getAccount(this);
        Config.Login.getPassword(this);
        params.put("statcode", statCode);
        params.put("isshow", Isshow);
        params.put("returndata", encodePassWorld);

        String content = HttpUtils.paramFormat(params);
        OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(Constants.Url.urlHead2
                + "UpdateXxQRCodeReturnData")
                .content(content).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                qrbgitemTextviem.setText(R.string.login_fail);
                UIToast.showLongToast(R.string.login_fail);
            }

            @Override
            public void onResponse(String response) {

                try {
                    if (response.length() == 0)       //空响应不做处理
                    {
                        return;
                    }
                    // The first and last characters are dropped before parsing, so a reply such as
                    // [{"Detail":[{"Success":1}]}] becomes {"Detail":[{"Success":1}]}. A
                    // one-character reply makes substring throw and lands in the catch below.
                    String jsonStr = response.substring(1, response.length() - 1);
                    JSONObject tmp = new JSONObject(jsonStr);
                    JSONArray detailArray = tmp.getJSONArray("Detail");
                    if (detailArray.getJSONObject(0).has("Success")) {
                        // Only the first Detail entry is read. Success above 0 closes the screen,
                        // while 0 or below reports failure, and both mark the login as done.
                        if (detailArray.getJSONObject(0).getInt("Success") > 0) {
                            qrbgitemTextviem.setText(R.string.login_success);
                            UIToast.showLongToast(R.string.login_success);
                            finish();
                        } else {
                            qrbgitemTextviem.setText(R.string.login_fail);
                            UIToast.showLongToast(R.string.login_fail);
                        }
                        isLgoined = true;
                    } else {
                        // With no Success field, or on any exception below, isLgoined stays false,
                        // so the user may press the button again.
                        qrbgitemTextviem.setText(R.string.login_fail);
                        UIToast.showLongToast(R.string.login_fail);
                    }
                } catch (Exception ee) {
                    qrbgitemTextviem.setText(R.string.login_fail);
                    UIToast.showLongToast(R.string.login_fail);
                }

            }

        });
    }

    private void unregisterDataReceiver() {
        this.unregisterReceiver(dataReceiver);
    }

    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.Action.INDUSTRY_QRCODE_CHECK)) {
                // A missing act_id reads as 0 and so counts as expired.
                int act_id = intent.getIntExtra("act_id", 0);

                if (act_id <= 0)    //二维码已过期
                {
                    qrbgitemTextviem.setText(R.string.qrcode_timeout);
                    isLgoined = true;                    //界面登陆后不在响应状态检测的消息
                } else {
                    qrbgitemTextviem.setText(R.string.qrcode_check_success);

                }
            } else if (intent.getAction().equals(Constants.Action.INDUSTRY_QRCODE_LOGIN)) {
                // A missing status reads as 0, the Failure code. Cancel, Nobinded or any other
                // value leaves the text unchanged but still ends further checks.
                byte statuses = intent.getByteExtra("status", (byte) 0);

                if (statuses == Statuses.Failure.value())
                {
                    qrbgitemTextviem.setText(R.string.login_fail);
                } else if (statuses == Statuses.Success.value()) {

                    qrbgitemTextviem.setText(R.string.login_success);
                    finish();
                }
                isLgoined = true;//界面登陆后不在响应状态检测的消息

            } else if (intent.getAction().equals(Constants.Action.TCP_NET_ERROR)) {
                ToastUtils.show(R.string.net_error);
            } else if (intent.getAction().equals(Constants.Action.TCP_SEND_FAIL)) {
                ToastUtils.show(R.string.net_error);
            }
        }

    }

}
