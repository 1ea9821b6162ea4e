/*
 * Shows the message history for one sender id, passed as the "msg_id" extra, in a ListView with
 * the newest messages at the bottom. The first onResume loads one page and scrolls to the end.
 * Later resumes append only messages newer than the last one held. When the list is scrolled to
 * the top and comes to rest, the page before the oldest loaded message is prepended. A loading
 * header view stays at the top until a page returns fewer than CHAT_PERSIZE items. After that,
 * isloadOver stops any further older loads.
 */
package com.raldarel.mtnets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.ChatAdapter;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.Chat;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.provider.ChatDataProvider;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener {

    private ListView listview;
    private List<Chat> data;
    private ChatAdapter chatAdapter;
    private int firstItem;
    private View loadingView;
    private boolean isloadOver = false;

    private ChatDataProvider chatDataProvider;

    /**
     * The sender or conversation id. It defaults to 0 when the extra is absent.
     */
    private int msgID;

    private RelativeLayout rl_back;
    private RelativeLayout rl_more;

    private TextView txtChatName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        readIntentExtras();
        initView();
        initComm();
        // The loading view is added after initView has found the list. It is added before
        // bindViews, run from onResume, attaches the adapter.
        addListFooter();
    }

    private void initComm() {
        data = new ArrayList<Chat>();
        chatDataProvider = new ChatDataProvider(this);
        chatAdapter = new ChatAdapter(this);
        chatAdapter.setData(data);
        UserInfo sender = new UserInfo();
        sender.setUserId(msgID);
        chatAdapter.setUserInfo(sender);
        // An id that matches neither FEEDBACK_ID nor CLASSONLINE_ID leaves the title as the layout
        // sets it.
        if (msgID == Constants.FEEDBACK_ID) {
            txtChatName.setText(R.string.sys_msg);
        } else if (msgID == Constants.CLASSONLINE_ID) {
            txtChatName.setText(R.string.sys_class_online);
        }
        rl_back.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        listview.setOnScrollListener(this);
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.list);
        txtChatName = (TextView) findViewById(R.id.txtChatName);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_more = (RelativeLayout) findViewById(R.id.rl_more);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        msgID = intent.getIntExtra("msg_id", 0);
    }


    private void bindViews() {
        if (data == null || data.size() <= 0) {
            listview.setAdapter(chatAdapter);
            List<Chat> list = chatDataProvider.list(msgID, 1, Constants.CHAT_PERSIZE);
            if (list != null) {
                // The page is inserted at index 0, so the loaded messages sit above anything
                // already held.
                data.addAll(0, list);
                scrollToEnd();
            }
            // A page shorter than CHAT_PERSIZE means no older messages remain, and a null page
            // counts as 0.
            removeListFooter(list != null ? list.size() : 0);
        } else {
            bindNewItems();
        }
    }

    private void scrollToEnd() {
        // Selecting position data.size() brings the last row into view.
        listview.setSelection(data.size());
    }

    private void addListFooter() {
        if (loadingView == null) {
            loadingView = LayoutInflater.from(this).inflate(R.layout.list_item_loading, null);
            listview.addHeaderView(loadingView);
        }
    }

    private void removeListFooter(int count) {
        // This runs at most once. isloadOver makes later calls do nothing, so the view is never
        // removed twice.
        if (count < Constants.CHAT_PERSIZE && !isloadOver) {
            isloadOver = true;
            listview.removeHeaderView(loadingView);
            loadingView = null;
        }
    }

    private void bindNewItems() {
        // This asks for messages after the id of the last held item. It is reached only when data
        // is non-empty, so get(size - 1) is valid.
        List<Chat> list = chatDataProvider.list(msgID, 1, data.get(data.size() - 1).getId(), Constants.CHAT_PERSIZE, true);
        if (list != null && list.size() > 0) {
            data.addAll(list);
            chatAdapter.notifyDataSetChanged();
            scrollToEnd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindViews();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The first visible position is 0 only when the top row is showing, so older messages load
        // only when the list is at the top and at rest.
        if (firstItem == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isloadOver) {
            // Fetches the page before the oldest held message, identified by data.get(0).
            List<Chat> list = chatDataProvider.list(msgID, 1, data.get(0).getId(), Constants.CHAT_PERSIZE);
            if (list != null) {
                data.addAll(0, list);
            }
            removeListFooter(list != null ? list.size() : 0);
            chatAdapter.notifyDataSetChanged();
            // Keeps the view near where the user was after prepending. For example, with
            // CHAT_PERSIZE 20, 45 items give remainder 5 and select position 5, while 40 items
            // give remainder 0 and select position 20.
            int remainder = data.size() % Constants.CHAT_PERSIZE;
            listview.setSelection(remainder == 0 ? Constants.CHAT_PERSIZE : remainder);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstItem, int visibleItemCount, int totalItemCount) {
        // Saves the first visible position for onScrollStateChanged, which is not given it.
        this.firstItem = firstItem;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_more:
                showTOPFunction();
                break;
        }
    }


}
