/*
 * Shows one city name per row from the list of cities it was given, reusing recycled rows through
 * a holder kept in the view tag.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.Model.Location;
import com.torralia.siji.R;

import java.util.List;

public class LocationAdapter extends BaseAdapter {

	private List<Location.BaseCity> locations;
	private Context mContext;

	public LocationAdapter(Context context,List<Location.BaseCity> locations) {
		this.mContext = context;
		this.locations = locations;
	}

	@Override
	public int getCount() {
		// The row count follows the list's current size on every call.
		return locations.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the city, so callers must index their own list.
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
			convertView = View.inflate(mContext, R.layout.lv_location, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_lv_location_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		try {
			// Any failure, such as a null entry, is printed, and the recycled row keeps the name
			// it showed before.
			vh.tvName.setText(locations.get(position).getName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		
		private TextView tvName;

	}
}
