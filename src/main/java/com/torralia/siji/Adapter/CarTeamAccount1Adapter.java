/*
 * Lays out team-account entries as square tiles, each showing the entry's name, an icon drawable
 * and a background color resource. The screen width is read once in the constructor and sizes
 * every tile to one third of it, less a margin. Views are recycled through a holder kept in the
 * tag, so the lookups and sizing happen only when a tile is first inflated.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralia.siji.Model.CarTeamAccount;
import com.torralia.siji.R;
import com.torralia.siji.Utils.DensityUtil;

import java.util.List;

/**
 * 车队账户
 */
public class CarTeamAccount1Adapter extends BaseAdapter {

    private Context mContext;
    private List<CarTeamAccount> list;
    /**
     * Screen width in pixels, set only in the constructor, so a later change in screen width is
     * not picked up.
     */
    private int width;

    public CarTeamAccount1Adapter(Context context, List<CarTeamAccount> list) {
        this.mContext = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the CarTeamAccount.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.lv_carteamaccount, null);
            // The tile side is width / 3 minus DensityUtil.dip2px(mContext, 10). With width 1080
            // and a dip2px result of 30, the side is 360 - 30 = 330 pixels. Recycled tiles keep
            // the size set here.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width / 3 - DensityUtil.dip2px(mContext, 10), width / 3 - DensityUtil.dip2px(mContext, 10)));
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_lv_carteamaccount);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_lv_carteamaccount);
            viewHolder.linearLayout=(LinearLayout) convertView.findViewById(R.id.llayout_lv_carteamaccount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {

            viewHolder.tvName.setText(list.get(position).getName());
            // getIcon and getColor are used as resource ids. A nonzero value naming no resource
            // throws, and the catch prints it and leaves the remaining setters unrun.
            viewHolder.imgIcon.setBackgroundResource(list.get(position).getIcon());
            viewHolder.linearLayout.setBackgroundResource(list.get(position).getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvName;
        private ImageView imgIcon;
        private LinearLayout linearLayout;
    }

}
