/*
 * Lists image albums, one row per ImageBucket. Each row shows the first image of the album as a
 * cover, the name of that image's folder and the number of images. Covers are loaded through
 * BitmapCache with a callback. The view's tag records which path the view currently expects.
 */
package com.raldarel.mtnets.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.data.bean.BitmapCache;
import com.raldarel.mtnets.data.bean.ImageBucket;
import com.raldarel.mtnets.data.bean.ImageItem;

import java.io.File;
import java.util.List;

/**
 * 相册列表：每行一个相册，封面（第一张图）、相册名（所在目录名）和图片数。点击由界面处理。
 */
public class PhotoChooseAdapter extends BaseAdapter {
    private Activity act;
    private List<ImageBucket> dataList;
    /**
     * A single cache is created per adapter and shared by every row.
     */
    private BitmapCache cache;

    /** As in PhotoGridAdapter: the bitmap is applied only while the view still shows that image. */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                // A recycled row may already be showing another album. A bitmap that arrives late
                // for an old path is dropped.
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

    public PhotoChooseAdapter(Activity act, List<ImageBucket> list) {
        this.act = act;
        dataList = list;
        cache = new BitmapCache(act);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(act, R.layout.item_photo_choose, null);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.imgCover);
        List<ImageItem> images = getItem(position).imageList;
        // Each bucket must hold at least one image, because the first one supplies the cover and
        // the folder name.
        ImageItem first = images.get(0);
        // The old cover is cleared, and the tag is set before loading starts, so the callback can
        // compare paths.
        cover.setImageBitmap(null);
        cover.setTag(first.imagePath);
        cache.displayBmp(cover, first.thumbnailPath, first.imagePath, callback);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(new File(first.imagePath).getParentFile().getName());
        ((TextView) convertView.findViewById(R.id.txtCount)).setText(String.valueOf(images.size()));
        return convertView;
    }
}
