/*
 * Binds a list of ImageItem entries to grid cells that each show a thumbnail and a selection
 * marker, and tapping a cell toggles that image's path in a selection list supplied by the caller.
 * Thumbnails load through BitmapCache, and the callback draws a bitmap only if the cell's tag
 * still holds the path that was requested. A tap first checks that the image decodes, then
 * deselects it, refuses when the selection is full, or adds it after a size check. The selection
 * list is the caller's own object and is changed in place, and a hosting PhotoGridActivity is then
 * told the new count.
 */
package com.raldarel.mtnets.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.PhotoGridActivity;
import com.raldarel.mtnets.data.bean.BitmapCache;
import com.raldarel.mtnets.data.bean.ImageItem;
import com.raldarel.mtnets.utils.UIToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器
 */
public class PhotoGridAdapter extends BaseAdapter {
    private Activity act;
    private List<ImageItem> dataList;
    private BitmapCache cache;
    private Handler mHandler;

    /**
     * Paths of the chosen images; getView reads it to draw markers and the click handler adds and
     * removes entries directly.
     */
    private ArrayList<String> selectedPhotos;

    /**
     * Cap compared with the selection size before an add; setPhotoMaxSize affects later taps, not
     * paths already chosen.
     */
    private int photoMaxSize = 9;

    public int getPhotoMaxSize() {
        return photoMaxSize;
    }

    public void setPhotoMaxSize(int photoMaxSize) {
        this.photoMaxSize = photoMaxSize;
    }

    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap,
                              Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                // A recycled cell may already have been rebound to another item while the load was
                // pending, so a bitmap whose path no longer matches the tag is dropped.
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

    public PhotoGridAdapter(Activity act, List<ImageItem> list, Handler mHandler, ArrayList<String> selectedPhotos) {
        this.act = act;
        dataList = list;
        cache = new BitmapCache(act);

        this.mHandler = mHandler;

        this.selectedPhotos = selectedPhotos;
    }

    @Override
    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder {
        private ImageView iv;
        private ImageView selected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(act, R.layout.photo_gridview_item, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.imgPhoto);
            holder.selected = (ImageView) convertView
                    .findViewById(R.id.imgSelect);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ImageItem item = dataList.get(position);

        // The tag must be set before displayBmp so the callback can compare against the current
        // item's path.
        holder.iv.setTag(item.imagePath);
        cache.displayBmp(holder.iv, item.thumbnailPath, item.imagePath, callback);

        // The marker is always reset because a recycled cell still shows the previous item's
        // state.
        if (selectedPhotos.contains(item.imagePath)) {
            holder.selected.setImageResource(R.mipmap.photo_choose_btn_is);
        } else {
            holder.selected.setImageResource(R.mipmap.photo_choose_btn_no);
        }

        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is looked up in dataList again when the tap
                // happens.
                String filePath = dataList.get(position).imagePath;
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(dataList.get(position).thumbnailPath);
                    if (bitmap == null) {
                        bitmap = cache.revitionImageSize(filePath);
                    }
                } catch (Exception e) {
                }

                // A tap on an image that decodes neither from its thumbnail nor from its full path
                // changes nothing.
                if (bitmap == null) {
                    return;
                }

                if (selectedPhotos.contains(filePath)) {
                    holder.selected.setImageResource(R.mipmap.photo_choose_btn_no);
                    selectedPhotos.remove(filePath);
                } else if (selectedPhotos.size() >= photoMaxSize) {
                    Message.obtain(mHandler, 0).sendToTarget();
                } else {
                    File file = new File(filePath);
                    try {
                        long size = getFileSize(file);
                        // 单张图片上限 10MB
                        if (size > 10485760L) {
                            UIToast.showShortToast("单张上传图片不能超过10MB");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    holder.selected.setImageResource(R.mipmap.photo_choose_btn_is);
                    selectedPhotos.add(filePath);
                }
                // Only a PhotoGridActivity host is updated; any other activity gets no count.
                if (act instanceof PhotoGridActivity) {
                    ((PhotoGridActivity) act).setSelectedSize(selectedPhotos.size());
                }
            }
        });
        return convertView;
    }

    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            f.createNewFile();
        }
        return size;
    }
}
