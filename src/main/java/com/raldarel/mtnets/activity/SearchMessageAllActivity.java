/*
 * Runs a search on every edit of the keyword box and shows matching company bindings and chat
 * messages, grouped under section titles. Each non-empty edit queries CompanyBindInfoProvider and
 * ChatDataProvider on the UI thread. It then rebuilds searchMsgMap in display order and hands the
 * map and the keyword to SearchChatAllAdapter. An empty keyword hides both the results layout and
 * the no-match layout. A search with no hits shows the no-match layout instead.
 */
package com.raldarel.mtnets.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.SearchChatAllAdapter;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.BaseType;
import com.raldarel.mtnets.data.bean.BindInfo;
import com.raldarel.mtnets.data.bean.Chat;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.data.provider.CompanyBindInfoProvider;
import com.raldarel.mtnets.utils.UIToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchMessageAllActivity extends BaseActivity {

    private ChatDataProvider chatDataProvider;
    private CompanyBindInfoProvider companyBindInfoProvider;
    private SearchChatAllAdapter adapter;
    private ListView listView;
    private EditText etxtAccount;
    private TextView tv_cancel;
    private TextView tv_search_content;
    private LinearLayout ll_no_msg;
    private LinearLayout ll_search_msg_result;
    private String inputStr;
    private boolean isloadOver = false;//是否完成加载数据操作
    private View loadingView;
    private int lastItem = 0;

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
    /**
     * Insertion order is the display order. Key -1 is the binding title, key -2 is the chat title,
     * each binding uses its negated company id minus 3, and chats are grouped under the sender's user id.
     */
    private LinkedHashMap<Integer, List<BaseType>> searchMsgMap = new LinkedHashMap<Integer, List<BaseType>>();
    /**
     * Set to the number of matched chats after each search with hits; reset to 0 when the map is
     * cleared.
     */
    private int searchMsgSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_message_all);
        findViews();
        initconmon();
        addListener();
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {

        // Rebinds the current map on each resume; before the first search the map is empty and
        // inputStr is still null.
        bindView();
        super.onResume();
    }


    private void initconmon() {
        chatDataProvider = new ChatDataProvider(this);
        companyBindInfoProvider = new CompanyBindInfoProvider(this);
        adapter = new SearchChatAllAdapter(this);
        listView.setAdapter(adapter);

    }

    private void addListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchMessageAllActivity.this.finish();
            }
        });
        etxtAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke; the trimmed text drives the search, while the label
                // below shows the raw text s.
                inputStr = s.toString().trim();
                if (TextUtils.isEmpty(inputStr)) {
                    //如果搜索内容为空，显示默认的界面
                    tv_search_content.setText("");
                    // Hiding both layouts leaves the default screen, with neither results nor the
                    // no-match notice.
                    ll_no_msg.setVisibility(View.GONE);
                    ll_search_msg_result.setVisibility(View.GONE);
                } else {
                    //执行搜索操作
                    tv_search_content.setText("查找：" + s);
                    showSearchResult();


                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void showSearchResult() {
        //查找身份绑定数据
        List<BindInfo> bindinfo = companyBindInfoProvider.serachDate(inputStr);
        //查找聊天记录
        List<Chat> chats = chatDataProvider.serachDate(inputStr);
        // With no hits the map is left as it was; only the results layout is hidden, so the old
        // results are not shown.
        if (chats.size() > 0 || bindinfo.size() > 0) {
            //显示搜索结果的布局
            ll_search_msg_result.setVisibility(View.VISIBLE);
            // Cleared only when there are hits to replace it.
            if (!searchMsgMap.isEmpty()) {
                searchMsgMap.clear();
                searchMsgSize = 0;
            }
            //身份绑定数据
            if (bindinfo.size() > 0) {
                //加大类的标题
                List<BaseType> typeList = new ArrayList<BaseType>();
                BaseType bindInfoType = new BaseType();
                // Section titles are plain BaseType items marked 3 here and 4 for chats; bindings
                // are marked 1 and chats 2 below.
                bindInfoType.setType(3);
                typeList.add(bindInfoType);
                searchMsgMap.put(-1, typeList);
                for (BindInfo info : bindinfo) {
                    info.setType(1);
                    List<BaseType> list = new ArrayList<BaseType>();
                    list.add(info);
                    // Company id 5 gives key -8, and for non-negative ids the keys stay at -3 or
                    // below, clear of the two title keys. A repeated company id replaces the
                    // earlier list but keeps its first position, as LinkedHashMap re-puts do.
                    searchMsgMap.put(-info.getCompanyId() - 3, list);
                }
            }
            //聊天记录数据
            if (chats.size() > 0) {
                //加大类的标题
                List<BaseType> typeList = new ArrayList<BaseType>();
                BaseType bindInfoType = new BaseType();
                bindInfoType.setType(4);
                typeList.add(bindInfoType);
                searchMsgMap.put(-2, typeList);
                for (Chat chat : chats) {
                    chat.setType(2);
                    // Chats from one user share a list in result order, and that group sits where
                    // the user's first chat appeared.
                    if (searchMsgMap.containsKey(chat.getUserId())) {
                        searchMsgMap.get(chat.getUserId()).add(chat);
                    } else {
                        List<BaseType> list = new ArrayList<BaseType>();
                        list.add(chat);
                        searchMsgMap.put(chat.getUserId(), list);
                    }
                }

            }
            ll_no_msg.setVisibility(View.GONE);
            searchMsgSize = chats.size();
            bindView();

        } else {
            //聊天记录为空，显示没有聊天记录布局
            ll_no_msg.setVisibility(View.VISIBLE);
            ll_search_msg_result.setVisibility(View.GONE);
        }
    }


    private void findViews() {
        listView = (ListView) findViewById(R.id.list);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        etxtAccount = (EditText) findViewById(R.id.etxtAccount);
        tv_search_content = (TextView) findViewById(R.id.tv_search_content);
        ll_search_msg_result = (LinearLayout) findViewById(R.id.ll_search_msg_result);
        ll_no_msg = (LinearLayout) findViewById(R.id.ll_no_msg);
    }


    /*---------------------------------滑动翻页--------------------------------------------*/

    /**
     * 删除ListView尾部
     *
     * @param chatSize
     */
    private void removeListFooter(int chatSize) {
        // Marks loading done once, only for a size below Constants.GET_SEARCH_DATA_NUM, and drops
        // the footer if one is attached.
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

    private void bindView() {
        //更新列表
        adapter.setData(searchMsgMap, inputStr);
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加ListView尾部
     */
    private void addListFooter() {
        // Adds at most one footer, since loadingView stays set until removeListFooter clears it.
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
