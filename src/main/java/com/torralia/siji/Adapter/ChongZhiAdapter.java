/*
 * Lists payment methods from a JSONArray. Each row shows the entry's BankName as title,
 * product_name in parentheses, and the image at BankEmage loaded through the shared Universal
 * Image Loader instance. A recommendation label is visible only for entries whose product_code is
 * UnionPay.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;

import org.json.JSONArray;

/**
 * 充值方式列表的适配器
 */
public class ChongZhiAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray jsonArray;
    /**
     * Process-wide ImageLoader singleton; it must be initialised before displayImage is called.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    public ChongZhiAdapter(Context context, JSONArray jsonArray) {
        this.mContext = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        // Row count follows the array length, so entries appended to the same JSONArray appear on
        // the next refresh.
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the JSON object.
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
            convertView = View.inflate(mContext, R.layout.lv_chongzhi, null);
            viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tv_lv_chongzhi_message);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_lv_chongzhi_title);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_lv_chongzhi);
            viewHolder.tvTuijian = (TextView) convertView.findViewById(R.id.tv_lv_chongzhi_tuijian);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {

            // getString throws when a key is missing. The catch prints it and skips every later
            // step, so a missing BankName leaves the title, message, image and label as they were.
            viewHolder.tvTitle.setText((jsonArray.getJSONObject(position).getString("BankName")));
            // A product_name of X is shown as "(X)".
            viewHolder.tvMessage.setText("(" + jsonArray.getJSONObject(position).getString("product_name") + ")");
            imageLoader.displayImage(jsonArray.getJSONObject(position).getString("BankEmage"), viewHolder.imgIcon, Constants.optionsImageLoaderNoCash);
            // Both branches set visibility, so a recycled row never keeps another entry's label.
            if(jsonArray.getJSONObject(position).getString("product_code").equals("UnionPay")){
                viewHolder.tvTuijian.setVisibility(View.VISIBLE);

            }else{
                viewHolder.tvTuijian.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvTitle;
        private TextView tvMessage;
        private TextView tvTuijian;
        private ImageView imgIcon;
    }

}
