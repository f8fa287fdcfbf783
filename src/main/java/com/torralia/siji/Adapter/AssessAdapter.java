/*
 * Supplies ten lv_assess rows with no data bound to them. Every getView call inflates a new layout
 * instead of reusing the recycled view.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torralia.siji.R;

public class AssessAdapter extends BaseAdapter{
    private Context mContext;

    public AssessAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Fixed count, so ten rows appear regardless of any data.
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

        // The passed convertView is overwritten, so no row is ever reused.
        convertView = View.inflate(mContext, R.layout.lv_assess, null);

        return convertView;
    }

    class ViewHolder {
    }
}
