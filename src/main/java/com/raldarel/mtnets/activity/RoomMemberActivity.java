/*
 * Shows the members of one room in a pull-to-refresh list and keeps the participant count current.
 * Requests go to a background service as Constants.Action.SERVICE broadcasts: command 713 asks for
 * a page of members from a start id, and 718 asks for room status. Replies arrive on DataReceiver,
 * which is registered between onStart and onStop. The receiver only records paging state and posts
 * handler messages. The handler then re-reads members from RoomMemberDataProvider and counts from
 * RoomDataProvider, so the list shows the local store rather than the broadcast payload. startId
 * carries the paging cursor from each reply to the next load-more request.
 */
package com.raldarel.mtnets.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.RoomMemberAdapter;
import com.raldarel.mtnets.activity.adapter.listener.MyAdapterListener;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.RoomInfo;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.RoomDataProvider;
import com.raldarel.mtnets.data.provider.RoomMemberDataProvider;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.widget.PullToRefreshListView;
import com.syrario.core.PacketDigest;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅成员列表界面
 */
@SuppressLint("HandlerLeak")
public class RoomMemberActivity extends BaseActivity implements MyAdapterListener, AdapterView.OnItemClickListener, PullToRefreshListView.PullToRefreshListViewListener {

    /**
     * Static, so one flag is shared by every instance; onCreate sets it back to true each time the
     * screen is created.
     */
    public static boolean FIRST_LOAD = true;
    private RoomMemberDataProvider roommemberData;
    private PullToRefreshListView listViewMember;
    private RoomMemberAdapter adapter;
    /**
     * Replaced wholesale by each bindViews and handed to the adapter as is; onItemClick indexes
     * into it, so it has to match the adapter's rows.
     */
    private List<UserInfo> data; // 大厅列表数据
    private int currentRoomId; // 当前大厅id
    private TextView txtMember;
    private RoomDataProvider roomData;
    private RoomInfo roomInfo;
    /**
     * Cursor for the next page, copied from the start_id extra of the last ROOM_MEMBER reply;
     * onCreate and onRefresh send 0 instead.
     */
    private long startId;
    private DataReceiver dataReceiver;
    private long time;

    /**
     * Both ids fit in a byte, which the handler's (byte) cast on msg.what relies on.
     */
    private final int UPTADE_HANDLER_ID = 2;
    private final int STATUS_HANDLER_ID = 3;

    /**
     * Built on the thread that creates the activity (the main thread), so bindViews and
     * showRoomMemberInfo run there after the receiver posts a message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch ((byte) msg.what) {
                case UPTADE_HANDLER_ID: // 更新列表
                    bindViews(null);
                    break;
                case STATUS_HANDLER_ID:
                    showRoomMemberInfo();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FIRST_LOAD = true;
        setContentView(R.layout.activity_room_member);
        // Runs before the other setup steps because bindData and every request read currentRoomId.
        readIntentExtras();
        findviews();
        initCommon();
        // Shows whatever is already stored for this room at once, then asks the service for the
        // first page; the reply leads to a second bind.
        bindData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so replies that arrive while the screen is
        // stopped are not seen; onResume asks for status again on each return.
        registerDataReceiver();
    }

    // 界面显示时发送命令获取当前大厅状态
    @Override
    protected void onResume() {
        super.onResume();
        sendRoomActStatusCmd();
    }

    @Override
    protected void onStop() {
        // The receiver must have been registered in onStart, because unregisterReceiver throws
        // IllegalArgumentException for a receiver it does not know.
        unregisterDataReceiver();
        super.onStop();
    }

    /**
     * 查找界面控件
     */
    private void findviews() {
        txtMember = (TextView) findViewById(R.id.txtMember);
        listViewMember = (PullToRefreshListView) findViewById(R.id.list);
    }

    /**
     * 获取前一个界面传过来的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        currentRoomId = intent.getIntExtra("room_id", 0);
        // finish() only schedules the close; onCreate still runs the remaining setup and sends a
        // load request with this id.
        if (CommonUtil.isNotRoomId(currentRoomId)) {
            finish();
        }
    }

    /**
     * 一般初始化
     */
    private void initCommon() {
        // 注册单击事件响应
        listViewMember.setOnItemClickListener(this);
        data = new ArrayList<UserInfo>();
        roommemberData = new RoomMemberDataProvider(this);
        adapter = new RoomMemberAdapter(this);
        listViewMember.setAdapter(adapter);
        roomData = new RoomDataProvider(this);
        listViewMember.setPullToRefreshListViewListener(this); // 设置回调监听
        // Enabled up front; bindViews turns it off when the stored list is shorter than a page.
        listViewMember.setPullLoadEnable(true);
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        //获取大厅成员刷新时间
        time = Config.RoomMember.getTime(this);
        // Only a positive saved time is shown; otherwise the label keeps the view's default.
        if (time > 0) {
            listViewMember.setRefreshTime(CommonUtil.getTimeFormatContainToday(time));
        }
        // 滑动到顶部
        initViewFlow();
        bindViews(null); // 绑定列表
        loadRoomMemberList(currentRoomId, 0);
    }

    /**
     * 绑定列表数据
     */
    private void bindViews(String key) {
        stopLoad();
        // Reads the members stored for currentRoomId with a null key; the returned list replaces
        // data.
        data = roommemberData.list(currentRoomId, key);
        // The receiver sets pull-load from the reply's num before this runs. For example, a reply
        // with num 5 turns loading on there, and this check turns it off again if the stored list
        // is still below Constants.GET_DATA_NUM.
        if (data == null || data.size() < Constants.GET_DATA_NUM) { // 如果小于36
            listViewMember.setPullLoadEnable(false);
        }
        // 将数据加进去
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        showRoomMemberInfo(); // 显示成员数量
    }

    /**
     * 发送获取当前大厅状态命令
     */
    private void sendRoomActStatusCmd() {
        int[] roomIds = new int[]{currentRoomId};
        Intent intent = new Intent(Constants.Action.SERVICE);
        // Sends 718 with an int array holding only this room; the ROOM_ACT_STATUS reply is matched
        // against it in refreshStatus.
        intent.putExtra("command", 718);
        intent.putExtra("room_id", roomIds);
        sendBroadcast(intent);
    }

    /**
     * 停止刷新加载
     */
    private void stopLoad() {
        listViewMember.stopRefresh();
        listViewMember.stopLoadMore();
        // Every bind counts as a refresh: the current time is saved, and bindData shows it as the
        // refresh time on the next launch.
        Config.RoomMember.saveTime(this, System.currentTimeMillis());
        listViewMember.setRefreshTime(CommonUtil.getTimeFormatContainToday(System.currentTimeMillis()));
    }

    /**
     * 显示成员数量
     */
    private void showRoomMemberInfo() {
        // Re-reads RoomInfo on each call. The text takes the larger of the local row count and the
        // room's in-count: 12 rows with inNum 30 and maxNum 50 gives 参与人(30/50), while 40 rows
        // gives 40/50.
        roomInfo = roomData.find(currentRoomId);
        // 显示参与人数、总人数
        txtMember.setText(
                "参与人(" + Math.max(data.size(), roomInfo.getInNum()) + "/" + roomInfo.getMaxNum() + ")"
        );
    }

    /**
     * 列表滚动到顶部
     */
    private void initViewFlow() {
        // Scrolls only when rows are already laid out; with no children the call is skipped.
        if (listViewMember != null && listViewMember.getChildCount() > 0) {
            listViewMember.setSelection(0);
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerDataReceiver() {
        // 注册
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        // ROOM_MEMBER and ROOM_ACT_STATUS are replies to this screen's requests; the two TCP
        // actions only produce a toast.
        filter.addAction(Constants.Action.ROOM_MEMBER);
        filter.addAction(Constants.Action.ROOM_ACT_STATUS);
        filter.addAction(Constants.Action.TCP_NET_ERROR);
        filter.addAction(Constants.Action.TCP_SEND_FAIL);
        registerReceiver(dataReceiver, filter);
    }

    /**
     * 解绑广播接收器
     */
    private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }

    /**
     * 广播接收器
     */
    class DataReceiver extends BroadcastReceiver {

        /**
         * 判断是否当前大厅号
         */
        private boolean isCurrentRoomId(Intent intent) {
            // ROOM_MEMBER carries room_id as a single int, unlike the int array in status replies;
            // a missing extra reads as 0.
            int roomId = intent.getIntExtra("room_id", 0);
            return currentRoomId == roomId;
        }

        /**
         * 显示提示
         *
         * @param resId
         */
        private void showTip(int resId) {
            UIToast.showShortToast(resId);
        }

        /**
         * 刷新大厅状态
         */
        private void refreshStatus(Intent intent) {
            int[] roomIds = intent.getIntArrayExtra("room_id");
            byte[] status = intent.getByteArrayExtra("status");
            int[] num = intent.getIntArrayExtra("num");
            if (roomIds == null || status == null || num == null) {
                return;
            }
            // The three arrays are parallel by index; any length mismatch drops the whole
            // broadcast.
            if (roomIds.length != status.length || status.length != num.length) {
                // 如果数组长度不一致，则忽略
                return;
            }
            // Only whether currentRoomId appears matters. The display then reads counts from
            // RoomDataProvider, not from these arrays, and the break posts one message even if the
            // id appears twice.
            for (int i = 0; i < roomIds.length; i++) {
                if (currentRoomId == roomIds[i]) {
                    handler.sendEmptyMessage(STATUS_HANDLER_ID);
                    break;
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.Action.ROOM_MEMBER)) {
                if (isCurrentRoomId(intent)) {
                    int num = intent.getIntExtra("num", 0);
                    // A page of 0 members ends pull-up loading until onRefresh enables it again.
                    if (num == 0) {
                        // 如果没有数据了
                        listViewMember.setPullLoadEnable(false);
                    } else {
                        listViewMember.setPullLoadEnable(true);
                    }
                    // 获取下一页开始id
                    startId = intent.getLongExtra("start_id", 0);
                    // Posted rather than bound directly, so the list is rebuilt from the handler.
                    handler.sendEmptyMessage(UPTADE_HANDLER_ID);
                }
            } else if (action.equals(Constants.Action.TCP_NET_ERROR) || action.equals(Constants.Action.TCP_SEND_FAIL)) {
                // Both TCP failures show the same toast, whichever request was in flight.
                showTip(R.string.net_error);
            } else if (action.equals(Constants.Action.ROOM_ACT_STATUS)) {
                refreshStatus(intent);
            }
        }
    }

    /**
     * 点击返回按钮时响应
     *
     * @param v
     */
    public void onReturnBtnClick(View v) {
        finish();
    }

    /**
     * 加载更多数据
     */
    @Override
    public void loadNextData() {
        // Continues from the cursor saved by the last ROOM_MEMBER reply; before any reply it is 0,
        // the same as a fresh load.
        loadRoomMemberList(currentRoomId, startId);
    }

    /**
     * 发送加载大厅成员命令
     *
     * @param roomId
     * @param startId
     */
    private void loadRoomMemberList(int roomId, long startId) {
        Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 713);
        intent.putExtra("room_id", roomId);
        intent.putExtra("start_id", startId);
        sendBroadcast(intent);
    }

    /**
     * 单击列表item时响应
     *
     * @param arg0
     * @param view
     * @param postion
     * @param arg3
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int postion, long arg3) {
        // List positions are one ahead of data indexes, so position 1 maps to data index 0.
        UserInfo userinfo = data.get(postion - 1);
        int userId = userinfo.getUserId();
        // Tapping your own entry only shows a toast; any other member opens WebXxActivity with
        // that user_id.
        if (userId == PacketDigest.instance().getUserId()) {
            UIToast.showShortToast(R.string.is_my_id);
            return;
        }
        // 跳到好友详情界面
        Intent intent = new Intent(this, WebXxActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Refresh always restarts from start id 0 and re-enables the loading that a short page may
        // have turned off.
        listViewMember.setPullLoadEnable(true);
        loadRoomMemberList(currentRoomId, 0);
    }

    @Override
    public void onLoadMore() {
        loadNextData();
    }
}
