/*
 * Shows each car team in the list as a single text row holding its team name, and reuses recycled
 * rows through a ViewHolder kept as the row's tag.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.Model.CarTeam;
import com.torralia.siji.R;

import java.util.List;

public class SearchCarTeamAdapter extends BaseAdapter {
	private List<CarTeam.BaseCarTeam> list;
	private Context mContext;
	
	public SearchCarTeamAdapter(Context context,List<CarTeam.BaseCarTeam> List){
		mContext = context;
	    list = List;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int i) {
		// Returns the position, not the team object.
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
			view = View.inflate(mContext, R.layout.lv_searchcarteam, null);
			viewHolder.tvMessage = view.findViewById(R.id.tv_lv_searchcarteam);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
		// If reading the name throws, the error is printed and the row is returned without new
		// text, so a recycled row can keep its old name.
		try {
			viewHolder.tvMessage.setText(list.get(position).getCarteamname());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	class ViewHolder{
		private TextView tvMessage ;

	}
}
