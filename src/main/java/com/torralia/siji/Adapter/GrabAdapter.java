/*
 * Lists text choices from lv_car rows, each with a check icon. The row whose index equals the
 * position passed to the constructor shows the checked icon, and every other row shows the
 * unchecked one.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torralia.siji.R;

import java.util.List;

/**
 * 抢单界面适配器
 *
 */
public class GrabAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;
	/**
	 * The index of the checked row, fixed at construction. A value outside 0..count-1 leaves every
	 * row unchecked.
	 */
	private int station;

	public GrabAdapter(Context mContext, List<String> list,
                       int poosition) {
		this.mContext = mContext;
		this.list = list;
		this.station=poosition;
	}


	@Override
	public int getCount() {
		return list.size();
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
			convertView = View.inflate(mContext, R.layout.lv_car, null);
			viewHolder.tvCar = (TextView) convertView.findViewById(R.id.tv_lv_car);
			viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.cb_lv_car);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			viewHolder.tvCar.setText(list.get(position));
			// Both branches set an icon, so a recycled row never keeps the check mark from an
			// earlier position.
			if(position==station){
				viewHolder.checkIcon.setImageResource(R.drawable.icon_checked);
			}else{
				viewHolder.checkIcon.setImageResource(R.drawable.icon_unchecked);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvCar;
		private ImageView checkIcon;
	}
}
