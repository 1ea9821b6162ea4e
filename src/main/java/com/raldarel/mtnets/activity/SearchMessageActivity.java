/*
 * Searches the chats selected by the id and type extras for a typed keyword and lists the matches
 * page by page, reading from ChatDataProvider on the calling thread. A press of the search button
 * fetches the first page and replaces earlier results. Scrolling the loading footer into view
 * fetches the next page, using the current result count as the offset. bindView adds the footer
 * only while results fill whole pages and isloadOver is false. The footer is removed, and
 * isloadOver set, once a page comes back short.
 */
package com.raldarel.mtnets.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.SearchChatAdapter;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.Chat;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private ChatDataProvider chatDataProvider;
    /**
     * Results kept across pages; its size is the offset for the next page query.
     */
    private List<Chat> searchChats;
    private SearchChatAdapter adapter;
    private ListView listView;
    private EditText etxtAccount;
    private Button btnSearch;
    private LinearLayout iv_return;
    private String inputStr;
    private boolean isloadOver = false;//是否完成加载数据操作
    private View loadingView;
    /**
     * Index of the last visible row, updated by onScroll; it equals adapter.getCount() only when
     * the footer row after the last chat is on screen.
     */
    private int lastItem = 0;
    private int id;
    private byte type;

    private final int SEARCH_UPDATA_HANDLER_ID = 1;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCH_UPDATA_HANDLER_ID:
                    //更新列表
                    bindView();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view lookups below run before super.onCreate; they only need setContentView to have
        // inflated the layout.
        setContentView(R.layout.activity_search_message);
        getParam();
        findViews();
        initconmon();
        addListener();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Rebinds on every resume, so the footer check in bindView runs again with the current
        // results.
        bindView();
        super.onResume();
    }

    private void initconmon() {
        chatDataProvider = new ChatDataProvider(this);
        searchChats = new ArrayList<Chat>();
        adapter = new SearchChatAdapter(this);
        listView.setAdapter(adapter);

    }

    private void addListener() {
        iv_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchMessageActivity.this.finish();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
        registerScrollListener();
    }

    private void registerScrollListener() {
        listView.setOnScrollListener(this);
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.list);
        iv_return = (LinearLayout) findViewById(R.id.iv_return);
        etxtAccount = (EditText) findViewById(R.id.etxtAccount);
        btnSearch = (Button) findViewById(R.id.btnSearch);
    }

    private void getParam() {
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getByteExtra("type", (byte) 0);

    }


    public void onSearchClick() {
        // Trimmed, so a query of only spaces counts as empty.
        inputStr = etxtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(inputStr)) {
            showMessage(R.string.key_empty);
        } else {
            // First page uses offset 0 and a page size of Constants.GET_SEARCH_DATA_NUM; an empty
            // result keeps the previous results on screen and only shows a toast.
            List<Chat> data = chatDataProvider.serachDate(id, inputStr, type, Constants.GET_SEARCH_DATA_NUM, 0);
            if (data.size() > 0) {
                if (searchChats.size() > 0) {
                    searchChats.clear();
                }
                searchChats.addAll(data);
                // Cleared so a new search can page again even if the previous one reached its end.
                isloadOver = false;
                bindView();
            } else {
                showMessage(R.string.search_empty);
            }

        }
    }

    /*---------------------------------滑动翻页--------------------------------------------*/
    /**
     * 滚动状态发生变化时调用
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when scrolling stops with the footer visible. For example, 20 rows plus a
        // footer, with first visible 12 and 9 visible, gives lastItem 20, matching a count of 20.
        // Without a footer lastItem never exceeds count - 1, so paging halts.
        if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (!isloadOver) {
                // The offset is the number of results already held, so pages follow on without
                // overlap as long as the stored matches do not change in between.
                List<Chat> chats = chatDataProvider.serachDate(id, inputStr, type, Constants.GET_SEARCH_DATA_NUM, searchChats.size());
                searchChats.addAll(chats);
                if (chats.size() < Constants.GET_SEARCH_DATA_NUM) {
                    // Called with 0, so the size check inside passes whenever the page size is
                    // positive; the short page is detected here instead.
                    removeListFooter(0);
                }
                handler.sendEmptyMessage(SEARCH_UPDATA_HANDLER_ID);
            }

        }
    }

    /**
     * 删除ListView尾部
     *
     * @param chatSize
     */
    private void removeListFooter(int chatSize) {
        // isloadOver makes removal happen once, until a new search clears it again.
        if (chatSize < Constants.GET_SEARCH_DATA_NUM) {
            if (!isloadOver) {
                isloadOver = true;
                if (loadingView != null) {
                    listView.removeFooterView(loadingView);
                    loadingView = null;
                }
            }
        }

    }

    /**
     * 滚动时调用
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Last visible position, with the footer counted as a position.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    private void bindView() {
        //更新列表
        adapter.setData(searchChats);
        // Adds the footer only when results make a whole number of pages: with a page size of 20,
        // 40 results add it while 35 do not.
        if (!isloadOver && searchChats.size() != 0 && searchChats.size() % Constants.GET_SEARCH_DATA_NUM == 0) {
            addListFooter();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加ListView尾部
     */
    private void addListFooter() {
        // Inflated once; while loadingView is set, further calls add nothing.
        if (loadingView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            loadingView = inflater.inflate(R.layout.list_item_loading, null);
            listView.addFooterView(loadingView);
        }

    }

    private void showMessage(int textResid) {
        UIToast.showShortToast(textResid);
    }

}
