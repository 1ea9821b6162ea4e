/*
 * Binds a phone number to the ID passed in by the launching intent and signs the user in as a
 * buyer. The user enters a number and taps for a code: a token is fetched from DragOk, then the
 * server is asked to send a code to that number. Once six digits are typed, the login button posts
 * everything to WxLoginToPur. A buyer reply is stored in buyer and starts either a chat login or a
 * chat registration. Its outcome arrives as a broadcast to DataReceiver, which is registered only
 * between onStart and onStop. loginSuccess then opens the main screen or a store setup page, but
 * only once buyer has been set.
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
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * @describe 已关注手机输入界面
 */
public class MobileBindLoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_verification;
    private EditText et_valid_code;
    private TextView tv_mobileverify_login;
    /**
     * Error banner shown for a wrong or expired code; the iv_close2 button hides it again.
     */
    private RelativeLayout rl_mobile_valid_err;
    private EditText et_mobile;
    /**
     * Holds the banner's message, set from string resources by the bind reply handler.
     */
    private TextView tv_info;

    /**
     * Read from the launching intent's code extra and sent as OpenID; null if the extra is absent.
     */
    private String code;
    /**
     * Read from the intent's name extra and sent as nickName in the bind request.
     */
    private String name;
    /**
     * Overwritten by checkLegal with the trimmed input on each tap, before validation; the
     * requests that read it start only after a passing check.
     */
    private String mobile;

    /**
     * Token returned by DragOk, forwarded as validCode when asking the server to send the phone
     * code.
     */
    private String validCode;
    /**
     * Null until WxLoginToPur returns a buyer; loginSuccess does nothing while it is null, so chat
     * broadcasts arriving earlier are ignored.
     */
    private BuyerInfo.DetailBean buyer;

    /**
     * Created anew in each onStart and unregistered in onStop.
     */
    private DataReceiver dataReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_bind_login);
        // Intent extras are read before the views exist; only fields are set here.
        getIntentParameter();
        initView();
    }

    //初始化控件
    private void initView() {
        tv_verification = (TextView) findViewById(R.id.tv_verification);
        tv_verification.setOnClickListener(this);
        et_valid_code = (EditText) findViewById(R.id.et_valid_code);
        // The login button gets no click listener here; the watcher below attaches one only while
        // the code field holds a valid code.
        tv_mobileverify_login = (TextView) findViewById(R.id.tv_mobileverify_login);
        rl_mobile_valid_err = (RelativeLayout) findViewById(R.id.rl_mobile_valid_err);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        tv_info = (TextView) findViewById(R.id.tv_info);
        findViewById(R.id.iv_close2).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        et_valid_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly six digits enables the login button; input such as 12345 or 12a456
                // leaves it grey and unclickable.
                if (Pattern.matches("^\\d{6}$", s)) {
                    tv_mobileverify_login.setOnClickListener(MobileBindLoginActivity.this);
                    tv_mobileverify_login.setTextColor(getResources().getColor(R.color.white));
                    tv_mobileverify_login.setBackgroundResource(R.drawable.bluebackground);
                } else {
                    tv_mobileverify_login.setOnClickListener(null);
                    tv_mobileverify_login.setTextColor(getResources().getColor(R.color.lower_grav));
                    tv_mobileverify_login.setBackgroundResource(R.drawable.grvabackground);
                    // On a seventh character the last one is dropped and the text reset, e.g.
                    // 1234567 becomes 123456; setText fires this watcher again, which then matches
                    // and re-enables the button.
                    if (s.length() > 6) {
                        UIToast.showShortToast("验证码不能超过6位");
                        CharSequence newStr = s.toString().substring(0, s.length() - 1).trim();
                        et_valid_code.setText(newStr.toString());
                        // Puts the cursor back at the end after the text is replaced.
                        et_valid_code.setSelection(newStr.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so chat results are handled only while the screen is visible; a
        // result broadcast while stopped is not received here.
        registerDataReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterDataReceiver();
    }

    private void getIntentParameter() {
        Intent intent = getIntent();
        code = intent.getStringExtra("code");
        name = intent.getStringExtra("name");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close://返回
                toFinish();
                break;
            case R.id.iv_close2://隐藏验证码错误提示框
                rl_mobile_valid_err.setVisibility(View.GONE);
                break;
            case R.id.tv_mobileverify_login://已关注手机号绑定登录采购商
                // checkLegal both validates the number and stores it in mobile, which the bind
                // request then sends.
                if (checkLegal())
                    toBindLogin();
                break;
            case R.id.tv_verification://手机验证
                // The code request starts with DragOk; its reply feeds getMobileValid.
                if (checkLegal())
                    touchMoveValid();
                break;
        }
    }

    //已关注手机号绑定
    private void toBindLogin() {
        // Trimmed code from the field; the watcher lets this click through only when the text is
        // six digits.
        String vc = et_valid_code.getText().toString().trim();
        LinkedHashMap<String, String> gets = new LinkedHashMap<>();
        gets.put("OpenID", code);
        gets.put("DeviceID", PtyService.getClientId());
        gets.put("Mobile", mobile);
        gets.put("nickName", name);
        gets.put("mobCode", vc);

        String json = HttpUtils.paramFormat(gets);

        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead3 + "WxLoginToPur")
                .content(json)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        // The body's first and last characters are dropped before comparing, so a
                        // quoted body "-3" is compared as -3.
                        response = response.substring(1, response.length() - 1);
                        // -3 and -2 show the banner with the wrong or expired code text; -9 only
                        // toasts; -10 closes the screen; any other reply is parsed as a buyer
                        // object.
                        if (response.equals("-3")) {
                            tv_info.setText(R.string.error_verification);
                            rl_mobile_valid_err.setVisibility(View.VISIBLE);
                        } else if (response.equals("-2")) {
                            tv_info.setText(R.string.outtime_verification);
                            rl_mobile_valid_err.setVisibility(View.VISIBLE);
                        } else if (response.equals("-9")) {
                            UIToast.showLongToast(R.string.exist_accout);
                        } else if (response.equals("-10")) {
                            finish();
                        } else {
                            try {
                                JSONObject jbj = new JSONObject(response);
                                // A reply with an Error key is skipped silently: no buyer is
                                // stored and nothing is shown.
                                if (!jbj.has("Error")) {
                                    Gson gs = new Gson();
                                    BuyerInfo buyerInfo = gs.fromJson(response, BuyerInfo.class);
                                    // Only the first detail entry is kept; this assignment is what
                                    // later lets loginSuccess proceed.
                                    buyer = buyerInfo.getDetail().get(0);

                                    //处理星信id
                                    String headUrl = Constants.Url.DEFAULTPIC;
                                    // A non-empty ID other than "0" means the buyer already has a
                                    // chat account: its binding is stored and a chat login is
                                    // started, answered by a LOGIN broadcast. Otherwise a chat
                                    // account is registered, answered by a REGISTER broadcast.
                                    if (!TextUtils.isEmpty(buyer.getXingxinID())
                                            && !"0".equals(buyer.getXingxinID())) {
                                        if (!TextUtils.isEmpty(buyer
                                                .getHeadDomain())
                                                && !TextUtils.isEmpty(buyer
                                                .getHeadPic())) {
                                            // The avatar URL is built only when both domain and
                                            // picture name exist; otherwise the default picture
                                            // stays.
                                            headUrl = Constants.httpSite
                                                    + "://" + buyer.getHeadDomain()
                                                    + "." + Constants.imgHead
                                                    + "/" + buyer.getHeadPic();
                                        }
                                        CompanyBindInfoProvider provider = new CompanyBindInfoProvider(MobileBindLoginActivity.this);
                                        provider.insert(buyer.getXingxinID(),
                                                buyer.getCompanyID(), buyer
                                                        .getCompanyName(), headUrl,
                                                buyer.getLinkMan(), 0);

                                        //连接聊天服务器
                                        ShareOperate.loginXingxin(MobileBindLoginActivity.this, buyer.getAccount());
                                    } else {
                                        // Stays empty unless both parts are present; this branch
                                        // writes https directly rather than using httpSite.
                                        String buyerAvator = "";
                                        if (!TextUtils.isEmpty(buyer
                                                .getHeadDomain())
                                                && !TextUtils.isEmpty(buyer
                                                .getHeadPic())) {
                                            buyerAvator = "https://"
                                                    + buyer.getHeadDomain()
                                                    + "." + Constants.imgHead
                                                    + "/" + buyer.getHeadPic();
                                        }
                                        SexTypes buyerType;
                                        // "1" maps to Male; every other value maps to Female.
                                        if (buyer.getSex().equals("1")) {
                                            buyerType = SexTypes.Male;
                                        } else {
                                            buyerType = SexTypes.Female;
                                        }
                                        //注册星信
                                        ShareOperate.registerBuyersCmd(
                                                MobileBindLoginActivity.this,
                                                mobile,//account: 手机号作为星信的登录账号
                                                buyerAvator,//头像
                                                buyer.getNickName(),//昵称
                                                buyer.getCompanyName(),//公司名称
                                                buyerType//性别
                                        );
                                    }

                                    //保存登录信息到本地
                                    Config.Login.save(MobileBindLoginActivity.this, mobile,
                                            PtyService.getClientId(), 3);
                                }
                            } catch (Exception e) {
                                // Any failure in parsing or in the steps above, such as an empty
                                // detail list, ends in a login-failed toast.
                                UIToast.showLongToast(R.string.login_fail);
                            }
                        }
                    }

                    @Override
                    public void onError(Call request, Exception e) {
                        // Network errors only toast; the login button keeps its listener, so the
                        // user can retry.
                        UIToast.showLongToast(R.string.net_error);
                    }
                });
    }

    /**
     * Asks DragOk for a token with an empty body; a non-empty reply, after stripping, goes to
     * getMobileValid.
     */
    private void touchMoveValid() {
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead3 + "DragOk")
                .content("")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            // Re-attaching the listener lets the user tap again after an empty
                            // reply or a network error.
                            tv_verification.setOnClickListener(MobileBindLoginActivity.this);
                            return;
                        }
                        response = response.substring(1, response.length() - 1);
                        // A reply that is empty after stripping does nothing further.
                        if (response.length() > 0) {
                            getMobileValid(response);
                        }
                    }

                    @Override
                    public void onError(Call request, Exception e) {
                        tv_verification.setOnClickListener(MobileBindLoginActivity.this);
                    }
                });

    }

    //获取手机登录验证码
    private void getMobileValid(String validCode) {
        this.validCode = validCode;

        // A countdown on the verify button, given 60000 ms and a 1000 ms step, starts before the
        // send request is answered.
        CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(tv_verification, 60000, 1000);
        countDownTimerUtils.start();

        LinkedHashMap<String, String> gets = new LinkedHashMap<>();
        gets.put("mobile", mobile);
        // clientId is sent empty here, unlike the bind request, which sends the device ID.
        gets.put("clientId", "");
        gets.put("validCode", this.validCode);

        String json = HttpUtils.paramFormat(gets);
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead3 + "SendMobileValidLoginCode")
                .content(json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        response = response.substring(1, response.length() - 1);
                        if (response.length() > 0) {
                            // 1 means the code was sent; the negative codes and 0 each map to a
                            // toast; any other non-empty value is ignored.
                            if (response.equals("1")) {
                                UIToast.showLongToast(R.string.send_verification);
                            } else if (response.equals("-1")) {
                                UIToast.showLongToast(R.string.max_send_verification);
                            } else if (response.equals("-2")) {
                                UIToast.showLongToast(R.string.send_max_verification);
                            } else if (response.equals("-10")) {
                                UIToast.showLongToast(R.string.error_phone);
                            } else if (response.equals("-12")) {
                                UIToast.showLongToast(R.string.no_exit);
                            } else if (response.equals("0")) {
                                UIToast.showLongToast(R.string.net_error);
                            }
                        } else {
                            // Only an empty stripped reply restores the verify button's listener
                            // here.
                            tv_verification.setOnClickListener(MobileBindLoginActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        tv_verification.setOnClickListener(MobileBindLoginActivity.this);
                    }
                });
    }

    //注册广播接收器
    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Action.REGISTER);
        intentFilter.addAction(Constants.Action.LOGIN);
        intentFilter.addAction(Constants.Action.TCP_NET_ERROR);
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(dataReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dataReceiver, intentFilter);
        }
    }

    //注销广播接收器
    private void unregisterDataReceiver() {
        // Must follow a matching register; onStart and onStop keep the two calls paired.
        unregisterReceiver(dataReceiver);
    }

    //广播接收器
    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.Action.REGISTER)) {//注册
                // Any status other than 1, including a missing extra that defaults to 0, counts as
                // a chat connection error.
                if (intent.getByteExtra("status", (byte) 0) != 1) {
                    UIToast.showLongToast(R.string.error_chat_connect);
                    return;
                }
                int user_id = intent.getIntExtra("user_id", 0);
                // A zero or missing user_id means registration produced no account.
                if (user_id != 0) {//星信号注册成功
                    // The ID update is asynchronous; loginSuccess runs right after and does not
                    // wait for it.
                    updateXingXinID(user_id);//更新星信号到采购商
                    loginSuccess();//登录成功
                } else {
                    UIToast.showLongToast(R.string.login_fail);
                }
            } else if (intent.getAction().equals(Constants.Action.LOGIN)) {//登录
                byte status = intent.getByteExtra("status", (byte) 0);
                // A missing status defaults to 0 and is compared with the Success value like any
                // other.
                if (status == LoginStatuses.Success.getValue()) {
                    loginSuccess();//登录成功
                } else {
                    UIToast.showLongToast(R.string.login_fail);
                }
            } else if (intent.getAction().equals(
                    Constants.Action.TCP_NET_ERROR)) {
                UIToast.showLongToast(R.string.net_error);
            }
        }
    }

    //采购商注册成功后更新星信号
    private void updateXingXinID(final int xx_userId) {
        LinkedHashMap<String, Object> gets = new LinkedHashMap<>();
        // The new chat user ID is the only field sent.
        gets.put("XingXinID", xx_userId);

        String json = HttpUtils.paramFormat(gets);

        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead2 + "UpdateXingXinID")
                .content(json)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        // Drops the first and last characters as in the other handlers; an empty
                        // result ends here.
                        response = response.substring(1, response.length() - 1);
                        if (response.length() == 0) {
                            return;
                        }
                        try {
                            Gson gs = new Gson();
                            CompanyInfo companyInfo = gs.fromJson(response,
                                    CompanyInfo.class);
                            String lpic = Constants.Url.DEFAULTPIC;
                            if (!TextUtils.isEmpty(companyInfo
                                    .getLogoPicDomain())

                                    && !TextUtils.isEmpty(companyInfo
                                    .getLogoPic())) {
                                // The logo URL is used only when both domain and picture name
                                // exist; otherwise the default picture is kept.
                                lpic = Constants.httpSite
                                        + "://"
                                        + companyInfo.getLogoPicDomain()
                                        + "." + Constants.imgHead + "/"
                                        + companyInfo.getLogoPic();
                            }
                            CompanyBindInfoProvider provider = new CompanyBindInfoProvider(MobileBindLoginActivity.this);
                            // Stores the binding under the new chat ID, as a string, with the
                            // company data from the reply.
                            provider.insert("" + xx_userId,
                                    companyInfo.getoCid(),
                                    companyInfo.getCName(), lpic,
                                    companyInfo.getLinkMan(), 0);
                        } catch (Exception e) {
                            // A reply that cannot be parsed as company data ends in a login-failed
                            // toast.
                            UIToast.showLongToast(R.string.login_fail);
                        }
                    }

                    @Override
                    public void onError(Call request, Exception e) {
                    }
                });
    }

    //验证手机号码格式
    private boolean checkLegal() {
        // Stored before validation, so mobile changes even when the check fails.
        mobile = et_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            UIToast.showShortToast("手机号不能为空");
            return false;
        } else {
            // Accepts 1 followed by exactly ten digits: 12345678901 passes; 2345678901 or a
            // twelve-digit number fails.
            if (!Pattern.matches("^1\\d{10}$", mobile)) {
                UIToast.showShortToast("请输入正确的手机号");
                return false;
            }
        }
        return true;
    }

    //采购商登录成功，页面跳转
    private void loginSuccess() {
        // Guards against chat broadcasts that arrive before a bind reply has set buyer.
        if (buyer == null) {
            return;
        }
        // Either flag sends the user to the main screen's first tab; otherwise to a web page for
        // setting up a store. Both paths finish this screen.
        if (buyer.isLogin() || buyer.isHaveChannel()) {//登录主界面
            Intent intent4 = new Intent(MobileBindLoginActivity.this, MainActivity.class);
            intent4.putExtra("refersh", true);
            intent4.putExtra("index", 0);
            startActivity(intent4);
            finish();
        } else {
            //跳转到建立商铺
            Intent intent = new Intent(MobileBindLoginActivity.this,
                    WebXxActivity.class);
            intent.putExtra("url",
                    "https://www." + Constants.site_Domain + "/PurchasManage/DefaultApp.aspx?Login_perfectInformation");
            intent.putExtra("ftitle", "商铺");
            intent.putExtra("flag", 1);
            startActivity(intent);
            finish();
        }
    }
}
