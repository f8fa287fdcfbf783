/*
 * Supplies ten lv_allassess rows with no data bound to them. Every getView call inflates a fresh
 * layout and ignores the recycled view.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torralia.siji.R;

public class AllAssessAdapter extends BaseAdapter{
    private Context mContext;

    public AllAssessAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Fixed count, so the list shows ten rows whatever data exists.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is replaced, so scrolling inflates a new row each time.
        convertView = View.inflate(mContext, R.layout.lv_allassess, null);

        return convertView;
    }

    class ViewHolder {
    }
}
