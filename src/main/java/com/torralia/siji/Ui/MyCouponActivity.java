/*
 * Shows the user's vouchers and opens BuyLngActivity for the one tapped. On every resume,
 * Voucherlist posts the user ID with voucherstate "1" and stores the parsed Coupons in coupons.
 * Tapping a row reads that row's shop name, shop ID, voucher type, discount and payment type, then
 * chains two requests. getSign fetches an access token. Findaccountbyuserid uses that token to
 * load the account and starts BuyLngActivity with the cash balance and the voucher fields.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.MyCouponAdapter;
import com.torralia.siji.Model.Coupons;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity {

    private ListView lvCoupon;
    /**
     * Voucher list from the last load. The click listener indexes its data list by the tapped row,
     * and the adapter is built from the same list.
     */
    Coupons coupons;
    SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);
        // Read before findView and before the first onResume, because every request in this
        // activity needs the stored user ID.
        mySharedPreferences = this.getSharedPreferences("zysj.login", MODE_PRIVATE);
        findView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Voucherlist();
    }

    private void findView() {
        lvCoupon = (ListView) findViewById(R.id.lv_mycoupon);
        TitleUtil tu = new TitleUtil();
        tu.changeTitle(findViewById(R.id.include_mycoupon), MyCouponActivity.this, "我的代金券", null, 2, 2, 0);
    }

    private void setListener() {
        lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shop name is passed as payto. All five values come from the same row of
                // coupons.
                getSign(((Coupons.BaseCoupons) coupons.getData().get(position)).getShopName(), ((Coupons.BaseCoupons) coupons.getData().get(position)).getShopid(),
                        ((Coupons.BaseCoupons) coupons.getData().get(position)).getVoucherType(), ((Coupons.BaseCoupons) coupons.getData().get(position)).getDiscount(), ((Coupons.BaseCoupons) coupons.getData().get(position)).getPaymentType());
            }
        });
    }


    /**
     * Posts the user ID through RequestAuthTokenPost. Only a "200" code goes on, passing the
     * returned "access_token" to Findaccountbyuserid. Other codes, parse failures and network
     * errors give the user no feedback. The parameters are final so the anonymous listener can
     * capture them.
     */
    private void getSign(final String payto, final String shopid, final Integer type, final String discount, final String paymentType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestAuthTokenPost(MyCouponActivity.this,
                params, new VolleyListenerInterface(MyCouponActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("getSign = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("200")) {
                                Findaccountbyuserid(jsonObject.getString("access_token"), payto, shopid, type, discount, paymentType);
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
     * Loads the account for the given access token and starts BuyLngActivity with the account's
     * cash amount and the voucher fields passed in. Parse failures are logged, and an error
     * callback does nothing.
     */
    private void Findaccountbyuserid(final String accessToken, final String payto, final String shopid, final Integer type, final String discount, final String paymentType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        VolleyRequestUtil.RequestPost(MyCouponActivity.this, Constants.Urlfindaccountbyuserid,
                "Findaccountbyuserid", params, new VolleyListenerInterface(MyCouponActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("Findaccountbyuserid = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Intent intent = new Intent(mContext, BuyLngActivity.class);
                            // The price extra is the cashAmount string under data.custAccount in
                            // the response.
                            intent.putExtra("price", jsonObject.getJSONObject("data").getJSONObject("custAccount").getString("cashAmount"));
                            intent.putExtra("payto", payto);
                            intent.putExtra("shopid", shopid);
                            intent.putExtra("type", type);
                            // paymentType arrives as text and is sent as an int. Non-numeric text
                            // makes parseInt throw NumberFormatException, which the JSONException
                            // catch does not cover.
                            intent.putExtra("paymentType", Integer.parseInt(paymentType));
                            intent.putExtra("discount", discount);
                            // haspwd is "1" whenever the raw response text contains "paymentPwd"
                            // anywhere, and "0" otherwise.
                            if (result.contains("paymentPwd")) {
                                intent.putExtra("haspwd", "1");
                            } else
                                intent.putExtra("haspwd", "0");
                            startActivity(intent);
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
     * Requests the voucher list, with voucherstate fixed to "1" so only that state is asked for.
     * It runs on every resume, so the list refreshes after returning from BuyLngActivity.
     */
    private void Voucherlist() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        params.put("voucherstate", "1");
        VolleyRequestUtil.RequestPost(MyCouponActivity.this, Constants.UrlVoucherlist, "Voucherlist",
                params, new VolleyListenerInterface(MyCouponActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("Voucherlist = " + result);
                        coupons = JsonParser.parserCoupons(result);
                        // Only a "200" code replaces the adapter. Otherwise the list view is left
                        // as it was.
                        if (coupons.getCode().equals("200")) {
                            MyCouponAdapter myCouponAdapter = new MyCouponAdapter(MyCouponActivity.this, coupons.getData());
                            lvCoupon.setAdapter(myCouponAdapter);
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                    }
                });
    }
}
