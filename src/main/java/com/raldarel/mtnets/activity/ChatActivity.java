/*
 * Runs one conversation screen, either a one-to-one chat or a chat room, chosen by the "msgtype"
 * extra. It shows stored history from ChatDataProvider in a ListView and loads older pages when
 * the list is scrolled to the top. Sending a message takes two steps: addSmsData records the row
 * through MessageUtil and appends a Chat to the shared data list, then sendSmsData broadcasts a
 * command-101 intent to the service action. Delivery results and incoming messages come back as
 * broadcasts to DataReceiver, which is registered only between onStart and onStop. DataReceiver
 * hands list changes to MHandler so they run on the main thread. The screen also covers voice
 * recording, emoji pages, picture sending, long-press menus and a product-inquiry card. It can
 * also move the chat to a customer-service account after a delay when no reply arrives.
 */
package com.raldarel.mtnets.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.ChatAdapter;
import com.raldarel.mtnets.activity.adapter.SmileAdapter;
import com.raldarel.mtnets.activity.base.BasePictureSelectorActivity;
import com.raldarel.mtnets.call.BellPlayOver;
import com.raldarel.mtnets.call.MyMediaPlayerComplationListener;
import com.raldarel.mtnets.codec.DigestUtils;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.BaseShare;
import com.raldarel.mtnets.data.bean.BindInfo;
import com.raldarel.mtnets.data.bean.Chat;
import com.raldarel.mtnets.data.bean.CompanyInfo;
import com.raldarel.mtnets.data.bean.GroupChatInfo;
import com.raldarel.mtnets.data.bean.RecomentFriend;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.data.provider.FriendDataProvider;
import com.raldarel.mtnets.data.provider.MsgDataProvider;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.file.UploadProgress;
import com.raldarel.mtnets.file.UploadProgressObserver;
import com.raldarel.mtnets.utils.AndroidUtil;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.HttpUtils;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.bitmap.BitmapManager;
import com.raldarel.mtnets.utils.bitmap.PathUrlToUri;
import com.raldarel.mtnets.utils.chat.MessageUtil;
import com.raldarel.mtnets.utils.easypermission.EasyPermission;
import com.raldarel.mtnets.utils.easypermission.GrantResult;
import com.raldarel.mtnets.utils.easypermission.PermissionRequestListener;
import com.raldarel.mtnets.utils.natification.MyNotificationManager;
import com.raldarel.mtnets.utils.okhttputils.OkHttpUtils;
import com.raldarel.mtnets.utils.okhttputils.callback.StringCallback;
import com.raldarel.mtnets.widget.CustomDialog;
import com.raldarel.mtnets.widget.MyProgressDialog;
import com.raldarel.mtnets.widget.MyScrollLayout;
import com.raldarel.mtnets.widget.SmilesManager;
import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.syrario.core.RecordManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for list and title-bar touches, list clicks and long clicks, list
 * scrolling, upload progress and recorder timeouts. The progress and recorder callbacks do not
 * touch views themselves; they post messages to handler, and the list is changed inside
 * MHandler.handleMessage.
 */
public class ChatActivity extends BasePictureSelectorActivity implements
        OnTouchListener, OnItemClickListener, OnItemLongClickListener,
        UploadProgressObserver, OnScrollListener, RecordManager.RecordTimeoutListener {
    /**
     * These are the msg.what codes that MHandler.handleMessage switches on, so each one must stay
     * distinct from the others. The menu item ids further down are a separate number space; they
     * are matched only in onContextItemSelected.
     */
    private final static int CHAT_HANDLER_ID = 1;// 刷新聊天内容
    private final static int CHAT_RECEIVE_HANDLER_ID = 2;// 刷新聊天内容
    private final static int CHAT_UPLOAD_PROGRESS_HANDLER_ID = 3; // 刷新聊天中上传进度
    private final static int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 5;
    private final static int RECORD_TIMEOUT_HANDLER_ID = 6; //录制超时
    private final static int RECORD_REFRESH_HANDLER_ID = 7; //播放刷新
    private final static int FRIEND_ADD_SUCCESS_HANDLER_ID = 8; //添加好友成功
    private final static int FRIEND_DELETE_SUCCESS_HANDLER_ID = 9;
    private final static int APPLY_ADD_FRIEND_SUCCESS_HANDLER_ID = 10; //申请添加好友
    private final static int BLACKLIST_REFUSE = 12;
    /**
     * Checked on every touch of btnRecord. Recording starts only once all three permissions are
     * granted.
     */
    private static String[] PERMISSIONS_RECORD = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"
    };
    /**
     * Required by both onPictureClick and onTakePhotoClick before the picture flows of the base
     * class are started.
     */
    private static String[] PERMISSIONS_CAMERA = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"
    };
    /**
     * getPicturePath compares its requestCode against this value; a match selects the branch that
     * splits a comma-separated list of picked paths.
     */
    private final int GET_FILE_IMAGE = 102;
    /**
     * Read from the "recomend_friend_flag" extra, default 0. Value 1 reads "blog" and
     * "recomend_friend", 2 reads "share_id" and "blog", 3 opens in search mode around create_time,
     * and 4 sets up the views inside readIntentExtras and treats the partner as a possible
     * customer-service account. Value 5 is the flag that getCompanyInfo passes when it reopens the
     * chat after a switch.
     */
    private byte chatTyprFlag;
    /**
     * Built during construction, which happens on the main thread, so messages are handled there.
     * MHandler keeps only a weak reference to the activity.
     */
    private Handler handler = new MHandler(this);
    /**
     * Set to true for any msgtype other than 1. Store queries then use chat type 2 instead of 1,
     * and outgoing rows use myuserId as their sender id.
     */
    private boolean isRoom = false;
    private ChatAdapter chatAdapter;
    private UserInfo userInfo = null;
    private BindInfo bindInfo;
    private UserDataProvider userData;
    private FriendDataProvider friendData;
    private ChatDataProvider chatDataProvider;
    private MsgDataProvider msgData;
    private CompanyBindInfoProvider companyBindInfoProvider;
    private MediaPlayer bell = null;
    private long time;

    /**
     * A value of "0" arms the delayed switch in sendSmsData; after the first send it is set back
     * to null, so the switch is armed only once.
     */
    private String switchType;
    /**
     * App id passed to getCompanyInfo when the delayed switch fires; it is also parsed as the new
     * chat partner's int id.
     */
    private String switchID;
    /**
     * Delay in milliseconds before the switch fires; 15000 when the intent carries no "SwitchTime"
     * extra.
     */
    private long switchTime;

    private EditText etxtChat;
    private TextView txtFriendName;
    private Button btnSend;
    private ListView listview;
    /**
     * Backing list for chatAdapter, oldest row first. New rows are appended by refreshData and
     * older pages are inserted at index 0. The scans in refreshIconView and friends walk it from
     * the end and stop at the first smaller id, so they rely on ids rising along the list.
     */
    private List<Chat> data;
    private RelativeLayout layoutTitleBar;
    private View loadingView;
    private RelativeLayout layoutEditText;
    private RelativeLayout layoutFunction;
    private ImageButton imgbtnFont;
    private Button btnRecord;
    private RelativeLayout layoutRecord;
    private RelativeLayout layoutFace;
    private RelativeLayout gcSetting;
    private MyProgressDialog progressDialog;
    private LinearLayout ll_invoicing;
    private LinearLayout ll_receiving_address;
    private LinearLayout ll_uer_card;
    private RelativeLayout bottom;


    private RelativeLayout chatshop;

    /**
     * Built in recordGet on ACTION_DOWN and read again in stopRecordAndAddRecord, both to find the
     * file and to use as the message content.
     */
    private String recordName = "";


    private DataReceiver dataReceiver;

    /**
     * Id of the conversation: the friend's user id, or the room id when isRoom is true. It keys
     * drafts, the input mode, notifications and store queries.
     */
    private int userId;
    /**
     * The logged-in user's id, read from PacketDigest.
     */
    private int myuserId;
    private byte type;
    private String friendName;

    private String defaultContent;


    private String pictureUrl;

    private MyScrollLayout mScrollLayout;
    private ImageView imgPageNumber;
    /**
     * Static handle returned by getInstance. initCommon sets it, and onDestroy clears it only if
     * it still points at this instance, so a newer screen's handle survives.
     */
    private static ChatActivity mActivity = null;

    /**
     * Index of the first visible list row, refreshed by onScroll. onScrollStateChanged reads it to
     * decide whether the top has been reached.
     */
    private int firstItem;

    private TextView chat_num;
    private GroupChatInfo gcRoomInfo = null;

    private FileManager fileManager = FileManager.getInstance();

    private String serviceAdapterUrl;

    private int serviceAdapterUid;

    private String serviceAdapterName;

    //商品催单相关
    private String productInfo;

    LinearLayout ll_function;
    RelativeLayout rl_function;
    /**
     * Cleared the first time the product card is shown, so later rebinds in onResume do not show
     * it again.
     */
    private boolean productFlag = true;

    private TextView chat_company;

    private LinearLayout ll_no_msg;
    private boolean firstOpen = true;

    /**
     * True while the record button is held. Most click handlers return early while it is set, and
     * onResume resets it.
     */
    private boolean isRecording = false;
    /**
     * Makes search mode (flag 3) bind only on the first onResume; later resumes go through
     * bindViews.
     */
    private boolean isFristStart = true;
    private long create_time;
    private int screenWidth;

    /**
     * Cleared by any incoming SMS broadcast, which cancels a pending switch; sendSmsData sets it
     * again when it arms one.
     */
    private boolean needSwitch = true;
    private final static int AGAIN_SEND = 3;

    /**
     * Menu item ids, set in onCreateContextMenu and matched in onContextItemSelected. Each item's
     * order field carries the row index, not a position.
     */
    private final static int COPY_CHAT = 2;
    private final static int DELETE_CHAT = 1;
    private final static int SAVEPICTURE = 4;
    private final static int FORWARD_SEND = 5;
    private final static int OPEN_SHARE = 6;
    private final static int FAVORITE_SHARE = 7;
    String toJson;

    private String blog;

    /**
     * Returns the live instance, or null before initCommon has run or after that instance is
     * destroyed.
     */
    public static ChatActivity getInstance() {
        if (mActivity != null)
            return mActivity;
        else
            return null;
    }

    /**
     * readIntentExtras must run first because it sets userId, bindInfo and chatTyprFlag. For flag
     * 4 it has already set up the views itself, so the same setup is skipped here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        readIntentExtras();
        if (chatTyprFlag != 4) {
            findViews();
            attachEvents();
            initCommon();
            registerScrollListener();
            addListFooter();
        }

        //有输入记录显示输入状态
        if (Config.EditStatus.isInput(this, userId)) {
            // Config.EditStatus remembers per user whether the text or the voice mode was last
            // chosen; onFontClick writes that choice.
            inputStatus();
        } else {
            recordStatus();
        }

        // Keeps the display on while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerDataReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any recording flag left over from before the pause, so the click guards work
        // again.
        isRecording = false;
        setCurrentActivity(2, userId);
        //保证键盘不弹出
        hideKeyboard();
        // Upload progress is observed only while the screen is in the foreground; onPause detaches
        // the observer.
        UploadProgress.attachObserver(this);
        resetNotification();
        //调用个人信息
        loadUserInfo();
        showUserInfo();
        // Search mode binds once, around create_time. Every other resume uses bindViews, which
        // appends rows newer than the last one held.
        if (chatTyprFlag == 3 && isFristStart) {
            isFristStart = false;
            bindSearchViews();//判断跳转标识
        } else {
            bindViews();
        }

        // A "content" extra from the intent wins over the saved draft. The draft comes from
        // Config.EditStatus and was written in onPause.
        if (StringUtils.isNotEmpty(defaultContent)) {
            etxtChat.setText(defaultContent);
        } else {
            etxtChat.setText(Config.EditStatus.getContent(this, userId));
        }//判断是否有内容
    }

    @Override
    protected void onPause() {
        super.onPause();
        UploadProgress.dettachObserver(this);
        RecordManager.stopPlayRecord(this);
        // Saves the unsent text per user so that onResume can restore it.
        String content = etxtChat.getText().toString();
        Config.EditStatus.saveContent(this, userId, content);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // No broadcasts are received while the screen is stopped; bindNewItems fills in the missed
        // rows from the store on the next resume.
        unregisterDataReceiver();
    }

    @Override
    protected void onDestroy() {
        cancelProgressDialog();
        if (bell != null) {
            bell.release();
            bell = null;
        }
        // Clears the static handle only if it still refers to this instance.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }

    private void readIntentExtras() {

        // 0 is the default when no "user_id" extra is present.
        userId = getIntent().getIntExtra("user_id", 0);

        type = getIntent().getByteExtra("msgtype", (byte) 1);

        serviceAdapterUrl = getIntent().getStringExtra("url");

        serviceAdapterUid = getIntent().getIntExtra("company", 0);

        serviceAdapterName = getIntent().getStringExtra("name");

        productInfo = getIntent().getStringExtra("product");

        chatTyprFlag = getIntent().getByteExtra("recomend_friend_flag", (byte) 0);

        // Any msgtype other than 1, including values the code does not otherwise check, is treated
        // as a room.
        isRoom = type != 1;

        if (isRoom) { // 查询聊天室信息，看是否存在
            ShareOperate.gcroomInfoSync(this, userId, (short) 0, (byte) 1);
        }

        defaultContent = getIntent().getStringExtra("content");

        // The own id is needed below for room rows and for the switch resend filter.
        myuserId = PacketDigest.instance().getUserId();

        companyBindInfoProvider = new CompanyBindInfoProvider(ChatActivity.this);
        // May be null when no binding is stored for this id. findViews and showUserInfo both check
        // it before use.
        bindInfo = companyBindInfoProvider.findBindInfo(userId);

        time = getIntent().getIntExtra("time", 0);

        switchType = getIntent().getStringExtra("type");
        switchID = getIntent().getStringExtra("switchid");
        // 15000 ms default for the delayed customer-service switch.
        switchTime = getIntent().getLongExtra("SwitchTime", 15000L);

        if (chatTyprFlag == 1) {
            blog = getIntent().getStringExtra("blog");
            toJson = getIntent().getStringExtra("recomend_friend");
        } else if (chatTyprFlag == 2) {
            toJson = getIntent().getStringExtra("share_id");
            blog = getIntent().getStringExtra("blog");
        } else if (chatTyprFlag == 3) {
            create_time = getIntent().getLongExtra("create_time", 0);
        } else if (chatTyprFlag == 4) {
            findViews();
            attachEvents();
            initCommon();
            registerScrollListener();
            addListFooter();
        }
    }


    /**
     * Besides the lookups, this decides whether the bottom bar and the shop link show. If bindInfo
     * names a company, the method returns right after wiring chatshop, so the fallback below never
     * runs.
     */
    private void findViews() {
        etxtChat = (EditText) findViewById(R.id.etxtContent);
        txtFriendName = (TextView) findViewById(R.id.txtChatName);

        layoutEditText = (RelativeLayout) findViewById(R.id.layoutEditText);
        layoutFunction = (RelativeLayout) findViewById(R.id.layoutFunction);
        btnSend = (Button) findViewById(R.id.btnSend);
        imgbtnFont = (ImageButton) findViewById(R.id.imgbtnFont);
        layoutFace = (RelativeLayout) findViewById(R.id.layoutFace);
        mScrollLayout = (MyScrollLayout) findViewById(R.id.scrollLayout);
        imgPageNumber = (ImageView) findViewById(R.id.imgPage);
        btnRecord = (Button) findViewById(R.id.btnPressRecord);
        layoutRecord = (RelativeLayout) findViewById(R.id.layoutRecord);
        listview = (ListView) findViewById(R.id.list);
        layoutTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        ll_invoicing = (LinearLayout) findViewById(R.id.ll_invoicing);
        ll_uer_card = (LinearLayout) findViewById(R.id.ll_user_card);
        ll_receiving_address = (LinearLayout) findViewById(R.id.ll_receiving_address);
        bottom = (RelativeLayout) findViewById(R.id.bottom);

        ll_invoicing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onInvoicingClick();
            }
        });

        ll_no_msg = (LinearLayout) findViewById(R.id.ll_no_msg);
        ll_receiving_address.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onAddressClick();
            }
        });

        ll_uer_card.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onUserCardClick();
            }
        });
        gcSetting = (RelativeLayout) findViewById(R.id.chatSetGroup);

        chat_num = (TextView) findViewById(R.id.chat_num);

        ll_function = (LinearLayout) findViewById(R.id.ll_function);
        rl_function = (RelativeLayout) findViewById(R.id.rl_function);

        chat_company = (TextView) findViewById(R.id.chat_company);

        chatshop = (RelativeLayout) findViewById(R.id.chatshop);
        // FEEDBACK_ID and CLASSONLINE_ID are system accounts; neither one gets the shop link or
        // the bottom bar.
        if (userId != Constants.FEEDBACK_ID && userId != Constants.CLASSONLINE_ID) {
            if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getCompany())) {
                bottom.setVisibility(View.VISIBLE);
                chatshop.setVisibility(View.VISIBLE);
                chatshop.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChatActivity.this, WebXxActivity.class);
                        // The shop URL is the domain plus "/st" and the company id; for company id
                        // 123 the path ends in "/st123".
                        intent.putExtra("url", "https://m." + Constants.site_Domain + "/st" + bindInfo.getCompanyId());
                        intent.putExtra("ftitle", "商铺");
                        startActivity(intent);
                    }
                });
                return;
            }
        }
        // Fallback when there is no company: the shop link is hidden, but the bottom bar still
        // shows for normal partners.
        chatshop.setVisibility(View.GONE);
        if (userId != Constants.FEEDBACK_ID && userId != Constants.CLASSONLINE_ID) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }

    }


    /**
     * Opens the address page in WebXxActivity, passing the title through the "ftitle" extra.
     */
    private void onAddressClick() {
        Intent intent = new Intent(this, WebXxActivity.class);
        intent.putExtra("url", "https://www." + Constants.site_Domain + "/PurchasManage/DefaultApp.aspx?My_myAddress&chat=1&flushed");
        intent.putExtra("ftitle", "收货地址");
        startActivity(intent);
    }


    /**
     * Opens the purchase-card page in WebXxActivity, passing the title through "ftitle".
     */
    private void onUserCardClick() {
        Intent intent = new Intent(this, WebXxActivity.class);
        intent.putExtra("url", "https://www." + Constants.site_Domain + "/PurchasManage/DefaultApp.aspx?Card_purchase&chat=1&flushed");
        intent.putExtra("ftitle", "采购名片");
        startActivity(intent);
    }

    /**
     * Touching the input field hides the emoji and function panels. The text watcher passes
     * emptiness to shouldHideSendButton, and the record button runs the permission check before
     * recording.
     */
    private void attachEvents() {
        etxtChat.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                faceGiftGone();
                return false;
            }
        });

        etxtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Text made only of whitespace counts as empty.
                if (TextUtils.isEmpty(etxtChat.getText().toString().trim())) {
                    shouldHideSendButton(true);
                } else {
                    shouldHideSendButton(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before,
                                          int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // Permissions are checked on each touch. When a request has to be made, the event
                // captured here is passed to recordGet once the request is granted.
                if (EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_RECORD)) {
                    recordGet(event);
                } else {
                    EasyPermission.with(ChatActivity.this).addPermissions(PERMISSIONS_RECORD).request(new PermissionRequestListener() {
                        @Override
                        public void onGrant(Map<String, GrantResult> grantResultMap) {
                            if (EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_RECORD)) {
                                recordGet(event);
                            } else {
                                // When a permission is denied and
                                // shouldShowRequestPermissionRationale is false, the system will
                                // not ask again, so the toast points the user to the settings
                                // page. Only one toast is shown.
                                Set<Map.Entry<String, GrantResult>> entry = grantResultMap.entrySet();
                                for (Map.Entry<String, GrantResult> e : entry) {
                                    if (e.getValue() == GrantResult.DENIED) {
                                        if (!ActivityCompat.shouldShowRequestPermissionRationale(ChatActivity.this, e.getKey())) {
                                            UIToast.showShortToast("录音权限未开启应用无法正常使用录音功能，需要到设置页面手动授权");
                                            break;
                                        }
                                    }
                                }
                            }

                        }

                        @Override
                        public void onCancel(String grantCancel) {
                            // When the request is cancelled, the app settings page is opened as
                            // well.
                            UIToast.showShortToast("录音权限未开启应用无法正常使用录音功能");
                            EasyPermission.openSettingPage(ChatActivity.this);
                        }
                    });
                }
                // Returning false leaves the button's normal touch handling in place.
                return false;
            }
        });
    }

    /**
     * Only ACTION_DOWN and ACTION_UP matter here. Each press records to a fresh file named from
     * userId and the current millis: user 42 at millis 1000 gives "421000.flv".
     */
    private void recordGet(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isRecording = true;
                layoutRecord.setVisibility(View.VISIBLE);
                recordName = String.valueOf(userId) + String.valueOf(System.currentTimeMillis()) + ".flv";
                RecordManager.startRecord(this, FileManager.getRecordPath(recordName));
                break;
            case MotionEvent.ACTION_UP:
                // The stop runs only while RecordManager reports that it is in use, so the release
                // that follows a timeout stop does not stop again.
                if (RecordManager.isOccupation()) {
                    stopRecordAndAddRecord();
                }
                isRecording = false;
                layoutRecord.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 加好友
    private void hideAddFriendBtn() {
        // Sets friendStatus to 0 on every row and redraws. chatAdapter must already exist.
        if (data != null) {
            for (Chat chat : data) {
                chat.setFriendStatus((byte) 0);
            }
        }
        chatAdapter.notifyDataSetChanged();
    }

    // 问答
    public void hideChatAskBtn(long chatId) {
        // Every row whose id equals chatId is marked with chatAsk 1; the loop keeps scanning after
        // a match.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId() == chatId)
                    data.get(i).setChatAsk((byte) 1);
            }

        }
        chatAdapter.notifyDataSetChanged();
    }

    // 语音接口
    private void stopRecordAndAddRecord() {
        // recordTime is the value RecordManager.stopRecord returns. A value below 1 is rejected,
        // and so is a missing or empty file. Otherwise the row is category 3, with the duration as
        // playTime and the bare file name as content.
        layoutRecord.setVisibility(View.GONE);

        int recordTime = RecordManager.stopRecord();

        if (recordTime < 1) {
            UIToast.showShortToast("录音时间太短");
            return;
        }

        File file = new File(FileManager.getRecordPath(recordName));
        if (!file.exists() || file.length() < 1) {
            UIToast.showShortToast("录音出现错误");
            return;
        }

        // The file name, not its full path, is both stored and sent; FileManager maps it back to a
        // path when the row is played.
        long chatId = addSmsData((byte) 3, recordTime,
                recordName);
        sendSmsData((byte) 3, recordTime, recordName,
                chatId);
    }

    /**
     * Creates the providers and the adapter that the binding methods use, so it must run before
     * onResume binds.
     */
    private void initCommon() {

        userData = new UserDataProvider(this);
        chatDataProvider = new ChatDataProvider(this);
        chatAdapter = new ChatAdapter(this);
        friendData = new FriendDataProvider(this);
        msgData = new MsgDataProvider(this);


        listview.setOnTouchListener(this);
        layoutTitleBar.setOnTouchListener(this);
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);

        // data is created only when null, so rows already held are kept.
        if (data == null)
            data = new ArrayList<Chat>();

        // The static handle is set only after the providers above exist.
        mActivity = this;

        // Sound played by startBell when a delivery status arrives. onDestroy releases it.
        bell = MediaPlayer.create(mActivity, R.raw.sent_message);

        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mScrollLayout.setPageImgBut(imgPageNumber, "face");

        showFace(1);
    }

    /**
     * Rebuilds the emoji pages from scratch. Each page is a GridView with 8 columns, backed by a
     * SmileAdapter for that page index and mode, and the pager is reset to page 0.
     */
    private void showFace(int mode) {
        if (mScrollLayout.getChildCount() != 0) {
            mScrollLayout.removeAllViews();
        }
        // The page count comes from SmilesManager for the given mode; a count of 0 leaves the
        // pager empty.
        int pageCount = SmilesManager.getInstance(this).getFacePage(mode);
        for (int i = 0; i < pageCount; i++) {
            GridView localObject = new GridView(this);
            localObject.setAdapter(new SmileAdapter(this, i, mode));
            localObject.setGravity(Gravity.CENTER);
            localObject.setNumColumns(8);
            localObject.setOnItemClickListener(listener);
            mScrollLayout.addView(localObject);
        }
        mScrollLayout.setToScreen(0);
        mScrollLayout.invalidate();
    }

    /**
     * Inserts the tapped emoji's text, preceded by a space, at the cursor, and hides the emoji
     * panel. Taps during recording are ignored.
     */
    public OnItemClickListener listener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isRecording) return;

            layoutFace.setVisibility(View.GONE);
            // The emoji's text is stored as the tag of the holder's smiles view.
            SmileAdapter.ViewHolder viewHolder = (SmileAdapter.ViewHolder) view.getTag();
            String text = (String) viewHolder.smiles.getTag();
            int start = etxtChat.getSelectionStart();
            // Inserts only when more than 5 characters remain before Constants.MAX_INPUT_NUM,
            // counted from the cursor. If the limit were 100, a cursor at 94 (6 left) would
            // insert, but one at 95 (5 left) would not.
            if ((Constants.MAX_INPUT_NUM - start) > 5) {
                Editable et = etxtChat.getText();
                et.insert(start, " " + text);
            }
        }

    };

    /**
     * Reuses one dialog per activity and only resets its message on later calls. The 30000
     * argument is handed to MyProgressDialog.
     */
    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new MyProgressDialog(ChatActivity.this, 30000,
                    getString(R.string.net_instability), getString(R.string.progress_tip),
                    getString(R.string.requesting));
        } else {
            progressDialog.setMessage(getString(R.string.requesting));
        }
        progressDialog.show();
    }

    /**
     * Called by MHandler for every DataReceiver broadcast and again in onDestroy; it does nothing
     * when no dialog was ever made.
     */
    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    private void registerScrollListener() {
        listview.setOnScrollListener(this);
    }

    private void resetNotification() {

        // The class-online account is not marked as read; every other conversation is marked read
        // on each resume.
        if (userId != Constants.CLASSONLINE_ID)
            msgData.readed(userId);

        MyNotificationManager.cancelMessageNotification(this);
    }

    /**
     * Main-thread dispatcher for all list updates. A weak reference lets the activity be collected
     * while messages are still queued; once it has been collected, messages are dropped.
     */
    private static class MHandler extends Handler {
        WeakReference<ChatActivity> outerClass;
        MHandler(ChatActivity activity) {
            outerClass = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity activity = outerClass.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case RECORD_REFRESH_HANDLER_ID:
                    activity.refreshRecordView(msg.arg1, msg.arg2);
                    break;
                case RECORD_TIMEOUT_HANDLER_ID:
                    activity.recordTimout();
                    break;
                case CHAT_UPLOAD_PROGRESS_HANDLER_ID:
                    activity.refreshUploadProgressView(msg.arg1);
                    break;
                case CHAT_RECEIVE_HANDLER_ID:
                    activity.refreshView();
                    break;
                // A delivery status: the row's status is updated (which also rings the bell), then
                // the list is redrawn and scrolled to the end.
                case CHAT_HANDLER_ID: {
                    activity.refreshIconView(msg.arg1, msg.arg2);
                    activity.refreshView();
                }
                break;
                // The bundle's "category_id" is the id matched against rows; its "status" becomes
                // the row status.
                case BLACKLIST_REFUSE: {
                    Bundle bundle = msg.getData();
                    bundle.getInt("id", 0);
                    byte status = bundle.getByte("status", (byte) 0);
                    long chatId = bundle.getLong("category_id", 0);
                    activity.refreshIconView(chatId, status);
                    activity.refreshView();
                }
                break;
                case CANCLEL_PROGRESSDIALOG_HANDLER_ID:
                    activity.cancelProgressDialog();
                    break;
            }
        }
    }

    /**
     * In one-to-one mode userInfo never ends up null. The feedback account gets a placeholder
     * named as system messages, and a failed lookup gets a placeholder named with the id itself.
     * Room mode loads gcRoomInfo instead, which may be null.
     */
    private void loadUserInfo() {
        if (!isRoom) {
            if (userId == Constants.FEEDBACK_ID) {
                userInfo = mockUser(userId, "系统消息");
            } else {
                userInfo = ShareOperate.loadUserInfo(this, userId,
                        (byte) 0);
            }
            if (null == userInfo) {
                userInfo = mockUser(userId, String.valueOf(userId));
            }
        } else {
            gcRoomInfo = ShareOperate.loadGcRoomInfo(this, userId,
                    (byte) 1);
        }
    }

    /**
     * Sets the title and the company line. For rooms it builds the title either from the room name
     * or from member names.
     */
    private void showUserInfo() {
        StringBuffer friendstr;
        if (!isRoom) {
            if (userId == Constants.FEEDBACK_ID || userId == Constants.CLASSONLINE_ID) {
                chat_company.setVisibility(View.GONE);
                if (userId == Constants.FEEDBACK_ID) {
                    txtFriendName.setText(R.string.sys_msg);
                } else if (userId == Constants.CLASSONLINE_ID) {
                    txtFriendName.setText(R.string.sys_class_online);
                }
            } else {
                // With a binding, the linkman's name wins for the title. The company name is
                // always shown under it.
                if (bindInfo != null) {
                    if (TextUtils.isEmpty(bindInfo.getLinkman())) {
                        chat_company.setVisibility(View.VISIBLE);
                        friendName = CommonUtil.displayName(userInfo);
                        txtFriendName.setText(friendName);
                    } else {
                        txtFriendName.setText(bindInfo.getLinkman());
                    }
                    chat_company.setText(bindInfo.getCompany());
                }
                // Asks the server for company details on each resume, except in flag 4 mode.
                if (chatTyprFlag != 4) {
                    saveCompanyInfo(userId);
                }
            }
            chatAdapter.setUserInfo(userInfo);
            chatAdapter.notifyDataSetChanged();
        } else {
            // Without room info, the title is the room label plus a display name derived from the
            // id.
            if (null == gcRoomInfo) {
                friendName = CommonUtil.displayName(null, userId);
                txtFriendName.setText("聊天室" + friendName);
            } else {
                if (gcRoomInfo.getRoomName().contains("群聊")) {
                    String myFriendlId = gcRoomInfo.getMasterId();
                    if (StringUtils.isEmpty(myFriendlId)) {
                        txtFriendName.setText(gcRoomInfo.getRoomName());
                    } else {
                        // getMasterId holds comma-separated user ids, each parsed with
                        // Integer.parseInt. The field userInfo is overwritten by each member
                        // lookup, so it holds the last member afterwards.
                        String[] myFriendsId = myFriendlId.split(",");
                        friendstr = new StringBuffer();
                        for (int i = 0; i < myFriendsId.length; i++) {
                            userInfo = ShareOperate.loadUserInfo(this, Integer.parseInt(myFriendsId[i]), (byte) 0);
                            if (userInfo != null)
                                friendstr.append(CommonUtil.displayName(userInfo) + "、");
                        }
                        // Drops the trailing "、" and then appends the own name directly. Ids
                        // "12,34" named A and B, with own name C, give "A、BC".
                        if (friendstr.length() > 0)
                            friendstr.setLength(friendstr.length() - 1);
                        UserInfo selfInfo = ShareOperate.loadUserInfo(this,
                                myuserId, (byte) 0);
                        if (selfInfo != null)
                            friendstr.append(selfInfo.getName());
                        txtFriendName.setText(friendstr);
                    }
                } else {
                    txtFriendName.setText(gcRoomInfo.getRoomName());
                }
                // The member count is shown in parentheses; 5 members gives "(5)".
                String roomNum = "(" + gcRoomInfo.getInNum() + ")";
                chat_num.setText(roomNum);
            }
        }

    }

    /**
     * Builds a minimal UserInfo with only an id and a name, so the adapter and title code always
     * have a non-null user.
     */
    private UserInfo mockUser(int userId, String name) {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setName(name);
        return user;
    }

    /**
     * Search mode. It loads one page around create_time, adds the service banner and product card,
     * and scrolls to the top instead of the end, so the matched message is what shows first.
     */
    private void bindSearchViews() {
        listview.setAdapter(chatAdapter);
        List<Chat> list = chatDataProvider.listSearch(userId, isRoom ? 2 : 1, create_time, Constants.CHAT_PERSIZE);
        if (list != null) {
            data.addAll(0, list);
            insertTopTalk();
            insertProView();
            chatAdapter.setData(data);
            scrollToTop();
        }
        // A page shorter than CHAT_PERSIZE means nothing older remains, so the loading header is
        // removed.
        removeListFooter(list != null ? list.size() : 0);
    }

    private void bindViews() {
        // With rows already held (a later resume), only newer rows are fetched. Otherwise the
        // first page is loaded.
        if (data != null && data.size() > 0) {
            bindNewItems();
        } else {
            listview.setAdapter(chatAdapter);
            // 读取聊天内容
            List<Chat> list = chatDataProvider.list(userId,
                    isRoom ? 2 : 1, Constants.CHAT_PERSIZE);
            // The first page goes in at index 0 before the service banner is added, so the banner
            // lands after the history.
            if (list != null) {
                data.addAll(0, list);
                insertTopTalk();
                insertProView();
                chatAdapter.setData(data);
                scrollToEnd();
            }
            int dataLen = data != null ? data.size() : 0;
            // The empty-state view is shown only for the two system accounts, and only when they
            // have no rows.
            if (userId == Constants.FEEDBACK_ID || userId == Constants.CLASSONLINE_ID) {
                if (data.size() == 0) {
                    ll_no_msg.setVisibility(View.VISIBLE);
                } else {
                    ll_no_msg.setVisibility(View.GONE);
                }
            } else {
                ll_no_msg.setVisibility(View.GONE);
            }
            removeListFooter(list != null ? list.size() : 0);

        }
    }

    /**
     * Adds one local category-22 banner naming the service contact. The banner is only recorded by
     * addSmsData and is never sent, and serviceAdapterName is cleared afterwards so the banner
     * appears once.
     */
    private void insertTopTalk() {
        if (StringUtils.isNotEmpty(serviceAdapterName)
                || chatTyprFlag == 4 || chatTyprFlag == 5) {

            // In flag 4 mode the banner needs a binding marked IsKf. If none was loaded, the
            // binding is queried again, and a hit supplies a default service name.
            if (chatTyprFlag == 4) {
                if (bindInfo != null) {
                    if (!bindInfo.IsKf())
                        return;
                } else {
                    companyBindInfoProvider = new CompanyBindInfoProvider(ChatActivity.this);
                    if (userId != 0) {
                        BindInfo kfInfo = companyBindInfoProvider.findBindInfo(userId);
                        if (kfInfo == null || !kfInfo.IsKf())
                            return;
                        else {
                            serviceAdapterName = "行业站客服";
                        }
                    } else return;

                }
            }

            if (data != null && data.size() > 0) {
                int lastIndex = data.size();
                // No new banner when the last row is already one, so repeated binds do not stack
                // them.
                if (data.get(lastIndex - 1).getChatCategory() != 22) {
                    //显示正在与...聊天的提示
                    if (chatTyprFlag == 5) {
                        long id = addSmsData((byte) 22, 0,
                                serviceAdapterName);
                    } else {
                        long id = addSmsData((byte) 22, 0,
                                "您正在与" + serviceAdapterName + "聊天");
                    }
                }
            } else {
                // Flag 5 passes the whole banner text as "name", so it is used as is; every other
                // case wraps the name in a "chatting with" sentence.
                if (chatTyprFlag == 5) {
                    long id = addSmsData((byte) 22, 0,
                            serviceAdapterName);
                } else {
                    long id = addSmsData((byte) 22, 0,
                            "您正在与" + serviceAdapterName + "聊天");
                }
            }
            serviceAdapterName = "";
        }
    }

    @SuppressWarnings("deprecation")
    private void insertProView() {
        final LinearLayout ll_ask = (LinearLayout) findViewById(R.id.ll_ask);
        // Shown once per instance, and only when the "product" extra is present.
        if (StringUtils.isNotEmpty(productInfo) && productFlag) {
            ll_ask.setVisibility(View.VISIBLE);
            productFlag = false;
            TextView tv_ask = (TextView) findViewById(R.id.tv_ask);
            ImageView iv_close = (ImageView) findViewById(R.id.iv_close);

            tv_ask.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    long id = addSmsData((byte) 23, 0, productInfo);
                    sendSmsData((byte) 23, 0, productInfo, id);
                    SendServiceAdaptMsg();
                    ll_ask.setVisibility(View.GONE);
                }
            });

            iv_close.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ll_ask.setVisibility(View.GONE);
                }
            });

            ImageView iv_product = (ImageView) findViewById(R.id.iv_product);
            TextView tv_introduce = (TextView) findViewById(R.id.tv_introduce);
            TextView tv_price = (TextView) findViewById(R.id.tv_price);
            LinearLayout ll_webInfo = (LinearLayout) findViewById(R.id.ll_webInfo);

            // The product string is comma-separated, and the -1 limit keeps empty fields. Field 0
            // is the image URL, 1 the introduction, 3 the link checked for "/used_", 4 the product
            // id, 5 the shop id and 6 the price.
            final String[] infos = productInfo.split(",", -1);
            if (infos.length > 0) {
                tv_introduce.setText(infos[1]);
                // Without a seventh field the price is shown as negotiable.
                // "img,Name,,x/used_y,77,9" has 6 fields, so it shows the negotiable text, and the
                // image opens the used-item page for 77.
                if (infos.length > 6) {
                    tv_price.setText(infos[6]);
                } else {
                    tv_price.setText("面议");
                }

                // An empty image field loads the default picture, so the card still shows an
                // image.
                if (!TextUtils.isEmpty(infos[0])) {
                    Picasso.with(this).load(infos[0]).resize(200, 200).error(R.mipmap.default_picture).into(iv_product);
                } else {
                    Picasso.with(this).load(R.mipmap.default_picture).resize(200, 200).error(R.mipmap.default_picture).into(iv_product);
                }
            }

            iv_product.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Links containing "/used_" open the used-item detail page; all other products
                    // open under their shop id.
                    if (infos[3].contains("/used_")) {
                        Intent intent = new Intent(ChatActivity.this, WebXxActivity.class);
                        intent.putExtra("url", "https://m." + Constants.site_Domain + "/app/shop/used/detail/" + infos[4] + ".html");
                        intent.putExtra("ftitle", "产品");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ChatActivity.this, WebXxActivity.class);
                        intent.putExtra("url", "https://m." + Constants.site_Domain + "/st" + infos[5] + "/product_" + infos[4] + ".html");
                        intent.putExtra("ftitle", "产品");
                        startActivity(intent);
                    }

                }
            });
        } else {
            ll_ask.setVisibility(View.GONE);
        }
    }

    private void bindNewItems() {
        // The id of the last held row is the cursor. The trailing true argument selects the query
        // that lists rows after it.
        List<Chat> list = chatDataProvider.list(userId, isRoom ? 2 : 1, data.get(data.size() - 1).getId(), Constants.CHAT_PERSIZE, true);
        if (list != null && list.size() > 0) {
            data.addAll(list);
            chatAdapter.notifyDataSetChanged();
            scrollToEnd();
        }
    }

    /**
     * Set once a page comes back shorter than CHAT_PERSIZE. After that, scrolling to the top loads
     * nothing more; updateUI clears it again.
     */
    private boolean isloadOver = false;

    /**
     * Despite the name, the loading view is a list header at the top, where older rows appear.
     */
    private void addListFooter() {
        if (loadingView == null) {
            loadingView = LayoutInflater.from(this).inflate(
                    R.layout.list_item_loading, null);
            listview.addHeaderView(loadingView);
        }
    }

    /**
     * Example with CHAT_PERSIZE 20: a page of 7 removes the header and sets isloadOver, while a
     * full page of 20 keeps both as they are.
     */
    private void removeListFooter(int dataSize) {
        if (dataSize < Constants.CHAT_PERSIZE && !isloadOver) {
            isloadOver = true;
            listview.removeHeaderView(loadingView);
            loadingView = null;
        }
    }

    @SuppressWarnings("deprecation")
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads older rows only when the top row is visible, scrolling has stopped and more rows
        // may exist.
        if (firstItem == 0 && scrollState == SCROLL_STATE_IDLE && !isloadOver) {
            // 读取以前聊过的聊天
            List<Chat> list = chatDataProvider.list(userId,
                    isRoom ? 2 : 1, data.get(0).getId(),
                    Constants.CHAT_PERSIZE);
            // data.get(0) supplies the cursor for the older page, so at least one row must be held
            // when this runs.
            if (list != null) {
                data.addAll(0, list);
            }
            removeListFooter(list != null ? list.size() : 0);
            chatAdapter.notifyDataSetChanged();
            // Keeps the view near the row that was on top before the insert. With page 20, 47 rows
            // give selection 7 and 40 rows give 20.
            int size = data.size() % Constants.CHAT_PERSIZE;
            listview.setSelection(size == 0 ? Constants.CHAT_PERSIZE : size);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        firstItem = firstVisibleItem;
    }

    /**
     * Runs on the main thread through MHandler after RecordManager reports the time limit; it
     * stops and sends the recording.
     */
    private void recordTimout() {
        stopRecordAndAddRecord();
        UIToast.showShortToast("60秒时间已到");
    }

    /**
     * Redraws and jumps to the newest row.
     */
    private void refreshView() {
        chatAdapter.notifyDataSetChanged();
        scrollToEnd();
    }

    /**
     * Position data.size() equals the last row's position while the loading header takes position
     * 0.
     */
    private void scrollToEnd() {
        listview.setSelection(data.size());
    }

    private void scrollToTop() {
        listview.setSelection(0);
    }

    /**
     * Empties the input and hides the send button.
     */
    private void clearInput() {
        etxtChat.setText("");
        shouldHideSendButton(true);
    }

    /**
     * A new receiver is created on each onStart and unregistered in onStop, so exactly one is
     * active while the screen is visible.
     */
    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.Action.SMS);
        filter.addAction(Constants.Action.BLACKLIST_REFUSE);
        filter.addAction(Constants.Action.CHAT_SEND_SUCCESS);
        filter.addAction(Constants.Action.UPLOAD_FAIL);

        filter.addAction(Constants.Action.USER_INFO);

        filter.addAction(Constants.Action.GIFT_SEND_STATUS);
        filter.addAction(Constants.Action.GIFT_SMS);
        filter.addAction(Constants.Action.RECEIVE_GIFT);

        filter.addAction(Constants.Action.DELETE_FRIEND);
        filter.addAction(Constants.Action.ADD_FRIENDS);

        filter.addAction(Constants.Action.TCP_NET_ERROR);
        filter.addAction(Constants.Action.TCP_SEND_FAIL);

        filter.addAction(Constants.Action.BUMP_INTERCEPT);
        filter.addAction(Constants.Action.GIFT_LIST);

        filter.addAction(Constants.Action.FRIEND_ADD_PASSED);
        filter.addAction(Constants.Action.CHATROOM_ADDTO);

        // 商品询问接口
        filter.addAction(Constants.Action.PRODUCT_INFO);
        //收藏
        filter.addAction(Constants.Action.FAVORITE_WEB_SHARE);

        registerReceiver(dataReceiver, filter);
    }

    private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }

    /**
     * Sends the given text as a plain category-1 message. runOnUiThread lets callers on any thread
     * reach the list and views; showAddress and showUserCard below work the same way.
     */
    public void showBilling(String content) {
        final String bill_content = content;
        runOnUiThread(new Runnable() {
            public void run() {
                long id = addSmsData((byte) 1, 0,
                        bill_content);
                sendSmsData((byte) 1, 0, bill_content, id);
            }
        });
    }

    public void showAddress(String content) {
        final String address = content;
        runOnUiThread(new Runnable() {
            public void run() {
                long id = addSmsData((byte) 1, 0, address);
                sendSmsData((byte) 1, 0, address, id);
            }
        });
    }

    public void showUserCard(String content) {
        final String card_content = content;
        runOnUiThread(new Runnable() {
            public void run() {
                long id = addSmsData((byte) 1, 0,
                        card_content);
                sendSmsData((byte) 1, 0, card_content, id);
            }
        });
    }

    /**
     * One-shot. When a URL and a company uid are present, it sends category 21 with the uid in the
     * playTime slot and the fixed id 1, then clears both so later calls send nothing.
     */
    private void SendServiceAdaptMsg() {
        if (StringUtils.isNotEmpty(serviceAdapterUrl) && serviceAdapterUid > 0) {
            sendSmsData((byte) 21, serviceAdapterUid, serviceAdapterUrl, 1);
            serviceAdapterUrl = null;
            serviceAdapterUid = 0;
        }
    }

    private void refreshIconView(long chatId, int status) {
        // Walks from the newest row and stops at the first smaller id, since ids rise along the
        // list. Every row with a matching id gets the status and rings the bell.
        for (int index = data.size() - 1; index >= 0; index--) {
            long temp = data.get(index).getId();
            if (temp == chatId) {
                data.get(index).setStatus((byte) status);

                startBell();
            } else if (temp < chatId) {
                break;
            }
        }
    }

    /**
     * Same walk as refreshIconView, but it sets the voice play status and redraws on a match.
     */
    private void refreshRecordView(long chatId, int status) {
        for (int index = data.size() - 1; index >= 0; index--) {
            long temp = data.get(index).getId();
            if (temp == chatId) {
                data.get(index).setPlayStatus((byte) status);
                chatAdapter.notifyDataSetChanged();

            } else if (temp < chatId) {
                break;
            }
        }
    }

    private void startBell() {
        // Routes the volume keys to the ring stream while the bell plays.
        setVolumeControlStream(AudioManager.STREAM_RING);

        // The bell is created again if onDestroy or an earlier failure left it null.
        if (bell == null)
            bell = MediaPlayer.create(this, R.raw.sent_message);

        if (bell != null) {
            // Rewinds, so the sound plays from the start each time.
            bell.seekTo(0);
            bell.setWakeMode(this, PowerManager.FULL_WAKE_LOCK);
            // The completion listener set after start redraws the list once playback ends.
            bell.start();

            // 添加回调响应
            bell.setOnCompletionListener(new MyMediaPlayerComplationListener(
                    1, bell, new BellPlayOver() {

                @Override
                public void run() {
                    refreshView();

                }
            }));
        }
    }

    /**
     * chatId comes from an int message argument and is compared with long ids. A redraw happens
     * only when the row is found before the walk reaches smaller ids.
     */
    private void refreshUploadProgressView(int chatId) {
        for (int index = data.size() - 1; index >= 0; index--) {
            long temp = data.get(index).getId();
            if (temp == chatId) {
                chatAdapter.notifyDataSetChanged();
                break;
            } else if (temp < chatId) {
                break;
            }
        }
    }

    private InputMethodManager inputMethodManager;

    /**
     * Back is ignored while recording.
     */
    public void onReturnBtnClick(View v) {
        if (isRecording) return;
        finish();
    }

    // 键盘消失
    private void hideKeyboard() {
        // Focus is cleared first, so the field does not take the keyboard back.
        etxtChat.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(etxtChat.getWindowToken(), 0);
    }

    // 显示文字输入框 隐藏录音键
    private void inputStatus() {

        // Text mode: shows the input and function rows, hides the hold-to-talk button, and updates
        // the send button from the current text.
        imgbtnFont.setBackgroundResource(R.drawable.chat_record_btn);
        btnRecord.setVisibility(View.GONE);
        layoutEditText.setVisibility(View.VISIBLE);
        rl_function.setVisibility(View.VISIBLE);

        String text = etxtChat.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            shouldHideSendButton(true);
        } else {
            shouldHideSendButton(false);
        }
    }

    // 显示语音键 隐藏文字键盘
    private void recordStatus() {

        // Voice mode: shows the hold-to-talk button and hides the text input and function rows.
        imgbtnFont.setBackgroundResource(R.drawable.chat_font_btn);
        btnRecord.setVisibility(View.VISIBLE);
        layoutEditText.setVisibility(View.GONE);
        rl_function.setVisibility(View.GONE);
    }

    /**
     * Toggles the function panel. Opening it closes the emoji panel, since only one panel shows at
     * a time.
     */
    public void onFunctionClick(View v) {
        if (isRecording) return;

        hideKeyboard();

        if (layoutFunction.getVisibility() == View.VISIBLE) {
            layoutFunction.setVisibility(View.GONE);
        } else {
            layoutFunction.setVisibility(View.VISIBLE);
            layoutFace.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the billing-details page in WebXxActivity.
     */
    public void onInvoicingClick() {
        Intent intent = new Intent(this, WebXxActivity.class);
        intent.putExtra("url", "https://www." + Constants.site_Domain + "/PurchasManage/DefaultApp.aspx?My_myBilling&chat=1&flushed");
        intent.putExtra("ftitle", "开票资料");
        startActivity(intent);
    }

    /**
     * The hold-to-talk button's visibility tells the current mode; the new mode is saved per user
     * for onCreate.
     */
    public void onFontClick(View v) {
        if (isRecording) return;

        if (btnRecord.getVisibility() == View.GONE) {
            recordStatus();
            Config.EditStatus.record(this, userId);
        } else {

            inputStatus();
            Config.EditStatus.input(this, userId);

        }
    }

    /**
     * Picks a local picture through the base class once the storage and camera permissions are
     * granted; the result comes back in getPicturePath.
     */
    public void onPictureClick(View v) {
        if (isRecording) return;

        if (EasyPermission.isPermissionGrant(this, PERMISSIONS_CAMERA)) {
            onLocalPictureClick(ChatActivity.this);
        } else {
            EasyPermission.with(ChatActivity.this).addPermissions(PERMISSIONS_CAMERA).request(new PermissionRequestListener() {
                @Override
                public void onGrant(Map<String, GrantResult> grantResultMap) {
                    // The grant map is checked again, because a request can return with some
                    // permissions still denied.
                    if (EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_CAMERA)) {
                        onLocalPictureClick(ChatActivity.this);
                    } else {
                        Set<Map.Entry<String, GrantResult>> entry = grantResultMap.entrySet();
                        for (Map.Entry<String, GrantResult> e : entry) {
                            if (e.getValue() == GrantResult.DENIED) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(ChatActivity.this, e.getKey())) {
                                    UIToast.showShortToast("发送图片功能需要存储以及相机权限，需要到设置页面手动授权");
                                    break;
                                }
                            }
                        }
                    }

                }

                @Override
                public void onCancel(String grantCancel) {
                    UIToast.showShortToast("发送图片功能需要存储以及相机权限");
                }
            });
        }

    }

    /**
     * Same permission flow as onPictureClick, but it starts the camera through the base class.
     */
    public void onTakePhotoClick(View v) {
        if (isRecording) return;

        if (EasyPermission.isPermissionGrant(this, PERMISSIONS_CAMERA)) {
            onTakePhotoClick();
        } else {
            EasyPermission.with(ChatActivity.this).addPermissions(PERMISSIONS_CAMERA).request(new PermissionRequestListener() {
                @Override
                public void onGrant(Map<String, GrantResult> grantResultMap) {
                    if (EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_CAMERA)) {
                        onTakePhotoClick();
                    } else {
                        Set<Map.Entry<String, GrantResult>> entry = grantResultMap.entrySet();
                        for (Map.Entry<String, GrantResult> e : entry) {
                            if (e.getValue() == GrantResult.DENIED) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(ChatActivity.this, e.getKey())) {
                                    UIToast.showShortToast("拍照功能需要存储以及相机权限，需要到设置页面手动授权");
                                    break;
                                }
                            }
                        }
                    }

                }

                @Override
                public void onCancel(String grantCancel) {
                    UIToast.showShortToast("拍照功能需要存储以及相机权限");
                }
            });
        }
    }


    /**
     * Shows an add-friend dialog with the partner's avatar and name and a remark field. Sending
     * dismisses it and passes the trimmed remark to ShareOperate.
     */
    public void onAttentionClick(View v) {
        if (isRecording) return;

        final LinearLayout layoutFriend = (LinearLayout) View.inflate(this,
                R.layout.add_friend_dialog, null);

        final EditText et_remark = (EditText) layoutFriend
                .findViewById(R.id.et_remark);

        ImageView iv_avatar = (ImageView) layoutFriend
                .findViewById(R.id.iv_avatar);

        TextView tv_name = (TextView) layoutFriend.findViewById(R.id.tv_name);

        // If the avatar fails to load, the default picked from the user id and sex is shown.
        ImageLoader
                .instance()
                .showImageAsyn(
                        iv_avatar,
                        userInfo.getAvatar(),
                        BitmapManager.getDefaultUserAvatar(this,
                                userInfo.getUserId(), userInfo.getSex()),
                        14400);

        tv_name.setText(userInfo.getName());

        final CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setContentView(layoutFriend);
        dialog.setTitle("添加好友：");
        dialog.setPositiveButton("发送", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                String remark = et_remark.getText().toString().trim();
                ShareOperate.sendAddAttentionCmd(ChatActivity.this, userId,
                        remark);
            }
        });

        dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        CustomDialog cd = dialog.create();
        cd.show();

    }

    /**
     * Packs the partner's profile into a RecomentFriend, serializes it with Gson and passes it
     * under "recomend_friend", the same key that readIntentExtras reads for flag 1.
     */
    public void onRecomendClick(View v) {
        if (isRecording) return;

        // getOwnInfo supplies the sender id that is stored as the send name.
        UserInfo selfInfo = userData.getOwnInfo();
        RecomentFriend reFriend = new RecomentFriend();
        reFriend.setAcount(userInfo.getUserId());
        reFriend.setName(CommonUtil.displayName(userInfo.getName(), userInfo.getUserId()));
        reFriend.setAvatar(userInfo.getAvatar());
        reFriend.setIntroduce(userInfo.getSignature());
        reFriend.setSex(userInfo.getSex());
        reFriend.setSendName(String.valueOf(selfInfo.getUserId()));

        String json = new Gson().toJson(reFriend);

        Intent intent = new Intent(this, RecomendFriendSelectActivity.class);
        intent.putExtra("recomend_friend", json);
        startActivity(intent);
    }

    /**
     * Switches to text mode and opens a freshly built emoji panel, closing the function panel.
     */
    public void onFaceClick(View v) {
        if (isRecording) return;

        hideKeyboard();

        inputStatus();

        showFace(1);
        layoutFace.setVisibility(View.VISIBLE);
        layoutFunction.setVisibility(View.GONE);
    }

    public void onSendClick(View v) {
        String content = etxtChat.getText().toString();
        // Only a zero-length text is rejected here; spaces alone still send.
        if (content.length() == 0) {
            UIToast.showShortToast(R.string.sms_content_empty);
            return;
        }
        // 将回车替换为html换行的tag
        content = content.replaceAll("\n", "<br/>");
        // Line breaks are sent as HTML tags: "a\nb" becomes "a<br/>b", and "\r\n" becomes
        // "<br/><br/>".
        content = content.replaceAll("\r", "<br/>");

        long id = addSmsData((byte) 1, 0, content);

        sendSmsData((byte) 1, 0, content, id);
    }

    /**
     * Records an outgoing row and returns its id, which sendSmsData needs to tie later status
     * broadcasts to the row. It does not send anything itself.
     */
    private long addSmsData(byte chatCategoryId, int playTime, String content) {
        // Arguments: chat type 2 for rooms and 1 for friends, action 1 for outgoing, and status 1.
        // The sender id is myuserId in rooms and the partner id otherwise.
        long id = MessageUtil.addChatData(this, userId, isRoom ? (byte) 2 : (byte) 1, (byte) 1, isRoom ? myuserId : userId, chatCategoryId,
                playTime, content, (byte) 1, System.currentTimeMillis());

        // The in-memory row mirrors the stored one, so the list shows it at once with the same id
        // and status.
        refreshData(id, isRoom ? myuserId : userId, chatCategoryId, isRoom ? (byte) 2 : (byte) 1, (byte) 1, playTime, content,
                System.currentTimeMillis(), (byte) 1);

        refreshView();

        // Only text messages clear the input; voice, pictures and banners leave it as it is.
        if (chatCategoryId == 1) {
            clearInput();
        }
        return id;
    }

    /**
     * Stores the message under a different conversation id, chatuserId, without adding it to the
     * list; addSwtichSmsData uses it for the new partner.
     */
    private long copySmsData(int chatuserId, byte chatCategoryId, int playTime, String content) {
        long id = MessageUtil.addChatData(this, chatuserId, isRoom ? (byte) 2 : (byte) 1, (byte) 1, isRoom ? myuserId : userId, chatCategoryId,
                playTime, content, (byte) 1, System.currentTimeMillis());

        return id;
    }

    /**
     * Broadcasts one message to the service as command 101. The id ties later CHAT_SEND_SUCCESS
     * broadcasts to the row.
     */
    private void sendSmsData(byte chatCategoryId, int playTime, String content, long id) {
        // Arms the delayed customer-service switch once. Any incoming SMS clears needSwitch before
        // switchTime passes and so cancels it.
        if (switchType != null && switchType.equals("0")) {
            needSwitch = true;
            switchType = null;
            switch_url_info = new CompanyBindInfoProvider(ChatActivity.this);
            switch_url_time = System.currentTimeMillis();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (needSwitch)
                        getCompanyInfo(switchID, switch_url_info);
                }
            }, switchTime);
        }

        Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 101);
        intent.putExtra("user_id", userId);
        intent.putExtra("id", id);
        // Here the "msgtype" extra is a boolean, not the byte that readIntentExtras reads.
        intent.putExtra("msgtype", isRoom);
        intent.putExtra("type", chatCategoryId);
        intent.putExtra("play_time", playTime);
        intent.putExtra("content", content);
        sendBroadcast(intent);

        refreshView();
    }

    /**
     * Provider and start time captured when the switch is armed. getCompanyInfo and
     * addSwtichSmsData use them when the delay fires.
     */
    private CompanyBindInfoProvider switch_url_info;
    private long switch_url_time;

    /**
     * Resends the user's own rows to the new partner chatuserId, each stored through copySmsData
     * and broadcast as command 101 with play time 0.
     */
    private void addSwtichSmsData(int chatuserId) {
        long id;
        for (Chat chat : data) {
            // Picks own rows created later than 10 s before the switch was armed. Armed at T, a
            // row at T-4000 gives -4000, above -10000, and is resent; a row at T-12000 is not.
            if (chat.getCreateTime() - switch_url_time > -10000 && chat.getUserId() == myuserId) {
                id = copySmsData(chatuserId, chat.getChatCategory(), 0, chat.getContent());

                Intent intent = new Intent(Constants.Action.SERVICE);
                intent.putExtra("command", 101);
                intent.putExtra("user_id", chatuserId);
                intent.putExtra("id", id);
                intent.putExtra("msgtype", isRoom);
                intent.putExtra("type", chat.getChatCategory());
                intent.putExtra("play_time", 0);
                intent.putExtra("content", chat.getContent());
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Short form for local outgoing rows, with style 0 and room id 0.
     */
    private void refreshData(long id, int remoteId, byte type, byte
            chatType, byte action, int playTime, String content, long
                                     createTime, byte status) {
        refreshData(id, remoteId, type, chatType, (byte) 0, action, playTime, content, createTime,
                status, 0);
    }


    /**
     * Builds a Chat and appends it to the end of data; the caller must redraw. The conversation id
     * is always this screen's userId.
     */
    private void refreshData(long id, int remoteId, byte type, byte
            chatType, byte style, byte action, int playTime, String content, long
                                     createTime, byte status, int roomId) {

        Chat chat = new Chat();
        chat.setId(id);
        chat.setStyle(style);
        chat.setChatId(userId);
        chat.setUserId(remoteId);
        chat.setChatCategory(type);
        chat.setChatType(chatType);
        chat.setChatAction(action);
        chat.setPlayTime(playTime);
        chat.setContent(content);
        chat.setCreateTime(createTime);
        chat.setStatus(status);
        // The roomId argument is stored in the row's friend status field.
        chat.setFriendStatus((byte) roomId);

        data.add(chat);
    }

    /**
     * Clears the end-of-history flag so paging works again, then binds. With rows held, this only
     * appends newer rows.
     */
    public void updateUI() {
        isloadOver = false;
        bindViews();// 显示最新的聊天记录
        chatAdapter.notifyDataSetChanged();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (isRecording) return;

        // List positions include the loading header, so the header count is subtracted to get a
        // data index.
        position = (int) (position - listview.getHeaderViewsCount());
        Chat chat = chatAdapter.getItem(position);
        byte chatType = chat.getChatCategory();
        // Pictures open only when no upload is in progress. Voice plays only when not uploading
        // and when the file is already cached; the id is passed so that play status can come back
        // through recordRefreshView.
        if (chatType == 2
                && UploadProgress.getChatUploadProgress(chat.getId()) == null)
            lookPicture(chat.getContent());
        else if (chatType == 3
                && UploadProgress.getChatUploadProgress(chat.getId()) == null
                && FileManager.getCacheReocrd(chat.getContent()))
            RecordManager.playRecord(this, FileManager.getCacheRecordFile(
                    chat.getContent()).toString(), chat.getPlayTime(),
                    chat.getId());
        else if (chatType == 27) {
            String content = chat.getContent();
            BaseShare shareObj = BaseShare.GetObj(content);
            if (null == shareObj)
                return;

            String tmpUrl = shareObj.getUrl();
            String regExp = "(https?|ftp|file|tel|mqqwpa):(//)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
            Pattern pattern = Pattern.compile(regExp);
            Matcher matcherStr = pattern.matcher(tmpUrl);
            // A share link opens in an external viewer only if it fully matches the URL pattern,
            // or contains the listed "mqqwpa" chat prefix or "tel:".
            if (matcherStr.matches() || tmpUrl.contains("mqqwpa://im/chat?chat_type=wpa&version=1&uin=") || tmpUrl.contains("tel:")) {
                Uri uri = Uri.parse(tmpUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }

        }
    }

    /**
     * Opens the large version of the picture in PictureHandleActivity, with entry 2.
     */
    public void lookPicture(String url) {
        if (isRecording) return;

        Intent intent = new Intent(this, PictureHandleActivity.class);
        intent.putExtra("picture_url", FileManager.getInstance().getBigPictureUrl(url));

        intent.putExtra("entry", 2);

        startActivity(intent);
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // The data index is kept in the list view's tag, where onCreateContextMenu reads it back.
        position = (int) (position - listview.getHeaderViewsCount());
        (listview).setTag(position);
        // Returning false leaves the long-press unconsumed, so the registered context menu can
        // open.
        registerForContextMenu(listview);
        return false;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The tag set in onItemLongClick gives the row index. Each menu item stores the same index
        // as its order, so onContextItemSelected can find the row.
        int index = Integer.parseInt(v.getTag().toString());

        Chat chat = data.get(index);

        // Options depend on the category: text-like rows (1, 4, 5, 6) can be copied, pictures (2)
        // saved, and shares (27) opened, forwarded and, unless they are tenders, saved as
        // favorites. Every listed category can be deleted.
        switch (chat.getChatCategory()) {
            case 1:
            case 4:
            case 5:
            case 6: {
                menu.add(Menu.NONE, 1, index, "删除信息");
                menu.add(Menu.NONE, 2, index, "复制信息");
            }
            break;
            case 3: {
                menu.add(Menu.NONE, 1, index, "删除语音");
            }
            break;
            case 2: {
                menu.add(Menu.NONE, 1, index, "删除图片");
                menu.add(Menu.NONE, 4, index, "保存图片");
            }
            break;
            case 8:
            case 22: {
                menu.add(Menu.NONE, 1, index, "删除该条记录");
            }
            break;
            case 27: {
                menu.add(Menu.NONE, OPEN_SHARE, index, "打开");
                menu.add(Menu.NONE, FORWARD_SEND, index, "转发");
                if (chat.getContent().indexOf("/offer_tender/") < 0) {
                    menu.add(Menu.NONE, FAVORITE_SHARE, index, "收藏");
                }
                menu.add(Menu.NONE, 1, index, "删除该条记录");
            }
            break;
            case 18: {
                menu.add(Menu.NONE, 1, index, "删除短视频");
            }
            break;
            default:
                super.onCreateContextMenu(menu, v, menuInfo);
        }

        // Resend is offered for outgoing rows still at status 1, except banners.
        if (isNotSendStatus(chat)
                && chat.getChatCategory() != 22) {
            menu.add(Menu.NONE, AGAIN_SEND, index, "重新发送");
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * True for outgoing rows (action 1) still at status 1, the value addSmsData gives every new
     * row until a delivery status replaces it.
     */
    private boolean isNotSendStatus(Chat chat) {
        return chat.getStatus() == 1
                && chat.getChatAction() == 1;
    }

    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The order field holds the row index set in onCreateContextMenu.
        int index = item.getOrder();
        switch (id) {
            case DELETE_CHAT:
                deleteMessage(index);
                break;
            case COPY_CHAT:
                copyMessage(index);
                break;
            // The copy is appended at the end first, so index still points at the old row, which
            // is then deleted.
            case AGAIN_SEND:
                againSend(index);
                deleteMessage(index);
                break;
            case SAVEPICTURE:
                boolean isSavePicToAlbum = savePictureToLocalAlbum(index);
                if (isSavePicToAlbum) {
                    UIToast.showShortToast("保存到相册");
                } else {
                    UIToast.showShortToast("保存失败");
                }
                break;
            case FORWARD_SEND:
                forwardMessage(index);
                break;
            case FAVORITE_SHARE:
                favoriteMessage(index);
                break;
            case OPEN_SHARE:
                // Adds the header count back, because onItemClick subtracts it.
                onItemClick(listview, null, index + listview.getHeaderViewsCount(), id);
                break;
        }

        return true;
    }

    /**
     * Only rows that parse as a BaseShare can be forwarded. The raw content goes under "share_id",
     * the key that flag 2 reads in readIntentExtras.
     */
    private void forwardMessage(int index) {
        Chat chat = chatAdapter.getItem(index);
        if (chat == null)
            return;

        BaseShare shareObj = BaseShare.GetObj(chat.getContent());
        if (null == shareObj)
            return;

        Intent intent = new Intent(this, ChatSelectActivity.class);
        intent.putExtra("share_id", chat.getContent());
        startActivity(intent);
    }

    private void favoriteMessage(int index) {
        Chat chat = chatAdapter.getItem(index);
        if (chat == null)
            return;

        BaseShare shareObj = BaseShare.GetObj(chat.getContent());
        if (null == shareObj)
            return;

        // Command 1655 asks the service to save the share. DataReceiver shows the result from the
        // FAVORITE_WEB_SHARE status.
        Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 1655);
        intent.putExtra("content", chat.getContent());
        sendBroadcast(intent);
    }

    private void againSend(int index) {
        Chat chat = chatAdapter.getItem(index);
        String content = chat.getContent();
        // Pictures keep their local URL as the row content, but the cache file path is what gets
        // sent. Short videos (18) resend their content with play time 0, and everything else keeps
        // its category and play time.
        if (chat.getChatCategory() == 2) {
            long id = addSmsData((byte) 2, 0, content);
            sendSmsData((byte) 2, 0,
                    FileManager.getCacheImagePath(content), id);
        } else if (chat.getChatCategory() == 18) {
            long id = addSmsData((byte) 18, 0, content);
            sendSmsData((byte) 18, 0, content, id);
        } else {
            long id = addSmsData(chat.getChatCategory(), chat.getPlayTime(),
                    content);
            sendSmsData(chat.getChatCategory(), chat.getPlayTime(), content, id);
        }
    }

    /**
     * Removes the row from the store and the list, and rewrites the conversation summary in
     * msgData when the deleted row was the newest one.
     */
    private void deleteMessage(int index) {
        Chat chat = chatAdapter.getItem(index);
        if (chat == null)
            return;

        chatDataProvider.deleteMessage(chat.getId());

        int remoteId = chat.getChatId();
        // Deleting the only row blanks the summary. Deleting the newest of several rows uses the
        // previous row: with 3 rows, deleting index 2 takes the summary from index 1.
        if (data.size() == 1) {
            msgData.update(remoteId, remoteId, (byte) 1, "", chat.getCreateTime());
        } else if (data.size() > 0 && index == data.size() - 1) {
            chat = data.get(index - 1);
            String content = MessageUtil.getMsgContent(chat.getContent(),
                    chat.getChatCategory(), chat.getStyle());
            msgData.update(remoteId, remoteId, chat.getChatCategory(), content, chat.getCreateTime());
        }

        data.remove(index);

        chatAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    private void copyMessage(int index) {
        Chat chat = chatAdapter.getItem(index);
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(chat.getContent());
    }


    /**
     * Back first closes an open function panel, then an open emoji panel, and only then finishes
     * the screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            if (this.layoutFunction.getVisibility() == View.VISIBLE) {
                this.layoutFunction.setVisibility(View.GONE);
                return true;
            } else if (this.layoutFace.getVisibility() == View.VISIBLE) {
                this.layoutFace.setVisibility(View.GONE);
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void updateUploadProgress(int methodId, long chatId,
                                     boolean progress) {
        switch (methodId) {
            case 101:
                // Only method 101 with a positive chat id is handled. The id is cut to an int
                // message argument for the handler.
                if (chatId < 1)
                    return;

                Message msg = new Message();
                msg.what = CHAT_UPLOAD_PROGRESS_HANDLER_ID;
                msg.arg1 = (int) chatId;
                handler.sendMessage(msg);
                break;
        }
    }

    /**
     * Hides the soft keyboard for the input field.
     */
    private void inputGone() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etxtChat.getWindowToken(), 0);
    }

    private void faceGiftGone() {
        // 表情跟礼物界面与软件盘不能同时出现
        if ((layoutFunction.getVisibility() == View.VISIBLE)
                || (layoutFace.getVisibility() == View.VISIBLE)) {
            // Both panels are hidden together whenever the input is touched.
            layoutFunction.setVisibility(View.GONE);
            layoutFace.setVisibility(View.GONE);
        }
    }

    /**
     * Any touch that reaches the activity hides the keyboard.
     */
    public boolean onTouchEvent(MotionEvent event) {
        inputGone();
        return super.onTouchEvent(event);
    }

    /**
     * Handles touches on the list and the title bar. It hides the keyboard and panels, and returns
     * false so scrolling and clicks still work.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        inputGone();
        faceGiftGone();

        return false;
    }

    /**
     * Called with the picked picture. Every non-empty path is added as a category-2 row and sent.
     */
    @Override
    public void getPicturePath(String picturepath, int rotate, int requestCode) { //发送照片功能
        // Closes the function panel that started the picker; this toggles it, so it assumes the
        // panel was open.
        onFunctionClick(null);//选中图片后调用

        if (StringUtils.isEmpty(picturepath)) {
            return;
        }

        // The file picker returns comma-separated paths. Each file's MD5 becomes the key of its
        // local picture URL, so the same image always maps to the same URL.
        if (requestCode == GET_FILE_IMAGE) {
            ContentResolver cr = getContentResolver();
            String paths[] = picturepath.split(",");
            DisplayMetrics dm = AndroidUtil.getDisplayMetrics(this);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            for (String path : paths) {
                try {
                    Uri uri = PathUrlToUri.getImageUri(this, path);
                    InputStream inputStream = cr
                            .openInputStream(Uri.parse(uri.toString()));
                    String key;
                    try {
                        // The stream is closed in finally even when hashing fails.
                        key = DigestUtils.md5Hex(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    String path2 = queryPathWithUri(uri.toString());
                    int degree = AndroidUtil.readPictureDegree(path2);
                    // The picture is saved under the hash-derived URL, with the screen height, the
                    // EXIF degree and the rotate value.
                    pictureUrl = fileManager.getLocalPictureUrl(key);
                    fileManager.savePicture(cr, Uri.parse(uri.toString()),
                            pictureUrl, screenHeight, degree, rotate);
                } catch (Exception e) {
                    // A failing path is logged and skipped; the rest are still sent.
                    LogUtil.e("loadTmpPicture " + e.getMessage());
                    continue;
                }
                // Each picture rebinds before adding its row, so newer stored rows come in first.
                MyNotificationManager.cancelMessageNotification(ChatActivity.this);
                updateUI();
                long id = addSmsData((byte) 2, 0, pictureUrl);
                sendSmsData((byte) 2, 0,
                        FileManager.getCacheImagePath(pictureUrl), id);
            }
        } else {

            // Other request codes deliver one path, which is used directly as the row content.
            MyNotificationManager.cancelMessageNotification(this);
            updateUI();
            long id = addSmsData((byte) 2, 0, picturepath);
            sendSmsData((byte) 2, 0,
                    FileManager.getCacheImagePath(picturepath), id);
        }
    }

    /**
     * The recorder reports the timeout through the handler, so the stop and send run on the main
     * thread.
     */
    @Override
    public void recordTimeout() {
        handler.sendEmptyMessage(RECORD_TIMEOUT_HANDLER_ID);
    }

    /**
     * Chat id and play status travel as int message arguments to refreshRecordView.
     */
    @Override
    public void recordRefreshView(long chatId, int status) {
        Message msg = new Message();
        msg.what = RECORD_REFRESH_HANDLER_ID;
        msg.arg1 = (int) chatId;
        msg.arg2 = status;
        handler.sendMessage(msg);
    }

    /**
     * Rooms open GroupSettingActivity, and only once gcRoomInfo has loaded. The system accounts
     * show the top function panel. Friends open FriendSettingActivity, which replaces this screen.
     */
    public void onSettingGroup(View v) {
        if (isRecording) return;

        if (isRoom) {
            if (gcRoomInfo == null)
                return;
            Intent intent = new Intent(this, GroupSettingActivity.class);
            intent.putExtra("room_id", gcRoomInfo.getRoomId());
            startActivity(intent);
        } else {
            if (userId == Constants.FEEDBACK_ID || userId == Constants.CLASSONLINE_ID) {
                showTOPFunction();
            } else {
                Intent intent = new Intent(this, FriendSettingActivity.class);
                intent.putExtra("user_id", userId);
                intent.putExtra("msgtype", type);
                // The service URL is passed only when a binding exists and is not marked as
                // customer service.
                if (bindInfo != null) {
                    if (!bindInfo.IsKf()) {
                        intent.putExtra("url", serviceAdapterUrl);
                    }
                }

                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Saves a picture row to the gallery. loadImageAsyn returns a bitmap only when one is at hand,
     * and then it is saved right away. Otherwise the callback saves it later, and this method
     * returns false.
     */
    private boolean savePictureToLocalAlbum(int index) {
        Chat chat = chatAdapter.getItem(index);
        boolean localFlag[] = new boolean[1];

        if (chat == null)
            return false;
        String content = chat.getContent();
        if (content.isEmpty())
            return false;


        // The callback recycles any earlier bitmap before replacing mOriginalBitmap, and saves
        // again itself.
        mOriginalBitmap = ImageLoader.instance().loadImageAsyn(content, 0,
                new ImageLoader.ImageCallback() {

                    @Override
                    public void loadImage(String imageUrl, Bitmap bitmap) {
                        if (null == bitmap) {
                            return;
                        }
                        if (mOriginalBitmap != null
                                && !mOriginalBitmap.isRecycled()) {
                            mOriginalBitmap.recycle();
                        }
                        mOriginalBitmap = bitmap;
                        ChatActivity.this.handler.sendEmptyMessage(0);
                        localFlag[0] = saveImage();
                    }
                });

        if (null == mOriginalBitmap) {
            return false;
        } else {
            return saveImage();
        }
    }

    /**
     * Bitmap shared between savePictureToLocalAlbum, its load callback and saveImage.
     */
    private Bitmap mOriginalBitmap;

    /**
     * Inserts the bitmap into MediaStore, then resolves the returned URI to a file path and asks
     * the media scanner to index that file.
     */
    private boolean saveImage() {
        String result = MediaStore.Images.Media.insertImage(
                getContentResolver(), mOriginalBitmap, null, null);
        if (StringUtils.isEmpty(result)) {
            return false;
        }
        //多媒体数据库刷新图库的核心（发送一个广播）
        String pathPic = queryPathWithUri(result);
        // Without a file path no scan can be requested, so the save is reported as failed.
        if (StringUtils.isEmpty(pathPic)) {
            return false;
        }
        File file = new File(pathPic);
        Uri uri;
        // From Android N on, the scan URI goes through the FileProvider authority instead of a
        // file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.raldarel.mtnets.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);
        return true;
    }

    /**
     * 发送商品问询
     *
     * @param position 要移除的条目位置
     */
    public void sendSmsProductAsk(int position) {
        //1.移除 2.默认全部替换成问询
        Chat chat = chatAdapter.getItem(position);
        // Removes the row at position from the list only, then adds and sends a fresh category-23
        // inquiry, followed by the one-shot service message.
        data.remove(chat);

        long id = addSmsData((byte) 23, 0,
                productInfo);
        sendSmsData((byte) 23, 0, productInfo, id);
        SendServiceAdaptMsg();
    }

    public void onSupportClick(View v) {

    }

    private void shouldHideSendButton(boolean shouldHide) {
    }

    /**
     * Fetches the company record for the partner id and stores it in companyBindInfoProvider.
     * Errors and unparsable replies are ignored.
     */
    public void saveCompanyInfo(int oid) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("AppID", oid);
        String content = HttpUtils.paramFormat(params);

        OkHttpUtils.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead4 + "FormatBusinessUrlByAppID")
                .content(content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply stores nothing.
                        if (response.length() == 0) {
                            return;
                        }
                        // Removes the reply's first and last characters: "[{...}]" becomes "{...}"
                        // for Gson.
                        String info = response.substring(1, response.length() - 1);
                        try {
                            //解析json字符串获取数据并存入数据库
                            Gson gson = new Gson();
                            CompanyInfo companyInfo = gson.fromJson(info, CompanyInfo.class);
                            // Uses the default picture unless both the logo domain and the file
                            // name are set. The URL is then httpSite + "://" + domain + "." +
                            // imgHead + "/" + file.
                            String logoUrl = Constants.Url.DEFAULTPIC;
                            if (!TextUtils.isEmpty(companyInfo.getLogoPicDomain()) && !TextUtils.isEmpty(companyInfo.getLogoPic())) {
                                logoUrl = Constants.httpSite + "://"
                                        + companyInfo.getLogoPicDomain() + "."
                                        + Constants.imgHead + "/" + companyInfo.getLogoPic();
                            }

                            companyBindInfoProvider.insert(companyInfo.getAppID(), companyInfo.getoCid(),
                                    companyInfo.getCName(), logoUrl, companyInfo.getLinkMan(), companyInfo.getIsKf());

                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Sends the user's choice from a quotation prompt as text. msgType 1 offers indexes 0 to 2
     * about supplier matching; any other msgType offers indexes 0 to 2 about contact visibility.
     */
    public void clickQuotation(int msgType, int index) {
        if (msgType == 1) {
            switch (index) {
                case 0:
                    String content = "允许匹配1-5家优质供应商报价";
                    long chatId = addSmsData((byte) 1, 0, content);
                    sendSmsData((byte) 1, 0, content, chatId);
                    String str = "感谢您的信任，我们会为您推荐1~5家优质供应商线下给您报价，请您留意接听来电！";
                    // The reply banner is category 22 and is only recorded locally, never sent.
                    addSmsData((byte) 22, 0, str);
                    break;
                case 1:
                    String content2 = "同意注册采购商账号并发布在线询价";
                    long chatId2 = addSmsData((byte) 1, 0, content2);
                    sendSmsData((byte) 1, 0, content2, chatId2);
                    break;
                case 2:
                    content = "不接受匹配";
                    chatId = addSmsData((byte) 1, 0, content);
                    sendSmsData((byte) 1, 0, content, chatId);
                    str = "感谢您的咨询，供应商将在1~3个工作日内联系您报价！";
                    addSmsData((byte) 22, 0, str);
                    break;
            }
        } else {
            switch (index) {
                case 0: {
                    String content3 = "发布询价单时联系方式选择公开";
                    long chatId3 = addSmsData((byte) 1, 0, content3);
                    sendSmsData((byte) 1, 0, content3, chatId3);
                    String str = "欢迎您成为本网的注册采购商，后续您可以联系客服获取您的采购商账号！";
                    addSmsData((byte) 22, 0, str);
                    break;
                }
                case 1: {
                    String content3 = "发布询价单时联系方式选择报价后可见";
                    long chatId3 = addSmsData((byte) 1, 0, content3);
                    sendSmsData((byte) 1, 0, content3, chatId3);
                    String str = "欢迎您成为本网的注册采购商，后续您可以联系客服获取您的采购商账号！";
                    addSmsData((byte) 22, 0, str);
                    break;
                }
                case 2: {
                    String content3 = "发布询价单时联系方式选择授权后可见";
                    long chatId3 = addSmsData((byte) 1, 0, content3);
                    sendSmsData((byte) 1, 0, content3, chatId3);
                    String str = "欢迎您成为本网的注册采购商，后续您可以联系客服获取您的采购商账号！";
                    addSmsData((byte) 22, 0, str);
                    break;
                }
            }
        }
    }

    /**
     * 获取AppId 企业信息
     */
    public void getCompanyInfo(final String appID, final CompanyBindInfoProvider companyBindInfoProvider) {
        // Runs when the delayed switch fires. It fetches the company for appID, resends recent own
        // messages to it, stores the binding as not customer service, and reopens the chat with
        // that id in flag 5 mode.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("AppID", appID);
        String content = HttpUtils.paramFormat(params);

        OkHttpUtils.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead4 + "FormatBusinessUrlByAppID")
                .content(content)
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
                        // Same trimming of the first and last characters as in saveCompanyInfo.
                        String info = response.substring(1, response.length() - 1);
                        try {
                            //解析json字符串获取数据并存入数据库
                            Gson gson = new Gson();
                            CompanyInfo companyInfo = gson.fromJson(info, CompanyInfo.class);
                            String logoUrl = Constants.Url.DEFAULTPIC;
                            if (!TextUtils.isEmpty(companyInfo.getLogoPicDomain()) && !TextUtils.isEmpty(companyInfo.getLogoPic())) {
                                logoUrl = Constants.httpSite + "://"
                                        + companyInfo.getLogoPicDomain() + "."
                                        + Constants.imgHead + "/" + companyInfo.getLogoPic();
                            }
                            // appID must parse as an int; a failure is caught below, and then
                            // nothing is stored or opened.
                            addSwtichSmsData(Integer.parseInt(appID));

                            // The binding is stored with IsKf 0 and the appID passed in.
                            companyBindInfoProvider.insert(appID, companyInfo.getoCid(),
                                    companyInfo.getCName(), logoUrl, companyInfo.getLinkMan(), 0);

                            // The "name" extra becomes the flag-5 banner text in insertTopTalk.
                            Intent intent = new Intent(ChatActivity.this, ChatActivity.class);
                            intent.putExtra("user_id", Integer.parseInt(appID));
                            intent.putExtra("msgtype", (byte) 1);
                            intent.putExtra("name", "您联系的供应商正忙或不在线已为您转接到客服");
                            intent.putExtra("recomend_friend_flag", (byte) 5);
                            // CLEAR_TOP together with finish() leaves only the new chat on the
                            // stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Receives the actions registered in registerDataReceiver and routes each one to a helper or a
     * toast. List changes go through handler.
     */
    class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast, whatever its action, closes the progress dialog.
            handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
            String action = intent.getAction();
            // Any incoming message clears needSwitch, which cancels a pending switch.
            if (action.equals(Constants.Action.SMS)) {
                needSwitch = false;

                recieveSms(intent);
            } else if (action.equals(Constants.Action.CHAT_SEND_SUCCESS)) {

                // A successful send also sends the pending one-shot service message.
                SendServiceAdaptMsg();// 联系方式接口
                sendSmsSuccess(intent);
            }  else if (action.equals(Constants.Action.USER_INFO)) {
                updateFriendInfoResult(intent);
            } else if (action.equals(Constants.Action.ADD_FRIENDS)) {
                addFriendResult(intent);
            }  else if (action.equals(Constants.Action.FRIEND_ADD_PASSED)) {
                addFriendPassedResult(intent);
            } else if (action.equals(Constants.Action.TCP_NET_ERROR)
                    || action.equals(Constants.Action.TCP_SEND_FAIL)) {
                showTip(R.string.net_error);
            } else if (action.equals(Constants.Action.UPLOAD_FAIL)) {
                showTip(R.string.image_send_fail);
            } else if (action.equals(Constants.Action.BLACKLIST_REFUSE)) {
                blackListRefuse(intent);
            } else if (action.equals(Constants.Action.CHATROOM_ADDTO)) {
                // A room-join status of 1 counts only when the id maps to this screen's room.
                byte status = intent.getByteExtra("status", (byte) 0);
                if (status == 1) {
                    String roomId = intent.getStringExtra("id");
                    if (ChatActivity.this.userId == StringUtils.chatroomToId(roomId)) {
                        handler.sendEmptyMessage(APPLY_ADD_FRIEND_SUCCESS_HANDLER_ID);
                    }
                }
            } else if (action.equals(Constants.Action.FAVORITE_WEB_SHARE)) {
                byte status = intent.getByteExtra("status", (byte) 0);
                if (status == 1) {
                    showTip(R.string.favorite_success);
                } else {
                    showTip(R.string.favorite_fail);
                }
            }
        }

        private void showTip(int id) {
            UIToast.showShortToast(id);
        }

        private void sendSmsSuccess(Intent intent) {
            Message msg = new Message();
            msg.what = CHAT_HANDLER_ID;
            // Chat id and status travel as message arguments to refreshIconView.
            msg.arg1 = (int) intent.getLongExtra("id", 0);
            msg.arg2 = intent.getByteExtra("status", (byte) 0);
            handler.sendMessage(msg);
        }

        /**
         * The id, status and category_id extras are copied into a Bundle for the BLACKLIST_REFUSE
         * case in MHandler.
         */
        private void blackListRefuse(Intent intent) {
            Message msg = new Message();
            msg.what = BLACKLIST_REFUSE;
            Bundle bundle = new Bundle();
            bundle.putInt("id", intent.getIntExtra("id", 0));
            bundle.putByte("status", intent.getByteExtra("status", (byte) 0));
            bundle.putLong("category_id", intent.getLongExtra("category_id", 0));
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        /**
         * Reloads the header only when the updated user is this screen's partner.
         */
        private void updateFriendInfoResult(Intent intent) {
            int userId = intent.getIntExtra("user_id", 0);
            if (userId == ChatActivity.this.userId) {
                loadUserInfo();
                showUserInfo();
            }
        }

        private void addFriendResult(Intent intent) {

            // Reads the per-user rate-limit counters from Config.Global before the user id is
            // checked.
            int friendAddNum = Config.Global.getFriendAddNum(ChatActivity.this,userId);
            long friendAddLastestTime = Config.Global.getFriendAddLastestTime(ChatActivity.this,userId);

            // Results for other users are ignored.
            if (isNotCurrentUserId(intent))
                return;

            byte status = intent.getByteExtra("status", (byte) 0);
            switch (status) {
                case 0:
                    showTip(R.string.apply_add_friend_fail);
                    break;
                case 1:
                    long now = System.currentTimeMillis();
                    // A count older than FRIEND_ADD_TIME starts over at zero.
                    if (now - friendAddLastestTime >= Constants.FRIEND_ADD_TIME) {
                        friendAddNum = 0;
                    }
                    // Allows 3 successful applications within the window. With 3 already counted,
                    // the next one reaches 4 and is refused; counts and time are saved only when
                    // an application is accepted.
                    friendAddNum += 1;
                    // 规定时间内超过3次不能申请
                    if (now - friendAddLastestTime < Constants.FRIEND_ADD_TIME && friendAddNum > 3) {
                        showTip(R.string.apply_add_friend_num_fail);
                        break;
                    }
                    handler.sendEmptyMessage(APPLY_ADD_FRIEND_SUCCESS_HANDLER_ID);
                    showTip(R.string.apply_add_friend_success);
                    Config.Global.setFriendAddNum(ChatActivity.this, userId, friendAddNum);
                    Config.Global.setFriendAddLastestTime(ChatActivity.this, userId, System.currentTimeMillis());
                    break;
                case 2:
                    showTip(R.string.user_not_exits);
                    break;
            }
        }

        /**
         * Shows the result of an accepted friend request for this partner and posts
         * FRIEND_ADD_SUCCESS_HANDLER_ID on success.
         */
        private void addFriendPassedResult(Intent intent) {
            if (isNotCurrentUserId(intent))
                return;

            byte status = intent.getByteExtra("status", (byte) 0);
            switch (status) {
                case 0:
                    showTip(R.string.add_friend_error);
                    break;
                case 1:
                    handler.sendEmptyMessage(FRIEND_ADD_SUCCESS_HANDLER_ID);
                    showTip(R.string.add_friend_success);
                    break;
                case 2:
                    showTip(R.string.user_not_exits);
                    break;
            }
        }

        /**
         * Compares the "user_id" extra with this screen's partner id.
         */
        private boolean isNotCurrentUserId(Intent intent) {
            int userId = intent.getIntExtra("user_id", 0);
            return userId != ChatActivity.this.userId;
        }

        /**
         * Incoming messages default to action 2.
         */
        private void recieveSms(Intent intent) {
            recieveSms(intent, (byte) 2);
        }

        /**
         * Adds an incoming row only when its "msg_id" conversation id matches this screen. The
         * row's status is always 0.
         */
        private void recieveSms(Intent intent, byte action) {
            long id = intent.getLongExtra("id", 0);
            // Here "msg_id" is the conversation id, while "user_id" is the sender.
            int userId = intent.getIntExtra("msg_id", 0);
            int remoteId = intent.getIntExtra("user_id", 0);
            int playTime = intent.getIntExtra("play_time", 0);
            long createTime = intent.getLongExtra("time", 0);
            byte type = intent.getByteExtra("type", (byte) 0);
            byte chatType = intent.getByteExtra("msgtype", (byte) 1);
            byte style = intent.getByteExtra("style", (byte) 0);
            int friendStatus = intent.getIntExtra("friend_status", 0);
            String content = intent.getStringExtra("content");

            // A null content becomes an empty string, so parsing below does not see null.
            if (content == null)
                content = "";

            if (userId == ChatActivity.this.userId) {
                int myUserId = PacketDigest.instance().getUserId();
                // A message sent by the own account from elsewhere is stored as outgoing (action
                // 1).
                if (myUserId == remoteId)
                    refreshData(id, remoteId, type, chatType, style, (byte) 1, playTime,
                            content, createTime, (byte) 0, friendStatus);
                else
                    refreshData(id, remoteId, type, chatType, style, action,
                            playTime, content, createTime,
                            (byte) 0, friendStatus);

                Message msg = new Message();
                msg.what = CHAT_RECEIVE_HANDLER_ID;
                handler.sendMessage(msg);
            }

            try {
                // Type 14 carries JSON; an "action" of 3 posts
                // APPLY_ADD_FRIEND_SUCCESS_HANDLER_ID. Bad JSON is only printed.
                if (type == 14) {
                    JSONObject object = new JSONObject(content);
                    int acion = object.getInt("action");
                    if (acion == 3)
                        handler.sendEmptyMessage(APPLY_ADD_FRIEND_SUCCESS_HANDLER_ID);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
