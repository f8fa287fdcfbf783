/*
 * Binds a list of nearby shops to rows built from the lv_nearby layout. getView reuses a recycled
 * row through the ViewHolder stored as its tag, or inflates a new row and caches its child views.
 * It then fills the name, the price block and the VIP image from the shop at that position, and
 * loads the shop picture through the shared ImageLoader singleton.
 */
package com.torralia.siji.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.Model.Near;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;

import java.util.List;

/**
 * 附近的加油站独显适配器
 *
 */
public class GasStationAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is kept by reference, and getCount reads its size on every call.
     */
    private List<Near.BaseNearshop> list;
    ImageLoader imageLoader = ImageLoader.getInstance();
    ProgressDialog progressDialog;
    private int type;
    public GasStationAdapter(Context context, List<Near.BaseNearshop> list, int type) {
        this.list = list;
        this.mContext = context;
        this.type = type;
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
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
        // Only a fresh row pays for inflation and findViewById; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.lv_nearby, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_lv_nearby_name);
            viewHolder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_lv_nearby_discount);
            viewHolder.tvGuide = (TextView) convertView.findViewById(R.id.tv_lv_nearby_guide);
            viewHolder.tvLocation = (TextView) convertView.findViewById(R.id.tv_lv_nearby_location);
            viewHolder.tvBuy = (TextView) convertView.findViewById(R.id.tv_lv_nearby_buy);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_lv_nearby_price);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_lv_nearby);

            viewHolder.imgVip = (ImageView) convertView.findViewById(R.id.img_lv_nearby_vip);
            viewHolder.llayoutPrice = (LinearLayout) convertView.findViewById(R.id.llayout_lv_nearby_price);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding is printed, and the row is returned with whatever was set
        // before the failure.
        try {
            // The guide text is hidden on every bind, so a recycled row never shows it.
            viewHolder.tvGuide.setVisibility(View.GONE);
            //根据shopstate判断是否显示价格和折扣
            if (list.get(position).getShopState() == 1) {
                viewHolder.llayoutPrice.setVisibility(View.VISIBLE);
                viewHolder.tvPrice.setText(list.get(position).getPrice());
                // A discount of "10" shows the name alone. Any other value is appended after four
                // spaces with the 折 suffix, so "9.5" gives "Name    9.5折". A null discount throws
                // here and is caught below.
                if ((list.get(position).getDiscount()).equals("10")) {
                    viewHolder.imgVip.setVisibility(View.VISIBLE);
                    viewHolder.tvName.setText(list.get(position).getShopName());
                } else {
                    viewHolder.imgVip.setVisibility(View.VISIBLE);
                    viewHolder.tvName.setText(list.get(position).getShopName()
                            + "    " + list.get(position).getDiscount() + "折");
                }
            } else {
                viewHolder.imgVip.setVisibility(View.GONE);
                viewHolder.llayoutPrice.setVisibility(View.GONE);
                viewHolder.tvName.setText(list.get(position).getShopName());
            }

            list.get(position).getLatitude();
            list.get(position).getLongitude();

            // The image loads asynchronously into imgIcon, using the shared display options from
            // Constants.
            imageLoader.displayImage(list.get(position).getShopImg(), viewHolder.imgIcon, Constants.optionsGoodsIconImageLoader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the child views of one row so that rebinding a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        private TextView tvName;   //加油站名称
        private TextView tvDiscount;  //加油站折扣
        private TextView tvGuide;
        private TextView tvLocation;
        private TextView tvBuy;
        private TextView tvPrice;   //价格
        private ImageView imgIcon;

        private ImageView imgVip;
        private LinearLayout llayoutPrice;
    }
}
