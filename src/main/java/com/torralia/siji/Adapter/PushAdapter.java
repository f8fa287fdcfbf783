/*
 * Lists push messages with their formatted creation time and content, recycling rows through a
 * ViewHolder.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.Model.Push;
import com.torralia.siji.R;
import com.torralia.siji.Utils.GetTimeUtil;

import java.util.List;

public class PushAdapter extends BaseAdapter {
    private List<Push.BasePush> list;
    private Context mContext;

    /**
     * Keeps the caller's list by reference; it is read on every getCount and getView call.
     */
    public PushAdapter(Context context,List<Push.BasePush> list){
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Inflate and cache both text views only for a new row; a recycled row reuses its tagged
        // holder.
        if(convertView==null){
            holder=new ViewHolder();
            view=View.inflate(mContext, R.layout.lv_pushlist,null);
            holder.tvTime=(TextView)view.findViewById(R.id.tv_lv_pushlist_time);
            holder.tvMessage=(TextView)view.findViewById(R.id.tv_lv_pushlist_message);
            view.setTag(holder);
        }else{
            view=convertView;
            holder=(ViewHolder)view.getTag();
        }
        try{

            // The creation time is formatted by GetTimeUtil.timeStampToDate1.
            holder.tvTime.setText(GetTimeUtil.timeStampToDate1(list.get(position).getCreateTime()));
            // Content containing "ZYSJ" anywhere has its last five characters cut, e.g. a
            // 12-character message shows its first 7. A text of exactly "ZYSJ" gives a negative
            // end index, and the exception is caught.
            if(list.get(position).getInformationContent().contains("ZYSJ")){
                holder.tvMessage.setText(list.get(position).getInformationContent().substring(0,list.get(position).getInformationContent().length()-5));
            }else{
                holder.tvMessage.setText(list.get(position).getInformationContent());

            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return view;
    }

    class ViewHolder{
        private TextView tvTime;
        private TextView tvMessage;

    }
}
