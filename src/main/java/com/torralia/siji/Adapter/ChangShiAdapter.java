/*
 * Shows one row per element of a JSONArray, filled with that element's "title" string. Rows read
 * the array by position each time the view asks, so they reflect whatever the array holds at that
 * moment.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.R;

import org.json.JSONArray;

/**
 * 常识列表的适配器，每一行显示一条常识的标题（title）。
 */
public class ChangShiAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray jsonArray;

    public ChangShiAdapter(Context context, JSONArray jsonArray) {
        this.mContext = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the JSON element, so callers that need the element must
        // read the array themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.lv_changshi, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_lv_changshi_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // If an element is missing or has no "title" key, the exception is printed and the row
        // keeps whatever text its recycled view had.
        try {
            viewHolder.tvTitle.setText(jsonArray.getJSONObject(position).getString("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvTitle;
    }

}
