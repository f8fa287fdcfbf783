/*
 * Supplies a fixed list of five rows, each a freshly inflated push-list layout with no data bound.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torralia.siji.R;

public class PushListAdapter extends BaseAdapter {
    private Context mContext;
    public PushListAdapter(Context context){
        this.mContext=context;

    }

    @Override
    public int getCount() {
        // Always five rows, regardless of any data.
        return 5;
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
        View view;
        // Inflates a new view on every call and ignores convertView, so no row is recycled.
        view=View.inflate(mContext,R.layout.lv_pushlist,null);

        return view;
    }

    class ViewHolder{
    }
}
