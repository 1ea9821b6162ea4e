/*
 * Drives a phone-number login by SMS code: the screen gets the number and a code from its starting
 * intent, can ask the server for a fresh SMS code, and posts the typed code to log in. A parsed
 * login reply fills buyer and then either logs the user into the chat service or registers them
 * there through ShareOperate. The outcome of that step comes back as broadcasts to DataReceiver,
 * which is registered only between onStart and onStop. loginSuccess reads buyer to pick the next
 * screen, so it does nothing until a login reply has been parsed.
 */
package com.raldarel.mtnets.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.BuyerInfo;
import com.raldarel.mtnets.data.bean.CompanyInfo;
import com.raldarel.mtnets.data.enumeration.LoginStatuses;
import com.raldarel.mtnets.data.enumeration.SexTypes;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.service.PtyService;
import com.raldarel.mtnets.utils.CountDownTimerUtils;
import com.raldarel.mtnets.utils.HttpUtils;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.okhttputils.OkHttpUtils;
import com.raldarel.mtnets.utils.okhttputils.callback.StringCallback;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * Class:MobileValidLoginActivity
 * Description:手机验证码登录
 */
public class MobileValidLoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_verification;      //获取验证码
    private EditText et_valid_code;          //请输入验证码
    private TextView tv_mobileverify_login;  //登录
    private RelativeLayout rl_mobile_valid_err; //验证码错误显示
    private TextView tv_mobile; //手机号显示
    private String mobile;      //手机号

    /**
     * Starts as the intent's "validcode" extra and is replaced by the DragOk reply each time a new
     * SMS code is requested; getMobileValid sends it to the server together with the number.
     */
    private String validCode;    //服务端返回的验证码
    private TextView tv_info;
    /**
     * Stays null until a login reply parses, so a LOGIN or REGISTER broadcast handled before then
     * leaves the user on this screen.
     */
    private BuyerInfo.DetailBean buyer;     //当前用户信息

    /**
     * A new instance is made in each onStart and unregistered again in onStop.
     */
    private DataReceiver dataReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_valid_login);
        getIntentParameter();
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        tv_verification = (TextView) findViewById(R.id.tv_verification);
        tv_verification.setOnClickListener(this);
        et_valid_code = (EditText) findViewById(R.id.et_valid_code);
        tv_mobileverify_login = (TextView) findViewById(R.id.tv_mobileverify_login);
        rl_mobile_valid_err = (RelativeLayout) findViewById(R.id.rl_mobile_valid_err);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_info = (TextView) findViewById(R.id.tv_info);
        findViewById(R.id.iv_close2).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // An 11-character number is masked by keeping the first three and last four characters,
        // e.g. 13812345678 shows as 138****5678; a number of any other length is shown unchanged,
        // and an empty one leaves the label untouched.
        if (!TextUtils.isEmpty(mobile)) {
            String showMobile = mobile;
            if (mobile.length() == 11) {
                showMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
            }
            tv_mobile.setText(showMobile);
        }
        et_valid_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The login button gets its click listener only when the whole field is exactly
                // six digits; any other content removes the listener and greys the button out, so
                // toLogin cannot be reached by tapping it.
                if (Pattern.matches("^\\d{6}$", s)) {
                    tv_mobileverify_login.setOnClickListener(MobileValidLoginActivity.this);
                    tv_mobileverify_login.setTextColor(getResources().getColor(R.color.white));
                    tv_mobileverify_login.setBackgroundResource(R.drawable.bluebackground);
                } else {
                    tv_mobileverify_login.setOnClickListener(null);
                    tv_mobileverify_login.setTextColor(getResources().getColor(R.color.lower_grav));
                    tv_mobileverify_login.setBackgroundResource(R.drawable.grvabackground);
                    // A seventh character is cut off by dropping the last character and resetting
                    // the text; setText fires this watcher again, so e.g. 1234567 becomes 123456,
                    // which then matches and re-enables the button.
                    if (s.length() > 6) {
                        UIToast.showShortToast("验证码不能超过6位");
                        CharSequence cs = s.toString().substring(0, s.length() - 1).trim();
                        et_valid_code.setText(cs.toString());
                        // Puts the cursor at the end of the shortened text.
                        et_valid_code.setSelection(cs.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairing registration with onStart and onStop means broadcasts sent while the screen is
        // stopped are not received here.
        registerDataReceiver();  // 注册广播接收信息
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterDataReceiver();  // 注销广播接收信息
    }

    /**
     * 接收intent中的数据
     */
    private void getIntentParameter() {
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");  // 手机号
        validCode = intent.getStringExtra("validcode");   //验证码
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verification:   // 获取验证码
                touchMoveValid();
                break;
            case R.id.iv_close:   // 关闭页面
                toFinish();
                break;
            case R.id.tv_mobileverify_login:  // 登录
                toLogin();
                break;
            case R.id.iv_close2:   // 关闭错误提示
                rl_mobile_valid_err.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 登录
     */
    private void toLogin() {
        String mobValidCode = et_valid_code.getText().toString().trim();
        // An empty code shows the phone-number error text and sends nothing.
        if (TextUtils.isEmpty(mobValidCode)) {
            UIToast.showLongToast(R.string.error_phone);
            return;
        }

        // A LinkedHashMap keeps mobilePhone, mobCode and DeviceID in insertion order for
        // HttpUtils.paramFormat.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("mobilePhone", mobile);
        map.put("mobCode", mobValidCode);
        map.put("DeviceID", PtyService.getClientId());
        String jsons = HttpUtils.paramFormat(map);

        OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead3 + "GetLoginUserByMobilePhone4")
                .content(jsons).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                UIToast.showLongToast(R.string.net_error);
            }

            @Override
            public void onResponse(String response) {
                if (response.length() == 0) return;
                // The first and last characters of the body are stripped before comparing, e.g. a
                // body of -3 wrapped in one character on each side gives -3; -3 and -2 show the
                // wrong-code and expired-code banners, and anything else is parsed as login JSON.
                String value = response.substring(1, response.length() - 1);
                if (value.equals("-3")) {  // 验证码不正确
                    tv_info.setText(R.string.error_verification);
                    rl_mobile_valid_err.setVisibility(View.VISIBLE);
                } else if (value.equals("-2")) {  //验证码过期
                    tv_info.setText(R.string.outtime_verification);
                    rl_mobile_valid_err.setVisibility(View.VISIBLE);
                } else {
                    try {
                        JSONObject jo = new JSONObject(value);
                        // A JSON object with an Error key ends the attempt silently; a parse
                        // failure anywhere below lands in the catch and shows login_fail.
                        if (jo.has("Error")) return;
                        BuyerInfo buyerInfo = new Gson().fromJson(value, BuyerInfo.class);
                        // Only the first detail entry is taken as the current user.
                        buyer = buyerInfo.getDetail().get(0);
                        // Login details are saved before the chat step, with 1 as the last
                        // argument.
                        Config.Login.save(MobileValidLoginActivity.this, mobile, PtyService.getClientId(), 1);
                        // A non-empty XingxinID other than "0" takes this branch: the bind info is
                        // stored locally and a chat login starts, whose result arrives later as a
                        // LOGIN broadcast.
                        if (!TextUtils.isEmpty(buyer.getXingxinID())
                            && !"0".equals(buyer.getXingxinID())) { //登录xx
                            String url = Constants.Url.DEFAULTPIC;
                            if (!TextUtils.isEmpty(buyer.getHeadDomain()) && !TextUtils.isEmpty(buyer.getHeadPic())) {
                                url = Constants.httpSite + "://"
                                        + buyer.getHeadDomain() + "."
                                        + Constants.imgHead + "/"
                                        + buyer.getHeadPic();
                            }
                            new CompanyBindInfoProvider(MobileValidLoginActivity.this).insert(buyer.getXingxinID(),
                                    buyer.getCompanyID(), buyer
                                            .getCompanyName(),
                                    url, buyer.getLinkMan(),
                                    0);
                            ShareOperate.loginXingxin(MobileValidLoginActivity.this, buyer.getAccount());
                        } else {    //注册xx
                            String headPic = "";
                            if (!TextUtils.isEmpty(buyer.getHeadDomain()) && !TextUtils.isEmpty(buyer.getHeadPic())) {
                                headPic = "https://"
                                        + buyer.getHeadDomain() + "."
                                        + Constants.imgHead + "/"
                                        + buyer.getHeadPic();
                            }
                            // Sex "1" maps to Male and every other value to Female.
                            SexTypes sex = SexTypes.Male;
                            if (!buyer.getSex().equals("1")) {
                                sex = SexTypes.Female;
                            }

                            // A nickname of 14 or more characters is replaced by the mobile number
                            // as the registered name.
                            if (buyer.getNickName().length() >= 14) {
                                ShareOperate.registerBuyersCmd(MobileValidLoginActivity.this, mobile,
                                        "", mobile, buyer.getCompanyName(), sex);
                            } else {
                                ShareOperate.registerBuyersCmd(MobileValidLoginActivity.this, mobile,
                                        "", buyer.getNickName(), buyer.getCompanyName(), sex);
                            }
                        }
                    } catch (Exception e) {
                        UIToast.showLongToast(R.string.login_fail);
                    }
                }
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void touchMoveValid() {
        // DragOk is asked for a value first; a non-empty stripped reply (same first/last-character
        // stripping as in toLogin) goes to getMobileValid, and an empty one stops here.
        OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead3 + "DragOk")
                .content("").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                UIToast.showLongToast(R.string.net_error);
            }

            @Override
            public void onResponse(String response) {
                if (response.length() == 0) return;
                String value = response.substring(1, response.length() - 1);
                if (value.length() > 0) {
                    UIToast.showLongToast(R.string.send_verification);
                    getMobileValid(value);
                }
            }
        });
    }

    /**
     * 请求发送短信验证码
     *
     * @param value 服务端返回的校验值
     */
    private void getMobileValid(String value) {
        // Storing the DragOk value here makes the send request below carry it as validCode.
        validCode = value;
        // 倒时器
        CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(
                tv_verification, 60000, 1000);
        countDownTimerUtils.start();
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("mobile", mobile);
        // clientId is sent as an empty string.
        map.put("clientId", "");
        map.put("validCode", validCode);
        String json = HttpUtils.paramFormat(map);

        OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead3 + "SendMobileValidLoginCode")
                .content(json).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                UIToast.showLongToast(R.string.net_error);
            }

            @Override
            public void onResponse(String response) {
                if (response.length() == 0) return;
                String stringValue = response.substring(1, response.length() - 1);
                // 按服务端返回码提示
                if (stringValue.length() > 0) {
                    if (stringValue.equals("1")) {
                        UIToast.showLongToast(R.string.send_verification);
                    } else if (stringValue.equals("-1")) {
                        UIToast.showLongToast(R.string.max_send_verification);
                    } else if (stringValue.equals("-2")) {
                        UIToast.showLongToast(R.string.send_max_verification);
                    } else if (stringValue.equals("-10")) {
                        UIToast.showLongToast(R.string.error_phone);
                    } else if (stringValue.equals("-12")) {
                        UIToast.showLongToast(R.string.no_exit);
                    } else if (stringValue.equals("0")) {
                        UIToast.showLongToast(R.string.net_error);
                    }
                }

            }
        });
    }

    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.Action.REGISTER);
        filter.addAction(Constants.Action.LOGIN);
        filter.addAction(Constants.Action.TCP_NET_ERROR);
        // From API 33 on, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; older
        // versions register without the flag.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dataReceiver, filter);
        }
    }

    private void unregisterDataReceiver() {
        // Each onStop unregisters the instance made by the onStart before it.
        unregisterReceiver(dataReceiver);
    }

    // 接收注册、登录及网络错误广播
    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Constants.Action.REGISTER)) {
                // REGISTER carries a byte status; a missing extra reads as 0 and counts as
                // failure, and only 1 is success.
                byte status = intent.getByteExtra("status",
                        (byte) 0);
                if (status != 1) {
                    UIToast.showLongToast(R.string.error_chat_connect);
                } else {
                    // A success with user_id 0 still shows login_fail; a nonzero id is posted to
                    // the server and loginSuccess runs at once, without waiting for that request.
                    int xingxinID = intent.getIntExtra("user_id", 0);
                    if (xingxinID != 0) {  // 注册信鑫成功
                        //更新服务器
                        updateXingXinID(xingxinID);
                        loginSuccess();
                    } else {
                        UIToast.showLongToast(R.string.login_fail);
                    }
                }
            } else if (intent.getAction().equals(Constants.Action.LOGIN)) {
                // The LOGIN status is read as a byte, widened to int and compared with
                // LoginStatuses.Success's value.
                int status = intent.getByteExtra("status",
                        (byte) 0);
                if (status == LoginStatuses.Success.getValue()) {
                    loginSuccess();
                } else {
                    UIToast.showLongToast(R.string.login_fail);
                }
            } else if (intent.getAction().equals(Constants.Action.TCP_NET_ERROR)) {
                UIToast.showLongToast(R.string.net_error);
            }
        }
    }

    /**
     * 更新到服务器
     *
     * @param xingxinID 信鑫ID
     */
    private void updateXingXinID(int xingxinID) {
        // The new chat id is posted to urlHead2, while the other requests here use urlHead3;
        // network errors are ignored.
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("XingXinID", xingxinID);
        String params = HttpUtils.paramFormat(map);
        OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead2 + "UpdateXingXinID")
                .content(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if (response.length() == 0) return;
                String json = response.substring(1, response.length() - 1);
                // An empty inner body is ignored, and parse errors below show login_fail.
                if (json.length() == 0) return;
                try {
                    // The reply is parsed as CompanyInfo and stored as the bind record for the new
                    // id, with the logo URL built the same way as the head picture in toLogin.
                    CompanyInfo companyBindInfo = new Gson().fromJson(json, CompanyInfo.class);

                    String url = Constants.Url.DEFAULTPIC;
                    if (!TextUtils.isEmpty(companyBindInfo.getLogoPicDomain())
                        && !TextUtils.isEmpty(companyBindInfo.getLogoPic())) {
                        url = Constants.httpSite + "://"
                                + companyBindInfo.getLogoPicDomain() + "."
                                + Constants.imgHead + "/"
                                + companyBindInfo.getLogoPic();
                    }
                    CompanyBindInfoProvider cbip = new CompanyBindInfoProvider(
                            MobileValidLoginActivity.this);
                    // The int id becomes a String by concatenating it with "".
                    cbip.insert("" + xingxinID,
                            companyBindInfo.getoCid(),
                            companyBindInfo.getCName(),
                            url,
                            companyBindInfo.getLinkMan(),
                            0);
                } catch (Exception e) {
                    UIToast.showLongToast(R.string.login_fail);
                }
            }
        });
    }

    /**
     * 登录成功
     */
    private void loginSuccess() {
        // Without a parsed buyer nothing happens, so a broadcast arriving before the login reply
        // is dropped.
        if (buyer == null) return;
        // Users who are logged in or have a channel go to MainActivity on index 0 with the
        // "refersh" flag; others go to the web page for completing information with flag 1, and
        // either way this screen finishes.
        if (buyer.isLogin() || buyer.isHaveChannel()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("refersh", true);
            intent.putExtra("index", 0);
            startActivity(intent);
            finish();
        } else {
            Intent intentToCompInfoInput =
                    new Intent(this, WebXxActivity.class);
            intentToCompInfoInput.putExtra("url", "https://www." + Constants.site_Domain
                    + "/PurchasManage/DefaultApp.aspx?Login_perfectInformation");
            intentToCompInfoInput.putExtra("flag", 1);
            startActivity(intentToCompInfoInput);
            finish();
        }

    }

}
