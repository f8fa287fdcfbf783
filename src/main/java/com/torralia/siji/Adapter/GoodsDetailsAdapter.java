/*
 * Shows detail rows with four text cells: a label and a value on the left, and another label and
 * value on the right. The row count comes from leftLabels, and all four sources are indexed by the
 * same position. A right-hand cell with no data is made invisible, so its space is kept and the
 * columns stay aligned.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.R;

import java.util.List;

/**
 * 货源详情列表适配器
 *
 */
public class GoodsDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private String[] leftLabels;           //左判断
	private List<String> leftLabelsExtra;  //左列表
	private String[] rightLabels;          //右判断
	private List<String> rightLabelsExtra; //右列表

	public GoodsDetailsAdapter(Context mContext, String[] leftLabels, List<String>  leftLabelsExtra,
							   String[] rightLabels,List<String>  rightLabelsExtra) {
		this.mContext = mContext;
		this.leftLabels=leftLabels;
		this.leftLabelsExtra=leftLabelsExtra;
		this.rightLabels=rightLabels;
		this.rightLabelsExtra=rightLabelsExtra;
	}

	@Override
	public int getCount() {
		// Every other source must have at least this many entries, or the lookups below throw.
		return leftLabels.length;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.lv_goodsdetails, null);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv_lv_goodsdetails1);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv_lv_goodsdetails2);
			viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv_lv_goodsdetails3);
			viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tv_lv_goodsdetails4);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An index past the end of a shorter list throws, is printed, and leaves the rest of that
		// row unbound.
		try {
			if(leftLabels!=null&&leftLabels[position]!=null){
				viewHolder.tv1.setText(leftLabels[position]);
			}
			// An empty list is skipped entirely, so the left value cell keeps whatever text the
			// row already had.
			if(leftLabelsExtra.size()!=0&&leftLabelsExtra.get(position)!=null){
				viewHolder.tv2.setText(leftLabelsExtra.get(position));
			}
			if(rightLabels!=null&&rightLabels[position]!=null){
				viewHolder.tv3.setText(rightLabels[position]);
				viewHolder.tv3.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE, rather than GONE, keeps the cell's width in the layout.
				viewHolder.tv3.setVisibility(View.INVISIBLE);
			}
			if(rightLabelsExtra.size()!=0&&rightLabelsExtra.get(position)!=null){
				viewHolder.tv4.setText(rightLabelsExtra.get(position));
				viewHolder.tv4.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv4.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
		private TextView tv4;
	}
}
