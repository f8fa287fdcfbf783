/*
 * Shows a list of strings as gv_carchoose cells, one TextView per item. Cell views are inflated
 * once and rebound through a ViewHolder kept in the view's tag. getItem returns the position, so a
 * click handler must index the list to get the chosen text.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.R;

import java.util.List;

public class CarChooseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> list;

    public CarChooseAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // One cell per string, so the list must be non-null.
        return this.list.size();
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

        ViewHolder holder;

        if (convertView == null) {


            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.gv_carchoose, null);
            holder.tvCarchoose = (TextView) convertView
                    .findViewById(R.id.tv_gv_carchoose);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // An exception while binding is printed and the cell keeps its previous text.
        try {
            holder.tvCarchoose.setText(list.get(position));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;

    }





    /**
     * Caches the single TextView so rebinding skips findViewById.
     */
    class ViewHolder {
        private TextView tvCarchoose;
    }

}
