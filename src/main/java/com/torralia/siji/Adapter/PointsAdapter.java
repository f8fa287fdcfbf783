/*
 * Shows a points history list, mapping each entry's type code to a label and formatting its
 * creation timestamp and point amount. Views are recycled through a ViewHolder.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.Model.Points;
import com.torralia.siji.R;
import com.torralia.siji.Utils.GetTimeUtil;

import java.util.List;

public class PointsAdapter extends BaseAdapter {
    private List<Points.Integral> list;
    private Context mContext;

    /**
     * Keeps the caller's list by reference; entries are read by index on each getView.
     */
    public PointsAdapter(Context context,List<Points.Integral> list){
        this.mContext=context;
        this.list=list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Inflate and cache the three text views only for a new row; a recycled row reuses its
        // tagged holder.
        if(convertView==null){
            holder=new ViewHolder();
            view=View.inflate(mContext, R.layout.lv_points,null);
            holder.tvReason=(TextView)view.findViewById(R.id.tv_lv_points_reason);
            holder.tvTime=(TextView)view.findViewById(R.id.tv_lv_points_time);
            holder.tvNum=(TextView)view.findViewById(R.id.tv_lv_points_num);
            view.setTag(holder);
        }else{
            view=convertView;
            holder=(ViewHolder)view.getTag();
        }
        try{
            // Type "1" is sign-in points and "2" is premium member certification. Any other value
            // is labelled referral points, and a null type throws and is caught below.
            if(list.get(position).getIntegralType().equals("1")){
                holder.tvReason.setText("签到积分");
            }else if(list.get(position).getIntegralType().equals("2")){
                holder.tvReason.setText("高级会员认证");
            }else{
                holder.tvReason.setText("推荐积分");
            }
            // The timestamp is converted by GetTimeUtil.timeStampToDate. The amount gets the 积分
            // suffix, e.g. 5 shows "5积分".
            holder.tvTime.setText(GetTimeUtil.timeStampToDate(list.get(position).getCreateDate()));
            holder.tvNum.setText(list.get(position).getIntegral()+"积分");
        }catch(Exception e){
            e.printStackTrace();
        }
        return view;
    }

    class ViewHolder{
        private TextView tvReason;
        private TextView tvTime;
        private TextView tvNum;

    }
}
