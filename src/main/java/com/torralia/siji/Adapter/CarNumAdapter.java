/*
 * Shows a list of strings in gv_carchoose cells, one string per cell in its single TextView. The
 * adapter keeps the caller's list reference, not a copy, so later changes to that list appear on
 * the next redraw.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.R;

import java.util.List;

/**
 * 车牌搜索Adapter
 */
public class CarNumAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> list;

    public CarNumAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the string, so callers must read the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A cell is inflated only when no recycled view is offered, and its TextView is cached in
        // the tag so reuse skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.gv_carchoose, null);
            viewHolder.tvCarchoose = (TextView) convertView.findViewById(R.id.tv_gv_carchoose);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A binding failure is only printed, and the view is returned still showing its previous
        // text.
        try {
            viewHolder.tvCarchoose.setText((list.get(position)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvCarchoose;
    }

}
