/*
 * Shows team bank accounts from a list of account records, using the same row layout as the
 * JSON-based bank card list. Name, account type and account number are shown exactly as the record
 * returns them, with no mapping or masking. Rows are reused through a holder kept in the view tag.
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

public class MyCarTeamBankCardAdapter extends BaseAdapter {

	private Context mContext;
	private List<RpUserBankAccount> list;
	ImageLoader imageLoader = ImageLoader.getInstance();

	public MyCarTeamBankCardAdapter(Context context,List<RpUserBankAccount> ja) {
		this.mContext = context;
		this.list = ja;
	}

	@Override
	public int getCount() {
		// The row count follows the list's current size, so a null list fails here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the account record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.lv_mybankcard, null);
			vh.tvBankName = (TextView) convertView.findViewById(R.id.tv_lv_mybankcard_name);
			vh.tvBankType = (TextView) convertView.findViewById(R.id.tv_lv_mybankcard_type);
			vh.tvBankNo = (TextView) convertView.findViewById(R.id.tv_lv_mybankcard_no);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		try {
			vh.tvBankName.setText(list.get(position).getBankName());
			// The account type text comes straight from the record, unlike the JSON-based list,
			// which maps a status code to a label.
			vh.tvBankType.setText(list.get(position).getBankAccountType());
			vh.tvBankNo.setText(list.get(position).getBankAccountNo());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		
		private TextView tvBankName,tvBankType,tvBankNo;

	}
	
	private String cardno(String str){
		String s1 = str.substring(str.length()-4,str.length());
		String s2 = "*";
		for(int i=1;i<str.length()-4;i++){
			s2+="*";
		}
		String s3 = s2+s1;
		return s3;
	}
}
