/*
 * Shows one waybill's settlement figures. The bill id comes from the launching intent, and the
 * bill's amounts are fetched with the stored userId. The grid list holds seven labels followed by
 * seven values in the same order. Four values come from the response, two (service fee and
 * voucher) come from intent extras, and the last is either the received fare or a mask.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.CarChooseAdapter;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.LineGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountListActivity extends BaseActivity {
    private LineGridView gvList;
    private String goodsId;
    SharedPreferences mySharedPreferences;

    private float yingfu = 0.0f;
    private List<String> listchoose = new ArrayList<String>();
    /**
     * The order of these labels must match the order in which the values are added in the success
     * callback. The value for label i ends up at index i + 7.
     */
    private String[] FanWei = {"原发", "实收", "亏吨", "运价", "服务费", "代金券", "实收运费"};
    CarChooseAdapter carChooseAdapter;

    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountlist);
        findView();
    }

    private void findView() {
        new TitleUtil().changeTitle(findViewById(R.id.include_accountlist), this, "", null, 2, 0, 0);
        mySharedPreferences = getSharedPreferences("zysj.login", MODE_PRIVATE);
        intent = getIntent();
        goodsId = intent.getStringExtra("goodsId");
        gvList = (LineGridView) findViewById(R.id.gv_accountlist);
        Getfindbaseaccount();
    }

    private void Getfindbaseaccount() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("OrderBillId", goodsId);
        map.put("userId", mySharedPreferences.getString("userID", null));

        VolleyRequestUtil.RequestPost(this,Constants.UrlfindByOrder, "Getfindbaseaccount", map, new VolleyListenerInterface(AccountListActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("Getfindbaseaccount = " + result);
                try {

                    JSONObject json = new JSONObject(result);

                    // The labels are added before the code check, so a reply other than 200 leaves
                    // a grid of labels only.
                    for (int i = 0; i < FanWei.length; i++) {
                        listchoose.add(FanWei[i]);
                    }
                    if (json.getString("code").equals("200")) {
                        // Every number is shown with two decimals. For example, 12.5 becomes
                        // "12.50" and 3 becomes "3.00".
                        DecimalFormat df = new DecimalFormat("0.00");

                        listchoose.add(df.format(json.getJSONObject("data").getDouble("originalSuttle")));
                        listchoose.add(df.format(json.getJSONObject("data").getDouble("netReceipts")));
                        listchoose.add(df.format(json.getJSONObject("data").getDouble("deficit")));
                        listchoose.add(df.format(json.getJSONObject("data").getDouble("freight")));
                        // The service fee and voucher values come from the list screen's extras,
                        // not the response. If either extra is missing, it is shown as "0.00".
                        listchoose.add(df.format(intent.getFloatExtra("messagecharge", 0.00f)));
                        listchoose.add(df.format(intent.getIntExtra("voucheramount", 0)));


                        // The received fare is shown only when isHideFare is "0". Any other value
                        // shows "***" in its place.
                        if(intent.getStringExtra("isHideFare").equals("0")){
                            listchoose.add(df.format(json.getJSONObject("data").getDouble("orderAmount")));
                        }else{
                            listchoose.add("***");
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter is set outside the try block, so the grid still shows whatever was
                // added before a parse error.
                carChooseAdapter = new CarChooseAdapter(AccountListActivity.this, listchoose);
                gvList.setAdapter(carChooseAdapter);

            }

            // On a network failure no adapter is set, so the grid stays empty.
            @Override
            public void onMyError(VolleyError error) {

            }

        });

    }

}
