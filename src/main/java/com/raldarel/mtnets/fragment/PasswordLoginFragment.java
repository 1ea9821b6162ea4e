/*
 * Drives a login screen with two routes: a mobile-number SMS login and a WeChat login, each
 * allowed only after the agreement checkbox is ticked. An 11-digit number beginning with 1 enables
 * the verify button. Tapping it fetches a validation code from the DragOk endpoint, then asks the
 * server to send an SMS code, then opens MobileValidLoginActivity. For WeChat, wechatLogin sends
 * an authorization request through the WeChat SDK. DataReceiver, registered in onAttach and
 * unregistered in onDetach, passes a WeChatCode broadcast's code to platLogin, which stores the
 * returned buyer. Later REGISTER or LOGIN broadcasts call loginSuccess, which reads that buyer to
 * choose the next screen.
 */
package com.raldarel.mtnets.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jingling.lib.utils.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.LoginActivity;
import com.raldarel.mtnets.activity.MainActivity;
import com.raldarel.mtnets.activity.MobileBindLoginActivity;
import com.raldarel.mtnets.activity.MobileValidLoginActivity;
import com.raldarel.mtnets.activity.WebXxActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.BuyerInfo;
import com.raldarel.mtnets.data.bean.CompanyInfo;
import com.raldarel.mtnets.data.enumeration.LoginStatuses;
import com.raldarel.mtnets.data.enumeration.SexTypes;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.interfaze.LoginPageOperationListener;
import com.raldarel.mtnets.service.PtyService;
import com.raldarel.mtnets.utils.AppInstall;
import com.raldarel.mtnets.utils.HttpUtils;
import com.raldarel.mtnets.utils.SPUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.okhttputils.OkHttpUtils;
import com.raldarel.mtnets.utils.okhttputils.callback.StringCallback;
import com.raldarel.mtnets.widget.PromptButton;
import com.raldarel.mtnets.widget.PromptDialog;
import com.raldarel.mtnets.widget.listener.PromptButtonListener;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener {


    /**
     * What codes for mHandler; a HANDLER_TIP message carries its toast text in obj, or an int in
     * arg1 when obj is null.
     */
    private static final int HANDLER_TIP = 1;
    private static final int HANDLER_PROGRESS_HIDE = 2;
    /**
     * Replaced with a new instance on every wechatLogin call, so it holds only the latest
     * request's client.
     */
    private IWXAPI api;


    public PasswordLoginFragment() {
        super();
    }

    @Override
    protected void initView(View rootView) {
        et_account = (EditText) rootView.findViewById(R.id.et_account);
        tv_mobileverify = (TextView) rootView.findViewById(R.id.tv_mobileverify);
        tv_login_notice = (TextView) rootView.findViewById(R.id.tv_login_notic);
        cb_agree = (CheckBox) rootView.findViewById(R.id.cb_agree);

        rootView.findViewById(R.id.iv_wchat).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        // The notice text comes from the layout. The span offsets below are fixed, so this text
        // must stay at least 23 characters long or setSpan throws.
        String text = tv_login_notice.getText().toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Opens the service-terms page in WebXxActivity, passing the page address and a title as
        // the "url" and "ftitle" extras.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), WebXxActivity.class);
                intent.putExtra("url", Constants.httpSite + "://m." + Constants.site_Domain + "/Service/ServiceTermsM");
                intent.putExtra("ftitle", "服务条款");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#4385F5"));
                ds.setUnderlineText(false);
            }
        };
        // Same as the span above, but it opens the privacy-terms page.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), WebXxActivity.class);
                intent.putExtra("url", Constants.httpSite + "://m." + Constants.site_Domain + "/NewPrivacyTerms");
                intent.putExtra("ftitle", "隐私协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#4385F5"));
                ds.setUnderlineText(false);

            }
        };

        // End offsets are exclusive, so this span covers characters 8 through 13 (six characters)
        // and the next covers 17 through 22.
        ssb.setSpan(clickableSpan1, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(clickableSpan2, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan
        // onClick handlers.
        tv_login_notice.setMovementMethod(LinkMovementMethod.getInstance());
        tv_login_notice.setText(ssb);
        // 获取保存的账号
        String account = SPUtil.getInstance().getString("sp_account");
        // A saved 11-character account is masked in the middle, for example 13812345678 becomes
        // 138****5678. The watcher is attached after this setText, so prefilled text does not run
        // it. A masked value would fail the mobile pattern anyway, because of the asterisks.
        if (!TextUtils.isEmpty(account)) {
            String hideContent = account;
            if (hideContent.length() == 11) {
                hideContent = hideContent.substring(0, 3) + "****" + hideContent.substring(7, hideContent.length());
            }
            et_account.setText(hideContent);
        }
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The pattern needs exactly 11 digits with a leading 1. On a match, this fragment
                // becomes the click listener. Otherwise the listener is cleared, so the greyed
                // button ignores taps.
                if (Pattern.matches("^1\\d{10}$", s)) {
                    tv_mobileverify.setOnClickListener(PasswordLoginFragment.this);
                    tv_mobileverify.setTextColor(getResources().getColor(R.color.white));
                    tv_mobileverify.setBackgroundResource(R.drawable.bluebackground);

                } else {
                    tv_mobileverify.setOnClickListener(null);
                    tv_mobileverify.setTextColor(getResources().getColor(R.color.lower_grav));
                    tv_mobileverify.setBackgroundResource(R.drawable.grvabackground);
                    // On input of 12 or more characters, the last character is dropped (not
                    // necessarily the one just typed) and the text is reset. That setText runs
                    // this watcher again with the shorter text. If the result matches, for example
                    // 12 digits trimmed to 13812345678, the button is re-enabled.
                    if (s.length() > 11) {
                        UIToast.showShortToast("手机号不能超过11位");
                        // 删除多余位数
                        String newStr = s.toString().substring(0, s.length() - 1).trim();
                        et_account.setText(newStr.toString());
                        // 光标置最后
                        et_account.setSelection(newStr.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // WeChat login needs the agreement ticked and the com.tencent.mm package installed;
            // otherwise the user only sees a toast.
            case R.id.iv_wchat:
                if (isAgree()) {
                    if (AppInstall.isInstalled(getActivity(), "com.tencent.mm"))
                        wechatLogin();
                    else UIToast.showShortToast("请安装微信客户端");
                }
                break;

            // The listener is attached only while the text matches, but checkLegal re-validates
            // the trimmed text before any network call.
            case R.id.tv_mobileverify:
                if (isAgree()) {
                    if (checkLegal())
                        loginClick();
                }
                break;

            case R.id.iv_close:
                ((LoginActivity) getActivity()).toFinish();
                break;
        }
    }

    /**
     * Returns the checkbox state and shows a long toast when it is unchecked; both login routes
     * call this first.
     */
    private boolean isAgree() {
        if (cb_agree.isChecked()) {
            return true;
        }
        UIToast.showLongToast("请先阅读《服务协议》和《隐私协议》！");
        return false;
    }

    /**
     * 微信登录功能
     */
    private void wechatLogin() {
        ShareSDK.getPlatform(Wechat.NAME);
        // Records the platform name in LOGIN_PLATFORM before the request is sent.
        LOGIN_PLATFORM = Wechat.NAME;
        api = WXAPIFactory.createWXAPI(getContext(), Constants.WeChatAppID);
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope is requested. The state is the current time in milliseconds,
        // so each request carries a distinct value.
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        // sendReq only hands the request to the SDK. This method returns before any result, and
        // the code is handled later when DataReceiver receives a WeChatCode broadcast.
        api.sendReq(req);

    }

    private String LOGIN_PLATFORM = "";

    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }

        if (plat.isAuthValid() && !TextUtils.isEmpty(plat.getDb().getUserId())) {
            // 已经授权过了
            return;
        }
        plat.setPlatformActionListener(this);
        // 关闭sso授权
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    private void getAccessToken(String code) {
        Map<String, String> header = new HashMap<>();
        header.put("appid", "");
        header.put("secret", "");
        header.put("Code", code);
        header.put("grant_type", "authorization_code");
        StringBuilder sbUrl = new StringBuilder("https://api.weixin.qq.com/sns/oauth2/access_token?");
        sbUrl.append("appid=").append("YOUR_WECHAT_APP_ID");
        sbUrl.append("&secret=").append("YOUR_WECHAT_APP_SECRET");
        sbUrl.append("&code=").append(code);
        sbUrl.append("&grant_type=").append("authorization_code");
        String url = sbUrl.toString();
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {//网络，数据异常

            }

            @Override
            public void onResponse(String result) {
                //解析json 获取accesstoken，openid
                try {
                    JSONObject jsObj = new JSONObject(result);
                    String access_token = jsObj.getString("access_token");
                    String openid = jsObj.getString("openid");
                    String refresh_token = jsObj.getString("refresh_token");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only action code 8 leads to login; any other completed action is ignored.
        if (i == 8) {
            login(platform, hashMap);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // A missing WeChat client is reported as a text tip, and any other error posts
        // HANDLER_PROGRESS_HIDE. In both cases the platform account is then removed. Posting
        // through mHandler puts the work on the looper of the thread that ran onAttach.
        if (throwable instanceof WechatClientNotExistException) {
            mHandler.obtainMessage(HANDLER_TIP, "请先下载安装微信客户端").sendToTarget();
        } else {
            mHandler.sendEmptyMessage(HANDLER_PROGRESS_HIDE);
        }
        platform.removeAccount(true);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        mHandler.sendEmptyMessage(HANDLER_PROGRESS_HIDE);
    }

    /**
     * Reads the platform's stored user record into the c* fields and saves them with
     * Config.ThirdLogin. An empty user id, or a platform other than QQ or Wechat, posts a failure
     * tip and saves nothing.
     */
    private void login(Platform plat, HashMap<String, Object> hashMap) {
        PlatformDb db = plat.getDb();
        cuserId = db.getUserId();
        if (TextUtils.isEmpty(cuserId)) {
            mHandler.obtainMessage(HANDLER_TIP, "登录失败").sendToTarget();
            return;
        }

        String plname = plat.getName();

        // The name comparison ignores case. QQ maps to type 2 and Wechat to type 3.
        if (plname.equalsIgnoreCase(QQ.NAME)) {
            ctype = (byte) 2;
        } else if (plname.equalsIgnoreCase(Wechat.NAME)) {
            ctype = (byte) 3;
        } else {
            mHandler.obtainMessage(HANDLER_TIP, "登录失败").sendToTarget();
            return;
        }
        // Null values from the platform record become empty strings, so the save call never
        // receives null for these four fields.
        ctoken = db.getToken() == null ? "" : db.getToken();
        name = db.getUserName() == null ? "" : db.getUserName();
        cgender = db.getUserGender() == null ? "" : db.getUserGender();
        cicon = db.getUserIcon() == null ? "" : db.getUserIcon();
        Config.ThirdLogin.save(getContext(), ctype, ctoken, cuserId, name, cgender, cicon);
    }


    /**
     * Static, and holding the activity only through a WeakReference, so queued messages do not
     * keep the activity alive. Once the activity is collected, messages are dropped.
     */
    private static class MHandler extends Handler {

        WeakReference<FragmentActivity> clz;

        MHandler(FragmentActivity cl) {
            clz = new WeakReference<FragmentActivity>(cl);
        }

        @Override
        public void handleMessage(Message msg) {
            if (clz.get() == null)
                return;
            // Only HANDLER_TIP is acted on; any other what value, including HANDLER_PROGRESS_HIDE,
            // falls through with no effect.
            switch (msg.what) {
                case HANDLER_TIP:
                    if (msg.obj != null) {
                        ToastUtils.show(msg.obj.toString());
                    } else {
                        ToastUtils.show(msg.arg1);
                    }
                    break;
            }
        }
    }


    /**
     * Created anew in each registerDataReceiver call and used by unregisterDataReceiver to remove
     * the same instance.
     */
    private DataReceiver dataReceiver;


    private void moreClick() {
        showMoreDialog();
    }

    /**
     * 登录选项对话框
     */
    private PromptDialog promptDialog;

    private void showMoreDialog() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(getActivity());
        }
        // 取消按钮
        PromptButton cancelButton = new PromptButton("取消", null);
        cancelButton.setTextColor(Color.parseColor("#0076ff"));
        PromptButtonListener onClickListener = new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                int id = button.getId();
                switch (id) {
                    case 1:// 切换注册账号
                        Toast.makeText(getActivity(), "切换/注册账号", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:// 短信安全登录
                        Toast.makeText(getActivity(), "短信安全登录", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:// 指纹登录
                        if (loginPageOperationListener != null) {
                            loginPageOperationListener.changePage(5);
                        }
                        break;
                }
            }
        };
        // 判断当前手机之前是否开启过指纹登录
        boolean hadOpen = SPUtil.getInstance().getBoolean("sp_had_open_fingerprint_login");
        if (hadOpen) {// 曾开启过
            promptDialog.showAlertSheet("", true, cancelButton, new PromptButton(1, "切换/注册账号", onClickListener), new PromptButton(2, "短信安全登录", onClickListener), new PromptButton(3, "指纹登录", onClickListener));
        } else {// 没开启
            promptDialog.showAlertSheet("", true, cancelButton, new PromptButton(1, "切换/注册账号", onClickListener), new PromptButton(2, "短信安全登录", onClickListener));
        }
    }


    /**
     * Hold the third-party login values that login() fills from the platform record just before
     * saving them; ctype starts at 0 until a platform type is set.
     */
    byte ctype = 0;
    String cuserId = "";
    String ctoken = "";
    String cgender = "";
    String cicon = "";
    String name = "";


    private TextView tv_mobileverify;


    /**
     * First step of SMS login: posts an empty body to DragOk. The first and last characters of a
     * non-empty response are stripped, for example a quoted "abc" becomes abc. If anything
     * remains, it is passed on as the validation code.
     */
    private void loginClick() {
        Map<String, String> map1 = new LinkedHashMap<>();

        OkHttpUtils.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead3 + "DragOk")
                .content("")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failures show the generic net_error toast and stop the flow.
                        UIToast.showLongToast(R.string.net_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        int lenth = response.length();
                        String validCode = response.substring(1, lenth - 1);
                        if (validCode.length() > 0) {
                            getMobileValid(validCode);
                        }

                    }
                });
    }


    /**
     * Second step of SMS login: sends mobile, clientId and validCode as a body built by
     * HttpUtils.paramFormat. The mobile value is captured now, so later edits to the field do not
     * change what is sent or passed on.
     */
    private void getMobileValid(final String validCode) {

        final Map<String, Object> map1 = new LinkedHashMap<>();
        final String mobile = et_account.getText().toString().trim();
        map1.put("mobile", mobile);
        map1.put("clientId", "");
        map1.put("validCode", validCode);
        String body = HttpUtils.paramFormat(map1);
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead3 + "SendMobileValidLoginCode")
                .content(body)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        UIToast.showLongToast(R.string.net_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        // The response is unwrapped the same way as in loginClick and then matched
                        // exactly. Any value not listed below produces no feedback.
                        int lenth = response.length();
                        String substring = response.substring(1, lenth - 1);
                        // On "1", the success toast is shown before the attach check. The next
                        // activity receives the mobile number, the validation code and the host's
                        // "from" value as extras, and the host is finished so Back does not return
                        // here.
                        if (substring.equals("1")) {
                            UIToast.showLongToast(R.string.send_verification);
                            if (getActivity() == null) {
                                return;
                            }
                            Intent mobileValid = new Intent(getActivity(), MobileValidLoginActivity.class);
                            mobileValid.putExtra("mobile", mobile);
                            mobileValid.putExtra("validcode", validCode);
                            mobileValid.putExtra("from_flag", ((LoginActivity) getActivity()).from);
                            startActivity(mobileValid);
                            getActivity().finish();
                        } else if (substring.equals("-1")) {
                            UIToast.showLongToast(R.string.max_send_verification);
                        } else if (substring.equals("-2")) {
                            UIToast.showLongToast(R.string.max_send_verification);
                        } else if (substring.equals("-10")) {
                            UIToast.showLongToast(R.string.error_phone);
                        } else if (substring.equals("-12")) {
                            UIToast.showLongToast(R.string.no_exit);
                        } else if (substring.equals("0")) {
                            UIToast.showLongToast(R.string.net_error);
                        }

                    }
                });
    }

    /**
     * Checks the trimmed field: empty first, then the same 11-digit pattern used by the watcher.
     * For example, " 13812345678 " passes after trimming, while "23812345678" fails because it
     * does not start with 1.
     */
    private boolean checkLegal() {
        String mobile = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            UIToast.showShortToast("手机号不能为空");
            return false;
        }
        // 判断手机号
        if (!Pattern.matches("^1\\d{10}$", mobile)) {
            UIToast.showShortToast("请输入正确的手机号");

            return false;
        }
        return true;
    }

    /**
     * Set by the host through the setter below. It may stay null, so callers must check it before
     * use.
     */
    private LoginPageOperationListener loginPageOperationListener;

    /**
     * 该fragment页面操作监听器
     */
    public void setLoginPageOperationListener(LoginPageOperationListener loginPageOperationListener) {
        this.loginPageOperationListener = loginPageOperationListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHandler = new MHandler((FragmentActivity) getActivity());
        registerDataReceiver();
    }

    @Override
    public void onDetach() {
        unregisterDataReceiver();
        super.onDetach();
    }


    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Action.WeChatCode);
        intentFilter.addAction(Constants.Action.REGISTER);
        intentFilter.addAction(Constants.Action.LOGIN);
        intentFilter.addAction(Constants.Action.TCP_NET_ERROR);
        // On API 33 and above, the flag overload is used with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps are not delivered to this receiver.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(dataReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(dataReceiver, intentFilter);
        }
    }

    /**
     * Must follow a matching registerDataReceiver call; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private void unregisterDataReceiver() {
        getActivity().unregisterReceiver(dataReceiver);
    }

    /**
     * Non-static so it can call this fragment's methods; it dispatches on the four actions added
     * in registerDataReceiver.
     */
    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.Action.WeChatCode)) {
                String code = intent.getStringExtra("code");

                // The WeChat code is sent as the uid, with an empty openKey.
                platLogin(code, "");
            } else if (action.equals(Constants.Action.REGISTER)) {
                // A missing status extra defaults to 0, which counts as failure. A status of 1
                // with a nonzero user_id starts updateXingXinID and immediately calls
                // loginSuccess, without waiting for that update's response.
                byte status = intent.getByteExtra("status", (byte) 0);
                if (status != 1) {
                    UIToast.showLongToast(R.string.error_chat_connect);

                } else {
                    int mUserId = intent.getIntExtra("user_id", 0);
                    if (mUserId != 0) {
                        updateXingXinID(mUserId);
                        loginSuccess();
                    } else {
                        UIToast.showLongToast(R.string.login_fail);

                    }
                }
            } else if (action.equals(Constants.Action.LOGIN)) {
                byte status = intent.getByteExtra("status", (byte) 0);

                // The byte is compared against the value of LoginStatuses.Success; any other
                // status shows login_fail.
                if (status == LoginStatuses.Success.getValue()) {
                    loginSuccess();
                } else {
                    UIToast.showLongToast(R.string.login_fail);
                }
            } else if (action.equals(Constants.Action.TCP_NET_ERROR)) {
                // 网络连接发生异常
                UIToast.showLongToast(R.string.net_error);
            }
        }
    }

    /**
     * 微信第三方登录token
     *
     * @param Code
     * @param openKey
     */
    public void platLogin(String Code, String openKey) {
        // The body carries the code as uid, the openKey, and the device id from PtyService. The
        // response is unwrapped by removing its first and last characters and then parsed as a
        // JSON object. Any exception, including a parse failure, shows login_fail.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("uid", Code);
        map.put("openkey", openKey);
        map.put("DeviceID", PtyService.getClientId());
        String body = HttpUtils.paramFormat(map);
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead2 + "BindOpenUserForApp")
                .content(body)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        UIToast.showLongToast(R.string.net_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        int lenth = response.length();
                        String result = response.substring(1, lenth - 1);
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.has("Msg")) {
                                String msg = object.getString("Msg");
                                // A Msg of "-999" parses the first Detail element into the shared
                                // buyer field. Any other Msg reads nickname and openid and opens
                                // MobileBindLoginActivity. A response with no Msg key at all shows
                                // login_fail.
                                if ("-999".equals(msg)) {
                                    String detail = (String) object.getJSONArray("Detail").get(0).toString();
                                    Gson gson = new Gson();
                                    buyer = gson.fromJson(detail, BuyerInfo.DetailBean.class);
                                    if (!TextUtils.isEmpty(buyer.getXingxinID()) && !"0".equals(buyer.getXingxinID())) {
                                        ShareOperate.loginXingxin(getActivity(), buyer.getAccount());
                                        String headUrl = "";
                                        if (!TextUtils.isEmpty(buyer.getHeadDomain()) && !TextUtils.isEmpty(buyer.getHeadPic())) {
                                            headUrl = Constants.httpSite + "://" + buyer.getHeadDomain() + "." + Constants.imgHead + "/" + buyer.getHeadPic();
                                        } else {
                                            headUrl = Constants.Url.DEFAULTPIC;
                                        }
                                        CompanyBindInfoProvider provider = new CompanyBindInfoProvider(getActivity());
                                        provider.insert(buyer.getXingxinID(), buyer.getCompanyID(), buyer.getCompanyName(), headUrl, buyer.getLinkMan(), 0);
                                    } else {
                                        // This branch hard-codes the https scheme and leaves the
                                        // head URL empty, rather than defaulting, when either part
                                        // is missing. A sex of "1" maps to Male and any other
                                        // value to Female.
                                        String headUrl = "";
                                        if (!TextUtils.isEmpty(buyer.getHeadDomain()) && !TextUtils.isEmpty(buyer.getHeadPic())) {
                                            headUrl = "https://" + buyer.getHeadDomain() + "." + Constants.imgHead + "/" + buyer.getHeadPic();
                                        }
                                        SexTypes sex;
                                        if (buyer.getSex().equals("1")) {
                                            sex = SexTypes.Male;
                                        } else {
                                            sex = SexTypes.Female;
                                        }
                                        ShareOperate.registerBuyersCmd(getActivity(), buyer.getMobilePhone()
                                                , headUrl, buyer.getNickName(), buyer.getCompanyName(), sex);
                                    }
                                    // Runs after either branch, saving the buyer's mobile phone
                                    // with the client id and the value 4.
                                    Config.Login.save(getActivity(), buyer.getMobilePhone(), PtyService.getClientId(), 4);
                                } else {
                                    String nickName = object.getString("nickname");
                                    String code = object.getString("openid");
                                    // The openid is passed on under the "code" extra, and the host
                                    // is finished after the bind screen starts.
                                    Intent mobileBind = new Intent(getActivity(), MobileBindLoginActivity.class);
                                    mobileBind.putExtra("code", code);
                                    mobileBind.putExtra("name", nickName);
                                    startActivity(mobileBind);
                                    getActivity().finish();
                                }
                            } else {
                                UIToast.showLongToast(R.string.login_fail);
                            }
                        } catch (Exception e) {
                            e.toString();
                            UIToast.showLongToast(R.string.login_fail);
                        }
                    }
                });
    }

    /**
     * Depends on buyer having been set by platLogin's "-999" path; while buyer is null, it returns
     * silently. A buyer with neither isLogin nor isHaveChannel is sent to a web page with flag 1.
     * Every other buyer goes to MainActivity with tab index 0. The host is finished in both cases.
     */
    private void loginSuccess() {
        if (buyer == null) {
            return;
        }
        if (!buyer.isLogin() && !buyer.isHaveChannel()) {
            Intent intera = new Intent(getActivity(), WebXxActivity.class);
            intera.putExtra("url", "https://www." + Constants.site_Domain + "/PurchasManage/DefaultApp.aspx?Login_perfectInformation");
            intera.putExtra("ftitle", "商铺");
            intera.putExtra("flag", 1);
            startActivity(intera);
            getActivity().finish();
        } else {
            Intent i = new Intent(getActivity(), MainActivity.class);
            i.putExtra("refersh", true);
            i.putExtra("index", 0);
            startActivity(i);
            getActivity().finish();
        }
    }

    /**
     * Sends the new user id to UpdateXingXinID and stores the returned company as a binding keyed
     * by that id as text. A network error, an empty unwrapped body or a parse failure leaves the
     * local record unchanged.
     */
    private void updateXingXinID(int userID) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("XingXinID", userID);
        String body = HttpUtils.paramFormat(params);
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead2 + "UpdateXingXinID")
                .content(body)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        int lenth = response.length();
                        String result = response.substring(1, lenth - 1);
                        if (result.length() == 0) {
                            return;
                        }
                        try {
                            Gson gson = new Gson();
                            CompanyInfo info = gson.fromJson(result, CompanyInfo.class);
                            String headUrl = "";
                            // The logo URL is built like the head URL in platLogin, falling back
                            // to DEFAULTPIC when the domain or picture is empty.
                            if (!TextUtils.isEmpty(info.getLogoPicDomain()) && !TextUtils.isEmpty(info.getLogoPic())) {
                                headUrl = Constants.httpSite + "://" + info.getLogoPicDomain() + "." + Constants.imgHead + "/" + info.getLogoPic();
                            } else {
                                headUrl = Constants.Url.DEFAULTPIC;
                            }
                            CompanyBindInfoProvider provider = new CompanyBindInfoProvider(getActivity());
                            provider.insert(userID + "", info.getoCid(), info.getCName(), headUrl, info.getLinkMan(), 0);
                        } catch (Exception e) {

                        }
                    }
                });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_password_login;
    }

    /**
     * Written only by platLogin and read by loginSuccess, so the broadcasts that trigger
     * loginSuccess have an effect only after a successful platLogin.
     */
    private BuyerInfo.DetailBean buyer;
    private EditText et_account;
    private CheckBox cb_agree;
    private TextView tv_login_notice;
    private ImageView iv_wchat;

    private final int LOGOUT_ID = 1;
    private final int SMS_LOGIN_ID = 2;
    private final int FINGERPRINT_ID = 3;
    private ImageView iv_close;
    /**
     * Built in onAttach, so any message posted before attach would find this null.
     */
    private Handler mHandler;
}
