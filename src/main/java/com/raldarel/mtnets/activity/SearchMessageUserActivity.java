/*
 * Searches the stored chat messages of one peer (the "user_id" extra, 0 if absent) and one message
 * type (the "msgtype" extra, 1 if absent) for text typed into a search box. Each text change trims
 * the input and, when it is not blank, queries ChatDataProvider.serachDate with the peer id, the
 * text and the type. It then shows either the result list or the no-match panel. bindView passes
 * the result list and the trimmed text to SearchChatDetailAdapter; onResume and handler message 1
 * also call it.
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
import com.raldarel.mtnets.activity.adapter.SearchChatDetailAdapter;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.Chat;
import com.raldarel.mtnets.data.provider.ChatDataProvider;
import com.raldarel.mtnets.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageUserActivity extends BaseActivity
{
	
	private ListView listView;
	private SearchChatDetailAdapter adapter;
	private boolean isloadOver = false;
	private View loadingView;
	private TextView tv_cancel,tv_search_content;
	private EditText etxtAccount;
	private LinearLayout ll_search_msg_result;
	private LinearLayout ll_no_msg;
	private int lastItem = 0;
	private String inputStr;
	private final int SEARCH_UPDATA_HANDLER_ID = 1;
	
	private ChatDataProvider chatDataProvider;
	private List<Chat> data = new ArrayList<Chat>();
	private int userId;
	private byte type;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout is set and views are found before initconmon and addListener run, because
		// both dereference listView, tv_cancel and etxtAccount. super.onCreate is called only
		// after all of this setup.
		setContentView(R.layout.activity_search_message_user);
		userId = getIntent().getIntExtra("user_id", 0);
		type = getIntent().getByteExtra("msgtype", (byte) 1);
		findViews();
		initconmon();
		addListener();
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume()
	{
		// Rebinds the data of the last query. Before any search, data is an empty list and
		// inputStr is null.
		bindView();
		super.onResume();
	}
	private void initconmon()
	{
		chatDataProvider = new ChatDataProvider(this);
		adapter = new SearchChatDetailAdapter(this);
		listView.setAdapter(adapter);
		
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == SEARCH_UPDATA_HANDLER_ID)
			{
				bindView();
			}
		}
	};
	
	
	private void addListener()
	{
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		etxtAccount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The query uses the trimmed text, while the label below shows the untrimmed s.
				// Each keystroke runs a new query on the UI thread.
				inputStr=s.toString().trim();
				// Empty or all-space input runs no query and hides the no-match panel.
				if(TextUtils.isEmpty(inputStr)){
					tv_search_content.setText("");
					ll_search_msg_result.setVisibility(View.GONE);
					ll_no_msg.setVisibility(View.GONE);
				}else{
					tv_search_content.setText("查找："+s);
				  	showSearchResult();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		
	    
	    
	}
	
	private void showSearchResult()
	{
		// data is replaced by the returned list. When there is no match, the adapter is not
		// rebound, so it keeps the previous rows behind the hidden result panel.
		data = chatDataProvider.serachDate(userId, inputStr,type);
		if(data.size() > 0){
			ll_search_msg_result.setVisibility(View.VISIBLE);
			ll_no_msg.setVisibility(View.GONE);
			bindView();
		}else{
			ll_no_msg.setVisibility(View.VISIBLE);
			ll_search_msg_result.setVisibility(View.GONE);
		}
	}
	
	
	private void findViews()
	{
		listView = (ListView) findViewById(R.id.list);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		etxtAccount = (EditText) findViewById(R.id.etxtAccount);
		tv_search_content = (TextView) findViewById(R.id.tv_search_content);
		ll_search_msg_result = (LinearLayout) findViewById(R.id.ll_search_msg_result);
		ll_no_msg = (LinearLayout) findViewById(R.id.ll_no_msg);
	}
	
	private void removeListFooter(int size)
	{
		// Acts only once: after isloadOver becomes true, later calls do nothing, and nothing in
		// this class resets it.
		if (size < Constants.GET_SEARCH_DATA_NUM && !isloadOver)
		{
			isloadOver = true;
			if (null != loadingView)
			{
				listView.removeFooterView(loadingView);
				loadingView = null;
			}
		}
	}

	private void bindView()
	{
		// The adapter receives the current query text together with the rows.
		adapter.setData(data, inputStr);
		adapter.notifyDataSetChanged();
	}

	private void addListFooter()
	{
		// loadingView being null means no footer is attached, so at most one footer is ever added.
		if (loadingView == null)
		{
			loadingView = LayoutInflater.from(this).inflate(R.layout.list_item_loading, null);
			listView.addFooterView(loadingView);
		}
	}
	
	private void showMessage(int id)
	{
		UIToast.showShortToast(id);
	}
}
