/*
 * Shows team operation records, each row with driver name, formatted creation time, licence plate
 * and a message built from the record's fields. The mode passed as type picks the message: mode 1
 * describes adding a driver to or moving one out of a group, and any other mode describes an
 * amount assigned or taken back. The phone column is always hidden.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.Model.CarTeamDriver;
import com.torralia.siji.R;
import com.torralia.siji.Utils.GetTimeUtil;

import java.util.ArrayList;

/**
 * 车队操作记录
 */
public class CarTeamHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CarTeamDriver.BaseCarTeamDriver> list;
    /**
     * 1 for membership records; any other value for money records.
     */
    private int type;

    public CarTeamHistoryAdapter(Context context, ArrayList<CarTeamDriver.BaseCarTeamDriver> list,int type ) {
        this.mContext = context;
        this.list = list;
        this.type=type;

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
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_carteamhistory, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_carteamhistory_name);
            viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_item_carteamhistory_phone);
            viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tv_item_carteamhistory_message);
            viewHolder.tvCarno = (TextView) convertView.findViewById(R.id.tv_item_carteamhistory_carno);
            viewHolder.tvTime= (TextView) convertView.findViewById(R.id.tv_item_carteamhistory_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
              viewHolder.tvName.setText(list.get(position).getDrivername());
            viewHolder.tvTime.setText(GetTimeUtil.timeStampToDate1(list.get(position).getCreattime()));
            viewHolder.tvCarno.setText(list.get(position).getLicenseplate());
            // INVISIBLE keeps the phone column's space in the layout while hiding its text.
            viewHolder.tvPhone.setVisibility(View.INVISIBLE);
            // Record type 2 maps to 自管 and type 3 to 分管; any other type leaves message empty.
            // Status 1 then gives "添加到" + message, and any other status gives "从" + message +
            // "移出". So type 3 with status 0 shows 从分管移出.
            if(type==1){
                String message="";
                if(list.get(position).getType()==2){
                    message="自管";
                }else if(list.get(position).getType()==3){
                    message="分管";
                }
              if(list.get(position).getStatus()==1){
                  viewHolder.tvMessage.setText("添加到"+message);
              }else{
                  viewHolder.tvMessage.setText( "从"+message+"移出" );
              }
            }else{
                // Record type 1 prefixes 分配 and any other type 回收, followed by makemoney and 元.
                // For example, makemoney 100 with type 1 shows 分配100元.
                if(  list.get(position).getType()==1){
                    viewHolder.tvMessage.setText("分配"+list.get(position).getMakemoney()+"元");

                }else{
                    viewHolder.tvMessage.setText("回收"+list.get(position).getMakemoney()+"元"  );

                }
            }


        } catch (Exception e) {
            // A failing getter or time conversion is printed, and the row's later fields keep
            // their previous values.
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvPhone;
        private TextView tvName;
        private TextView tvCarno;
        private TextView tvMessage;
        private TextView tvTime;
    }

}
