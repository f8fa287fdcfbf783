/*
 * Shows bank cards from a JSON array, one object per row. Each row shows the account name, a
 * holder label taken from the status field and the account number as stored. Rows are reused
 * through a holder kept in the view tag.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.R;

import org.json.JSONArray;

public class MyBankCardAdapter extends BaseAdapter {

	private Context mContext;
	private JSONArray jsonArray;
	ImageLoader imageLoader = ImageLoader.getInstance();

	public MyBankCardAdapter(Context context,JSONArray ja) {
		this.mContext = context;
		this.jsonArray = ja;
	}

	@Override
	public int getCount() {
		// The row count is the array length, read again on every call.
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the JSON object, so callers must index the array themselves.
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
			// getString throws a JSONException when a key is missing; the catch prints it and the
			// row keeps its previous text from that field onward.
			vh.tvBankName.setText(jsonArray.getJSONObject(position).getString("bank_account_name"));
			// Only a status of "1" is labelled as the card holder's own card; every other value,
			// present but different, gets the delegated-collection label.
			if(jsonArray.getJSONObject(position).getString("status").equals("1")){
				vh.tvBankType.setText("本人");
			}else{
				vh.tvBankType.setText("委托代收");
			}
			vh.tvBankNo.setText(jsonArray.getJSONObject(position).getString("bank_account_no"));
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
