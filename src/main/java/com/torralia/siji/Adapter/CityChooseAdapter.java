/*
 * Shows City entries in gv_carchoose cells, putting the value of getNAME in the single TextView;
 * this is the same cell layout CarNumAdapter uses for strings. Views are recycled through a holder
 * stored in the tag.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.Model.City;
import com.torralia.siji.R;

import java.util.List;

/**
 * 城市搜索Adapter
 */
public class CityChooseAdapter extends BaseAdapter {

    private Context mContext;
    private List<City> list;

    public CityChooseAdapter(Context context, List<City> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the City, so callers must index the list themselves.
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
            convertView = View.inflate(mContext, R.layout.gv_carchoose, null);
            viewHolder.tvCarchoose = (TextView) convertView.findViewById(R.id.tv_gv_carchoose);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A failure is printed, and the cell keeps its previous text.
        try {
            viewHolder.tvCarchoose.setText((list.get(position).getNAME()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvCarchoose;
    }

}
