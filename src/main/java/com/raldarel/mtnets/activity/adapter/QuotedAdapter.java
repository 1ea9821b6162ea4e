/*
 * Shows quote detail entries in a list, one row per entry with its title, its amount followed by
 * its unit, and its unit price. Rows reuse inflated views through a ViewHolder kept in each view's
 * tag.
 */
package com.raldarel.mtnets.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.data.bean.Quoted;

import java.util.List;

public class QuotedAdapter extends BaseAdapter{
    public Context mycontext;
    public List<Quoted.DetailBeanX.InquiryProInfoBean.DetailBean> mylist;

    public QuotedAdapter(Context context, List<Quoted.DetailBeanX.InquiryProInfoBean.DetailBean> list) {
        this.mycontext = context;
        this.mylist = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position in that case.
        return mylist == null ? 0 : mylist.size();
    }

    @Override
    public Quoted.DetailBeanX.InquiryProInfoBean.DetailBean getItem(int position) {
        return mylist == null ? null : mylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list is read without a null check; getCount keeps positions inside its range.
        Quoted.DetailBeanX.InquiryProInfoBean.DetailBean mbean = mylist.get(position);

        ViewHolder viewHolder;
        // Inflation and the three lookups run only for new rows; recycled rows take their holder
        // from the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_quoted, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_lv_price = (TextView) convertView.findViewById(R.id.tv_lv_price);
            viewHolder.tv_lv_amount = (TextView) convertView.findViewById(R.id.tv_lv_amount);
            viewHolder.tv_lv_title = (TextView) convertView.findViewById(R.id.tv_lv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //赋值
        viewHolder.tv_lv_title.setText(mbean.getTitle());
        viewHolder.tv_lv_amount.setText(mbean.getAmount() + mbean.getUnit());
        // The line starts with a string literal, so the parts are joined as text, e.g. price 12
        // and unit kg give ￥12/kg.
        viewHolder.tv_lv_price.setText("￥" + mbean.getPrice() + "/" + mbean.getUnit());
        return convertView;
    }
    class ViewHolder {
        TextView tv_lv_price, tv_lv_amount, tv_lv_title;
    }
}
