/*
 * Shows the chat messages with one user that match a keyword passed in by the caller, under a
 * title naming that user. onCreate reads the user_id, msgtype, key and name extras, wires up the
 * layout, and queries ChatDataProvider once; the list does not change afterwards.
 */
package com.raldarel.mtnets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.SearchChatDetailAdapter;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.data.bean.Chat;
import com.raldarel.mtnets.data.provider.ChatDataProvider;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageDetailActivity extends BaseActivity{

	private ChatDataProvider chatDataProvider;
	private List<Chat> data=new ArrayList<Chat>();
	private SearchChatDetailAdapter adapter;
	private ListView listView;
	private RelativeLayout rl_back;
	private String inputStr;
	private boolean isloadOver=false;//是否完成加载数据操作
	private View loadingView;
	private int lastItem=0;
	private TextView txtChatName;
	private int userId;
	private byte type;
	private String name;

	private final int SEARCH_UPDATA_HANDLER_ID = 1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_message_detail);
		readIntentExtras();
		findViews();
		initconmon();
		showSearchResult();
		super.onCreate(savedInstanceState);
	}

	private void readIntentExtras(){

		userId = getIntent().getIntExtra("user_id", 0);
		// A missing msgtype extra defaults to 1; a missing key leaves inputStr null for both the
		// query and the adapter.
		type=getIntent().getByteExtra("msgtype", (byte) 1);
		inputStr=getIntent().getStringExtra("key");
		name=getIntent().getStringExtra("name");

	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initconmon() {
		chatDataProvider = new ChatDataProvider(this);
		adapter=new SearchChatDetailAdapter(this);
		listView.setAdapter(adapter);
		// A missing name extra shows as "null" in the title, since string concatenation prints a
		// null reference that way.
		txtChatName.setText("与"+name+"的聊天记录");
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchMessageDetailActivity.this.finish();
			}
		});

	}

	private void showSearchResult() {
		// Replaces data outright; bindView passes the same keyword to the adapter.
		data=chatDataProvider.serachDate(userId,inputStr,type);
		bindView();
	}


	private void findViews() {
		listView=(ListView) findViewById(R.id.list);
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		txtChatName=(TextView)findViewById(R.id.txtChatName);
	}


	private void bindView() {
		//更新列表
		adapter.setData(data,inputStr);
		adapter.notifyDataSetChanged();
	}


}
