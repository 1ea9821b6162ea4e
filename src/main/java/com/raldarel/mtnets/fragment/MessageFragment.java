package com.raldarel.mtnets.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.ChatActivity;
import com.raldarel.mtnets.activity.FriendActivity;
import com.raldarel.mtnets.activity.MainActivity;
import com.raldarel.mtnets.activity.SearchMessageAllActivity;
import com.raldarel.mtnets.activity.adapter.MsgAdapter;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.BindInfo;
import com.raldarel.mtnets.data.bean.CompanyInfo;
import com.raldarel.mtnets.data.bean.Msg;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.data.provider.MsgDataProvider;
import com.raldarel.mtnets.service.CurrentActivity;
import com.raldarel.mtnets.utils.HttpUtils;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.natification.MyNotificationManager;
import com.raldarel.mtnets.utils.okhttputils.OkHttpUtils;
import com.raldarel.mtnets.utils.okhttputils.callback.StringCallback;
import com.raldarel.mtnets.widget.tabbottom.BottomMenu;
import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class MessageFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private MsgAdapter adapter;
    private View loadingView; // 加载的view
    private int lastItem = 0;// 记录最后一个可见项索引
    private boolean isloadOver = false;// 消息是否加载完了
    private MsgDataProvider msgDataProvider;
    private List<Msg> data;
    private static final int DELETE_CHAT = 1;
    private static final int CLEAR_CHAT = 2;
    private ListView listView;
    private TextView txtNewMsg;
    private CompanyBindInfoProvider companyBindInfoProvider;
    private DataReceiver dataReceiver;
    private ImageView imgAvatar;
    private LinearLayout ll_no_msg;
    private NewsCountReceiver newsCountReceiver;
    private LinearLayout ll_class_online, ll_system_msg;
    private ImageView iv_friend_list;
    private View iv_more;

    private RelativeLayout layoutTitleBar;
    private ImageView iv_sys_msgSearch;

    private BottomMenu mBottomMsg;
    private long lastUpdateTime = 0;
    private static final long UPDATE_TIME = 10 * 60 * 1000;

    public MessageFragment() {
        // Required empty public constructor
    }

    /**
     * The framework recreates fragments through the empty constructor, so after recreation
     * mBottomMsg is null.
     */
    @SuppressLint("ValidFragment")
    public MessageFragment(BottomMenu mBottomMsg) {
        this.mBottomMsg = mBottomMsg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_four, container, false);
        layoutTitleBar = (RelativeLayout) view.findViewById(R.id.nav_msg);
        companyBindInfoProvider = new CompanyBindInfoProvider(getActivity());
        initCommon(view);
        // 注册list项长按监听
        listView.setOnItemLongClickListener(this);
        // 注册list项短按监听
        listView.setOnItemClickListener(this);
        // 添加主页底部加载view
        addListFooter();
        // 注册listview滑动监听
        registerScrollListener();
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        registerDataReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The provider is created once and then reused across restarts.
        if (msgDataProvider == null) {
            msgDataProvider = new MsgDataProvider(getActivity());
        }
    }

    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.Action.TCP_NET_ERROR);
        filter.addAction(Constants.Action.TCP_SEND_FAIL);
        filter.addAction(Constants.Action.NOTIFICATION);
        // The filter also admits net-error and send-fail broadcasts, but DataReceiver acts only on
        // NOTIFICATION.
        getActivity().registerReceiver(dataReceiver, filter);
    }

    private void unregisterDataReceiver() {
        getActivity().unregisterReceiver(dataReceiver);
    }

    @Override
    public void onResume() {
        // 设置界面启动变量,方便跳转
        CurrentActivity.setCurrentActivity(1);
        // Message notifications are cleared while this screen is showing.
        MyNotificationManager.cancelMessageNotification(getActivity());
        // The list and avatar are loaded only once a user id is known (greater than 0). Before
        // that the screen keeps its previous content.
        if (PacketDigest.instance().getUserId() > 0) {
            // bindViews needs msgDataProvider, which onStart creates before onResume runs.
            bindViews();
            CompanyBindInfoProvider companyBindInfoProvider = new CompanyBindInfoProvider(
                    getActivity());
            BindInfo info = companyBindInfoProvider.findBindInfo(PacketDigest
                    .instance().getUserId());
            if (info != null && !TextUtils.isEmpty(info.getAvater())) {
                Picasso.with(getActivity())
                        .load(info.getAvater())
                                // 缩略图
                        .resize(80, 80).centerCrop()
                        .error(R.drawable.ic_default_user).into(imgAvatar);
            } else {
                imgAvatar.setImageResource(R.drawable.ic_default_user);
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDataReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 数据变量初始化
     */
    private void initCommon(View view) {
        data = new ArrayList<Msg>();
        adapter = new MsgAdapter(getActivity());
        // With the no-argument constructor mBottomMsg is null. The exception is swallowed, and
        // txtNewMsg stays null.
        try {
            txtNewMsg = mBottomMsg.getTv_msg_count();
        } catch (Exception e) {
        }


        ll_class_online = (LinearLayout) view
                .findViewById(R.id.ll_class_online);
        ll_system_msg = (LinearLayout) view.findViewById(R.id.ll_system_msg);

        listView = (ListView) view.findViewById(R.id.list);
        iv_sys_msgSearch = (ImageView) view.findViewById(R.id.iv_sys_msgSearch);
        iv_friend_list = (ImageView) view.findViewById(R.id.iv_friend_list);
        iv_more = view.findViewById(R.id.iv_more);
        imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
        ll_no_msg = (LinearLayout) view
                .findViewById(R.id.ll_no_msg);

        iv_friend_list.setOnClickListener(this);
        iv_sys_msgSearch.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        ll_class_online.setOnClickListener(this);

        ll_system_msg.setOnClickListener(this);
    }

    private void bindViews() {
        showCount();
        if (data == null) data = new ArrayList<Msg>();
        data.clear();
        // Setting the adapter again on every rebuild scrolls the list back to the top.
        listView.setAdapter(adapter);
        List<Msg> msgList = msgDataProvider.list(Constants.PERSIZE,
                0);

        long currentTime = System.currentTimeMillis();

        // Rows are scanned from the end. The first row with id 10000 or 10001 found that way is
        // taken out of the list, its unread count goes to the fixed header, and the scan stops
        // there.
        if (msgList != null && !msgList.isEmpty()) {
            for (int i = msgList.size() - 1; i >= 0; i--) {
                if (msgList.get(i).getMsgId() == Constants.FEEDBACK_ID) {
                    showTopCount(Constants.FEEDBACK_ID, msgList.get(i).getNewCount());
                    msgList.remove(i);
                    break;
                } else if (msgList.get(i).getMsgId() == Constants.CLASSONLINE_ID) {
                    showTopCount(Constants.CLASSONLINE_ID, msgList.get(i).getNewCount());
                    msgList.remove(i);
                    break;
                } else {
                    // Company info for a row is refetched only when more than 10 minutes (600000
                    // ms) have passed since the last refresh. Every row visited in this pass is
                    // fetched, because the timestamp is only moved on after the loop.
                    if (currentTime - lastUpdateTime > UPDATE_TIME) {
                        saveCompanyInfo(msgList.get(i).getMsgId());
                    }
                }
            }
            // The timestamp is set once per pass, so the next refresh can come no sooner than 10
            // minutes from now.
            if (currentTime - lastUpdateTime > UPDATE_TIME) {
                lastUpdateTime = currentTime;
            }

            data.addAll(msgList);
            adapter.setData(data);
        }
        // A first page shorter than 24 rows removes the footer for good, and paging stops.
        removeListFooter(msgList == null ? 0 : msgList.size());
        adapter.notifyDataSetChanged();
        if (data.size() == 0) {
            ll_no_msg.setVisibility(View.VISIBLE);
        } else {
            ll_no_msg.setVisibility(View.GONE);
        }
    }

    public void saveCompanyInfo(int appId) {
        LinkedHashMap<String, Object> paramForm = new LinkedHashMap<>();
        paramForm.put("AppID", appId);

        String param = HttpUtils.paramFormat(paramForm);

        OkHttpUtils.postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Constants.Url.urlHead4 + "FormatBusinessUrlByAppID").content(param)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String result) {
                // An empty body is skipped, so nothing is stored for this app id.
                if (result.length() == 0)
                    return;
                // One character is dropped from each end of the response before it is parsed as
                // JSON. A one-character response becomes an empty string.
                result = result.substring(1, result.length() - 1);

                try {
                    Gson gson = new Gson();
                    CompanyInfo companyInfo = gson.fromJson(result,
                            CompanyInfo.class);
                    String domain = Constants.imgHead;
                    String httpStr = Constants.httpSite;
                    String picUrl = Constants.Url.DEFAULTPIC;

                    // The default picture is kept unless both the logo domain and the logo file
                    // are present. For example, domain img1 and file a.png give httpSite +
                    // "://img1." + imgHead + "/a.png".
                    if (!TextUtils.isEmpty(companyInfo.getLogoPicDomain()) && !TextUtils.isEmpty(companyInfo.getLogoPic())) {
                        picUrl = httpStr + "://" + companyInfo.getLogoPicDomain() + "." + domain
                                + "/" + companyInfo.getLogoPic();
                    }

                    companyBindInfoProvider.insert(companyInfo.getAppID(),
                            companyInfo.getoCid(), companyInfo.getCName(), picUrl,
                            companyInfo.getLinkMan(), companyInfo.getIsKf());
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Call arg0, Exception arg1) {
            }
        });

    }

    private void showTopCount(int msgId, int count) {
        TextView showCountTextViw;
        // Id 10000 drives the system-message badge, and any other id drives the class-online
        // badge.
        if (msgId == Constants.FEEDBACK_ID) {
            showCountTextViw = (TextView) ll_system_msg
                    .findViewById(R.id.tv_sys_newmsg);
        } else {
            showCountTextViw = (TextView) ll_class_online
                    .findViewById(R.id.tv_class_newmsg);
        }
        if (count != 0) {
            showCountTextViw.setVisibility(View.VISIBLE);
            // Counts above 99 are shown as "99+". A count of 0 hides the badge and clears its
            // text.
            if (count > 99) {
                showCountTextViw.setText("99+");
            } else {
                showCountTextViw.setText(count + "");
            }
        } else {
            showCountTextViw.setVisibility(View.GONE);
            showCountTextViw.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sys_msgSearch:
                startActivity(new Intent(getActivity(),
                        SearchMessageAllActivity.class));
                break;
            case R.id.iv_friend_list:
                startActivity(new Intent(getActivity(), FriendActivity.class));
                break;
            case R.id.iv_more:
                if (getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.showTOPFunction();
                }
                break;
            case R.id.ll_class_online:
                // 10001 is the id that bindViews takes out of the list for this header.
                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("user_id", Constants.CLASSONLINE_ID));
                break;
            case R.id.ll_system_msg:
                // 10000 is the id that bindViews takes out of the list for this header.
                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("user_id", Constants.FEEDBACK_ID));
                break;
            default:
                break;
        }
    }

    /**
     * 注册主页列表滑动监听
     */
    private void registerScrollListener() {
        listView.setOnScrollListener(this);
    }

    /**
     * 添加主页底部加载view
     */
    private void addListFooter() {
        // The footer is added only once, here in onCreateView, before bindViews calls setAdapter.
        // Older ListView versions accept footers only before an adapter is set.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.list_item_loading, null);
            listView.addFooterView(loadingView);
        }
    }

    /**
     * 移除主页底部加载view
     */
    private void removeListFooter(int size) {
        // 如果读取的条数比规定的数量少说明消息已经加载完了
        if (size < Constants.PERSIZE) {
            if (isloadOver == false) {
                // isloadOver = true才不会重复移除
                isloadOver = true;
                if (loadingView != null) {
                    listView.removeFooterView(loadingView);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当条目数等于最后一个可见项索引
        if (lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
            if (isloadOver == false) {
                // The offset is the number of rows already held. For example, after two full pages
                // the next read starts at 48.
                List<Msg> msgList = msgDataProvider.list(
                        Constants.PERSIZE, data.size());// 分页加载数据
                if (msgList != null) {
                    data.addAll(msgList);
                }
                removeListFooter(msgList == null ? 0 : msgList.size());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // This is the index of the last visible row. For example, with first 5 and 10 visible rows
        // it is 14.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * 短按跳转到聊天界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Msg msg = adapter.getItem(position);
        if (msg == null)
            return;
        // Only message types 1 and 2 open the chat screen. Other rows do nothing on a short tap.
        if (msg.getMsgType() == 1
                || msg.getMsgType() == 2) {
            msg.getUserId();
            msg.getMsgId();
            ShareOperate.jumpChatActivity(getActivity(), msg.getMsgId(), msg.getMsgType());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // 最后一个是加载项不是消息项,不应该弹框
        if (position == data.size()) {
            return true;
        }
        createAlertDialog(position);
        return true;
    }

    public void createAlertDialog(int position) {
        Msg msg = adapter.getItem(position);
        String title = msg.getName();
        final int msgId = msg.getMsgId();
        // Id 10000 always gets the system-message title. Any other row with an empty name shows
        // its id instead.
        if (msgId == Constants.FEEDBACK_ID)
            title = "系统消息";
        if (StringUtils.isEmpty(title))
            title = String.valueOf(msgId);
        AlertDialog dialog = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(title)
                .setItems(new String[]{"删除该对话", "清空对话记录"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (which) {
                                    case 0:
                                        createEnsureDialog("您确定要删除该对话",
                                                0, msg.getMsgId(),
                                                msg.getMsgType(),
                                                msg.getCreateTime(),
                                                msg.getNewCount());
                                        break;
                                    case 1:
                                        createEnsureDialog("您确定要清空对话记录",
                                                1, msg.getMsgId(),
                                                msg.getMsgType(),
                                                msg.getCreateTime(),
                                                msg.getNewCount());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
    }

    private void createEnsureDialog(String message, final int actionKey,
                                    final int msgId, final byte msgType, final long time,
                                    final int count) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Action key 0 deletes the conversation row, and key 1 clears its message
                        // history.
                        switch (actionKey) {
                            case 0:
                                deleteChatList(msgId, msgType);
                                showCount();
                                break;
                            case 1:
                                deleteChatMessage(msgId, msgType, time);
                                showCount();
                                break;
                            default:
                                break;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The row view's tag must hold its list position as an Integer, or this cast fails.
        int pos = (Integer) v.getTag();
        Msg msg = adapter.getItem(pos);
        String title = msg.getName();
        long time = msg.getCreateTime();
        int msgId = msg.getMsgId();
        if (msgId == Constants.FEEDBACK_ID)
            title = "系统消息";
        if (StringUtils.isEmpty(title))
            title = String.valueOf(msgId);
        Intent intent = new Intent();
        intent.putExtra("time", time);
        intent.putExtra("type", msg.getMsgType());
        menu.setHeaderTitle(title);
        // The conversation id travels in the menu item's order field, and the type and time travel
        // in the item's intent. sureOperate reads them back from there.
        menu.add(0, DELETE_CHAT, msgId, "删除该对话").setIntent(intent);
        menu.add(0, CLEAR_CHAT, msgId, "清空对话记录").setIntent(intent);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String message = "";
        int itemId = item.getItemId();
        switch (itemId) {
            case DELETE_CHAT:
                message = "您确定要删除该对话";
                break;
            case CLEAR_CHAT:
                message = "您确定要清空对话记录";
                break;
            default:
                break;
        }
        sureOperate(item, message);
        return true;
    }

    private void sureOperate(final MenuItem item, String message) {
        final int itemId = item.getItemId();
        final int msgId = item.getOrder();
        AlertDialog dialog = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = item.getIntent();
                        // Type 0 is used when the intent carries no type.
                        byte b = intent.getByteExtra("type", (byte) 0);
                        switch (itemId) {
                            case DELETE_CHAT:
                                deleteChatList(msgId, b);
                                break;
                            case CLEAR_CHAT:
                                deleteChatMessage(msgId, b,
                                        intent.getLongExtra("time", 0));
                                break;
                            default:
                                break;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();
    }

    private void deleteChatList(int msgId, byte msgType) {
        int delete = msgDataProvider.delete(msgId, msgType);
        // The list is rebuilt only when a row was actually removed.
        if (delete == 0) {
            return;
        } else {
            bindViews();
        }
    }

    private void deleteChatMessage(int msgId, byte msgType, long time) {
        // 将消息框的消息都删除
        ChatDataProvider chatDataProvider = new ChatDataProvider(getActivity());
        int delete = chatDataProvider.deleteAllMessage(msgId, msgType);
        if (delete == 0) {
            return;
        } else {
            // The conversation row is kept, but its content is set to an empty string and its time
            // to the given one. This happens only when at least one message was actually deleted.
            msgDataProvider.update(msgId, msgId,
                    (byte) 1, "", time, msgType);
            bindViews();
        }
    }

    private void showCount() {

    }

    class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context2, Intent intent2) {
            // Only NOTIFICATION broadcasts trigger a rebuild, and the rebuild runs on the
            // handler's thread.
            if (intent2.getAction().equals(Constants.Action.NOTIFICATION)) {
                handler.sendEmptyMessage(0);
            }
        }

    }

    class NewsCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context2, Intent intent2) {
            if (intent2.getAction().equals(
                    Constants.Action.NOTIFICATIONCOUNT)) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 rebuilds the list, and message 1 refreshes the unread count.
            if (msg.what == 0) {
                bindViews();
            }
            if(msg.what == 1){
                showCount();
            }
        }
    };
}
