/*
 * Binds a list of orders to rows of the lv_sendcar layout and wires each row's buttons to dial
 * calls, detail screens and server requests. getView fills in the owner picture, score, company,
 * goods and vehicle, names and freight, and shows a fixed notice asking the user to wait for a
 * customer-service reply. It then calls changeBottom in mode 4 and changeTop in mode 1 to choose
 * which parts of the row are visible. The remaining private helpers post form maps through
 * VolleyRequestUtil and report back through toasts, broadcasts or a new activity. All rows share
 * one progress dialog, which the request callbacks dismiss, and one tags array that records a
 * rating choice per position.
 */
package com.torralia.siji.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.Model.Orders;
import com.torralia.siji.R;
import com.torralia.siji.Ui.AssessActivity;
import com.torralia.siji.Ui.BalanceActivity;
import com.torralia.siji.Ui.GiveUpActivity;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list object itself, so the list.remove in the delete handler changes the
     * caller's list as well as this adapter's rows.
     */
    private List<Orders.BaseOrder> list;

    /**
     * Opened from the "zysj.login" preferences; update reads the stored "userID" from it.
     */
    SharedPreferences mySharedPreferences;

    /**
     * A single dialog shared by every row; giveup and the other request helpers dismiss it in both
     * their success and error callbacks.
     */
    ProgressDialog progressDialog;

    /**
     * Stores the rating choice per row position (1, 2 or 3), starting at 1 for each row; only
     * positions 0 to 9 have a slot, and only changeBottom's mode 3 reads or writes it.
     */
    private int[] tags = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    /**
     * Shared singleton loader used for both the owner picture and the code image.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Every request helper casts mContext to Activity, so the adapter must be built with an
     * Activity context, not an application context.
     */
    public ComplainAdapter(Context context, List<Orders.BaseOrder> orders) {
        mContext = context;
        list = orders;
        mySharedPreferences = context.getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("...请稍等...");
        // Touching outside the dialog does not close it, so it stays up until a request callback
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, rather than the order at that position;
     * getItemId likewise returns the position.
     */
    @Override
    public Object getItem(int setMapId) {
        return setMapId;
    }

    @Override
    public long getItemId(int setMapId) {
        return setMapId;
    }

    /**
     * Reuses the row view when one is passed in, then rebinds every field and listener from
     * list.get(position), because a recycled row still carries the previous order's values.
     */
    @Override
    public View getView(final int position, View v, ViewGroup p) {

        ViewHolder holder;
        View view;
        // Each lookup runs once per inflated row and is cached in a ViewHolder stored as the
        // view's tag; recycled views read the holder back instead of calling findViewById again.
        if (v == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.lv_sendcar, null);
            holder.tvPrice = (TextView) view.findViewById(R.id.tv_lv_order_price);
            holder.tvGiveup = (TextView) view.findViewById(R.id.tv_lv_order_giveup);
            holder.tvGiveup2 = (TextView) view.findViewById(R.id.tv_orders_giveup);
            holder.tvScore = (TextView) view.findViewById(R.id.tv_lv_order_score);
            holder.tvLocation = (TextView) view.findViewById(R.id.tv_orders_location);
            holder.tvMessage = (TextView) view.findViewById(R.id.tv_orders_message);
            holder.tvWaiting = (TextView) view.findViewById(R.id.tv_lv_order_waiting);
            holder.tvSend = (TextView) view.findViewById(R.id.tv_lv_order_send);
            holder.llayoutAssess = (LinearLayout) view.findViewById(R.id.llayout_lv_orders_assess);
            holder.rlayoutTop = (RelativeLayout) view.findViewById(R.id.rlayout_lv_orders_top);
            holder.rlayoutAssess = (RelativeLayout) view.findViewById(R.id.rlayout_orders_assess);
            holder.tvName = (TextView) view.findViewById(R.id.tv_lv_order_name);
            holder.tvSuccess = (TextView) view.findViewById(R.id.tv_lv_order_success);
            holder.tvDestination = (TextView) view.findViewById(R.id.tv_lv_order_destination1);
            holder.tvOrigin = (TextView) view.findViewById(R.id.tv_lv_order_level1);
            holder.tvFirst = (TextView) view.findViewById(R.id.tv_lv_order_first);
            holder.imgCompanyPhone = (ImageView) view.findViewById(R.id.img_lv_order_companyphone);
            holder.tvGood = (TextView) view.findViewById(R.id.tv_orders_good);
            holder.tvMedium = (TextView) view.findViewById(R.id.tv_orders_medium);
            holder.tvBad = (TextView) view.findViewById(R.id.tv_orders_bad);
            holder.tvEnough = (TextView) view.findViewById(R.id.tv_lv_orders_enough);
            holder.tvErweima = (TextView) view.findViewById(R.id.tv_lv_order_erweima);
            holder.llayoutGood = (LinearLayout) view.findViewById(R.id.llayout_orders_good);
            holder.llayoutMedium = (LinearLayout) view.findViewById(R.id.llayout_orders_medium);
            holder.llayoutBad = (LinearLayout) view.findViewById(R.id.llayout_orders_bad);
            holder.imgGood = (ImageView) view.findViewById(R.id.img_orders_good);
            holder.imgMedium = (ImageView) view.findViewById(R.id.img_orders_medium);
            holder.imgBad = (ImageView) view.findViewById(R.id.img_orders_bad);
            holder.imgType = (ImageView) view.findViewById(R.id.img_orders_type);
            holder.imgErWeiMa = (ImageView) view.findViewById(R.id.img_lv_order_erweima);
            holder.imgPicture = (ImageView) view.findViewById(R.id.img_lv_order_picture1);

            // This tag is set only when the row is inflated, so a recycled row keeps the position
            // it was first built for.
            holder.llayoutGood.setTag(position);

            view.setTag(holder);
        } else {
            view = v;
            holder = (ViewHolder) view.getTag();
        }

        // Any exception while binding, such as a null field read inside changeTop, is printed and
        // the row is returned with whatever was set before the failure.
        try {
            // The picture loads asynchronously into imgPicture using the shared display options
            // from Constants.
            imageLoader.displayImage(
                    list.get(position).getOwnerHeadSculpture(),
                    holder.imgPicture, Constants.optionsGoodsIconImageLoader);

            // The score is set only when a rate exists and cleared otherwise, so a recycled row
            // does not keep the previous order's score.
            if ((list.get(position).getEvaluateRate() != null)) {
                holder.tvScore.setText(list.get(position).getEvaluateRate()
                        + "分");
            } else {
                holder.tvScore.setText("");
            }

            holder.tvName.setText(list.get(position).getCompanyName());

            // Joins goods and vehicle with a slash, for example "cement" and "truck" give
            // "cement/truck"; a null field shows up as the text "null".
            holder.tvFirst.setText(list.get(position).getGoodsname() + "/"
                    + list.get(position).getVehicletype());

            // Opens the dialer with the consigner's number filled in; ACTION_DIAL only prepares
            // the call and does not place it.
            holder.imgCompanyPhone.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + list.get(position).getConsignertel()));
                    mContext.startActivity(intent);
                }
            });

            // Shows the shared dialog and posts the give-up request, but changeBottom(holder,
            // position, 4) further down replaces this listener, so as bound a tap on tvGiveup2
            // opens the balance screen.
            holder.tvGiveup2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.layout_progress);
                    giveup(list.get(position).getOrderbillid(), list.get(position).getCreatetime());
                }
            });

            // These visibility settings are fixed for every row: the notice is shown and the type
            // icon, success text and send text are hidden.
            holder.tvEnough.setVisibility(View.VISIBLE);
            holder.tvEnough.setText("请等待客服回执");
            holder.imgType.setVisibility(View.GONE);
            holder.tvSuccess.setVisibility(View.GONE);
            holder.imgCompanyPhone.setVisibility(View.VISIBLE);

            holder.tvSend.setVisibility(View.GONE);


            // Mode 4 sets the bottom bar and mode 1 fills the names and freight and shows
            // tvGiveup.
            changeBottom(holder, position, 4);
            changeTop(1, position, holder);

            holder.imgErWeiMa.setVisibility(View.GONE);
            holder.tvErweima.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Hides rlayoutTop and llayoutAssess first and then shows only what the chosen code needs, so
     * a recycled row never keeps sections from an earlier mode. Codes other than 1 to 4 leave both
     * hidden.
     */
    private void changeBottom(final ViewHolder holder, final int position,
                              int code) {
        holder.rlayoutTop.setVisibility(View.GONE);
        holder.llayoutAssess.setVisibility(View.GONE);

        switch (code) {
            case 1:
                holder.rlayoutTop.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Modes 2, 3 and 4 all hide rlayoutAssess; mode 1 leaves it as it was.
                holder.rlayoutAssess.setVisibility(View.GONE);
                holder.llayoutAssess.setVisibility(View.VISIBLE);
                holder.tvLocation.setVisibility(View.VISIBLE);
                holder.tvMessage.setText("上传磅单");
                break;
            // Mode 3 turns tvGiveup2 into a details button and tvMessage into a detailed-review
            // button, then restores the rating stored in tags for this position.
            case 3:
                holder.rlayoutAssess.setVisibility(View.GONE);
                holder.llayoutAssess.setVisibility(View.VISIBLE);
                holder.tvLocation.setVisibility(View.GONE);
                holder.tvGiveup2.setVisibility(View.VISIBLE);
                holder.tvGiveup2.setText("查看详情");
                holder.tvGiveup2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens BalanceActivity with type 3 and the order id, car id and freight;
                        // the freight is passed as text through string concatenation.
                        Intent intent = new Intent(mContext, BalanceActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("orderId", list.get(position).getOrderbillid());
                        intent.putExtra("carId", list.get(position).getCarid());
                        intent.putExtra("price", list.get(position).getCurrentFreight() + "");
                        mContext.startActivity(intent);
                    }
                });
                holder.tvMessage.setText("详评");
                holder.tvMessage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, AssessActivity.class);
                        intent.putExtra("name", list.get(position).getCompanyName());
                        intent.putExtra("id", list.get(position).getOrderbillid());
                        mContext.startActivity(intent);
                    }
                });
                // Any stored value other than 1 or 2 selects the third option, so the highlighted
                // choice always matches what the last tap stored.
                if (tags[position] == 1) {
                    changeType(holder, 1);
                } else if (tags[position] == 2) {
                    changeType(holder, 2);
                } else {
                    changeType(holder, 3);
                }
                // Each option both repaints the three choices and stores the choice in tags, so
                // the selection survives when the row is scrolled away and rebound.
                holder.llayoutGood.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        changeType(holder, 1);
                        tags[position] = 1;
                    }
                });
                holder.llayoutMedium.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        changeType(holder, 2);
                        tags[position] = 2;
                    }
                });
                holder.llayoutBad.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        changeType(holder, 3);
                        tags[position] = 3;
                    }
                });
                break;
            // Mode 4, the one getView uses, shows the bottom bar with a details button and
            // prepares tvMessage as a delete button but leaves it hidden.
            case 4:
                holder.llayoutAssess.setVisibility(View.VISIBLE);
                holder.rlayoutAssess.setVisibility(View.GONE);
                holder.tvLocation.setVisibility(View.GONE);
                holder.tvGiveup2.setVisibility(View.VISIBLE);
                holder.tvGiveup2.setText("查看详情");
                holder.tvMessage.setText("删除运单");
                holder.tvMessage.setVisibility(View.GONE);
                // Same BalanceActivity launch as in mode 3, with type 3, order id, car id and
                // freight as text.
                holder.tvGiveup2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BalanceActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("orderId", list.get(position).getOrderbillid());
                        intent.putExtra("carId", list.get(position).getCarid());
                        intent.putExtra("price", list.get(position).getCurrentFreight() + "");
                        mContext.startActivity(intent);
                    }
                });
                // This handler can only fire if tvMessage is made visible, since this mode hides
                // it just above.
                holder.tvMessage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The server request is sent and the row is removed locally at once,
                        // without waiting for the reply; notifyDataSetChanged then rebinds the
                        // rows so that later rows pick up their shifted positions.
                        Delete(list.get(position).getOrderbillid());
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    /**
     * Posts the order id under the key "orderGrowthId" to the delete endpoint; the reply is only
     * printed and errors are ignored, so the list is not restored if the server refuses.
     */
    private void Delete(String orderId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderGrowthId", orderId);

        VolleyRequestUtil.RequestPost((Activity) mContext,
                Constants.UrlOrderdelete, "Delete", map,
                new VolleyListenerInterface(mContext,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("delete = " + result);
                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });
    }

    /**
     * Posts a cancel request with order state "0" and abolish status "1"; the orderId and time are
     * captured so the success handler can pass them on.
     */
    private void giveup(final String orderId, final Long time) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        map.put("orderState", "0");
        map.put("abolishStatus", "1");

        VolleyRequestUtil.RequestPost((Activity) mContext,
                Constants.Urlabolishorder, "giveup", map,
                new VolleyListenerInterface(mContext,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        // The dialog is dismissed before the reply is parsed, so it also closes
                        // when the reply is not valid JSON.
                        progressDialog.dismiss();
                        System.out.println("giveup = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Code 300 opens GiveUpActivity with the order id and creation time;
                            // codes 200, 301 and 302 broadcast "action.refreshOrders" so listeners
                            // reload the orders.
                            if (jsonObject.getInt("code") == 300) {
                                Intent intent = new Intent(mContext, GiveUpActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("time", time);
                                mContext.startActivity(intent);
                            } else if (jsonObject.getInt("code") == 200) {
                                Intent intent = new Intent();
                                intent.setAction("action.refreshOrders");
                                mContext.sendBroadcast(intent);
                            } else if (jsonObject.getInt("code") == 301) {
                                Toast.makeText(mContext, "此订单已失效，原因：超过五小时！", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setAction("action.refreshOrders");
                                mContext.sendBroadcast(intent);
                            } else if (jsonObject.getInt("code") == 302) {
                                Toast.makeText(mContext, "此订单已失效，原因：货主已取消！", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setAction("action.refreshOrders");
                                mContext.sendBroadcast(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Code 1 fills the names and freight, colours the price and shows tvGiveup; code 2 fills the
     * same text but leaves the colour and tvGiveup as they were; other codes change nothing.
     */
    private void changeTop(int code, int position, ViewHolder holder) {
        switch (code) {
            case 1:
                // The consigner name goes into tvDestination and the consignee name into tvOrigin.
                holder.tvDestination.setText(list.get(position)
                        .getConsignerName());
                holder.tvOrigin.setText(list.get(position).getConsigneeName());

                // A hide flag of "0" shows the freight with ".00" stripped, so a value whose text
                // is "1200.00" shows as "运费:1200" and "12.50" stays as it is; any other flag shows
                // "***". A null flag throws here and is caught in getView.
                if (list.get(position).getIsHideFare().equals("0")) {
                    holder.tvPrice.setText("运费:"
                            + list.get(position).getCurrentFreight().toString().replace(".00", ""));
                } else {
                    holder.tvPrice.setText("运费:" + "***");
                }
                holder.tvPrice.setTextColor(Color.parseColor("#299ee3"));
                holder.tvGiveup.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.tvDestination.setText(list.get(position)
                        .getConsignerName());
                holder.tvOrigin.setText(list.get(position).getConsigneeName());
                if (list.get(position).getIsHideFare().equals("0")) {
                    holder.tvPrice.setText("运费:"
                            + list.get(position).getCurrentFreight().toString().replace(".00", ""));
                } else {
                    holder.tvPrice.setText("运费:" + "***");
                }
                break;
        }
    }

    /**
     * Caches the row's child views so that binding a recycled row needs no further lookups.
     */
    class ViewHolder {
        private TextView tvName, tvSuccess, tvDestination, tvOrigin, tvPrice,
                tvFirst, tvGood, tvBad, tvMedium, tvEnough, tvErweima, tvScore,
                tvMessage, tvLocation, tvGiveup, tvWaiting, tvSend, tvGiveup2;
        private RelativeLayout rlayoutTop, rlayoutAssess; // 顶部布局
        private LinearLayout llayoutAssess, llayoutGood, llayoutMedium,
                llayoutBad;
        private ImageView imgCompanyPhone, imgGood, imgMedium, imgBad, imgType,
                imgErWeiMa, imgPicture;
    }

    /**
     * Resets all three rating options to grey text with unchecked icons, then highlights one: 1
     * selects the first, 2 the second, and any other code the third.
     */
    private void changeType(final ViewHolder holder, int code) {
        holder.tvGood.setTextColor(Color.parseColor("#666666"));
        holder.tvMedium.setTextColor(Color.parseColor("#666666"));
        holder.tvBad.setTextColor(Color.parseColor("#666666"));
        holder.imgGood.setImageDrawable(mContext.getResources().getDrawable(
                R.drawable.icon_unchecked_good));
        holder.imgMedium.setImageDrawable(mContext.getResources().getDrawable(
                R.drawable.icon_unchecked_medium));
        holder.imgBad.setImageDrawable(mContext.getResources().getDrawable(
                R.drawable.icon_unchecked_bad));
        if (code == 1) {
            holder.tvGood.setTextColor(Color.parseColor("#299ee3"));
            holder.imgGood.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.icon_checked_good));
        } else if (code == 2) {
            holder.tvMedium.setTextColor(Color.parseColor("#299ee3"));
            holder.imgMedium.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.icon_checked_medium));
        } else {
            holder.tvBad.setTextColor(Color.parseColor("#299ee3"));
            holder.imgBad.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.icon_checked_bad));
        }
    }

    /**
     * Requests the code image for a car and order; only a "200" reply makes the ImageView visible
     * and loads the returned data URL into it, and any other reply or error leaves the view as it
     * was.
     */
    private void getErWeiMa(final ImageView imageView, String carId, String orderId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("carId", carId);
        map.put("orderId", orderId);

        VolleyRequestUtil.RequestPost((Activity) mContext,
                Constants.UrlErWeiMa, "getErWeiMa", map,
                new VolleyListenerInterface(mContext,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("getErWeiMa = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The code is compared as a string here, unlike the integer checks in
                            // the other handlers.
                            if (jsonObject.getString("code").equals("200")) {
                                imageView.setVisibility(View.VISIBLE);
                                imageLoader.displayImage("" + jsonObject.getString("data"), imageView, Constants.optionsNearImageLoader);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });
    }

    /**
     * Posts the id as "jsonStr" with the stored user id, outage type "4" and cause "无"; if no user
     * id is stored, null is put into the map.
     */
    private void update(String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("jsonStr", id);
        map.put("userId", mySharedPreferences.getString("userID", null));
        map.put("outageType", "4");
        map.put("outageCause", "无");
        VolleyRequestUtil.RequestPost((Activity) mContext, Constants.Urlupdate,
                "update", map, new VolleyListenerInterface(mContext,
                VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("update = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On 200, broadcasts "action.grab" so listeners refresh and shows a cancelled
                    // toast; other codes only close the dialog.
                    if (jsonObject.getInt("code") == 200) {
                        Intent intent = new Intent();
                        intent.setAction("action.grab");
                        mContext.sendBroadcast(intent);
                        Toast.makeText(mContext, "已取消！", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Asks the server to send a vehicle for the order and reports the result with toasts centred
     * on the screen.
     */
    private void empassyCar(String orderId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        VolleyRequestUtil.RequestPost((Activity) mContext,
                Constants.UrlempassyCar, "empassyCar", map,
                new VolleyListenerInterface(mContext,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        progressDialog.dismiss();
                        System.out.println("empassyCar = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // 200 confirms the reminder; 300 means the order was cancelled, so
                            // "action.grab" is broadcast before the toast.
                            if (jsonObject.getInt("code") == 200) {
                                Toast toast = Toast.makeText(mContext, "已提醒派车！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else if (jsonObject.getInt("code") == 300) {
                                Intent intent = new Intent();
                                intent.setAction("action.grab");
                                mContext.sendBroadcast(intent);
                                Toast toast = Toast.makeText(mContext, "订单已取消！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Asks the server to settle the order; it follows the same pattern as empassyCar with
     * different messages.
     */
    private void balanceAccounts(String orderId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        VolleyRequestUtil.RequestPost((Activity) mContext,
                Constants.UrlbalanceAccounts, "balanceAccounts", map,
                new VolleyListenerInterface(mContext,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        progressDialog.dismiss();
                        System.out.println("balanceAccounts = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 200) {
                                Toast toast = Toast.makeText(mContext, "已提醒结算！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else if (jsonObject.getInt("code") == 300) {
                                Intent intent = new Intent();
                                intent.setAction("action.unloadingOrders");
                                mContext.sendBroadcast(intent);
                                Toast toast = Toast.makeText(mContext, "订单已取消！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        progressDialog.dismiss();
                    }
                });
    }
}
