/*
 * Shows settlement details for one order; the order id, type, car id and price arrive as intent
 * extras read in findView. Each onResume posts the order id to Constants.Urlfind, so the page
 * reloads on first display and whenever the user comes back to it. GetfindPound fills in weights,
 * prices, fees, insurance rows, the three timestamps and the loading and unloading images from the
 * response's data object. It also keeps the image URLs and formatted weights in fields. The
 * title's right-hand action reads those fields to open UploadBalanceActivity when type is 4 or 9,
 * and shows a toast otherwise.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bm.library.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.GetTimeUtil;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity {
    /**
     * Filled by GetfindPound; tv11 to tv19 form the insurance rows, which isInsure shows or hides
     * together.
     */
    private TextView tv1,
            tv2,
            tv3,
            tv4,
            tv5,
            tv51,
            tv6,
            tv7,
            tv8,
            tv9,
            tv10,
            tv11,
            tv12,
            tv13,
            tv14,
            tv15,
            tv16,
            tv17,
            tv18,
            tv19,
            tvNum,
            tvTime1,
            tvTime2,
            tvTime3,
            tv_unloadcharge,
            tvfreight,
            tvfreightreal,
            tvNotice;
    private ImageView img1, img2;
    /**
     * Full-size views inside rlayoutShow1/2; each shows the same image URL as img1/img2.
     */
    private PhotoView pvShow1, pvShow2;
    private RelativeLayout rlayoutShow1, rlayoutShow2;
    /**
     * banpic1, banpic2, originalSuttle and netReceipts stay null until a response with code 200
     * arrives. The title action passes them as they are at the moment of the tap.
     */
    private String orderGrowthId, carId, price, banpic1, banpic2, originalSuttle, netReceipts;
    private float kd;
    /**
     * Order type from the intent, 0 if absent; only 4 and 9 enable the edit action in the title.
     */
    int type = 0;

    /**
     * Shared ImageLoader singleton used for all four image views.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        findView();
        // Listeners are attached after findView because they use the views it looked up.
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the data each time the screen returns, for
        // example after editing in UploadBalanceActivity.
        GetfindPound();
    }

    private void findView() {
        tv1 = findViewById(R.id.tv_balance_right1);
        tv2 = findViewById(R.id.tv_balance_right2);
        tv3 = findViewById(R.id.tv_balance_right3);
        tv4 = findViewById(R.id.tv_balance_right4);
        tv5 = findViewById(R.id.tv_balance_right5);
        tv51 = findViewById(R.id.tv_balance_right51);
        tv6 = findViewById(R.id.tv_balance_right6);
        tv7 = findViewById(R.id.tv_balance_right7);
        tv8 = findViewById(R.id.tv_balance_right8);
        tv9 = findViewById(R.id.tv_balance_right9);
        tv10 = findViewById(R.id.tv_balance_right10);
        tv11 = findViewById(R.id.tv_balance_left11);
        tv12 = findViewById(R.id.tv_balance_left12);
        tv13 = findViewById(R.id.tv_balance_left13);
        tv14 = findViewById(R.id.tv_balance_right14);
        tv15 = findViewById(R.id.tv_balance_right15);
        tv16 = findViewById(R.id.tv_balance_right16);
        tv17 = findViewById(R.id.tv_balance_right17);
        tv18 = findViewById(R.id.tv_balance_right18);
        tv19 = findViewById(R.id.tv_balance_right19);

        tvNum = findViewById(R.id.tv_balance_num);
        tvTime1 = findViewById(R.id.tv_balance_time1);
        tvTime2 = findViewById(R.id.tv_balance_time2);
        tvTime3 = findViewById(R.id.tv_balance_time3);
        tv_unloadcharge = findViewById(R.id.tv_unloadcharge);
        tvfreight = findViewById(R.id.tv_balance_freight);
        tvfreightreal = findViewById(R.id.tv_balance_freightreal);
        tvNotice = findViewById(R.id.tv_balance_notice);
        img1 = findViewById(R.id.img_balance1);
        img2 = findViewById(R.id.img_balance2);
        rlayoutShow1 = findViewById(R.id.rlayout_balance_show1);
        rlayoutShow2 = findViewById(R.id.rlayout_balance_show2);
        pvShow1 = findViewById(R.id.pv_balance_show1);
        pvShow2 = findViewById(R.id.pv_balance_show2);
        // Turns on zoom gestures for the full-size images.
        pvShow1.enable();
        pvShow2.enable();
        Intent intent = getIntent();
        orderGrowthId = intent.getStringExtra("orderId");
        type = intent.getIntExtra("type", 0);
        carId = intent.getStringExtra("carId");
        price = intent.getStringExtra("price");
        tvNum.setText("订单编号：" + orderGrowthId);

        TitleUtil titleUtil = new TitleUtil();
        View view = findViewById(R.id.include_balance);
        // Types 4 and 9 get a right-hand title text, all other types an empty one; the handler
        // below repeats the same type test.
        if (type == 4 || type == 9) {
            titleUtil.changeTitle(view, BalanceActivity.this, "结算详情", "修改磅单", 2, 1, 13);
        } else {
            titleUtil.changeTitle(view, BalanceActivity.this, "结算详情", "", 2, 1, 13);
        }
        titleUtil.setMessageListener(new TitleUtil.MessageListener() {
            @Override
            public void onMessage() {
                if (type == 4 || type == 9) {
                    // Passes the current image URLs and both weights: numb1 carries originalSuttle
                    // at two decimals, numb2 carries netReceipts at three.
                    Intent intent = new Intent(BalanceActivity.this, UploadBalanceActivity.class);
                    intent.putExtra("orderId", orderGrowthId);
                    intent.putExtra("pic1", banpic1);
                    intent.putExtra("pic2", banpic2);
                    intent.putExtra("type", type);
                    intent.putExtra("numb1", originalSuttle);
                    intent.putExtra("numb2", netReceipts);
                    startActivity(intent);
                } else {
                    // Every other type is treated as already settled, so only a toast appears.
                    Toast.makeText(BalanceActivity.this, "该订单已结算", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setListener() {
        // Tapping a thumbnail reveals its overlay, and tapping the full-size view inside hides it
        // again; the two pairs work independently.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlayoutShow1.setVisibility(View.VISIBLE);
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlayoutShow2.setVisibility(View.VISIBLE);
            }
        });
        pvShow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlayoutShow1.setVisibility(View.GONE);
            }
        });
        pvShow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlayoutShow2.setVisibility(View.GONE);
            }
        });
    }

    private void GetfindPound() {
        String url = Constants.Urlfind;
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderGrowthId);
        VolleyRequestUtil.RequestPost(this, url, "GetfindPound", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("GetfindPound = " + result);
                JSONObject object = null;
                // A missing key throws JSONException partway through. Views already set keep their
                // new values, and the rest keep their old ones.
                try {
                    object = new JSONObject(result);
                    // The code is compared as a string; any value other than "200" leaves every
                    // view unchanged and shows no message.
                    if (object.getString("code").equals("200")) {
                        JSONObject json = object.getJSONObject("data");
                        // df gives two decimals for prices and fees; df3 gives three for
                        // originalSuttle, netReceipts and deficit.
                        DecimalFormat df = new DecimalFormat("0.00");
                        DecimalFormat df3 = new DecimalFormat("0.000");

                        // Kept at two decimals for the edit screen while tv1 shows three. For
                        // example, "12.3456" is kept as "12.35" but displayed as "12.346".
                        originalSuttle = df.format(Float.parseFloat(json.getString("originalSuttle")));
                        netReceipts = df3.format(Float.parseFloat(json.getString("netReceipts")));
                        tv1.setText(df3.format(Float.parseFloat(json.getString("originalSuttle"))));
                        tv2.setText(df3.format(Float.parseFloat(json.getString("netReceipts"))));
                        // isHideFare "0" shows the real figures; any other value masks freight,
                        // unit price and both freight totals with ***.
                        if (json.getString("isHideFare").equals("0")) {
                            tv3.setText(df.format(Float.parseFloat(json.getString("freight"))));
                            tv4.setText(df.format(Float.parseFloat(json.getString("chun"))));
                            tvfreight.setText(df.format(Float.parseFloat(json.getString("yunfei"))));
                            // Net freight = yunfei − messageCharge − unloadcharge, computed in
                            // float before formatting; for example, 1000 − 5 − 50 shows 945.00.
                            tvfreightreal.setText(df.format(Float.parseFloat(json.getString("yunfei")) - Float.parseFloat(json.getString("messageCharge")) - Float.parseFloat(json.getString("unloadcharge"))));
                            // The presence of finalPrice is tested on the serialized text of data;
                            // when it matches, the unit price is compared with it.
                            if (json.toString().contains("finalPrice")) {
                                // Raw strings are compared, not numbers, so the notice appears
                                // whenever the two texts differ, for example "500" against "520".
                                if (json.getString("freight").equals(json.getString("finalPrice"))) {
                                    tvNotice.setVisibility(View.GONE);
                                } else {
                                    tvNotice.setVisibility(View.VISIBLE);
                                    // With freight "500" and finalPrice "520", the notice reads
                                    // 运费单价由500.00元/吨变更为520.00元/吨 followed by the contact line.
                                    tvNotice.setText("运费单价由" + df.format(Float.parseFloat(json.getString("freight"))) + "元/吨变更为" + df.format(Float.parseFloat(json.getString("finalPrice"))) + "元/吨,如有疑问请联系货主。");
                                }
                            } else {
                                tvNotice.setVisibility(View.GONE);
                            }
                        } else {
                            tv3.setText("***");
                            tv4.setText("***");
                            tvfreight.setText("***");
                            tvfreightreal.setText("***");
                            if (json.toString().contains("finalPrice")) {
                                if (json.getString("freight").equals(json.getString("finalPrice"))) {
                                    tvNotice.setVisibility(View.GONE);
                                } else {
                                    tvNotice.setVisibility(View.VISIBLE);
                                    // Same rule as above, but the prices inside the notice are
                                    // masked as well.
                                    tvNotice.setText("运费单价由***元/吨变更为***元/吨,如有疑问请联系货主。");
                                }
                            } else {
                                tvNotice.setVisibility(View.GONE);
                            }
                        }
                        // consumeType "0" labels the consume value in 厘 and any other value in ‰;
                        // the number itself is formatted the same way in both cases.
                        if (json.getString("consumeType").equals("0") ) {
                            tv5.setText(df.format(Float.parseFloat(json.getString("consume"))));
                            tv51.setText("厘");
                        } else {
                            tv51.setText("‰");
                            tv5.setText(df.format(Float.parseFloat(json.getString("consume"))));
                        }
                        tv6.setText(df3.format(Float.parseFloat(json.getString("deficit"))));
                        tv7.setText(df.format(Float.parseFloat(json.getString("goodsPrice"))));
                        tv8.setText(df.format(Float.parseFloat(json.getString("koukuan"))));
                        tv9.setText(df.format(Float.parseFloat(json.getString("messageCharge"))));
                        tv10.setText(df.format(Float.parseFloat(json.getString("wastage"))));
                        // isInsure "0" hides all nine insurance views. Otherwise they are shown
                        // and tv14 to tv16 are filled, while tv11 to tv13 and tv17 to tv19 only
                        // change visibility.
                        if (json.getString("isInsure").equals("0")) {
                            tv11.setVisibility(View.GONE);
                            tv12.setVisibility(View.GONE);
                            tv13.setVisibility(View.GONE);
                            tv14.setVisibility(View.GONE);
                            tv15.setVisibility(View.GONE);
                            tv16.setVisibility(View.GONE);
                            tv17.setVisibility(View.GONE);
                            tv18.setVisibility(View.GONE);
                            tv19.setVisibility(View.GONE);

                        } else {
                            tv11.setVisibility(View.VISIBLE);
                            tv12.setVisibility(View.VISIBLE);
                            tv13.setVisibility(View.VISIBLE);
                            tv14.setVisibility(View.VISIBLE);
                            tv15.setVisibility(View.VISIBLE);
                            tv16.setVisibility(View.VISIBLE);
                            tv17.setVisibility(View.VISIBLE);
                            tv18.setVisibility(View.VISIBLE);
                            tv19.setVisibility(View.VISIBLE);

                            // inAmount and premiums are shown exactly as sent, without
                            // DecimalFormat.
                            tv14.setText(json.getString("inAmount"));
                            tv15.setText(json.getString("premiums"));
                            // inPayer "0" shows 货主; any other value shows 司机.
                            if (json.getString("inPayer").equals("0")) {
                                tv16.setText("货主");
                            } else {
                                tv16.setText("司机");
                            }
                        }
                        tv_unloadcharge.setText(df.format(Float.parseFloat(json.getString("unloadcharge"))));

                        // The three timestamps are read with getLong and converted for display by
                        // GetTimeUtil.
                        tvTime1.setText("抢单时间：" + GetTimeUtil.timeStampToDate(json.getLong("ordercreatetime")));
                        tvTime2.setText("装货时间：" + GetTimeUtil.timeStampToDate(json.getLong("shipmentTime")));
                        tvTime3.setText("卸货时间：" + GetTimeUtil.timeStampToDate(json.getLong("disburdenTime")));

                        // Kept for the title action, so the edit screen receives the same image
                        // URLs shown here.
                        banpic1 = json.getString("shipmentImg");
                        banpic2 = json.getString("disburdenImg");
                        // Each URL goes to both the thumbnail and its full-size view, using the
                        // shared Constants.optionsNearImageLoader display options.
                        imageLoader.displayImage(json.getString("shipmentImg"), img1, Constants.optionsNearImageLoader);
                        imageLoader.displayImage(json.getString("disburdenImg"), img2, Constants.optionsNearImageLoader);
                        imageLoader.displayImage(json.getString("shipmentImg"), pvShow1, Constants.optionsNearImageLoader);
                        imageLoader.displayImage(json.getString("disburdenImg"), pvShow2, Constants.optionsNearImageLoader);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Failures are only printed, and the screen keeps whatever it showed before.
                System.out.println("结果" + error.toString());
            }
        });

    }
}
