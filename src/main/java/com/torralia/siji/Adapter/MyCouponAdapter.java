/*
 * Shows coupons from a list of coupon records, one per row: the owner name with a prefix, the shop
 * name and the amount after a yuan sign. Rows are inflated only when no recycled view is passed
 * in, and their TextViews are cached in a holder kept in the view tag.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.Model.Coupons;
import com.torralia.siji.R;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

	private List<Coupons.BaseCoupons> list;
	private Context mContext;

	public MyCouponAdapter(Context context,List<Coupons.BaseCoupons> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the coupon, so callers must index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflates the coupon row and looks up its five TextViews once per new view.
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.lv_youhuiquan, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_lv_youhuiquan_name);
			vh.tvNum = (TextView) convertView.findViewById(R.id.tv_lv_youhuiquan_num);
			vh.tvType = (TextView) convertView.findViewById(R.id.tv_lv_youhuiquan_type);
			vh.tvShop = (TextView) convertView.findViewById(R.id.tv_lv_youhuiquan_shop);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_lv_youhuiquan_price);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		try {
			
			vh.tvName.setText("来自货主："+list.get(position).getOwnerName());
			
			vh.tvShop.setText(list.get(position).getShopName());
			// Concatenation turns a null amount into the text null after the yuan sign, with no
			// number formatting.
			vh.tvPrice.setText("￥"+list.get(position).getVoucheramount());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		
		private TextView tvName,tvNum,tvType,tvShop,tvPrice;

	}
}
