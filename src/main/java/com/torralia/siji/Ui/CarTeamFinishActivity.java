/*
 * Shows the outcome of a payment by polling the server for the record named in the recordId extra.
 * Check starts a background thread that posts message 1 to handler every 5 seconds, up to three
 * times, while type stays 1. For each message 1, handler picks a query by status: a direct record
 * lookup for 0, and a token request followed by a single query for 1 and for any other value. A
 * successful query sets type to 2, which ends the loop, fills rpTradePaymentRecord and enables the
 * detail button; an unsuccessful one sets type back to 1. If the loop ends with type still 1,
 * message 2 shows the timeout result from the last stored code and reason, and onDestroy sets type
 * to 2 and clears queued messages.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torralia.siji.Model.RpTradePaymentRecord;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.GetTimeUtil;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果
 */
public class CarTeamFinishActivity extends BaseActivity {

    private TextView tvResult, tvReason, tvPrice;
    private ImageView imgResult;
    private LinearLayout llayoutMoney;
    private Button btnAgain, btnMessage;
    /**
     * Shared by Check, handler and all query callbacks; it is dismissed on success, on timeout, on
     * a request error in the query steps, and in onDestroy.
     */
    ProgressDialog progressDialog;
    // status 1代扣 2 代付
    private int status = 0;
    /**
     * 1 keeps the polling loop in Check running and 2 stops it; query callbacks write it on the
     * main thread while the polling thread reads it before every send.
     */
    private int type = 1;
    /**
     * price comes from the intent and is shown and forwarded; reason holds the message of the last
     * unsuccessful df or dk query; code is written only by dkSingleQuery and read only for status
     * 1 at timeout.
     */
    private String price, reason, code;
    /**
     * Set only by a successful query; the detail button's click reads it without a null check.
     */
    private RpTradePaymentRecord rpTradePaymentRecord;
    SharedPreferences mySharedPreferences;
    /**
     * Checked first in handleMessage, so a message that reaches the handler after onDestroy
     * changes no view.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        findView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // destroyed and type are set before queued messages are cleared, so the polling thread
        // stops posting and anything still delivered is ignored.
        destroyed = true;
        type = 2;
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void findView() {
        mySharedPreferences = getSharedPreferences("zyc.login",
                MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        tvResult = (TextView) findViewById(R.id.tv_finish_result);
        tvReason = (TextView) findViewById(R.id.tv_finish_reason);
        tvPrice = (TextView) findViewById(R.id.tv_finish);
        imgResult = (ImageView) findViewById(R.id.img_finish_reason);
        llayoutMoney = (LinearLayout) findViewById(R.id.llayout_finish_money);
        btnAgain = (Button) findViewById(R.id.btn_finish_again);
        btnMessage = (Button) findViewById(R.id.btn_finish_message);
        Intent intent = getIntent();
        price = intent.getStringExtra("price");
        // With no status extra the value is 0, which routes every poll to singlerecord.
        status = intent.getIntExtra("status", 0);
        tvPrice.setText(price);
        TitleUtil titleUtil = new TitleUtil();
        // Polling starts while the views are being found, so the first query is sent at once.
        Check();
        titleUtil.changeTitle(findViewById(R.id.include_finish), this, "支付结果",
                null, 2, 2, 0);
    }

    private void Check() {
        progressDialog.show();
        progressDialog.setContentView(R.layout.layout_progress);
        TextView tv = (TextView) progressDialog.findViewById(R.id.tv_progress);
        // The text goes into the custom progress layout set on the line before.
        tv.setText("...交易中，请勿退出...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With num at 3, queries are sent at about 0, 5 and 10 seconds, and the timeout
                // check runs after the third sleep, about 15 seconds in.
                int num = 3;
                while (num > 0 && type == 1) {
                    handler.sendEmptyMessage(1);
                    try {
                        // Sleeping after each send gives the last query 5 seconds to answer before
                        // the timeout check.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    num--;
                }
                // A successful query or onDestroy has set type to 2 by now, so no timeout result
                // is shown.
                if (type == 1) {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Built without a Looper, so it runs on the looper of the thread that creates the activity,
     * which lets the polling thread's messages touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The record id is read from the intent again on each tick, so each query uses
                    // the same id.
                    Intent intent = getIntent();
                    if (status == 0) {
                        singlerecord(intent.getStringExtra("recordId"));
                    } else if (status == 1) {
                        getSignDk(intent.getStringExtra("recordId"));
                    } else {
                        getSignDf(intent.getStringExtra("recordId"));
                    }
                    break;
                // Reached only when three ticks passed without any query setting type to 2.
                case 2:
                    progressDialog.dismiss();
                    // Only the dk path stores code, so for status 1 a last code of "2000" shows
                    // the in-progress text, while statuses 0 and 2 always show the failure text.
                    if (status == 1) {
                        if ("200".equals(code)) {
                            tvResult.setText("交易成功");
                        } else if ("2000".equals(code)) {
                            tvResult.setText("交易中");
                        } else {
                            tvResult.setText("交易失败");
                        }
                    } else {
                        tvResult.setText("交易失败");
                    }
                    // singlerecord never writes reason, so only the df and dk paths put a server
                    // message here.
                    tvReason.setText(reason);
                    // No query succeeded in this round, so there is no record for the detail
                    // screen.
                    btnMessage.setEnabled(false);
                    imgResult.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_pay_ing));
                    break;
            }
        }
    };

    private void setListener() {
        // Starts a new polling round; the button is disabled once a query succeeds, and after a
        // round without success type is still 1, so the new loop runs.
        btnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Check();
            }
        });
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabled in this code only after a successful query has filled
                // rpTradePaymentRecord, whose fields feed the extras below.
                Intent intent = new Intent(CarTeamFinishActivity.this,
                        JyResultActivity.class);
                intent.putExtra("price", price);
                intent.putExtra("time", GetTimeUtil
                        .timeStampToDate1(rpTradePaymentRecord.getCreateTime()));
                intent.putExtra("id", rpTradePaymentRecord.getRecordId());
                // Status 2 is labelled as an expense and settlement; 0, 1 and any other value are
                // labelled as income and payment.
                if (status == 2) {
                    intent.putExtra("type", "支出");
                    intent.putExtra("bz", "结算");
                } else {
                    intent.putExtra("type", "收入");
                    intent.putExtra("bz", "付款");
                }
                intent.putExtra("account", rpTradePaymentRecord.getField3());
                startActivity(intent);
            }
        });
    }

    /**
     * Looks up the record directly by its id, used for status 0; one call per polling tick.
     */
    private void singlerecord(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("recordId", id);
        VolleyRequestUtil.RequestPostCarTeam(this, Constants.Urlsinglerecord,
                "singlerecord", map, new VolleyListenerInterface(this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("singlerecord = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("200")) {
                                rpTradePaymentRecord = JsonParser
                                        .parserRpTradePaymentRecord(jsonObject
                                                .getString("data"));
                                btnMessage.setEnabled(true);
                                btnAgain.setEnabled(false);
                                btnAgain.setBackgroundResource(R.drawable.gray_goods_message);
                                progressDialog.dismiss();
                                // Ends the polling loop at its next check, so the timeout message
                                // is never sent.
                                type = 2;
                                imgResult
                                        .setImageDrawable(getResources()
                                                .getDrawable(
                                                        R.drawable.icon_pay_success));
                                tvResult.setText("交易成功");
                                tvReason.setText("");
                            } else {
                                // Keeps the loop running, so the next tick sends this query again.
                                type = 1;
                                btnMessage.setEnabled(false);
                                tvResult.setText("查询中");
                                imgResult.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.icon_pay_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // type is left as it was, so the remaining ticks still query and the
                        // timeout result may still appear after the dialog is gone.
                        progressDialog.dismiss();
                        System.out.println("结果" + error.toString());
                    }
                });
    }

    /**
     * Second step of the df path, called only after getSignDf has received an access token.
     */
    private void dfSingleQuery(String access) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", access);
        VolleyRequestUtil.RequestPostCarTeam(this,
                Constants.UrlchinapaydfSingleQuery, "dfSingleQuery", map,
                new VolleyListenerInterface(this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("dfSingleQuery = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("200")) {
                                rpTradePaymentRecord = JsonParser
                                        .parserRpTradePaymentRecord(jsonObject
                                                .getString("data"));
                                btnMessage.setEnabled(true);
                                btnAgain.setEnabled(false);
                                btnAgain.setBackgroundResource(R.drawable.gray_goods_message);
                                progressDialog.dismiss();
                                type = 2;
                                imgResult
                                        .setImageDrawable(getResources()
                                                .getDrawable(
                                                        R.drawable.icon_pay_success));
                                tvResult.setText("交易成功");
                                tvReason.setText("");
                            } else {
                                type = 1;
                                btnMessage.setEnabled(false);
                                tvResult.setText("查询中");
                                // Kept for the timeout message, which shows it in tvReason.
                                reason = jsonObject.getString("message");
                                imgResult.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.icon_pay_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        progressDialog.dismiss();
                        System.out.println("结果" + error.toString());
                    }
                });
        // The request has been added above, so starting the shared queue here lets it be sent.
        MyApplication.getHttpQueue().start();
    }

    /**
     * First step of the df path: asks for an access token for this record with today's date, and
     * on a 200 code passes it to dfSingleQuery.
     */
    private void getSignDf(String recordId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("MerSeqId", recordId);
        map.put("MerDate",
                GetTimeUtil.timeStampToDate2(System.currentTimeMillis()));
        VolleyRequestUtil.RequestCarTeamAuthTokenPost(this, map,
                new VolleyListenerInterface(this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("getSign = " + result);
                        try {
                            JSONObject jsonobject = new JSONObject(result);
                            // This local shadows the code field, so the token response's code
                            // never reaches the timeout display.
                            String code = jsonobject.getString("code");
                            if (code.equals("200")) {
                                String access_token = jsonobject
                                        .getString("access_token");
                                dfSingleQuery(access_token);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed token request is ignored; the next polling tick sends a new one.
                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });
        MyApplication.getHttpQueue().start();
    }

    /**
     * Same two-step flow as getSignDf but with TransId and TransDate keys, ending in
     * dkSingleQuery.
     */
    private void getSignDk(String recordId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("TransId", recordId);
        map.put("TransDate",
                GetTimeUtil.timeStampToDate2(System.currentTimeMillis()));
        VolleyRequestUtil.RequestCarTeamAuthTokenPost(this, map,
                new VolleyListenerInterface(this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("getSign = " + result);
                        try {
                            JSONObject jsonobject = new JSONObject(result);
                            String code = jsonobject.getString("code");
                            if (code.equals("200")) {
                                String access_token = jsonobject
                                        .getString("access_token");
                                dkSingleQuery(access_token);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });
        MyApplication.getHttpQueue().start();
    }

    /**
     * Second step of the dk path, called only with the token that getSignDk received.
     */
    private void dkSingleQuery(String access) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("accessToken", access);
        VolleyRequestUtil.RequestPostCarTeam(this, Constants.dkSingleQuery,
                "dkSingleQuery", map, new VolleyListenerInterface(this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("dkSingleQuery = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Stored before the success check so that the timeout branch sees the
                            // last dk code even when it is not 200.
                            code = jsonObject.getString("code");
                            if (jsonObject.getString("code").equals("200")) {
                                rpTradePaymentRecord = JsonParser
                                        .parserRpTradePaymentRecord(jsonObject
                                                .getString("data"));
                                btnMessage.setEnabled(true);
                                btnAgain.setEnabled(false);
                                btnAgain.setBackgroundResource(R.drawable.gray_goods_message);
                                progressDialog.dismiss();
                                type = 2;
                                imgResult
                                        .setImageDrawable(getResources()
                                                .getDrawable(
                                                        R.drawable.icon_pay_success));
                                tvResult.setText("交易成功");
                                tvReason.setText("");
                            } else {
                                type = 1;
                                btnMessage.setEnabled(false);
                                tvResult.setText("查询中");
                                // Kept for the timeout message, which shows it in tvReason.
                                reason = jsonObject.getString("message");
                                imgResult.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.icon_pay_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        progressDialog.dismiss();
                        // As in the other queries, type stays as it was, so polling goes on with
                        // the dialog closed.
                        System.out.println("结果" + error.toString());
                    }
                });
        MyApplication.getHttpQueue().start();
    }
}
