/*
 * Shows a list of routes with two text fields per row, reusing recycled rows through a holder
 * stored in the view tag.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.Model.RunRoute;
import com.torralia.siji.R;

import java.util.List;

public class LineAdapter extends BaseAdapter {

	private List<RunRoute.BaseRunRoute> list;
	private Context mContext;

	public LineAdapter(Context context,List<RunRoute.BaseRunRoute> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the route, so callers must index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflates and caches the two TextViews only when no recycled row is passed in.
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.lv_line, null);
			vh.tvDestination = (TextView) convertView.findViewById(R.id.tv_lv_line_destination);
			vh.tvTo = (TextView) convertView.findViewById(R.id.tv_line_to);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		try {
			// The field named tvDestination gets the origin name and tvTo gets the destination
			// name. An exception here is printed and leaves the row with its earlier text.
			vh.tvDestination.setText(list.get(position).getOriginName());
			vh.tvTo.setText(list.get(position).getDestinationName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		
		private TextView tvDestination,tvTo;

	}
}
