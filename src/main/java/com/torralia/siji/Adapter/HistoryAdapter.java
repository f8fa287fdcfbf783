/*
 * Binds a list of finished freight orders to list rows and wires each row's buttons to screens and
 * to server requests sent through VolleyRequestUtil. getView reuses rows through a ViewHolder and
 * fills the avatar, score, company, goods, route and fare. It then calls changeBottom with status
 * 4 and changeTop with status 1 to choose which sections show and to attach the click handlers.
 * The handlers open the dialer, BalanceActivity or AssessActivity, or post give-up and delete
 * requests whose replies lead to toasts, refresh broadcasts or a new screen. The state shared
 * across rows is the order list, the tags rating array and a single ProgressDialog that a request
 * shows and its callbacks dismiss.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method casts mContext to Activity, so the adapter must be built with an Activity
 * context, not an application context.
 */
public class HistoryAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * This is the same List object the caller passed in, not a copy, so the delete handler's
     * remove shrinks the caller's list as well.
     */
    private List<Orders.BaseOrder> list;
    /**
     * Holds the rating chosen for each row, indexed by row position: 1 is good, 2 medium, anything
     * else bad. All ten slots start at 1, so a row shows good until its user picks another rating.
     */
    private int[] tags={1,1,1,1,1,1,1,1,1,1};
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Opened in the constructor from the private "zysj.login" file; update reads the "userID"
     * entry from it, and the entry is null when it has never been stored.
     */
    SharedPreferences mySharedPreferences;
    /**
     * One dialog serves every row, so a second request started before the first reply arrives
     * reuses it, and the first callback to run dismisses it for both.
     */
    ProgressDialog progressDialog;//进度条弹出框

    /**
     * The dialog is created and set up once here rather than in getView, so a click only has to
     * show it.
     */
    public HistoryAdapter(Context context, List<Orders.BaseOrder> list){
        this.mContext=context;
        this.list=list;
        mySharedPreferences = context.getSharedPreferences("zysj.login",Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);//屏幕事件不能取消弹出框
    }

    @Override
    public int getCount() {
        // The row count follows the live list, so a removal followed by notifyDataSetChanged drops
        // one row.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the order itself; code that needs the
        // Orders.BaseOrder must read it from list by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The row id is also the position, so ids shift down by one for every row below a removed
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        final View view;
        // A null convertView means the list has no spare row to recycle, so the layout is inflated
        // and the holder is stored in its tag for later calls.
        if (convertView==null){
            holder=new ViewHolder();
            view = View.inflate(mContext, R.layout.lv_sendcar3, null);
            holder.tvPrice=view.findViewById(R.id.tv_lv_order_price);
            holder.tvGiveup=view.findViewById(R.id.tv_lv_order_giveup);
            holder.tvGiveup2=view.findViewById(R.id.tv_orders_giveup);
            holder.tvScore=view.findViewById(R.id.tv_lv_order_score);
            holder.tvLocation=view.findViewById(R.id.tv_orders_location);
            holder.tvMessage=view.findViewById(R.id.tv_orders_message);
            holder.tvWaiting=view.findViewById(R.id.tv_lv_order_waiting);
            holder.tvSend=view.findViewById(R.id.tv_lv_order_send);
            holder.llayoutAssess=view.findViewById(R.id.llayout_lv_orders_assess);
            holder.rlayoutTop=view.findViewById(R.id.rlayout_lv_orders_top);
            holder.rlayoutAssess=view.findViewById(R.id.rlayout_orders_assess);
            holder.tvName=view.findViewById(R.id.tv_lv_order_name);
            holder.tvSuccess=view.findViewById(R.id.tv_lv_order_success);
            holder.tvDestination=view.findViewById(R.id.tv_lv_order_destination1);
            holder.tvOrigin=view.findViewById(R.id.tv_lv_order_level1);
            holder.tvFirst=view.findViewById(R.id.tv_lv_order_first);
            holder.imgCompanyPhone=view.findViewById(R.id.img_lv_order_companyphone);
            holder.tvGood=view.findViewById(R.id.tv_orders_good);
            holder.tvMedium=view.findViewById(R.id.tv_orders_medium);
            holder.tvBad=view.findViewById(R.id.tv_orders_bad);
            holder.tvEnough=view.findViewById(R.id.tv_lv_orders_enough);
            holder.tvErweima=view.findViewById(R.id.tv_lv_order_erweima);
            holder.llayoutGood=view.findViewById(R.id.llayout_orders_good);
            holder.llayoutMedium=view.findViewById(R.id.llayout_orders_medium);
            holder.llayoutBad=view.findViewById(R.id.llayout_orders_bad);
            holder.imgGood=view.findViewById(R.id.img_orders_good);
            holder.imgMedium=view.findViewById(R.id.img_orders_medium);
            holder.imgBad=view.findViewById(R.id.img_orders_bad);
            holder.imgType=view.findViewById(R.id.img_orders_type);
            holder.imgErWeiMa=view.findViewById(R.id.img_lv_order_erweima);
            holder.imgPicture=view.findViewById(R.id.img_lv_order_picture1);
            holder.llayoutGood.setTag(position);
            view.setTag(holder);
        }else {
            view = convertView;
            holder= (ViewHolder) view.getTag();
        }
        // Any exception while binding is printed and the view is still returned, so a row can
        // appear only partly filled, for example when getIsHideFare returns null and changeTop
        // throws.
        try {
            // The avatar URL is handed to the shared ImageLoader, which loads it off the UI thread
            // and sets the bitmap on imgPicture when it arrives.
            imageLoader.displayImage(list.get(position).getOwnerHeadSculpture(), holder.imgPicture, Constants.optionsGoodsIconImageLoader);//加载头像
            // When the rate is null the score text is cleared, so a recycled view does not keep
            // the score it showed before.
            if (list.get(position).getEvaluateRate()!=null){
                holder.tvScore.setText(list.get(position).getEvaluateRate()+"分");//等级评分
            }else {
                holder.tvScore.setText("");
            }
            holder.tvName.setText(list.get(position).getCompanyName());//货主名字
            // Goods name and vehicle type are joined with a slash, for example "钢材" and "半挂" give
            // "钢材/半挂".
            holder.tvFirst.setText(list.get(position).getGoodsname()+"/"+list.get(position).getVehicletype());//货物
            // ACTION_DIAL opens the dialer with the consigner's number filled in but does not
            // place the call, so no call permission is needed.
            holder.imgCompanyPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:"+list.get(position).getConsignertel());
                    intent.setData(data);
                    mContext.startActivity(intent);
                }
            });
            // This give-up listener is replaced for status 4 when changeBottom runs below, so the
            // handler that stays on the row is the one set last.
            holder.tvGiveup2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//放弃订单
                    progressDialog.show();
                    // The custom layout is set after show(), so the dialog displays
                    // layout_progress in place of the message text set in the constructor.
                    progressDialog.setContentView(R.layout.layout_progress);
                    giveup(list.get(position).getOrderbillid(),list.get(position).getCreatetime());
                }
            });
            // Every row gets the completed icon and hides the send and QR-code views, because this
            // adapter binds its rows as finished orders.
            holder.imgType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wancheng));
            holder.tvSuccess.setVisibility(View.GONE);
            holder.imgCompanyPhone.setVisibility(View.VISIBLE);
            holder.tvSend.setVisibility(View.GONE);
            // changeBottom runs before changeTop; the two touch different views, so their order
            // does not change the result.
            changeBottom(holder,position,4);
            changeTop(1,position,holder);
            holder.imgErWeiMa.setVisibility(View.GONE);
            holder.tvErweima.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Shows the bottom part of a row for an order status. It first hides the top block and the
     * assessment block so that a recycled row starts clean, then each case turns on its own views
     * and sets its listeners. A status outside 1 to 4 leaves both blocks hidden.
     */
    private void changeBottom(final ViewHolder holder, final int position, int status){
        holder.rlayoutTop.setVisibility(View.GONE);
        holder.llayoutAssess.setVisibility(View.GONE);
        switch (status){
            case 1:
                holder.rlayoutTop.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.rlayoutAssess.setVisibility(View.GONE);
                holder.llayoutAssess.setVisibility(View.VISIBLE);
                holder.tvLocation.setVisibility(View.VISIBLE);
                // Status 2 only relabels tvMessage and attaches no listener, so the handler set
                // earlier on a recycled row stays in place.
                holder.tvMessage.setText("上传磅单");
                break;
            case 3:
                holder.rlayoutAssess.setVisibility(View.GONE);
                holder.llayoutAssess.setVisibility(View.VISIBLE);
                holder.tvLocation.setVisibility(View.GONE);
                holder.tvGiveup2.setVisibility(View.VISIBLE);
                holder.tvGiveup2.setText("查看详情");
                holder.tvGiveup2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, BalanceActivity.class);
                        // Status 3 adds type 3 to the extras; the status 4 branch sends the same
                        // extras without a type.
                        intent.putExtra("type",3);
                        intent.putExtra("orderId",list.get(position).getOrderbillid());
                        intent.putExtra("carId",list.get(position).getCarid());
                        // The freight is turned into a string by concatenation, so a null freight
                        // arrives in BalanceActivity as the text "null".
                        intent.putExtra("price",""+list.get(position).getCurrentFreight());
                        mContext.startActivity(intent);
                    }
                });
                holder.tvMessage.setText("详评");
                holder.tvMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//详评
                        Intent intent = new Intent(mContext,AssessActivity.class);
                        intent.putExtra("name",list.get(position).getCompanyName());
                        intent.putExtra("id",list.get(position).getOrderbillid());
                        mContext.startActivity(intent);
                    }
                });
                // Restores the rating this position had before scrolling, because the recycled
                // holder may still show another row's choice.
                if (tags[position]==1){
                    changeType(holder,1);
                }else if (tags[position]==2){
                    changeType(holder,2);
                }else{
                    changeType(holder,3);
                }
                // Each rating tap repaints the three options and stores the choice in tags, so it
                // survives when the row scrolls away and is bound again.
                holder.llayoutGood.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//好评
                        changeType(holder,1);
                        tags[position]=1;
                    }
                });
                holder.llayoutMedium.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//中评
                        changeType(holder,2);
                        tags[position]=2;
                    }
                });
                holder.llayoutBad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//差评
                        changeType(holder,3);
                        tags[position]=3;
                    }
                });
                break;
            // The branch used by getView: it shows the assessment block with a details button and
            // hides the location text and the delete label.
            case 4:
                holder.llayoutAssess.setVisibility(View.VISIBLE);
                holder.rlayoutAssess.setVisibility(View.GONE);
                holder.tvLocation.setVisibility(View.GONE);
                holder.tvGiveup2.setVisibility(View.VISIBLE);
                holder.tvGiveup2.setText("查看详情");
                holder.tvMessage.setText("删除运单");
                holder.tvMessage.setVisibility(View.GONE);
                holder.tvGiveup2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, BalanceActivity.class);
                        intent.putExtra("orderId",list.get(position).getOrderbillid());
                        intent.putExtra("carId",list.get(position).getCarid());
                        intent.putExtra("price",""+list.get(position).getCurrentFreight());
                        mContext.startActivity(intent);
                    }
                });
                // The delete handler is attached even though tvMessage is set to GONE just above,
                // so it fires only if the view is made visible again.
                holder.tvMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id is read before the order is removed, because after list.remove
                        // the same position refers to the next order. notifyDataSetChanged then
                        // redraws rows with the new positions.
                        Delete(list.get(position).getOrderbillid());
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                });
                break;
        }
    }
    //删除运单
    private void Delete(String orderId){
        // Posts the order id as "orderGrowthId". The reply is only printed and the error callback
        // is empty, so the row is already gone from the list whatever the server answers.
        Map<String, String> params = new HashMap<>();
        params.put("orderGrowthId",orderId);
        VolleyRequestUtil.RequestPost((Activity) mContext, Constants.UrlOrderdelete, "Delete", params, new VolleyListenerInterface(mContext,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("delete = " + result);
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }
    //放弃订单
    private void giveup(String orderId, final Long time){
        // Sends orderState "0" and abolishStatus "1" for the order; the time argument is passed on
        // unchanged to GiveUpActivity when the server answers 300.
        Map<String, String> params = new HashMap<>();
        params.put("orderId",orderId);
        params.put("orderState","0");
        params.put("abolishStatus","1");
        VolleyRequestUtil.RequestPost((Activity) mContext, Constants.Urlabolishorder, "giveup", params, new VolleyListenerInterface(mContext,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // The dialog is dismissed before the reply is parsed, so it closes even if the
                // body is not JSON.
                progressDialog.dismiss();
                System.out.println("giveup = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code 300 opens GiveUpActivity; 200, 301 and 302 broadcast
                    // "action.refreshOrders" so a listening screen reloads its orders, and 301 and
                    // 302 also explain the reason in a toast. Any other code changes nothing on
                    // screen.
                    if (jsonObject.getInt("code")==300){
                        Intent intent = new Intent(mContext, GiveUpActivity.class);
                        intent.putExtra("orderId",orderId);
                        intent.putExtra("time",time);
                        mContext.startActivity(intent);
                    }else if (jsonObject.getInt("code")==200){
                        Intent intent = new Intent();
                        intent.setAction("action.refreshOrders");
                        mContext.sendBroadcast(intent);
                    }else if (jsonObject.getInt("code")==301){
                        Toast.makeText(mContext, "此订单已失效，原因：超过五小时！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction("action.refreshOrders");
                        mContext.sendBroadcast(intent);
                    }else if (jsonObject.getInt("code")==302){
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
     * Fills the route and fare of a row. Both cases write the same text, and case 1 also colours
     * the price and shows tvGiveup; any other status leaves the views unchanged.
     */
    private void changeTop(int status, int position, ViewHolder holder){
        switch (status){
            case 1:
                holder.tvDestination.setText(list.get(position).getConsignerName());
                holder.tvOrigin.setText(list.get(position).getConsigneeName());
                // A fare is shown only when getIsHideFare is "0". Then every ".00" in the fare's
                // text is removed, so "1500.00" shows as "运费:1500", while "1500.50" stays as it
                // is.
                if (list.get(position).getIsHideFare().equals("0")){
                    holder.tvPrice.setText("运费:"+list.get(position).getCurrentFreight().toString().replace(".00", ""));
                }else {
                    holder.tvPrice.setText("运费:***");
                }

                // The colour string is parsed on every bind; parseColor accepts the "#rrggbb" form
                // used here.
                holder.tvPrice.setTextColor(Color.parseColor("#299ee3"));
                holder.tvGiveup.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.tvDestination.setText(list.get(position).getConsignerName());
                holder.tvOrigin.setText(list.get(position).getConsigneeName());
                if (list.get(position).getIsHideFare().equals("0")){
                    holder.tvPrice.setText("运费:"+list.get(position).getCurrentFreight().toString().replace(".00", ""));
                }else {
                    holder.tvPrice.setText("运费:***");
                }
                break;
        }
    }

    //详评变换
    private void changeType(ViewHolder holder, int type){
        // Clears all three rating options to grey and unchecked first, so that exactly one option
        // ends up highlighted.
        holder.tvGood.setTextColor(Color.parseColor("#666666"));
        holder.tvMedium.setTextColor(Color.parseColor("#666666"));
        holder.tvBad.setTextColor(Color.parseColor("#666666"));
        holder.imgGood.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_unchecked_good));
        holder.imgMedium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_unchecked_medium));
        holder.imgBad.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_unchecked_bad));
        // Type 1 highlights good and type 2 medium; any other value, including 0, falls through to
        // bad.
        if (type==1){
            holder.tvGood.setTextColor(Color.parseColor("#299ee3"));
            holder.imgGood.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_checked_good));
        }else if (type==2){
            holder.tvMedium.setTextColor(Color.parseColor("#299ee3"));
            holder.imgMedium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_checked_medium));
        }else{
            holder.tvBad.setTextColor(Color.parseColor("#299ee3"));
            holder.imgBad.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_checked_bad));
        }
    }
    //二维码
    private void getErWeiMa(final ImageView imgErWeiMa, String carId, String orderId){
        // Requests the QR code for a car and order; the image view stays hidden unless the reply
        // reports success.
        Map<String, String> params = new HashMap<>();
        params.put("carId",carId);
        params.put("orderId",orderId);
        VolleyRequestUtil.RequestPost((Activity) mContext, Constants.UrlErWeiMa, "getErWeiMa", params, new VolleyListenerInterface(mContext,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getErWeiMa = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The code is read as a string here, so both a numeric 200 and a string "200"
                    // in the reply match.
                    if (jsonObject.getString("code").equals("200")){
                        imgErWeiMa.setVisibility(View.VISIBLE);
                        // The "data" field is treated as an image URL and loaded into the view
                        // that was passed in, which may by then belong to another row if the list
                        // has scrolled.
                        imageLoader.displayImage(""+jsonObject.getString("data"), imgErWeiMa,Constants.optionsNearImageLoader);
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
     * Posts the JSON string with outageType "4" and outageCause "无". On code 200 it broadcasts
     * "action.grab" so a listening screen can refresh, and it shows a cancelled toast.
     */
    private void update(String jsonStr){
        final Map<String, String> params = new HashMap<>();
        params.put("jsonStr",jsonStr);
        // getString returns null when "userID" is missing, so the request then carries a null
        // userId.
        params.put("userId",mySharedPreferences.getString("userID",null));
        params.put("outageType","4");
        params.put("outageCause","无");
        VolleyRequestUtil.RequestPost((Activity) mContext, Constants.Urlupdate, "update", params, new VolleyListenerInterface(mContext,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // Both callbacks dismiss the shared dialog, so it is closed whether the request
                // succeeds or fails.
                progressDialog.dismiss();
                System.out.println("update = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code")==200){
                        Intent intent = new Intent();
                        intent.setAction("action.grab");
                        mContext.sendBroadcast(intent);
                        Toast.makeText(mContext, "已取消！", Toast.LENGTH_SHORT).show();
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
    //提醒派车
    private void empassyCar(String orderId){
        // Asks the server to remind about dispatching a car for the order and dismisses the shared
        // dialog when the reply or error arrives.
        Map<String, String> params = new HashMap<>();
        params.put("orderId",orderId);
        VolleyRequestUtil.RequestPost((Activity) mContext, Constants.UrlempassyCar, "empassyCar", params, new VolleyListenerInterface(mContext,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("empassyCar = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code 200 confirms the reminder in a centred toast; code 300 means the order
                    // was cancelled, so "action.grab" is broadcast for a refresh before the toast.
                    if (jsonObject.getInt("code")==200){
                        Toast toast = Toast.makeText(mContext, "已提醒派车！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else if (jsonObject.getInt("code")==300){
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
    //提醒结算
    private void balanceAccounts(String orderId){
        // Asks the server to remind about settlement for the order, using the same reply handling
        // as empassyCar.
        Map<String, String> params = new HashMap<>();
        params.put("orderId",orderId);
        VolleyRequestUtil.RequestPost((Activity) mContext, Constants.UrlbalanceAccounts, "balanceAccounts", params, new VolleyListenerInterface(mContext,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("balanceAccounts = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code")==200){
                        Toast toast = Toast.makeText(mContext, "已提醒结算！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else if (jsonObject.getInt("code")==300){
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
    /**
     * Caches the row's child views so that getView calls findViewById only when it inflates a new
     * row; the fields are filled once and reused for the life of the view.
     */
    class ViewHolder{
        private TextView tvWaiting, tvSend, tvPrice, tvGood, tvMedium, tvBad, tvEnough,tvDestination,tvOrigin,tvFirst,tvName,
                tvSuccess,tvGiveup,tvErweima,tvScore,tvLocation,tvMessage,tvGiveup2;
        private ImageView imgErWeiMa,imgCompanyPhone,imgGood,imgMedium,imgBad,imgType,imgPicture;
        private RelativeLayout rlayoutTop,rlayoutAssess;
        private LinearLayout llayoutGood,llayoutMedium,llayoutBad,llayoutAssess;
    }
}
