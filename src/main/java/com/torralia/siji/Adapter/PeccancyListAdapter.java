/*
 * Binds a list of violation history records to rows, reusing views through a ViewHolder. For each
 * record it shows the area, date, fine and point deduction, and description.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cheshouye.api.client.json.WeizhangResponseHistoryJson;
import com.torralia.siji.R;

import java.util.List;

public class PeccancyListAdapter extends BaseAdapter {
    private List<WeizhangResponseHistoryJson> list;
    private Context mContext;

    /**
     * The list is kept by reference and read on every getCount and getView call.
     */
    public PeccancyListAdapter(Context context,List<WeizhangResponseHistoryJson> list){
        this.mContext=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the record.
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
        // Inflate and cache the four text views only for a new row; a recycled row reuses its
        // tagged holder.
        if(convertView==null){
            holder=new ViewHolder();
            view=View.inflate(mContext, R.layout.lv_peccancylist,null);
            holder.tvArea=(TextView)view.findViewById(R.id.tv_lv_peccancylist_area);
            holder.tvTime=(TextView)view.findViewById(R.id.tv_lv_peccancylist_time);
            holder.tvScore=(TextView)view.findViewById(R.id.tv_lv_peccancylist_score);
            holder.tvInfo=(TextView)view.findViewById(R.id.tv_lv_peccancylist_info);
            view.setTag(holder);
        }else{
            view=convertView;
            holder=(ViewHolder)view.getTag();
        }
        try{
            holder.tvArea.setText(list.get(position).getOccur_area());
            holder.tvTime.setText(list.get(position).getOccur_date());
            // Shows the fine in yuan and the points deducted, e.g. money 200 and fen 3 give
            // "罚款200元    扣分3分".
            holder.tvScore.setText("罚款"+list.get(position).getMoney()+"元    扣分"+list.get(position).getFen()+"分");
            holder.tvInfo.setText(list.get(position).getInfo());
        }catch(Exception e){
            e.printStackTrace();
        }
        return view;
    }

    class ViewHolder{
        private TextView tvArea;
        private TextView tvTime;
        private TextView tvScore;
        private TextView tvInfo;

    }
}
