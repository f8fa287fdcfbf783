/*
 * Lists payment records. Each row shows the amount, the creation time formatted by GetTimeUtil,
 * and a status chosen from the record's state. State "1" shows a successful top-up with the plate
 * number. State "2" shows a successful payment with the getEncryptName value. In both states the
 * extra line is hidden when that value is null.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.Model.YqRpTradePaymentRecord;
import com.torralia.siji.R;
import com.torralia.siji.Utils.GetTimeUtil;

import java.util.List;

public class YqjyjlAdapter extends BaseAdapter {
	private Context mContext;
	private List<YqRpTradePaymentRecord> list;

	public YqjyjlAdapter(Context context, List<YqRpTradePaymentRecord> List) {
		mContext = context;
		list = List;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.lv_yqjyjl, null);
			viewHolder.tvTime = view.findViewById(R.id.tv_lv_yqjyjl_time);
			viewHolder.tvPrice = view.findViewById(R.id.tv_lv_yqjyjl_price);
			viewHolder.tvType = view.findViewById(R.id.tv_lv_yqjyjl_type);
			viewHolder.tvNo = view.findViewById(R.id.tv_lv_yqjyjl_no);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		try {
			// Appending "" turns the amount into a string, so setText takes it as text whatever
			// the amount's type.
			viewHolder.tvPrice.setText(list.get(position).getAmount() + "");
			viewHolder.tvTime.setText(GetTimeUtil.timeStampToDate1(list.get(position).getCreateTime()));
			// For a state other than "1" or "2", the type and number views are left untouched, so
			// a recycled row keeps its previous status and visibility. A null state throws, and
			// the error is caught and printed below.
			if(list.get(position).getState().equals("1")) {
                viewHolder.tvType.setText("充值成功");
                // Visibility is set in both branches, so a reused row in these states does not
                // keep the number line of another record.
                if (list.get(position).getLicencePlate() != null) {
                    viewHolder.tvNo.setVisibility(View.VISIBLE);
                    viewHolder.tvNo.setText("车牌号:" + list.get(position).getLicencePlate());
                } else {
                    viewHolder.tvNo.setVisibility(View.GONE);
                }
            }else if(list.get(position).getState().equals("2")){
                viewHolder.tvType.setText("消费成功");
			    if(list.get(position).getEncryptName()!=null) {
                    viewHolder.tvNo.setVisibility(View.VISIBLE);
                    viewHolder.tvNo.setText("支付给:" + list.get(position).getEncryptName());
                }else{
                    viewHolder.tvNo.setVisibility(View.GONE);
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	class ViewHolder {
		private TextView tvPrice,tvTime,tvType,tvReason,tvNo;
	}
}
