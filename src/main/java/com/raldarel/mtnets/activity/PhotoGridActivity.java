/*
 * Shows the photos of one album, passed in as "imagelist", for multi-selection. The chosen paths
 * live in selectedPhotos, which starts from the "selphotos" extra and is the same list handed to
 * the adapter. onSendClick reads that list and ends the screen in one of two ways, depending on
 * "entry". Entry 3 uploads each photo on a worker thread and returns the resulting addresses. Any
 * other entry returns the local paths at once, together with the "type" extra it received.
 */
package com.raldarel.mtnets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.adapter.PhotoGridAdapter;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.ImageItem;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.UIToast;
import com.raldarel.mtnets.utils.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册里的图片，可多选。聊天（entry 2）返回所选路径（"picture_url"，逗号分隔）；
 * 反馈/发布（entry 3）先逐张上传，返回上传后的地址（"successImage"）。
 */
public class PhotoGridActivity extends BaseActivity {

	/**
	 * Entry 3 is the only value that enables the photo limit and switches sending to uploading.
	 */
	private static final int ENTRY_FROM_USED = 3;

	private int entry;
	private int type;
	private ArrayList<String> selectedPhotos;
	private PhotoGridAdapter adapter;
	private TextView txtSend;

	/** The adapter sends what=0 when the limit is reached. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				UIToast.showShortToast(getString(R.string.sel_photo_max, adapter.getPhotoMaxSize()));
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_grid);
		Intent intent = getIntent();
		entry = intent.getIntExtra("entry", 1);
		// Never read here; it is echoed back in the result so the caller can tell its requests
		// apart.
		type = intent.getIntExtra("type", 0);
		selectedPhotos = intent.getStringArrayListExtra("selphotos");
		if (selectedPhotos == null)
			selectedPhotos = new ArrayList<String>();
		txtSend = (TextView) findViewById(R.id.txtSend);
		adapter = new PhotoGridAdapter(this, (List<ImageItem>) intent.getSerializableExtra("imagelist"),
				handler, selectedPhotos);
		if (entry == ENTRY_FROM_USED)
			adapter.setPhotoMaxSize(intent.getIntExtra("max_num", 0));
		((GridView) findViewById(R.id.gridview)).setAdapter(adapter);
		setSelectedSize(selectedPhotos.size());
	}

	/** Called by PhotoGridAdapter after every toggle. */
	public void setSelectedSize(int count) {
		txtSend.setText(getString(R.string.sel_photo_send, count));
	}

	public void onSendClick(View v) {
		if (entry == ENTRY_FROM_USED) {
			upload();
			return;
		}
		// The paths are joined with commas: ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg", and an empty
		// selection gives "".
		setResult(RESULT_OK, new Intent()
				.putExtra("picture_url", TextUtils.join(",", selectedPhotos))
				.putExtra("type", type));
		finish();
	}

	/** Uploads off the main thread; a photo that fails is logged and left out. */
	private void upload() {
		// The button is disabled so that a second tap cannot start another upload while this one
		// runs.
		txtSend.setEnabled(false);
		UIToast.showShortToast(R.string.sel_photo_uploading);
		// A copy of the paths is taken, so the worker thread never reads the list the adapter may
		// still change.
		final List<String> paths = new ArrayList<String>(selectedPhotos);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<String> urls = new ArrayList<String>();
				for (String path : paths) {
					try {
						// Entry 3 comes only from the second-hand product page, which uploads to FILE_UPLOAD_URL2.
						urls.add(UploadUtil.uploadFile(new File(path), Constants.FILE_UPLOAD_URL2));
					} catch (Exception e) {
						LogUtil.e("PhotoGrid upload " + e.getMessage());
					}
				}
				// The result is set and the activity finished on the UI thread, after every upload
				// has been tried.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setResult(RESULT_OK, new Intent().putStringArrayListExtra("successImage", urls));
						finish();
					}
				});
			}
		}).start();
	}

	public void onReturnBtnClick(View v) {
		finish();
	}
}
