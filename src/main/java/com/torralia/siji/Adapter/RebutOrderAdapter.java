/*
 * Fills each row of a list of orders with its parties, freight, load and unload addresses, plate
 * and order number, the owner's picture and score, and a three-way good, medium or bad rating
 * picker. getView binds a fresh or recycled row through a ViewHolder, grows the per-position tags
 * array so every position has a rating, and then redraws the picker from that rating through
 * changeType. Taps on the phone icon, the details text and the review text open the dialer,
 * BalanceActivity or AssessActivity for that row's order. A tap on a rating choice redraws the row
 * and stores the choice in tags, so the choice outlives recycling. editReject posts an order id
 * and, on success, removes that row from the shared list and refreshes the view.
 */
package com.torralia.siji.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.Model.Orders;
import com.torralia.siji.R;
import com.torralia.siji.Ui.AssessActivity;
import com.torralia.siji.Ui.BalanceActivity;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.BankListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RebutOrderAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter and the
     * caller share one object and a removal in editReject also changes the caller's list.
     */
    private List<Orders.BaseOrder> list = new ArrayList<>();
    private Activity mContext;
    ImageLoader imageLoader = ImageLoader.getInstance();
    ProgressDialog progressDialog;
    BankListDialog bankListDialog;
    /**
     * Rating chosen per row, indexed by list position: 1 is good, 2 is medium, and any other value
     * is bad. Every row starts at good, and the array grows to cover every position in the list.
     */
    private int[] tags = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    SharedPreferences mySharedPreferences;

    public RebutOrderAdapter(Activity context, List<Orders.BaseOrder> List) {
        mContext = context;
        list = List;
        mySharedPreferences = mContext.getSharedPreferences("zysj.login",
                Context.MODE_PRIVATE);
        // The dialog is built once per adapter and cannot be dismissed by a touch outside it.
        // editReject dismisses it on both success and error.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        bankListDialog = new BankListDialog(mContext);
    }

    @Override
    public int getCount() {
        // The count is read from the live list, so after a removal and notifyDataSetChanged the
        // list view shows one row fewer.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, rather than the order, so callers must index the
        // list to get the order.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.lv_rebut_order, null);
            viewHolder.tvPrice = view.findViewById(R.id.tv_lv_order_price);
            viewHolder.tvScore = view.findViewById(R.id.tv_lv_order_score);
            viewHolder.tvMessage = view.findViewById(R.id.tv_orders_message);
            viewHolder.tvWaiting = view.findViewById(R.id.tv_lv_order_waiting);
            viewHolder.llayoutAssess = view.findViewById(R.id.llayout_lv_orders_assess);
            viewHolder.rlayoutAssess = view.findViewById(R.id.rlayout_orders_assess);
            viewHolder.tvName = view.findViewById(R.id.tv_lv_order_name);
            viewHolder.tvSuccess = view.findViewById(R.id.tv_lv_order_success);
            viewHolder.tvDestination = view.findViewById(R.id.tv_lv_order_destination1);
            viewHolder.tvOrigin = view.findViewById(R.id.tv_lv_order_level1);
            viewHolder.tvFirst = view.findViewById(R.id.tv_lv_order_first);
            viewHolder.imgCompanyPhone = view.findViewById(R.id.img_lv_order_companyphone);
            viewHolder.tvGood = view.findViewById(R.id.tv_orders_good);
            viewHolder.tvMedium = view.findViewById(R.id.tv_orders_medium);
            viewHolder.tvBad = view.findViewById(R.id.tv_orders_bad);
            viewHolder.tvEnough = view.findViewById(R.id.tv_lv_orders_enough);
            viewHolder.tvEnough1 = view.findViewById(R.id.tv_lv_orders_enough1);
            viewHolder.tvZhuanghuo = view.findViewById(R.id.tv_zhuanghuo);
            viewHolder.tvXiehuo = view.findViewById(R.id.tv_xiehuo);
            viewHolder.tvGiveup2 = view.findViewById(R.id.tv_orders_giveup);
            viewHolder.tvChePaihao = view.findViewById(R.id.tv_chepaihao);
            viewHolder.tvDingdanhao = view.findViewById(R.id.tv_dingdanhao);
            viewHolder.llayoutGood = view.findViewById(R.id.llayout_orders_good);
            viewHolder.llayoutMedium = view.findViewById(R.id.llayout_orders_medium);
            viewHolder.llayoutBad = view.findViewById(R.id.llayout_orders_bad);
            viewHolder.imgGood = view.findViewById(R.id.img_orders_good);
            viewHolder.imgMedium = view.findViewById(R.id.img_orders_medium);
            viewHolder.imgBad = view.findViewById(R.id.img_orders_bad);
            viewHolder.imgType = view.findViewById(R.id.img_orders_type);
            viewHolder.imgPicture = view.findViewById(R.id.img_lv_order_picture1);
            viewHolder.llayoutGood.setTag(position);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Arrays.copyOf pads new slots with 0, which the rating check below would draw as bad, so
        // the fill sets them to 1, which is good. For example, a 14-row list turns the 10-slot
        // array into 14 slots, with positions 10 to 13 set to 1. The array never shrinks, so
        // earlier choices keep their positions.
        if (tags.length < list.size()) {
            int oldLength = tags.length;
            tags = Arrays.copyOf(tags, list.size());
            Arrays.fill(tags, oldLength, tags.length, 1);
        }
        // An exception anywhere in binding, for example a null freight reaching toString, is
        // printed. The row is then returned with only the fields set before the failure, and any
        // later listeners are not set.
        try {
            viewHolder.imgType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_pingjia));
            imageLoader.displayImage(list.get(position).getOwnerHeadSculpture(), viewHolder.imgPicture, Constants.optionsGoodsIconImageLoader);
            // With no rate, the score text is cleared.
            if (list.get(position).getEvaluateRate() != null) {
                viewHolder.tvScore.setText(list.get(position).getEvaluateRate() + "分");
            } else {
                viewHolder.tvScore.setText("");
            }

            viewHolder.tvDestination.setText(list.get(position).getConsignerName());
            viewHolder.tvOrigin.setText(list.get(position).getConsigneeName());
            // Removes a literal ".00" from the freight text, so 350.00 shows as 350 while 350.50
            // is left as it is.
            viewHolder.tvPrice.setText("运费:" + list.get(position).getCurrentFreight().toString().replace(".00", ""));
            viewHolder.tvPrice.setTextColor(Color.parseColor("#299ee3"));
            viewHolder.tvZhuanghuo.setText("装货地：" + list.get(position).getgoodsAddress());
            viewHolder.tvXiehuo.setText("卸货地：" + list.get(position).getxiehuodi());
            viewHolder.tvChePaihao.setText("车牌号：" + list.get(position).getLicenceplate());
            viewHolder.tvDingdanhao.setText("订单号：" + list.get(position).getOrderbillid());

            viewHolder.tvName.setText(list.get(position).getCompanyName());
            viewHolder.tvFirst.setText(list.get(position).getGoodsname() + "/" + list.get(position).getVehicletype());
            // Every bind sets the listeners again, which replaces the ones from the row's previous
            // position. Each listener captures the final position and reads the order at that
            // index at tap time, not at bind time.
            viewHolder.imgCompanyPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + list.get(position).getConsignertel());
                    intent.setData(data);
                    mContext.startActivity(intent);
                }
            });

            viewHolder.tvGiveup2.setText("详情");
            viewHolder.tvGiveup2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BalanceActivity.class);
                    // BalanceActivity receives type 4, the order id, the car id and the freight.
                    // The freight goes as its full string form, without the ".00" trimming used on
                    // screen.
                    intent.putExtra("type", 4);
                    intent.putExtra("orderId", list.get(position).getOrderbillid());
                    intent.putExtra("carId",list.get(position).getCarid());
                    intent.putExtra("price", list.get(position).getCurrentFreight() + "");
                    mContext.startActivity(intent);
                }
            });

            viewHolder.tvMessage.setText("详评");
            viewHolder.tvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The review screen gets the company name and the order id of the tapped row.
                    Intent intent = new Intent(mContext, AssessActivity.class);
                    intent.putExtra("name", list.get(position).getCompanyName());
                    intent.putExtra("id", list.get(position).getOrderbillid());
                    mContext.startActivity(intent);
                }
            });

            // Redraws the picker on every bind, because a recycled row still shows the choice of
            // its previous position. Any stored value other than 1 or 2 is drawn as bad.
            if (tags[position] == 1) {
                changeType(viewHolder, 1);
            } else if (tags[position] == 2) {
                changeType(viewHolder, 2);
            } else {
                changeType(viewHolder, 3);
            }

            // The anonymous listeners need a final reference. This one points at the holder of the
            // current row view, which stays attached to that view.
            final ViewHolder viewHolder1 = viewHolder;
            viewHolder.llayoutGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeType(viewHolder1, 1);
                    // Storing the choice in tags makes it reappear when this position scrolls away
                    // and is bound again.
                    tags[position] = 1;
                }
            });

            viewHolder.llayoutMedium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeType(viewHolder1, 2);
                    tags[position] = 2;
                }
            });

            viewHolder.llayoutBad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeType(viewHolder1, 3);
                    tags[position] = 3;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the row's child views, looked up once at inflation and kept as the row's tag, so
     * rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        private TextView tvName, tvPrice, tvDestination, tvFirst, tvOrigin,
                tvSuccess, tvGood, tvMedium, tvBad, tvMessage, tvScore,
                tvEnough, tvEnough1, tvWaiting, tvXiehuo, tvZhuanghuo, tvGiveup2, tvChePaihao, tvDingdanhao;
        private LinearLayout llayoutGood, llayoutMedium, llayoutAssess, llayoutBad;
        private RelativeLayout rlayoutAssess;
        private ImageView imgGood, imgCompanyPhone, imgMedium, imgBad, imgPicture, imgType;
    }

    /**
     * Posts the order id to the reject endpoint and passes "Delete" as the request's third
     * argument. On success it dismisses the dialog, removes the order at the given position and
     * redraws the list. On error it only dismisses the dialog. The position is fixed when the call
     * starts.
     */
    private void editReject(String orderId, final int position) {
        HashMap<String, String> data = new HashMap<>();
        data.put("orderId", orderId);
        VolleyRequestUtil.RequestPost(mContext, Constants.UrleditReject, "Delete",
                data, new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        progressDialog.dismiss();
                        list.remove(position);
                        notifyDataSetChanged();
                        System.out.println("delete = " + result);
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        progressDialog.dismiss();
                    }

                });
    }

    /**
     * Greys out all three choices and sets their unchecked icons, then marks one choice in blue
     * with its checked icon: 1 is good, 2 is medium and anything else is bad. Resetting first
     * matters because a recycled row may still show another choice as checked.
     */
    private void changeType(ViewHolder viewHolder, int type) {
        viewHolder.tvGood.setTextColor(Color.parseColor("#666666"));
        viewHolder.tvMedium.setTextColor(Color.parseColor("#666666"));
        viewHolder.tvBad.setTextColor(Color.parseColor("#666666"));
        viewHolder.imgGood.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_unchecked_good));
        viewHolder.imgMedium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_unchecked_medium));
        viewHolder.imgBad.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_unchecked_bad));
        if (type == 1) {
            viewHolder.tvGood.setTextColor(Color.parseColor("#299ee3"));
            viewHolder.imgGood.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_checked_good));
        } else if (type == 2) {
            viewHolder.tvMedium.setTextColor(Color.parseColor("#299ee3"));
            viewHolder.imgMedium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_checked_medium));
        } else {
            viewHolder.tvBad.setTextColor(Color.parseColor("#299ee3"));
            viewHolder.imgBad.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_checked_bad));
        }
    }
}
