/*
 * Lets the user filter recommended users by city and by classification and shows the resulting
 * list. Provinces come from AreaDataProvider at start, and classifications are requested from the
 * app's service by broadcast. Picking a city or a classification calls recomendFriendData.search
 * with both current ids. DataReceiver handles three broadcasts: classification data, result counts
 * that drive paging, and friend-request outcomes. Results are read back from the static
 * RecomendFriendData.getUserList() in bindView, which a handler message triggers, and scrolling
 * onto the loading footer asks for the next page.
 */
package com.raldarel.mtnets.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.FriendAddAdapter;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.Classification;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.AreaDataProvider;
import com.raldarel.mtnets.sync.RecomendFriendData;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.widget.MultiLineChooseLayout;
import com.google.gson.Gson;
import com.syrario.core.PacketDigest;

import java.util.ArrayList;
import java.util.List;

/**
 * 功    能:推荐好友界面
 */
public class RecomendFriendActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private ImageView imgReturn;
    private TextView txtArea;
    private TextView txtClassify;
    private TextView txtClear;
    private ListView lv_recomend_friend;
    /**
     * chooseArea first lists provinces and is then refilled with the chosen province's cities;
     * chooseClassify lists the parsed classifications.
     */
    private MultiLineChooseLayout chooseArea, chooseClassify;
    private DataReceiver dataReceiver;
    private ArrayList<String> areaList;
    private ArrayList<String> classifyList;
    private TextView recomend_clear;
    AreaDataProvider areaDataProvider;
    private List<AreaDataProvider.Area> listProvinceData;
    private List<AreaDataProvider.Area> listCityData;
    private RecomendFriendData recomendFriendData;
    private FriendAddAdapter userAdapter;
    /**
     * Message id that asks the handler to rebind the list.
     */
    private final int SEARCH_UPDATA_HANDLER_ID = 0x001;
    /**
     * Classifications parsed from the service's reply; null until that reply has been handled.
     */
    private List<Classification.DetailBean> detail;
    /**
     * 0 means no city or classification is picked. resetChoose sets both back to 0, and search is
     * called with whatever values they hold.
     */
    private int cityId = 0;
    private int classifyID = 0;
    /**
     * False until the first RECOMEND_FRIEND broadcast; from the second one on, the empty-list text
     * switches to recomend_noticet.
     */
    private boolean flag = false;
    /**
     * Position of the last visible row, set in onScroll and checked when scrolling stops.
     */
    private int lastItem = 0;
    /**
     * True once a reply brings fewer rows than a full page; it stops scroll paging and keeps
     * bindView from adding the footer.
     */
    private boolean isloadOver = false;
    private View loadingView;
    /**
     * True only during the bind in onCreate, so that first bind adds no footer.
     */
    private boolean firstBind = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.theme_1);
        setContentView(R.layout.activity_recomend_friend);
        // Views are looked up before initCommon wires listeners to them. The first bindView shows
        // any users already held in the shared static list.
        findView();
        initCommon();
        bindView();
        firstBind = false;
        // txtClassify only gets its click listener once this request's answer is parsed in
        // getClassify, so the classification picker cannot open before then.
        sendGetListClassify();
    }

    @Override
    protected void onStart() {
        registerDataReceiver();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        unregisterDataReceiver();
        super.onDestroy();
    }

    private void findView() {
        imgReturn = (ImageView) findViewById(R.id.imgReturn);
        txtArea = (TextView) findViewById(R.id.txtArea);
        txtClassify = (TextView) findViewById(R.id.txtClassify);
        txtClear = (TextView) findViewById(R.id.txtClear);
        lv_recomend_friend = (ListView) findViewById(R.id.lv_recomend_friend);
        chooseArea = (MultiLineChooseLayout) findViewById(R.id.chooseArea);
        chooseClassify = (MultiLineChooseLayout) findViewById(R.id.chooseClassify);
        recomend_clear = (TextView) findViewById(R.id.recomend_clear);
    }

    private void initCommon() {
        recomendFriendData = new RecomendFriendData(this);
        userAdapter = new FriendAddAdapter(this);
        areaDataProvider = new AreaDataProvider(this);
        listProvinceData = areaDataProvider.listProvince();
        lv_recomend_friend.setAdapter(userAdapter);
        txtArea.setOnClickListener(this);
        txtClear.setOnClickListener(this);
        imgReturn.setOnClickListener(this);
        lv_recomend_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the user's own row shows a toast instead of opening that profile.
                int myId = PacketDigest.instance().getUserId();
                // position indexes the shared user list directly. The loading footer comes after
                // all users, so user rows keep their indices; a tap on the footer is ignored.
                if (position >= RecomendFriendData.getUserList().size()) {
                    return;
                }
                int userId = RecomendFriendData.getUserList().get(position).getUserId();
                if (userId == myId) {
                    UIToast.showShortToast(R.string.is_my_id);
                } else {
                    Intent intent = new Intent(RecomendFriendActivity.this, UserInfoActivity.class);
                    intent.putExtra("user_id", userId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * onReceive posts a message here instead of rebinding inline, and bindView runs when the
     * handler's looper delivers it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEARCH_UPDATA_HANDLER_ID) {
                bindView();
            }
        }
    };

    private void bindView() {
        List<UserInfo> userList = RecomendFriendData.getUserList();
        // A null or empty list hides the list view and shows the notice text instead. Otherwise
        // the adapter gets the same list object and is told to redraw.
        if (null != userList && userList.size() > 0) {
            // The bind in onCreate skips the footer check, as scroll paging starts only with a
            // search here. After that, while paging is not over, a non-zero multiple of 36 users
            // adds the loading footer, so scrolling to the end asks for more. For example, 72
            // users add the footer and 40 do not.
            if (!firstBind) {
                int userCount = userList.size();
                if (!isloadOver && userCount != 0 && userCount % Constants.GET_DATA_NUM == 0) {
                    addListFooter();
                }
            }
            lv_recomend_friend.setVisibility(View.VISIBLE);
            userAdapter.setData(userList, (byte) 1);
            userAdapter.notifyDataSetChanged();
            recomend_clear.setVisibility(View.GONE);
        } else {
            recomend_clear.setVisibility(View.VISIBLE);
            lv_recomend_friend.setVisibility(View.GONE);
        }
    }

    private void addListFooter() {
        // The null check keeps a second footer from being added. removeListFooter nulls the view
        // so a later full page can add it again.
        if (loadingView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            loadingView = inflater.inflate(R.layout.list_item_loading, null);
            lv_recomend_friend.addFooterView(loadingView);
        }
    }

    private void removeListFooter(int size) {
        // Acts at most once per paging run: the first short page sets isloadOver and drops the
        // footer. The receiver passes 0, so in practice only isloadOver decides.
        if (size < Constants.GET_DATA_NUM && !isloadOver) {
            isloadOver = true;
            if (loadingView != null) {
                lv_recomend_friend.removeFooterView(loadingView);
                loadingView = null;
            }
        }
    }

    private void registerDataReceiver() {
        // 接收器只在onDestroy中注销，避免onStart重复注册
        if (dataReceiver != null) {
            return;
        }
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.Action.RECOMEND_FRIEND);
        filter.addAction(Constants.Action.LIST_CLASSIFICATION);
        filter.addAction(Constants.Action.ADD_FRIENDS);
        this.registerReceiver(dataReceiver, filter);
    }

    private void unregisterDataReceiver() {
        this.unregisterReceiver(dataReceiver);
    }

    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.Action.LIST_CLASSIFICATION)) {
                String classification = intent.getStringExtra("classification");
                getClassify(classification);
            } else if (action.equals(Constants.Action.RECOMEND_FRIEND)) {
                if (flag) {
                    recomend_clear.setText(R.string.recomend_noticet);
                } else {
                    flag = true;
                }
                int size = intent.getIntExtra("num", 0);
                // Fewer than 36 results, or a missing "num" (read as 0), ends paging. A full page
                // allows paging again.
                if (size < Constants.GET_DATA_NUM) {
                    removeListFooter(0);
                } else {
                    // A full page clears isloadOver, so the next bindView may add the footer and
                    // paging can go on.
                    isloadOver = false;
                }
                handler.sendEmptyMessage(SEARCH_UPDATA_HANDLER_ID);
            } else if (action.equals(Constants.Action.ADD_FRIENDS)) {
                addFriendResult(intent);
            }
        }

        private void addFriendResult(Intent intent) {
            int userId = intent.getIntExtra("user_id", 0);
            // Both values are stored per target user in Config.Global and track how many requests
            // went to that user and when the last accepted one was.
            int addNum = Config.Global.getFriendAddNum(RecomendFriendActivity.this, userId);
            long currentTime = Config.Global.getFriendAddLastestTime(RecomendFriendActivity.this, userId);
            // status is read as a byte: 0 is failure, 1 success and 2 unknown user, and any other
            // value shows nothing.
            int result = intent.getByteExtra("status", (byte) 0);
            switch (result) {
                case 0:
                    showMessage(R.string.apply_add_friend_fail);
                    break;
                case 1:
                    // Once the window has passed, the count starts again from 0.
                    if (System.currentTimeMillis() - currentTime >= Constants.FRIEND_ADD_TIME) {
                        addNum = 0;
                    }
                    // Within the window each success counts up and the fourth is refused without
                    // saving. For example, a stored count of 3 becomes 4 and shows
                    // apply_add_friend_num_fail.
                    addNum++;
                    if (System.currentTimeMillis() - currentTime < Constants.FRIEND_ADD_TIME) {
                        if (addNum > 3) {
                            showMessage(R.string.apply_add_friend_num_fail);
                            return;
                        }
                    }
                    showMessage(R.string.apply_add_friend_success);
                    Config.Global.setFriendAddNum(RecomendFriendActivity.this, userId, addNum);
                    // The saved time is that of the latest accepted request, so the window runs
                    // from the last success rather than the first.
                    Config.Global.setFriendAddLastestTime(RecomendFriendActivity.this, userId, System.currentTimeMillis());
                    // Tells the calling screen that at least one request went through.
                    RecomendFriendActivity.this.setResult(RESULT_OK);
                    break;
                case 2:
                    showMessage(R.string.user_not_exits);
                    break;
            }
        }

        private void showTip(int resId) {
            UIToast.showShortToast(resId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgReturn:
                finish();
                break;
            case R.id.txtArea:
                // Opening one picker hides the other, so only one shows at a time.
                chooseClassify.setVisibility(View.GONE);
                showProvinceLayout();
                break;
            case R.id.txtClassify:
                chooseArea.setVisibility(View.GONE);
                showClassifyLayout();
                break;
            case R.id.txtClear:
                resetChoose();
                break;
        }
    }

    /**
     * Clears both filters and their labels and shows the notice in place of the list. The shared
     * user list and the paging state are left as they are, so a later bind shows the old rows
     * again.
     */
    private void resetChoose() {
        cityId = 0;
        classifyID = 0;
        chooseArea.cancelAllSelectedItems();
        chooseClassify.cancelAllSelectedItems();
        txtArea.setText(R.string.recomend_area);
        txtArea.setTextColor(getResources().getColor(R.color.master_name));
        txtClassify.setText(R.string.recomend_classfy);
        txtClassify.setTextColor(getResources().getColor(R.color.master_name));
        recomend_clear.setText(R.string.recomend_notice);
        recomend_clear.setVisibility(View.VISIBLE);
        chooseArea.setVisibility(View.GONE);
        chooseClassify.setVisibility(View.GONE);
        lv_recomend_friend.setVisibility(View.GONE);
    }

    private void showClassifyLayout() {
        chooseClassify.setVisibility(View.VISIBLE);
        classifyList = new ArrayList<>();
        classifyList.clear();
        // detail may still be null if the parsed object had no Detail. Names are added in detail
        // order, so a clicked position indexes detail directly.
        if (detail != null && detail.size() > 0) {
            for (Classification.DetailBean area : detail) {
                classifyList.add(area.getName());
            }
        }
        chooseClassify.setList(classifyList);
        chooseClassify.setOnItemClickListener(new MultiLineChooseLayout.onItemClickListener() {
            @Override
            public void onItemClick(int position, String str) {
                Classification.DetailBean bean = detail.get(position);
                classifyID = bean.getID();
                txtClassify.setTextColor(getResources().getColor(R.color.titlebar));
                txtClassify.setText(bean.getName());
                chooseClassify.setVisibility(View.GONE);
                // The scroll listener is attached only after a search, so paging never starts on
                // the list shown at start.
                registerScrollListener();
                recomendFriendData.search(cityId, classifyID);
            }
        });

    }

    private void showMessage(int result) {
        UIToast.showShortToast(result);
    }

    private void registerScrollListener() {
        lv_recomend_friend.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Positions 0 to getCount()-1 are adapter rows, so lastItem can equal getCount() only when
        // the loading footer is visible. For example, with N rows and the footer shown, the footer
        // sits at position N. When the list is idle (scrollState 0, SCROLL_STATE_IDLE) and paging
        // is not over, the next page is asked for.
        if (lastItem == userAdapter.getCount() && scrollState == 0 && !isloadOver) {
            recomendFriendData.nextData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, 30 as the first visible position with 7 rows visible gives lastItem 36.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    private void getClassify(String json) {
        // An empty or missing extra, or JSON that Gson cannot map, leaves an empty list. If
        // fromJson returns null, getDetail throws and the catch sets an empty list too.
        if (TextUtils.isEmpty(json)) {
            detail = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            try {
                Classification classification = gson.fromJson(json, Classification.class);
                detail = classification.getDetail();
            } catch (Exception ex) {
                detail = new ArrayList<>();
            }
        }
        // txtClassify becomes clickable only here, after detail has been set.
        txtClassify.setOnClickListener(this);
    }

    private void sendGetListClassify() {
        // Asks the service for the classification list by broadcast; the receiver reads
        // LIST_CLASSIFICATION broadcasts as the answer.
        Intent intent = new Intent(Constants.Action.SERVICE);
        intent.putExtra("command", 1627);
        sendBroadcast(intent);
    }

    /**
     * Province names follow listProvinceData order, so the clicked position picks the province
     * whose cities are then loaded.
     */
    private void showProvinceLayout() {
        chooseArea.setVisibility(View.VISIBLE);
        areaList = new ArrayList<>();
        areaList.clear();
        if (listProvinceData.size() > 0) {
            for (AreaDataProvider.Area area : listProvinceData) {
                areaList.add(area.getName());
            }
        }
        chooseArea.setList(areaList);
        chooseArea.setOnItemClickListener(new MultiLineChooseLayout.onItemClickListener() {
            @Override
            public void onItemClick(int position, String str) {
                int provinceId = listProvinceData.get(position).getId();
                listCityData = areaDataProvider.listCity(provinceId);
                showCityLayout();
            }
        });

    }

    /**
     * Refills the same picker with city names and swaps its listener, so the next click picks a
     * city; listCityData must already be set.
     */
    private void showCityLayout() {
        areaList = new ArrayList<>();
        areaList.clear();
        if (listCityData.size() > 0) {
            for (AreaDataProvider.Area area : listCityData) {
                areaList.add(area.getName());
            }
        }
        chooseArea.setList(areaList);
        chooseArea.setOnItemClickListener(new MultiLineChooseLayout.onItemClickListener() {
            @Override
            public void onItemClick(int position, String str) {
                // A city pick searches at once with the current classifyID, which is 0 if no
                // classification was picked.
                cityId = listCityData.get(position).getId();
                txtArea.setTextColor(getResources().getColor(R.color.titlebar));
                txtArea.setText(listCityData.get(position).getName());
                chooseArea.setVisibility(View.GONE);
                registerScrollListener();
                recomendFriendData.search(cityId, classifyID);
            }
        });

    }

}
