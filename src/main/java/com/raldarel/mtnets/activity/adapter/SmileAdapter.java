/*
 * Supplies one page of emoji icons for a grid, taking at most 32 faces from the face set that
 * SmilesManager holds for the chosen type. The constructor selects the type on the shared
 * SmilesManager, then copies the page's slice of faces and their drawable ids into arrays. getView
 * binds each cell's icon and tags it with the face string.
 */
package com.raldarel.mtnets.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.widget.SmilesManager;

public class SmileAdapter extends BaseAdapter {
    private String[] currentFace;   // 使用中
    private int[] currentFaceRes;   // 使用中
    public ViewHolder viewHolder = null;    // 使用中
    /**
     * Faces per page; the page offset is pageSize * currentPage.
     */
    private int pageSize = 32;  // 使用中
    private Context mContext;
    private LayoutInflater mInflater;   // 使用中
    private String[] face;  // 使用中
    private int[] faceRes;  // 使用中

    public SmileAdapter(Context context, int currentPage,int type) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // 设置表情类型的方法
        setSmileType(currentPage, type);
    }

    private void setSmileType(int currentPage,int type) {
        SmilesManager smilesManager = SmilesManager.getInstance(mContext);
        // The type is set on the shared singleton before reading, so the face and resource arrays
        // that follow belong to that type.
        smilesManager.setCurrenttype(type);

        face = smilesManager.getCurrentFace();
        faceRes = smilesManager.getCurrentResources();
        int currentPageSize = pageSize;
        // 最后一页只显示剩余的表情
        if (currentPage == smilesManager.getFaceTypePage(face.length) - 1) {
            currentPageSize = face.length
                    - pageSize * currentPage;
        }

        currentFace = new String[currentPageSize];
        currentFaceRes = new int[currentPageSize];
        // 遍历表情，在当前页面显示
        for (int i = 0; i < currentFace.length; i++) {
            // The face and resource arrays are read at the same index, so each icon stays paired
            // with its string.
            int index = pageSize * currentPage + i;
            currentFace[i] = face[index];
            currentFaceRes[i] = faceRes[index];
        }
    }

   // 总共的数量
    @Override
    public int getCount() {
        return currentFace == null ? 0 : currentFace.length;
    }

    @Override
    public String getItem(int position) {
        return currentFace[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells reuse the holder stored as the view's tag, so findViewById runs only once
        // per inflated cell.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.smiles_gridview_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.smiles = (ImageView) convertView
                    .findViewById(R.id.smiles);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.smiles.setImageResource(currentFaceRes[position]);
        // The face string rides on the ImageView's tag, next to the icon it matches.
        viewHolder.smiles.setTag(currentFace[position]);
        return convertView;
    }

    /**
     * 表情显示
     */
    public static class ViewHolder {
        public ImageView smiles = null;
    }
}
