/*
 * Searches users by ID, name or product, pages through the results, shows recommended users when a
 * search finds nothing, and handles friend-request results. Requests go out through LoadSearchData
 * and RecomendFriendData. Their results arrive as broadcasts to DataReceiver, which is registered
 * only between onStart and onStop. DataReceiver defers most view updates to the handler. The rows
 * are read from static lists on those two classes rather than being held here. flag decides
 * whether recommendations are refetched in onStart and whether the recommendation panel replaces
 * the result list. isloadOver and the footer view together track whether another page may follow.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.FriendAddAdapter;
import com.raldarel.mtnets.activity.adapter.RecomendFsAdapter;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.Config;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.SearchTypes;
import com.raldarel.mtnets.data.provider.UserDataProvider;
import com.raldarel.mtnets.sync.LoadSearchData;
import com.raldarel.mtnets.sync.RecomendFriendData;
import com.raldarel.mtnets.utils.CommonUtil;
import com.raldarel.mtnets.utils.ShareOperate;
import com.raldarel.mtnets.utils.StringUtils;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.widget.MyProgressDialog;
import com.syrario.core.PacketDigest;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SearchUserActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnTouchListener
{
    /**
     * Handler message codes; the three values are distinct so the switch in handleMessage can tell
     * them apart.
     */
    private final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 1;
    private final int SEARCH_UPDATA_HANDLER_ID = 2;
	private final int SHOW_RECOMEND_FRIEND = 3;
    private ListView listView,list_recomend;
    private LinearLayout ll_recomend_friend;
    private RadioGroup rg_serach;
    private FriendAddAdapter userAdapter;
    private RecomendFsAdapter recomendFsAdapter;
    private DataReceiver dataReceiver;
    private View loadingView;
    private TextView tv_search_null;
    /**
     * Set to true when a page shorter than GET_DATA_NUM arrives and back to false after a full
     * page. While it is true, scrolling requests no more pages.
     */
    private boolean isloadOver = false;
    private EditText etxtAccount;
    private TextView txtTitle,more_recomend;
    private RadioButton id_serach,name_serach,product_serach;
    private int lastItem = 0;

    //加载动画
    private MyProgressDialog progressDialog;

    private LoadSearchData loadSearchData;
    private RecomendFriendData recomendFriendData;
    private String inputStr;

    /**
     * Changed only by the radio group. It is read when a search or next-page request is sent, so
     * switching the button does not rerun a query.
     */
    private byte searchType = SearchTypes.ID.getValue();
    public static final byte USER_CODE = 1;
    /**
     * Overwritten in initUiStatus from the "flag" extra. Only USER_CODE fills the result list or
     * matches USER_SEARCH broadcasts.
     */
    private byte currentCode = USER_CODE;
    private UserDataProvider userData;
    /**
     * Starts true. While it is true, onStart refetches recommendations and showRecomendFriend
     * shows the panel. Opening a profile sets it to false, so returning does not refetch; tapping
     * "more recommend" sets it back to true.
     */
    private boolean flag = true;
    /**
     * -1 means no search has been sent yet, which skips the start-id reset in onFriendSearchClick.
     */
    private byte lastSearchType = -1;
    private int receivedNum = 0;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_search_add_);
        findViews();
        initUiStatus();
        // The footer is added before any data arrives, so the list starts with a loading row.
        // bindView then shows whatever LoadSearchData already holds.
        addListFooter();
        initCommond();
        bindView();
        registerScrollListener();
        ShareOperate.friendRequestSend(this);
    }

    @Override
    protected void onStart()
    {
        // A new receiver is registered on every start and unregistered in onStop, so broadcasts
        // that arrive while the screen is stopped are not seen.
        registerDataReceiver();
        if(flag){
        	recomendFriendData.search(0, 0);
        }
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        unregisterDataReceiver();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        cancelSearching(); // Cancel search progress dialog.
        super.onDestroy();

        // LoadSearchData is used through static methods, so its state is cleared here when the
        // screen is destroyed.
        LoadSearchData.clear();
    }

    /**
     * Find widgets by resource id.
     */
    private void findViews()
    {
        listView	= (ListView)	findViewById(R.id.list);
        etxtAccount = (EditText)	findViewById(R.id.etxtAccount);
        txtTitle	= (TextView)	findViewById(R.id.txtTitle);
        ll_recomend_friend = (LinearLayout)	findViewById(R.id.ll_recomend_friend);
        more_recomend = (TextView)	findViewById(R.id.more_recomend);
        list_recomend	= (ListView)	findViewById(R.id.list_recomend);
        rg_serach = (RadioGroup) findViewById(R.id.rg_serach);
        id_serach = (RadioButton) findViewById(R.id.id_serach);
        name_serach = (RadioButton) findViewById(R.id.name_serach);
        product_serach = (RadioButton) findViewById(R.id.product_serach);
        tv_search_null = (TextView) findViewById(R.id.tv_search_null);
    }

    /**
     * Init widget's state.
     */
    private void initUiStatus()
    {
        // The default is 0, so an intent without the extra keeps the layout's title and hint, and
        // bindView then only calls notifyDataSetChanged.
        currentCode = (byte)getIntent().getByteExtra("flag", (byte)0);

        if (currentCode == SearchUserActivity.USER_CODE)
        {
            txtTitle.setText(R.string.search_friend_add);
            etxtAccount.setHint(R.string.friend_add_hint);
        }
    }

    private void initCommond()
    {
    	recomendFriendData = new RecomendFriendData(this);
        userAdapter = new FriendAddAdapter(this);
        recomendFsAdapter = new RecomendFsAdapter(this);
        listView.setOnItemClickListener(this);
        loadSearchData = new LoadSearchData(this);
        userData = new UserDataProvider(this);

        list_recomend.setAdapter(recomendFsAdapter);
        listView.setAdapter(userAdapter);
        listView.setOnTouchListener(this);
        
//       添加用户 
        
        list_recomend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        	{
        		int userId = PacketDigest.instance().getUserId();
        		// position indexes RecomendFriendData's static list directly, so that list must be
        		// in the same order as the adapter's rows.
        		int rec_userId = RecomendFriendData.getUserList().get(position).getUserId();
        		if (rec_userId == userId){
        			UIToast.showShortToast(R.string.is_my_id);
        		}else{
                    // Set to false so that coming back from the profile does not refetch
                    // recommendations in onStart.
                    flag = false;
                    Intent intent = new Intent(SearchUserActivity.this, UserInfoActivity.class);
                    intent.putExtra("user_id", rec_userId);   //传递ID。
                    startActivity(intent);
        		}
        	}
		});
        
//      更多推荐 
        
        more_recomend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
                // Hides the panel and sets flag to true, so the next onStart here refetches
                // recommendations.
                flag = true;
				ll_recomend_friend.setVisibility(View.GONE);
                Intent intent = new Intent(SearchUserActivity.this, RecomendFriendActivity.class);
                startActivity(intent);
			}
		});
        
//      搜索条件切换 
        
        rg_serach.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Each button sets both the hint and searchType; an unknown id changes neither.
				switch (checkedId)
				{
				case R.id.id_serach:
					etxtAccount.setHint(R.string.friend_add_hint);
					searchType = SearchTypes.ID.getValue();
					break;
				case R.id.name_serach:
					etxtAccount.setHint(R.string.name_serach);
					searchType = SearchTypes.NAME.getValue();
					break;
				case R.id.product_serach:
					etxtAccount.setHint(R.string.product_serach);
					searchType = SearchTypes.PRUDUCT.getValue();
					break;
				}
				
			}
		});
    }

    private void createProgressDialog(int msgId)
    {
        // The dialog is built once with its fixed arguments; later calls only replace its message
        // and show it again.
        if (null == progressDialog)
        {
            progressDialog = new MyProgressDialog(
                    this,
                    30000, 
                    getString(R.string.net_instability),
                    getString(R.string.progress_tip),
                    getString(msgId));
        }
        else
        {
            progressDialog.setMessage(getString(msgId));
        }
        progressDialog.show();
    }

    private void bindView()
    {
        if (currentCode == SearchUserActivity.USER_CODE)
        {
        	List<UserInfo> userInfos = LoadSearchData.getUserList();
        	// 36 is the page size. While paging is not over, a total that is a non-zero multiple
        	// of 36 (36, 72, ...) may have more pages, so the footer is restored. A total of 40
        	// leaves it unchanged.
        	if(!isloadOver && userInfos.size() != 0 && userInfos.size() % Constants.GET_DATA_NUM == 0) {
        		addListFooter();
        	}
            // The adapter receives LoadSearchData's static list; notifyDataSetChanged runs
            // whatever currentCode is.
            userAdapter.setData(userInfos, currentCode);
        }
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Register scroll listener.
     */
    private void registerScrollListener()
    {
        listView.setOnScrollListener(this);
    }

    private void addListFooter()
    {
        if (null == loadingView)
        {
            loadingView	= LayoutInflater.from(this).inflate(R.layout.list_item_loading, null);
            listView.addFooterView(loadingView);
        }
    }

    private void removeListFooter(int size)
    {
        // DataReceiver passes 0, so the size test always holds there and only isloadOver decides.
        // For example, the first short page sets isloadOver and removes the footer, and later
        // calls do nothing.
        if (size < Constants.GET_DATA_NUM && !isloadOver)
        {
            isloadOver = true;
            if (null != loadingView)
            {
                listView.removeFooterView(loadingView);
                loadingView = null;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // The last visible position includes the footer row. For example, first 30 and visible 7
        // give 36.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // With 36 rows at positions 0–35, the footer sits at 36, which equals
        // userAdapter.getCount(). The next page is requested only when the footer row is visible
        // and scrolling has stopped. Without a footer, lastItem is at most count-1, so no page is
        // requested.
        if (lastItem == userAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isloadOver)
        {
            loadSearchData.nextData(currentCode, searchType);
        }
    }

    public void onReturnBtnClick(View view)
    {
        finish();
    }

    public void onFriendSearchClick(View view)
    {
        // In ID mode, an empty or non-numeric input makes parseInt throw, so it shows the
        // input-error message rather than the empty-input one. The empty-input message is
        // reachable only in name or product mode.
        inputStr = etxtAccount.getText().toString().trim();
        try
        {
        	int checkedRadioButtonId = rg_serach.getCheckedRadioButtonId();
        	if (checkedRadioButtonId == R.id.id_serach && !CommonUtil.isUserId(Integer.parseInt(inputStr))) {
        		showMessage(R.string.find_user_input_error);
        		return;
			}
		} catch (Exception e) {
			showMessage(R.string.find_user_input_error);
			return;
		}
        
        if (StringUtils.isNotEmpty(inputStr))
        {
            // Order: show the dialog, scroll to the top, clear the list and rebind so it shows
            // empty, reset the start id to 0 if the search type changed since the last search,
            // then send the request and record the type.
            createProgressDialog(R.string.find_friend_tip);
            initViewFlow();
            LoadSearchData.clear(currentCode);
            bindView();
            if (lastSearchType != -1) {
            	if (lastSearchType != searchType) {
            		LoadSearchData.setStartId(currentCode, 0L);
				}
            }
            loadSearchData.search(currentCode, inputStr, searchType);
            lastSearchType = searchType;
        }
        else
        {
            showMessage(R.string.find_user_input_empty);
        }
    }


    private void initViewFlow()
    {
        if (null != listView && listView.getChildCount() > 0)
        {
            listView.setSelection(0);
        }
    }


    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Every broadcast posts this code first, so any reply, including a network error,
            // closes the progress dialog.
            case CANCLEL_PROGRESSDIALOG_HANDLER_ID:
                cancelSearching();
                break;
            case SEARCH_UPDATA_HANDLER_ID:
            	// A result hides the recommendation panel and brings the result list back, which
            	// an earlier empty search may have hidden.
            	ll_recomend_friend.setVisibility(View.GONE);
            	listView.setVisibility(View.VISIBLE);
            	bindView();
            	break;
            case SHOW_RECOMEND_FRIEND:
            	showRecomendFriend();
            	break;
            default:
                break;
            }
        }
    };


    private void registerDataReceiver()
    {
        // The filter covers search results, friend-add results, two network-error actions,
        // recommendations, and an action that triggers nothing.
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.Action.USER_SEARCH);
        filter.addAction(Constants.Action.ADD_FRIENDS);
        filter.addAction(Constants.Action.TCP_NET_ERROR);
        filter.addAction(Constants.Action.TCP_SEND_FAIL);
        filter.addAction(Constants.Action.RECOMEND_FRIEND);
        filter.addAction(Constants.Action.FRIEND_REQUEST_YET);
        registerReceiver(dataReceiver, filter);
    }

    private void unregisterDataReceiver()
    {
        unregisterReceiver(dataReceiver);
    }

    class DataReceiver extends BroadcastReceiver
    {
        @Override
		public void onReceive(Context context, Intent intent)
        {
            String action =	intent.getAction();
            handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
            if (action.equals(Constants.Action.USER_SEARCH))
            {
                // A result for another code is ignored, although the dialog has already been
                // cancelled above.
                if (intent.getByteExtra("type", (byte)0) != currentCode)
                {
                    return;
                }
                receivedNum = intent.getIntExtra("num", 0);
                // A short page marks paging as over. If it is empty and the start id is still 0,
                // the first page found nothing, so recommendations are shown and the list is not
                // rebound. An empty later page only shows the "no more" message. A full page
                // re-enables paging.
                if (receivedNum < Constants.GET_DATA_NUM)
                {
                    removeListFooter(0);
                    if (receivedNum == 0)
                    {
						if (LoadSearchData.getStartId(currentCode) == 0) {
							flag = true;
							showRecomendFriend();
							return;
						}else{
							showMessage(R.string.not_find_more);
						}
                    }
                }
                else
                {
                    isloadOver = false;
                }
                handler.sendEmptyMessage(SEARCH_UPDATA_HANDLER_ID);
            }
            else if (action.equals(Constants.Action.ADD_FRIENDS))
            {
            	ShareOperate.friendRequestSend(SearchUserActivity.this);
				addFriendResult(intent);
            }
            else if (action.equals(Constants.Action.TCP_NET_ERROR) || action.equals(Constants.Action.TCP_SEND_FAIL))
            {
                showMessage(R.string.net_error);
            }
            else if (action.equals(Constants.Action.RECOMEND_FRIEND))
            {
				handler.sendEmptyMessage(SHOW_RECOMEND_FRIEND);
				// Only the first recommendation reply after flag is set reveals the "more" link;
				// after that, flag is false.
				if (flag) {
					more_recomend.setVisibility(View.VISIBLE);
					flag = false;
				}
            }
            else if (action.equals(Constants.Action.FRIEND_REQUEST_YET))
            {
            }
        }
        
        
		private void addFriendResult(Intent intent)
		{
			//按用户ID记录加好友次数和时间
			int userId = intent.getIntExtra("user_id", 0);
			int friendAddNum = Config.Global.getFriendAddNum(SearchUserActivity.this,userId);
			long friendAddLastestTime = Config.Global.getFriendAddLastestTime(SearchUserActivity.this,userId);
			// Status 1 counts and records the request, 0 and 2 only show a message, and any other
			// value is ignored.
			switch (intent.getByteExtra("status", (byte)0))
			{
			case 1:
				ShareOperate.friendRequestSend(SearchUserActivity.this);
				if ((System.currentTimeMillis() - friendAddLastestTime) >= Constants.FRIEND_ADD_TIME) {
					friendAddNum = 0;
				}
				friendAddNum++;
				// The count is per target user. A 4th or later request within FRIEND_ADD_TIME of
				// the last stored one is refused, and nothing is stored. Outside that window the
				// count restarts at 1 and is saved.
				if ((System.currentTimeMillis() - friendAddLastestTime) < Constants.FRIEND_ADD_TIME && friendAddNum>3) {
					showMessage(R.string.apply_add_friend_num_fail);
					break;
				}
				showMessage(R.string.apply_add_friend_success);
				Config.Global.setFriendAddNum(SearchUserActivity.this, userId, friendAddNum);
				Config.Global.setFriendAddLastestTime(SearchUserActivity.this, userId, System.currentTimeMillis());
				// RESULT_OK is set only when a request is accepted and stored.
				SearchUserActivity.this.setResult(RESULT_OK);
				break;
			case 0:
				showMessage(R.string.apply_add_friend_fail);
				break;
			case 2:
				showMessage(R.string.user_not_exits);
				break;
			}
		}
    }

    private void showRecomendFriend(){
    	// When flag is true, the panel and the "no result" text replace the result list; otherwise
    	// only the text is hidden. An empty recommendation list leaves the adapter's previous rows
    	// in place.
    	if (flag) {
    		tv_search_null.setVisibility(View.VISIBLE);
    		ll_recomend_friend.setVisibility(View.VISIBLE);
    		listView.setVisibility(View.GONE);
		}else{
			tv_search_null.setVisibility(View.GONE);
		}
		List<UserInfo> userInfos = RecomendFriendData.getUserList();
		if (userInfos.size() > 0) {
			recomendFsAdapter.setData(userInfos);
			recomendFsAdapter.notifyDataSetChanged();
		}
    }
    
    private void showMessage(int id)
    {
        UIToast.showShortToast(id);
    }

    private void cancelSearching()
    {
        if (null != progressDialog)
        {
            progressDialog.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The first back press closes the dialog and the screen. Returning false for every key
        // passes each one on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            cancelSearching();
            finish();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A touch anywhere on the screen hides the keyboard.
        hideSoftGone();
        return super.onTouchEvent(event);
    }

    /**
     * Hide soft keyboard.
     */
    private void hideSoftGone()
    {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(etxtAccount.getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    	// Positions past the end of the list, such as the footer row, are ignored.
    	if (position >= LoadSearchData.getUserList().size()) {
    		return;
    	}
    	int userId = PacketDigest.instance().getUserId();
		int rec_userId = LoadSearchData.getUserList().get(position).getUserId();
		if (rec_userId == userId) {
			UIToast.showShortToast(R.string.is_my_id);
		}else {
			flag = false;
	        Intent intent = new Intent(SearchUserActivity.this, UserInfoActivity.class);
	        intent.putExtra("user_id", rec_userId);   //传递ID。
	        startActivity(intent);
		}
    }

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		hideSoftGone();
		// Returning false lets the list still scroll and handle clicks after the keyboard is
		// hidden.
		return false;
	}
    
}
