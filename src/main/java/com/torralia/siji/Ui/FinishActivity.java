/*
 * Shows the outcome of a payment and polls the server until the outcome is known or about fifteen
 * seconds pass. onCreate reads the launching intent's extras in findView, then Check starts a
 * background thread that sends message 1 to the main-thread handler every five seconds, at most
 * three times, while type is 1. Each message routes by status to one query chain: either a direct
 * record lookup, or a token request followed by one of two single-trade queries. Success paths set
 * type to 2, which ends polling, and may first chain into membership activation (vip 1) or a
 * recharge (deal 1). If type is still 1 after the loop, message 2 shows a timeout result.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Toast;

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
 * The handler, the query callbacks and the click listeners share these fields on the main thread;
 * only the polling loop runs elsewhere, and it reads only type.
 */
public class FinishActivity extends BaseActivity {
    private LinearLayout llayoutMoney;
    private TextView tvResult;
    private TextView tvReason;
    private TextView tvPrice;
    private Button btnAgain;
    private Button btnMessage;
    private ImageView imgResult;
    /**
     * Amount text from the intent. It is shown in tvPrice, and recharge later sends tvPrice's text
     * as the amount.
     */
    private String price;
    /**
     * recordId identifies the trade that every polling round queries; recordId2 is sent only by
     * recharge.
     */
    private String recordId;
    private String recordId2;
    /**
     * psd, shopid and type1 are read only by recharge, and type1 also picks its endpoint.
     */
    private String psd;
    private String shopid;
    private String type1;
    /**
     * Set only by a non-200 dkSingleQuery reply and shown by the timeout message; it stays null if
     * no such reply arrived.
     */
    private String reason;
    /**
     * Last code from dkSingleQuery, read by the timeout branch when status is 1.
     */
    private String code;
    ProgressDialog progressDialog;
    /**
     * status selects the query chain in the handler: 0 is the record lookup, 1 the dk chain,
     * anything else the df chain. vip 1 routes a found trade into membership activation, and deal
     * 1 routes it into recharge.
     */
    private int type = 1,vip=0,status=0,deal=0;//1代表查询中，2代表完成,默认查询中
    /**
     * Set by whichever query last returned 200; the details button reads it.
     */
    private RpTradePaymentRecord rpTradePaymentRecord;
    /**
     * Ensures only the first of several polls that each see a 200 reply sends recharge in a round;
     * the retry button clears it.
     */
    private boolean rechargeSent;
    /**
     * Set in onDestroy so that messages still being dispatched change nothing on a finished
     * activity.
     */
    private boolean destroyed;
    /**
     * Holds userID, which the token requests and recharge send, and the vip flag that Creategj
     * writes.
     */
    SharedPreferences mySharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        // findView must run before setListener, and it starts polling through Check, so queries
        // are queued during onCreate.
        findView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // type 2 makes the polling loop stop at its next check, and removing messages drops any
        // queued query or timeout.
        destroyed = true;
        type = 2;
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null) {
            // Dismissing here keeps the dialog from outliving the activity's window.
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
    /**
     * Created with the no-argument constructor on the main thread, so messages from the polling
     * thread are handled on the main looper, where view updates are allowed.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            // Message 1 starts one query round; message 2 is the timeout, sent when three rounds
            // left type at 1.
            switch (msg.what) {
                case 1:
                    Intent intent2=getIntent();
                    // Route example: status 1 sends recordId through getSignDk, which fetches a
                    // token and then runs dkSingleQuery.
                    if (status==0){
                        singlerecord(recordId);
                    }else if (status==1){
                        getSignDk(recordId);
                    }else {
                        getSignDf(recordId);
                    }
                    break;
                case 2:
                    // 查询超时
                    progressDialog.dismiss();
                    // Only the dk chain records code, so only status 1 can show anything other
                    // than failure. Example: code 200 with deal 1 means the trade was found but
                    // recharge had not completed, which falls through to 交易失败; code 2000 shows
                    // 交易中.
                    if (status==1){
                        if ("200".equals(code)&&deal!=1){
                            tvResult.setText("交易成功");
                        }else if ("2000".equals(code)){
                            tvResult.setText("交易中");
                        }else {
                            tvResult.setText("交易失败");
                        }
                    }else {
                        tvResult.setText("交易失败");
                    }
                    // reason is null here when dkSingleQuery never got a non-200 reply.
                    tvReason.setText(reason);
                    btnMessage.setBackgroundResource(R.drawable.gray_goods_message);
                    // The details button is disabled and the pending icon shown, leaving the retry
                    // button as the way to start another round.
                    btnMessage.setEnabled(false);
                    imgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_ing));
                    break;
            }
        }
    };
    /**
     * Must run before any query, because it creates the preferences and dialog that the callbacks
     * use and loads every intent extra that the handler and recharge read.
     */
    private void findView(){
        mySharedPreferences = getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        tvResult=(TextView)findViewById(R.id.tv_finish_result);
        tvReason=(TextView)findViewById(R.id.tv_finish_reason);
        tvPrice=(TextView)findViewById(R.id.tv_finish);
        imgResult=(ImageView)findViewById(R.id.img_finish_reason);
        llayoutMoney=(LinearLayout)findViewById(R.id.llayout_finish_money);
        btnAgain=(Button)findViewById(R.id.btn_finish_again);
        btnMessage=(Button)findViewById(R.id.btn_finish_message);
        Intent intent=getIntent();
        price=intent.getStringExtra("price");
        // Missing extras default to 0, so an intent without them means the record lookup with no
        // vip or recharge follow-up.
        vip=intent.getIntExtra("vip",0);
        status=intent.getIntExtra("status",0);
        deal=intent.getIntExtra("deal",0);
        recordId=intent.getStringExtra("recordId");
        recordId2=intent.getStringExtra("recordId2");
        type1=intent.getStringExtra("type");
        psd=intent.getStringExtra("psd");
        shopid=intent.getStringExtra("shopid");
        tvPrice.setText(price);
        // The first query message is handled only after onCreate returns, since the handler runs
        // on this same main thread.
        Check();
        TitleUtil tittle = new TitleUtil();
        tittle.changeTitle(findViewById(R.id.include_finish), this, "交易结果", null, 2, 2, 0);
    }
    /**
     * Each call starts a new polling thread. A retry sends queries only while type is still 1;
     * once a success has set it to 2, the loop sends nothing.
     */
    private void Check(){
        progressDialog.show();
        // setContentView comes after show(), so the custom layout replaces the content
        // ProgressDialog installs when first shown, and findViewById can then find tv_progress.
        progressDialog.setContentView(R.layout.layout_progress);
        TextView textView = (TextView) progressDialog.findViewById(R.id.tv_progress);
        textView.setText("...交易中，请勿退出...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 当请求没有得到应答时
                int i = 3;
                // Sends at 0, 5 and 10 seconds. After the third sleep, near 15 seconds, the
                // timeout is posted only if no reply has set type to 2. A success that arrives
                // during a sleep ends the loop at its next check.
                while (i > 0&&type==1) {
                    handler.sendEmptyMessage(1);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i--;
                }
                if (type==1){
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }
    private void setListener(){
        //再次查询
        btnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag lets a fresh round send recharge again, for example after a
                // recharge reply that was not 200.
                rechargeSent=false;
                Check();
            }
        });
        //查看交易详情
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on rpTradePaymentRecord from a successful query; the success branches
                // enable this button only after parsing it.
                if (deal==1){
                    Intent intent1=getIntent();
                    // Forwards the order details from the launching intent unchanged; count
                    // defaults to 1.
                    Intent intent2=new Intent(FinishActivity.this,LngResultActivity.class);
                    intent2.putExtra("price",price);
                    intent2.putExtra("recordId",rpTradePaymentRecord.getRecordId());
                    intent2.putExtra("payto",intent1.getStringExtra("payto"));
                    intent2.putExtra("count",intent1.getIntExtra("count",1));
                    intent2.putExtra("Sx",intent1.getStringExtra("Sx"));
                    intent2.putExtra("Djq",intent1.getStringExtra("Djq"));
                    intent2.putExtra("Sh",intent1.getStringExtra("Sh"));
                    intent2.putExtra("Pt",intent1.getStringExtra("Pt"));
                    intent2.putExtra("Lq",intent1.getStringExtra("Lq"));
                    intent2.putExtra("Lx",intent1.getStringExtra("Lx"));
                    startActivity(intent2);
                }else {
                    Intent intent=new Intent(FinishActivity.this,JyResultActivity.class);
                    intent.putExtra("price",price);
                    intent.putExtra("time", GetTimeUtil.timeStampToDate1(rpTradePaymentRecord.getCreateTime()));
                    intent.putExtra("id",rpTradePaymentRecord.getRecordId());
                    // Labels are chosen with vip first. vip 1 with status 2 still gives 高级会员认证;
                    // only vip 0 with status 2 gives LNG结算, and every other case is labelled
                    // income.
                    if (vip==1){
                        intent.putExtra("type","支出");
                        intent.putExtra("bz","高级会员认证");
                    } else if (status==2){
                        intent.putExtra("type","支出");
                        intent.putExtra("bz","LNG结算");
                    }else {
                        intent.putExtra("type","收入");
                        intent.putExtra("bz","LNG预付款");
                    }
                    intent.putExtra("account",rpTradePaymentRecord.getField1());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Looks the trade up by recordId. A 200 reply either chains to getSign for membership
     * activation or ends polling with a success screen; any other code keeps type at 1 so the next
     * round retries.
     */
    private void singlerecord(String recordId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("recordId", recordId);
        VolleyRequestUtil.RequestPost(this, Constants.Urlsinglerecord, "singlerecord", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("singlerecord = " + result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")){
                        rpTradePaymentRecord=JsonParser.parserRpTradePaymentRecord(jsonObject.getString("data"));
                        if (vip==1) {
                            //获取签名
                            getSign();
                        } else {
                            btnMessage.setEnabled(true);
                            btnAgain.setEnabled(false);
                            btnAgain.setBackgroundResource(R.drawable.gray_goods_message);
                            progressDialog.dismiss();
                            type = 2;
                            imgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_success));
                            tvResult.setText("交易成功");
                            tvReason.setText("");
                        }
                    }else{
                        // Setting type to 1 keeps polling alive; the timeout message later
                        // replaces this pending text.
                        type=1;
                        btnMessage.setEnabled(false);
                        tvResult.setText("查询中");
                        imgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_fail));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the round counts as unanswered.
                    e.printStackTrace();
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                // On a network error the dialog closes but polling continues, so later rounds can
                // still succeed.
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());
            }
        });
        // Each request method calls start on the application's shared queue right after issuing
        // its request.
        MyApplication.getHttpQueue().start();
    }
    //获取签名接口
    private void getSign() {
        // Fetches an access token for the stored userID and passes it to Creategj. A non-200 reply
        // or a network error is ignored, so the dialog stays up until the timeout.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestAuthTokenPost(this, params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getSign received");
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getString("code").equals("200")){
                        Creategj(jsonObject.getString("access_token"));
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
     * Requests a token bound to this trade's id and a date that timeStampToDate2 formats from the
     * current time, then runs dfSingleQuery with it. Failures are ignored, leaving the next
     * polling round to retry.
     */
    private void getSignDf(String recordId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("MerSeqId",recordId );
        params.put("MerDate", GetTimeUtil.timeStampToDate2(System.currentTimeMillis()));
        params.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestAuthTokenPost(this, params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getSign received");
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getString("code").equals("200")){
                        dfSingleQuery(jsonObject.getString("access_token"));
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
     * Same as getSignDf but with the TransId and TransDate keys, and the token goes to
     * dkSingleQuery.
     */
    private void getSignDk(String recordId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("TransId",recordId );
        params.put("TransDate", GetTimeUtil.timeStampToDate2(System.currentTimeMillis()));
        params.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestAuthTokenPost(this, params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getSign received");
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getString("code").equals("200")){
                        dkSingleQuery(jsonObject.getString("access_token"));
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
     * Handles the reply in the same way as singlerecord, but the request carries only the token,
     * not recordId.
     */
    private void dfSingleQuery(String accessToken) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken",accessToken );
        VolleyRequestUtil.RequestPost(this, Constants.UrlchinapaydfSingleQuery, "dfSingleQuery", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("dfSingleQuery = " + result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")){
                        rpTradePaymentRecord= JsonParser.parserRpTradePaymentRecord(jsonObject.getString("data"));
                        if (vip==1) {
                            //获取签名
                            getSign();
                        } else {
                            btnMessage.setEnabled(true);
                            btnAgain.setEnabled(false);
                            btnAgain.setBackgroundResource(R.drawable.gray_goods_message);
                            progressDialog.dismiss();
                            type = 2;
                            imgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_success));
                            tvResult.setText("交易成功");
                            tvReason.setText("");
                        }
                    }else{
                        type=1;
                        btnMessage.setEnabled(false);
                        tvResult.setText("查询中");
                        imgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_fail));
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
        MyApplication.getHttpQueue().start();
    }
    /**
     * Like dfSingleQuery, except that it saves the reply code and the failure message for the
     * timeout branch. When deal is 1, it hands a found trade to recharge instead of showing
     * success.
     */
    private void dkSingleQuery(String accessToken) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken",accessToken );
        VolleyRequestUtil.RequestPost(this, Constants.UrlchinapaydkSingleQuery, "dkSingleQuery", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("dkSingleQuery = " + result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Stored before the 200 check, so the timeout text reflects the latest reply
                    // whatever its code.
                    code=jsonObject.getString("code");
                    if (jsonObject.getString("code").equals("200")){
                        rpTradePaymentRecord= JsonParser.parserRpTradePaymentRecord(jsonObject.getString("data"));
                        if (vip==1) {
                            //获取签名
                            getSign();
                        } else {
                            // With deal 1, type stays 1 until recharge succeeds, so later rounds
                            // keep reaching this branch with 200; rechargeSent lets only the first
                            // of them call recharge.
                            if (deal==1){
                                if (!rechargeSent){
                                    rechargeSent=true;
                                    recharge();
                                }
                            }else {
                                btnMessage.setEnabled(true);
                                btnAgain.setEnabled(false);
                                btnAgain.setBackgroundResource(R.drawable.gray_goods_message);
                                progressDialog.dismiss();
                                type = 2;
                                imgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_success));
                                tvResult.setText("交易成功");
                                tvReason.setText("");
                            }
                        }
                    }else{
                        type=1;
                        btnMessage.setEnabled(false);
                        tvResult.setText("查询中");
                        imgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_fail));
                        // Read after the UI updates, so a reply without a message still shows 查询中
                        // but leaves reason unchanged, because the JSONException is caught.
                        reason=jsonObject.getString("message");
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
        MyApplication.getHttpQueue().start();
    }
    /**
     * Activates membership with the token. Codes 200 and 201 both save vip as 1 and end polling;
     * 201 shows the server message instead of 开通成功. Any other code saves vip as 0 and leaves type
     * at 1, so the next round repeats the lookup and token request and calls this again.
     */
    private void Creategj(String access_token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", access_token);
        VolleyRequestUtil.RequestPost(this, Constants.Urlcreategj, "Creategj", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("s = " + result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getString("code").equals("200")){
                        SharedPreferences.Editor mEditor = mySharedPreferences.edit();
                        mEditor.putString("vip", "1");
                        // commit writes synchronously, so the vip flag is stored before the screen
                        // changes.
                        mEditor.commit();
                        btnMessage.setEnabled(true);
                        btnAgain.setEnabled(false);
                        btnAgain.setBackgroundResource(R.drawable.gray_goods_message);
                        progressDialog.dismiss();
                        type = 2;
                        imgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_success));
                        tvResult.setText("开通成功");
                    }else if(jsonObject.getString("code").equals("201")){
                        SharedPreferences.Editor mEditor = mySharedPreferences.edit();
                        mEditor.putString("vip", "1");
                        mEditor.commit();
                        btnMessage.setEnabled(true);
                        btnAgain.setEnabled(false);
                        btnAgain.setBackgroundResource(R.drawable.gray_goods_message);
                        progressDialog.dismiss();
                        type = 2;
                        imgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_success));
                        tvResult.setText(jsonObject.getString("message"));
                    }else{
                        SharedPreferences.Editor mEditor = mySharedPreferences.edit();
                        mEditor.putString("vip", "0");
                        mEditor.commit();
                        progressDialog.dismiss();
                        tvResult.setText(jsonObject.getString("message"));
                        btnMessage.setEnabled(false);
                        imgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_ing));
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
        MyApplication.getHttpQueue().start();
    }
    /**
     * Sends the recharge for recordId2, using the password, shop id and type passed in the intent.
     * type1 5 goes to the filling endpoint with the amount in hundredths; any other value goes to
     * the oil endpoint with the amount text as shown.
     */
    private void recharge(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        params.put("pwd",psd);
        params.put("recordId",recordId2 );
        params.put("type", type1);
        params.put("shopid", shopid);
        // The amount is the displayed text, which findView set from the price extra.
        params.put("amount", tvPrice.getText().toString());
        String url="";
        if (type1.equals("5")){
            url=Constants.UrlrechargeFilling;
            // For type "5" the amount is resent as an integer count of hundredths. For example
            // "12.5" becomes 1250, rounded to the nearest hundredth. The
            // price text must parse as a float, or parseFloat throws.
            params.put("amount", Math.round(Double.parseDouble(tvPrice.getText().toString()) * 100) + "");
            // Logs a float-based, truncated version of the amount; the parameter sent is the
            // rounded one set above.
            System.out.println("(int) (Float.parseFloat(tvPrice.getText().toString()) * 100) + \"\" = " + (int) (Float.parseFloat(tvPrice.getText().toString()) * 100));
        }else {
            url=Constants.UrlrechargeOil;
        }
        VolleyRequestUtil.RequestPost(this, url, "recharge", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                    System.out.println("recharge = " + result);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")){
                        btnMessage.setEnabled(true);
                        btnAgain.setEnabled(false);
                        btnAgain.setBackgroundResource(R.drawable.gray_goods_message);
                        progressDialog.dismiss();
                        type = 2;
                        imgResult.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_success));
                        tvResult.setText("交易成功");
                        tvReason.setText("");
                    }else {
                        // A non-200 reply only shows a toast. type stays 1 and rechargeSent stays
                        // true, so the remaining rounds do not resend, and the timeout then
                        // reports 交易失败.
                        Toast.makeText(FinishActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                // After a network error polling continues, but rechargeSent blocks a resend until
                // the retry button is pressed.
                progressDialog.dismiss();
            }
        });
        MyApplication.getHttpQueue().start();
    }
}
