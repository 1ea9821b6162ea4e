/*
 * Works in two modes, chosen by the "entry" extra, which defaults to 2. Entry 1 previews a freshly
 * taken photo from a file path and shows the use/cancel bar. "Use" copies the photo into local
 * picture storage and returns its address. Entry 2 loads an image from "picture_url"
 * asynchronously and closes when the image is tapped.
 */
package com.raldarel.mtnets.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.codec.DigestUtils;
import com.raldarel.mtnets.data.bean.BitmapCache;
import com.raldarel.mtnets.file.FileManager;
import com.raldarel.mtnets.file.ImageLoader;
import com.raldarel.mtnets.utils.AndroidUtil;
import com.raldarel.mtnets.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * entry 1: 预览刚拍的照片（"picture_path"），"使用"后存为本地图片并返回其地址（"picture_url"）。
 * entry 2: 查看图片（"picture_url"），点图片关闭。
 */
public class PictureHandleActivity extends BaseActivity {

	/**
	 * This is set only in entry 1, the only mode that makes ll_handle visible.
	 */
	private String picturePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_handle);
		ImageView picture = (ImageView) findViewById(R.id.iv_picture);
		if (getIntent().getIntExtra("entry", 2) == 1) {
			picturePath = getIntent().getStringExtra("picture_path");
			try {
				// If decoding fails, the error is logged and the preview stays empty, but the
				// use/cancel bar still appears.
				picture.setImageBitmap(new BitmapCache(this).revitionImageSize(picturePath));
			} catch (Exception e) {
				LogUtil.e("PictureHandle show " + e.getMessage());
			}
			findViewById(R.id.ll_handle).setVisibility(View.VISIBLE);
		} else {
			ImageLoader.instance().showImageAsyn(picture, getIntent().getStringExtra("picture_url"),
					R.mipmap.default_picture, 1280 * 1280);
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/** Saves the photo as ChatActivity saves a gallery pick: by its md5 key, scaled to the screen height and turned upright. */
	public void onUseClick(View v) {
		// The stream is consumed to hash the file's bytes and is then closed by
		// try-with-resources. The same photo content therefore always maps to the same local
		// picture address.
		try (InputStream in = new FileInputStream(picturePath)) {
			FileManager fileManager = FileManager.getInstance();
			String pictureUrl = fileManager.getLocalPictureUrl(DigestUtils.md5Hex(in));
			fileManager.savePicture(getContentResolver(), Uri.fromFile(new File(picturePath)), pictureUrl,
					AndroidUtil.getDisplayMetrics(this).heightPixels, AndroidUtil.readPictureDegree(picturePath), 0);
			setResult(RESULT_OK, new Intent().putExtra("picture_url", pictureUrl).putExtra("type", 0));
		} catch (Exception e) {
			LogUtil.e("PictureHandle save " + e.getMessage());
		}
		finish();
	}

	public void onCancelClick(View v) {
		finish();
	}
}
