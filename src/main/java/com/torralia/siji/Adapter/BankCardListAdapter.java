/*
 * Lists bank accounts from a JSONArray as lv_bankcardlist rows with a RadioButton, checking the
 * row whose bank_account_no equals the no field. Tapping a row's button makes that account
 * current, broadcasts it within the app and redraws the list, so only the matching row stays
 * checked. The no field is the shared selection state: the constructor sets it, getView reads it
 * and the click listener overwrites it.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.R;

import org.json.JSONArray;
import org.json.JSONException;

public class BankCardListAdapter extends BaseAdapter {

    ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;
    private JSONArray jsonArray;
    private String no;
    /**
     * no is the account number shown as selected at first, matched by exact string equality
     * against bank_account_no.
     */
    public BankCardListAdapter(Context mContext, JSONArray jsonArray,String no) {
        this.mContext = mContext;
        this.jsonArray = jsonArray;
        this.no=no;
    }

    @Override
    public int getCount() {
        // Count is the array length, so every JSON object becomes one row.
        return this.jsonArray.length();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.lv_bankcardlist, null);
            holder.tvBankName = (TextView) convertView
                    .findViewById(R.id.tv_lv_bankcardlist_name);
            holder.tvBankType = (TextView) convertView.findViewById(R.id.tv_lv_bankcardlist_type);
            holder.tvBankNo = (TextView) convertView
                    .findViewById(R.id.tv_lv_bankcardlist_no);

            holder.checkBox = (RadioButton) convertView
                    .findViewById(R.id.cb_lv_bankcardlist);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        try {
            holder.tvBankName.setText(jsonArray.getJSONObject(position).getString("bank_account_name"));
            // Status "1" labels the account as the user's own (本人), and any other value labels it
            // as collected on someone's behalf (委托代收).
            if (jsonArray.getJSONObject(position).getString("status").equals("1")){
                holder.tvBankType.setText("本人");
            } else {
                holder.tvBankType.setText("委托代收");
            }
            holder.tvBankNo.setText(jsonArray.getJSONObject(position).getString("bank_account_no"));
            // Both branches set the checked state explicitly, because a recycled view may still
            // carry the check from another row.
            if (no.equals(jsonArray.getJSONObject(position).getString("bank_account_no"))){
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }


            // The listener is replaced on every bind, so it captures this call's final position
            // rather than the position the recycled view was built for.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Updating no before notifyDataSetChanged is what moves the check, since
                        // the redraw compares every row against this new value.
                        no=jsonArray.getJSONObject(position).getString("bank_account_no");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    // The broadcast carries the status, account number and name of the chosen card
                    // to receivers in this app registered for this action.
                    intent.setAction("action.refreshbanklist");
                    // Limits delivery to receivers in this app's own package.
                    intent.setPackage(mContext.getPackageName());
                    try {
                        intent.putExtra("message", jsonArray.getJSONObject(position).getString("status"));
                        intent.putExtra("bankAccountNo", jsonArray.getJSONObject(position).getString("bank_account_no"));
                        intent.putExtra("bankAccountName", jsonArray.getJSONObject(position).getString("bank_account_name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mContext.sendBroadcast(intent);

                    // 用户点击以后刷新列表
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // A missing key or bad index lands here and skips the remaining steps of this bind.
            e.printStackTrace();
        }
        return convertView;

    }

    /**
     * Masks all but the last four characters with asterisks, so the 16-character 6222000012345678
     * becomes twelve asterisks followed by 5678. The loop starts at 1 because front already begins
     * with one asterisk. A string shorter than four characters makes substring throw.
     */
    private String cardno(String str){
        String back= str.substring(str.length()-4,str.length());
        String front="*";
        for (int i=1;i<str.length()-4;i++){
            front=front+"*";
        }
        return front+back;
    }

    /**
     * Holds the three TextViews and the RadioButton found once when the row is inflated.
     */
    class ViewHolder {
        private TextView tvBankName;
        private TextView tvBankType;
        private TextView tvBankNo;
        private RadioButton checkBox;
    }

}
