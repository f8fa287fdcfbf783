/*
 * Backs a list of nearby shops. Each row shows the shop's name, an optional discount and price,
 * its image, and a driving distance fetched asynchronously from the route service at
 * Constants.BaiduDriving. Rows are recycled through a ViewHolder. Each distance request tags its
 * TextView with a fresh key, so only the newest request for a reused row may write to it. Saved
 * user coordinates and the user ID come from the "zysj.login" preferences. A purchase path also
 * lives here: getSign runs first to obtain an access token, which Findaccountbyuserid then uses to
 * fetch the account balance before opening BuyLngActivity.
 */
package com.torralia.siji.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.Model.Near;
import com.torralia.siji.R;
import com.torralia.siji.Ui.BuyLngActivity;
import com.torralia.siji.Ui.MyApplication;
import com.torralia.siji.Ui.RoutePlanActivity;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByAdapter extends BaseAdapter {
    private List<Near.BaseNearshop> list;
    private Context mContext;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Opened once in the constructor on the "zysj.login" file and read for the user's latitude,
     * longitude and user ID.
     */
    SharedPreferences mySharedPreferences;
    /**
     * Dismissed by both callbacks of Findaccountbyuserid; touching outside it does not cancel it.
     */
    ProgressDialog progressDialog;
    /**
     * Only forwarded to BuyLngActivity as the "type" extra.
     */
    private int type;

    /**
     * The context must be an Activity for getSign and Findaccountbyuserid, which cast it. The list
     * is kept by reference and read on each getCount and getView call.
     */
    public NearByAdapter(Context context, List<Near.BaseNearshop> list, int type) {
        this.list = list;
        this.mContext = context;
        this.type=type;
        mySharedPreferences = context.getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);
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
        // Returns the position itself, not the shop, so getItem callers get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // A null convertView means a new row: inflate it and cache its child views in a ViewHolder
        // stored as the view's tag. Otherwise reuse the holder from the recycled view.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.lv_nearby, null);
            holder.tvName = (TextView) view.findViewById(R.id.tv_lv_nearby_name);
            holder.tvDiscount = (TextView) view.findViewById(R.id.tv_lv_nearby_discount);
            holder.tvGuide = (TextView) view.findViewById(R.id.tv_lv_nearby_guide);
            holder.tvLocation = (TextView) view.findViewById(R.id.tv_lv_nearby_location);
            holder.tvBuy = (TextView) view.findViewById(R.id.tv_lv_nearby_buy);
            holder.tvPrice = (TextView) view.findViewById(R.id.tv_lv_nearby_price);
            holder.imgIcon = (ImageView) view.findViewById(R.id.img_lv_nearby);
            holder.imgVip = (ImageView) view.findViewById(R.id.img_lv_nearby_vip);
            holder.llayoutPrice = (LinearLayout) view.findViewById(R.id.llayout_lv_nearby_price);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        try {
            // The navigation label is hidden for every row, so its click listener below only runs
            // if something else makes it visible.
            holder.tvGuide.setVisibility(View.GONE);
            // State 1 shows the price block and VIP icon. A discount of exactly "10" shows the
            // bare name; any other discount is appended with the 折 suffix, e.g. "8" gives the name
            // plus "    8折". Other states hide the price block and the icon.
            if (list.get(position).getShopState() == 1) {
                holder.llayoutPrice.setVisibility(View.VISIBLE);
                holder.tvPrice.setText(list.get(position).getPrice());
                if (list.get(position).getDiscount().equals("10")) {
                    holder.imgVip.setVisibility(View.VISIBLE);
                    holder.tvName.setText(list.get(position).getShopName());
                } else {
                    holder.imgVip.setVisibility(View.VISIBLE);
                    holder.tvName.setText(list.get(position).getShopName() + "    " + list.get(position).getDiscount() + "折");
                }
            } else {
                holder.imgVip.setVisibility(View.GONE);
                holder.llayoutPrice.setVisibility(View.GONE);
                holder.tvName.setText(list.get(position).getShopName());
            }
            // Falls back to 40 and 116 when no coordinates were saved. The shop position becomes
            // the route origin and the user's position the destination, each as "lat,lng".
            float x2 = mySharedPreferences.getFloat("latitude", 40);
            float y2 = mySharedPreferences.getFloat("longitude", 116);
            String bp1 = list.get(position).getLatitude() + "," + list.get(position).getLongitude();
            String bp2 = x2 + "," + y2;
            // The distance arrives later; until then the discount view keeps whatever text the
            // recycled row had.
            GetDestination(bp1, bp2, holder.tvDiscount);
            imageLoader.displayImage(list.get(position).getShopImg(), holder.imgIcon, Constants.optionsGoodsIconImageLoader);
            //导航
            holder.tvGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.tvDiscount.getText().toString() != null && !holder.tvDiscount.getText().toString().equals("")) {
                        if (holder.tvDiscount.getText().toString().contains("KM")) {
                            Intent intent = new Intent(mContext, RoutePlanActivity.class);
                            intent.putExtra("longitude", list.get(position).getLongitude());
                            intent.putExtra("latitude", list.get(position).getLatitude());
                            mContext.startActivity(intent);
                        }
                    } else if (holder.tvDiscount.getText().toString() != null && !holder.tvDiscount.getText().toString().equals("")) {
                        int n = Integer.parseInt(holder.tvDiscount.getText().toString().substring(0, holder.tvDiscount.getText().toString().indexOf("M")));
                        if (n < 50) {
                            Toast.makeText(mContext, "就在您附近！", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Intent intent = new Intent(mContext, RoutePlanActivity.class);
                        intent.putExtra("longitude", list.get(position).getLongitude());
                        intent.putExtra("latitude", list.get(position).getLatitude());
                        mContext.startActivity(intent);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }

    /**
     * Builds a GET on Constants.BaiduDriving with the origin and destination, queues it on the
     * shared application request queue, and writes the parsed distance into tvDiscount.
     */
    private void GetDestination(String bp1, String bp2, final TextView tvDiscount) {
        RequestQueue mQueue = MyApplication.getHttpQueue();
        System.out.println("bp1 = " + bp1);
        System.out.println("111111111111111111 = " + bp2);
        // A new key per call, set as the view's tag, lets a response detect that the row was
        // recycled and a newer request took over the view.
        final Object requestKey = new Object();
        tvDiscount.setTag(requestKey);
        StringRequest mStringRequest = new StringRequest(
                Request.Method.GET,
                Constants.BaiduDriving +
                        "origin=" + bp1 +
                        "&destination=" + bp2 +
                        "&ak=YOUR_BAIDU_MAP_AK",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("destination = " + response);
                        // Identity comparison: a stale response for a view now tagged by a later
                        // call is dropped.
                        if (tvDiscount.getTag() != requestKey) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result = jsonObject.getJSONObject("result");
                            JSONArray jsonArray = result.getJSONArray("routes");
                            // Uses the first route's distance. An empty routes array or a missing
                            // field throws JSONException, which leaves the text unchanged.
                            JSONObject data0 = jsonArray.getJSONObject(0);
                            int data = data0.getInt("distance");
                            // Integer division picks the unit: 850 shows "850M", while 2650 shows
                            // "2KM", truncated rather than rounded.
                            if ((data / 1000) == 0) {
                                tvDiscount.setText(data + "M");
                            } else
                                tvDiscount.setText((data / 1000) + "KM");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });
        // Every request from this adapter shares this tag, so cancelling by it on the queue
        // cancels all of them.
        mStringRequest.setTag("Getuserlistlist");
        mQueue.add(mStringRequest);
    }

    class ViewHolder {
        private TextView tvName;
        private TextView tvDiscount;
        private TextView tvGuide;
        private TextView tvLocation;
        private ImageView imgIcon;
        private ImageView imgVip;
        private TextView tvBuy;
        private TextView tvPrice;
        private LinearLayout llayoutPrice;

    }
    //第一步，获取sign，Token的
    private void getSign(final String payto, final String shopid, final String discount) {
        HashMap<String, String> paramsTokenPost = new HashMap<String, String>();
        paramsTokenPost.put("userId", mySharedPreferences.getString("userID", null));

        VolleyRequestUtil.RequestAuthTokenPost((Activity) mContext,  paramsTokenPost,  new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        Findaccountbyuserid(jsonObject.getString("access_token"), payto, shopid, discount);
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
    //查询账户信息
    private void Findaccountbyuserid(final String access_token, final String payto, final String shopid, final String discount) {
        HashMap<String, String> paramsFindaccountbyuserid = new HashMap<String, String>();
        paramsFindaccountbyuserid.put("accessToken", access_token);

        VolleyRequestUtil.RequestPost((Activity) mContext, Constants.Urlfindaccountbyuserid, "Findaccountbyuserid", paramsFindaccountbyuserid, new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Intent intent=new Intent(mContext, BuyLngActivity.class);
                    // The balance is read from data.custAccount.cashAmount; if any level is
                    // missing, JSONException skips starting the activity.
                    intent.putExtra("price",jsonObject.getJSONObject("data").getJSONObject("custAccount").getString("cashAmount"));
                    intent.putExtra("payto",payto);
                    intent.putExtra("discount",discount);
                    intent.putExtra("shopid",shopid);
                    intent.putExtra("type",type);
                    // Checks the raw response text, so "paymentPwd" anywhere in it sets haspwd to
                    // "1"; otherwise it is "0".
                    if (result.contains("paymentPwd")){
                        intent.putExtra("haspwd","1");
                    }else {
                        intent.putExtra("haspwd","0");
                    }
                    mContext.startActivity(intent);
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
