/*
 * Binds each share record to a row of four texts: the account phone, the real name, the getRZQK
 * value, and the getJLJE value with 元 appended. Rows are inflated once and reused through a
 * ViewHolder stored as the view's tag.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.Model.ShareList;
import com.torralia.siji.R;

import java.util.List;

public class ShareListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShareList.Share> list;
	
	public ShareListAdapter(Context context,List<ShareList.Share> List){
		mContext = context;
        list = List;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position, not the share record.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if(view == null){
			viewHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.lv_share, null);
			viewHolder.tvShare1 = view.findViewById(R.id.tv_lv_share1);
			viewHolder.tvShare2 = view.findViewById(R.id.tv_lv_share2);
			viewHolder.tvShare3 = view.findViewById(R.id.tv_lv_share3);
			viewHolder.tvShare4 = view.findViewById(R.id.tv_lv_share4);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
		// An exception while binding is printed, and the row is returned with only the fields set
		// so far, so a recycled row may keep some texts from its last record.
		try {
			viewHolder.tvShare1.setText(list.get(position).getAccountPhone());
			viewHolder.tvShare2.setText(list.get(position).getRealName());
			viewHolder.tvShare3.setText(list.get(position).getRZQK());
			// String concatenation turns a null value into "null元" instead of throwing.
			viewHolder.tvShare4.setText(list.get(position).getJLJE() + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	class ViewHolder{
		private TextView tvShare1,tvShare2,tvShare3,tvShare4;
	}
}
