/*
 * Shows a user's bank accounts from a list of RpUserBankAccount, one lv_bankcard row each. Each
 * row holds the bank name and a line with the account type and the last four characters of the
 * account number. Row views are inflated once and reused through a ViewHolder kept in the view's
 * tag.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.Model.RpUserBankAccount;
import com.torralia.siji.R;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {

    ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;
    private List<RpUserBankAccount> list;

    public BankCardAdapter(Context mContext, List<RpUserBankAccount> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Row count tracks the list, which must be non-null.
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, so a click handler must look the account up in the list.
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
            convertView = View.inflate(mContext, R.layout.lv_bankcard, null);
            holder.tvBankName = (TextView) convertView
                    .findViewById(R.id.tv_bankcard_bank);
            holder.tvBankMessage = (TextView) convertView.findViewById(R.id.tv_bankcard_message);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        try {

            holder.tvBankName.setText(list.get(position).getBankName());
            // Takes the last four characters of the account number, so 6222000012345678 yields
            // "<type>    尾号5678". A number shorter than four characters makes substring throw. The
            // catch prints it, and the message line keeps its earlier text.
            holder.tvBankMessage.setText(list.get(position).getBankAccountType()+"    尾号"+list.get(position).getBankAccountNo().substring(list.get(position).getBankAccountNo().length()-4,
                    list.get(position).getBankAccountNo().length()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;

    }



    /**
     * Caches the two TextViews so rebinding skips findViewById.
     */
    class ViewHolder {
        private TextView tvBankName;
        private TextView tvBankMessage;
    }

}
