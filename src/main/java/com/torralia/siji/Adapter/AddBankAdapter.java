/*
 * Fills lv_addbank rows from a list of AddBank items, showing each item's name, request and
 * message text. Rows are recycled through the ViewHolder kept in each view's tag, so a view is
 * inflated only when the ListView has none to reuse. getItem and getItemId both return the
 * position, not the item.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.Model.AddBank;
import com.torralia.siji.R;

import java.util.List;

public class AddBankAdapter extends BaseAdapter {

    private Context mContext;
    private List<AddBank> list;

    public AddBankAdapter(Context mContext, List<AddBank> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list, so it must not be null.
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
            convertView = View.inflate(mContext, R.layout.lv_addbank, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_lv_addbank_name);
            holder.tvRequest = (TextView) convertView.findViewById(R.id.tv_lv_addbank_request);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_lv_addbank_message);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // An exception while reading the item is printed and swallowed, and the row keeps whatever
        // text its view held before. An out-of-range position after the list shrank without
        // notifyDataSetChanged is one such case.
        try {

            holder.tvName.setText(list.get(position).getAddbankName());
            holder.tvRequest.setText(list.get(position).getAddbankRequest());
            holder.tvMessage.setText(list.get(position).getAddbankMessage());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds the three TextViews found once at inflate time and reused on every rebind.
     */
    class ViewHolder {
        private TextView tvName;
        private TextView tvRequest;
        private TextView tvMessage;
    }

}
