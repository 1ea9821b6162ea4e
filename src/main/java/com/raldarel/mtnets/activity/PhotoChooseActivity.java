/*
 * Lists the photo albums that AlbumHelper returns. Tapping an album opens PhotoGridActivity with
 * that album's images, the photos already selected, and the operation type. The "entry" extra
 * decides how the grid opens. Entry 1 starts the grid and closes this screen. Entry 3 (feedback)
 * and every other value (chat) wait for a result, which onActivityResult passes back to the caller
 * before this screen finishes.
 */
package com.raldarel.mtnets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.PhotoChooseAdapter;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.data.bean.AlbumHelper;
import com.raldarel.mtnets.data.bean.ImageBucket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoChooseActivity extends BaseActivity {

    public static final int ENTRY_FROM_REALZIE = 1;
    public static final int ENTRY_FROM_CHAT = 2; // 从聊天中点发送图片
    public static final int ENTRY_FROM_USED = 3;  //从用户反馈页面跳转

    private ListView listView;
    private PhotoChooseAdapter adapter;
    private List<ImageBucket> dataList;
    private AlbumHelper helper;
    private ArrayList<String> selectedPhotos;// 已选的图片

    private static final String EXTRA_IMAGE_LIST = "imagelist";
    private int entryFrom;
    private int oprateType;
    private int max;

    private final int GET_FILE_IMAGE = 102;// 获取相册图片的标识
    private static final int ALL_FILE_CHOOSER_RESULT_CODE = 3;//获取文件夹下文件

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the data or its "picture_url" is missing, this returns early and the screen stays
        // open. In every other case this screen finishes, including when the grid was cancelled
        // and no result was set.
        if (requestCode == GET_FILE_IMAGE) {// 获取图片
            if (data == null || data.getStringExtra("picture_url") == null) {
                return;
            }
            String newUrl = data.getStringExtra("picture_url");
            int type = data.getIntExtra("type", 0);
            Intent intent = new Intent()
                    .putExtra("picture_url", newUrl)
                    .putExtra("type", type);
            // The result code is 102 (GET_FILE_IMAGE), not RESULT_OK, so the caller has to test
            // for that value.
            setResult(GET_FILE_IMAGE, intent);
        } else if (requestCode == ALL_FILE_CHOOSER_RESULT_CODE) {
            setResult(ALL_FILE_CHOOSER_RESULT_CODE, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_choose);
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        readIntentExtras();
        initData();
        initView();
    }

    /* 获取意图传递的数据 */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // The defaults are entry 1, type 0 and max_num 0.
        entryFrom = intent.getIntExtra("entry", ENTRY_FROM_REALZIE);
        oprateType = intent.getIntExtra("type", 0);
        max = intent.getIntExtra("max_num", 0);
        this.selectedPhotos = intent.getStringArrayListExtra("selphotos");
        // A missing list becomes an empty one, so the grid always receives a non-null "selphotos".
        if (this.selectedPhotos == null) {
            this.selectedPhotos = new ArrayList<String>();
        }

    }

    private void initData() {
        dataList = helper.getImagesBucketList(true);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list);
        adapter = new PhotoChooseAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                Intent intent = new Intent(PhotoChooseActivity.this,
                        PhotoGridActivity.class);
                // The album's image list is passed as a Serializable extra under "imagelist".
                intent.putExtra(PhotoChooseActivity.EXTRA_IMAGE_LIST,
                        (Serializable) dataList.get(index).imageList);
                intent.putStringArrayListExtra("selphotos", selectedPhotos);
                intent.putExtra("type", oprateType);
                // 1 is the value of ENTRY_FROM_REALZIE. In that case the grid replaces this screen
                // and no result comes back. Any value other than 1 or 3 takes the chat branch.
                if (entryFrom == 1) {// 实时语音过来
                    startActivity(intent);
                    finish();
                } else if (entryFrom == ENTRY_FROM_USED) {//反馈
                    intent.putExtra("entry", ENTRY_FROM_USED);
                    intent.putExtra("max_num", max);
                    startActivityForResult(intent, ALL_FILE_CHOOSER_RESULT_CODE);
                } else {// 由聊天界面发送图片过来
                    intent.putExtra("entry", PhotoChooseActivity.ENTRY_FROM_CHAT);
                    startActivityForResult(intent, GET_FILE_IMAGE);
                }
            }
        });
    }

    public void onReturnBtnClick(View view) {
        finish();
    }
}
