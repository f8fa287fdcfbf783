/*
 * Binds a list of Account.BaseAccountJoin records to lv_account rows, each showing consigner,
 * consignee, licence plate and freight. getView inflates a row only when the ListView offers no
 * view to recycle. It keeps the row's four TextViews in a ViewHolder stored as the view's tag, so
 * later calls only rebind text. The list is held by reference, so it must not be null, and changes
 * to it show only after notifyDataSetChanged.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.Model.Account;
import com.torralia.siji.R;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    private Context mContext;
    private List<Account.BaseAccountJoin> list;

    public AccountAdapter(Context mContext, List<Account.BaseAccountJoin> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Row count follows the backing list directly, so an empty list gives an empty ListView.
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the record, so callers must index the list
        // themselves.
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
            convertView = View.inflate(mContext, R.layout.lv_account, null);
            holder.tvDestination = (TextView) convertView
                    .findViewById(R.id.tv_lv_account_destination);
            holder.tvTo = (TextView) convertView.findViewById(R.id.tv_lv_account_level);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_lv_account_message);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_lv_account_price);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        try {
            holder.tvDestination.setText(list.get(position).getConsignerName());
            holder.tvTo.setText(list.get(position).getConsigneeName());
            holder.tvMessage.setText(list.get(position).getLicencePlate());
            // An isHideFare of "0" shows the freight with ".00" removed, so a freight printing as
            // 1200.00 appears as 运费：1200. Any other value masks it as ***. A null flag throws here
            // and is caught below, leaving the price unchanged.
            if (list.get(position).getIsHideFare().equals("0")){
                holder.tvPrice.setText("运费："+list.get(position).getCurrentFreight().toString().replace(".00",""));
            } else {
                holder.tvPrice.setText("运费："+"***");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView tvDestination;
        private TextView tvTo;
        private TextView tvMessage;
        private TextView tvPrice;

    }

}
