/*
 * Runs the purchase screen for buying fuel (type 1) or gas (type 2) at the shop whose id, name,
 * discount and phone arrive as intent extras. While the screen opens, it fetches the user's
 * vouchers for that shop and a product list that sets status. A buy tap checks that a password has
 * been set, builds an RpTradePaymentRecord from the typed amount and the login preferences, and
 * serializes it to JSON. It then starts a chain of three POSTs: findaccountuserid checks the
 * balance, consumption returns five amounts, and insertFilling stores the record. On success the
 * chain opens BackCardPayActivity. The chain steps share clickPrice, type, shopid and the progress
 * dialog, and each step runs only from the success callback of the step before it.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torralia.siji.Model.Coupons;
import com.torralia.siji.Model.RpTradePaymentRecord;
import com.torralia.siji.R;
import com.torralia.siji.Utils.ButtonUtils;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.GarbDialog;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the screen's state in fields that callbacks fill in later: price follows the text field as
 * it changes, haspwd can be changed by a broadcast, and status is set by owerlist once its reply
 * arrives.
 */
public class BuyLngActivity extends BaseActivity {
    private EditText etPrice;
    private Button btnBuy;
    private TextView tvDjq, tvYxf, tvName, tvYouhui, tvYingfu, tvZhekou, tvPhone, tvTeam;
    private LinearLayout llayoutDjq, llayoutYxf, llayoutZk, llayoutYh,llayoutTeam;
    private EditText etDjq, etYxf;
    /**
     * price is the current amount text after afterTextChanged has cut it to two decimals. discount
     * is the raw discount extra, and "10" means no discount.
     */
    private String price = "", discount;
    /**
     * A copy of price taken at the buy tap, once the amount has parsed. Every request in the chain
     * and the extras for the next screen read it, so edits made to the field while requests run do
     * not change the order.
     */
    private String clickPrice = "";
    private View titleLayout;
    private String shopphone;//商家的手机号
    /**
     * Comes from the "type" extra, default 1. It picks the title, the receiver account type ("17"
     * or "5") and the name and type extras passed on after success.
     */
    private int type;
    /**
     * haspwd is "1" when the user has a payment password. Only then does the buy button place an
     * order; any other value, or a change made by the broadcast receiver, leads elsewhere.
     */
    private String name, price1, shopid, haspwd;
    /**
     * Read from the intent with a default of 1 and only passed on to BackCardPayActivity.
     */
    private int paymentType;
    Coupons coupons;
    private GarbDialog dialog;
    private Integer djq;
    private Integer yxf;
    private String carteamname = "";
    private String carteamid = "";
    /**
     * Starts at 1 and owerlist sets it to 1 or 0. It is forwarded as the "status" extra, so an
     * order that finishes before the owerlist reply carries the default 1.
     */
    private int status = 1;

    ProgressDialog progressDialog;
    TitleUtil titleUtil = new TitleUtil();
    /**
     * Opened in findView from the "zysj.login" file. It supplies userID, name, carTeamName and
     * carTeamId to the requests and the payment record.
     */
    SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered first, then findView reads the extras and preferences. The
        // listeners and both startup requests need shopid and mySharedPreferences, so findView
        // must run before them. Voucherlist and owerlist are sent asynchronously and fill in the
        // UI and status later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buylng);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action.password");
        // This registration is undone in onDestroy. Keeping the two paired stops the receiver from
        // outliving the activity.
        registerReceiver(mRefreshBroadcastReceiver, mFilter);
        findView();
        setListener();
        Voucherlist();
        owerlist();
    }

    /**
     * PassWordActivity can be opened from the no-password dialog. When it sends "action.password",
     * this receiver sets haspwd to "1", so the next buy tap goes ahead without reopening this
     * screen.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.password")) {
                haspwd = "1";
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate.
        if (mRefreshBroadcastReceiver != null) {
            unregisterReceiver(mRefreshBroadcastReceiver);
        }
    }

    private void findView() {
        // Touching outside does not close the dialog, so it stays up until a step in the purchase
        // chain dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);

        mySharedPreferences = getSharedPreferences("zysj.login",
                Context.MODE_PRIVATE);
        etPrice = (EditText) findViewById(R.id.et_buylng_price);
        btnBuy = (Button) findViewById(R.id.btn_buylng);
        tvDjq = (TextView) findViewById(R.id.tv_buylng_djq);
        tvYxf = (TextView) findViewById(R.id.tv_buylng_yxf);
        tvName = (TextView) findViewById(R.id.tv_buylng_name);
        tvYouhui = (TextView) findViewById(R.id.tv_buylng_youhui);
        tvYingfu = (TextView) findViewById(R.id.tv_buylng_yingfu);
        tvZhekou = (TextView) findViewById(R.id.tv_buylng_zhekou);
        tvPhone = (TextView) findViewById(R.id.tv_buylng_phone);
        llayoutDjq = (LinearLayout) findViewById(R.id.llayout_buylng_djq);
        llayoutYxf = (LinearLayout) findViewById(R.id.llayout_buylng_yxf);
        llayoutZk = (LinearLayout) findViewById(R.id.llayout_buylng_zk);
        llayoutYh = (LinearLayout) findViewById(R.id.llayout_buylng_yh);
        etDjq = (EditText) findViewById(R.id.et_buylng_djq);
        etYxf = (EditText) findViewById(R.id.et_buylng_yxf);
        // getStringExtra returns null for any string extra the caller did not put, and these
        // fields keep that null.
        Intent intent = getIntent();
        name = intent.getStringExtra("payto");
        price1 = intent.getStringExtra("price");
        shopid = intent.getStringExtra("shopid");
        haspwd = intent.getStringExtra("haspwd");
        discount = intent.getStringExtra("discount");
        shopphone = intent.getStringExtra("shopphone");
        paymentType = intent.getIntExtra("paymentType", 1);
        type = intent.getIntExtra("type", 1);
        titleLayout = findViewById(R.id.include_buylng);
        // Only types 1 and 2 set a title and label. Any other type keeps the layout's defaults.
        if (type == 1) {
            titleUtil.changeTitle(titleLayout, this, "购油", null, 2, 2, 0);
            tvName.setText("购油金额");
        } else if (type == 2) {
            // For gas purchases the stored car team name is shown in the title as a second text.
            titleUtil.changeTitle(titleLayout, this, "购气", mySharedPreferences.getString("carTeamName", null), 2, 2, 0);
            tvName.setText("购气金额");
        }
        // A discount of "10" hides the discount row. Any other value is shown with 折 appended, for
        // example "9.5" becomes "9.5折".
        if (discount.equals("10")) {
            llayoutYh.setVisibility(View.GONE);
        } else {
            llayoutYh.setVisibility(View.VISIBLE);
            tvZhekou.setText(discount + "折");
        }
        // This single dialog is reused by the insufficient-balance case in insertFilling and
        // insertOil.
        dialog = new GarbDialog(this);
    }

    /**
     * Posts userId and shopid and parses the reply into coupons. If the list has entries, the
     * voucher row is shown with the first entry's amount; an empty list hides the row. On a
     * request error nothing changes, so the row keeps its visibility from the layout.
     */
    private void Voucherlist() {
        HashMap hashMap = new HashMap();
        hashMap.put("userId", mySharedPreferences.getString("userID", null));
        hashMap.put("shopid", shopid);
        VolleyRequestUtil.RequestPost(BuyLngActivity.this,
                Constants.UrlVoucherlist, "Voucherlist",
                hashMap, new VolleyListenerInterface(BuyLngActivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("Voucherlist = " + result);
                        coupons = JsonParser.parserCoupons(result);
                        if (coupons.getData().size() != 0) {
                            llayoutDjq.setVisibility(View.VISIBLE);
                            // Only the first voucher's amount is shown. Appending "" turns the
                            // amount into text for setText.
                            tvDjq.setText(coupons.getData().get(0).getVoucheramount() + "");
                        } else {
                            llayoutDjq.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                    }
                });
    }

    private void setListener() {
        // ACTION_DIAL opens the dialer with the shop's number filled in. The user still has to
        // place the call, so no call permission is used.
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + shopphone);
                intent.setData(data);
                startActivity(intent);
            }
        });
        etPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Cuts the amount to two decimals. For "12.346", posDot is 2 and 6 - 2 = 4 > 3, so the
            // text becomes "12.35". setText then fires this method again with "12.35", where 5 - 2
            // = 3 is not > 3, so price is stored and the loop stops. Text like "12.3" or "12" is
            // kept as typed.
            @Override
            public void afterTextChanged(Editable s) {
                int posDot = s.toString().indexOf(".");
                if (posDot != -1) {
                    if (s.length() - posDot > 3) {
                        String str = new DecimalFormat("0.00")
                                .format(Double.parseDouble(s.toString()));
                        etPrice.setText(str);//保留两位小数
                        price = str;
                    } else {
                        price = s.toString();
                    }
                } else {
                    price = s.toString();
                }
            }
        });

        // Debouncing by view id stops a fast double tap from starting two purchase chains for one
        // order.
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (haspwd.equals("1")) {
                    if (price.equals("")) {
                        Toast.makeText(BuyLngActivity.this, "金额不能为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                            RpTradePaymentRecord payRecord = new RpTradePaymentRecord();
                            payRecord.setPayerName(mySharedPreferences.getString("name", null));
                            if (type == 1) {
                                // The account type set here ("17" for type 1, "5" for type 2)
                                // matches the "type" sent by findaccountuserid and passed on after
                                // success, so all three must be changed together.
                                payRecord.setReceiverAccountType("17");
                            } else if (type == 2) {
                                payRecord.setReceiverAccountType("5");
                            }
                            // Every record from this screen uses trx type "3" and status "2"; only
                            // the amount, merchant, car team and payer change.
                            payRecord.setTrxType("3");
                            payRecord.setStatus("2");
                            // price has passed the empty check above. Text that does not parse,
                            // such as a lone ".", is refused here.
                            try {
                                payRecord.setPayerPayAmount(Double.parseDouble(price));//money
                            } catch (NumberFormatException e) {
                                Toast.makeText(BuyLngActivity.this, "金额格式不正确！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            payRecord.setMerchantName(name);
                            payRecord.setMerchantNo(shopid);
                            // A missing or empty car team name or id is sent as "" rather than
                            // null, so the JSON always carries both keys.
                            if (mySharedPreferences.getString("carTeamName", null) != null && !mySharedPreferences.getString("carTeamName", null).equals("")) {
                                payRecord.setCarteamname(mySharedPreferences.getString("carTeamName", null));
                            } else {
                                payRecord.setCarteamname("");
                            }
                            if (mySharedPreferences.getString("carTeamId", null) != null && !mySharedPreferences.getString("carTeamId", null).equals("")) {
                                payRecord.setCarteamid(mySharedPreferences.getString("carTeamId", null));
                            } else {
                                payRecord.setCarteamid("");
                            }
                            payRecord.setPayerUserNo(mySharedPreferences.getString("userID", null));
                            // The snapshot is taken only after the amount has parsed, so the chain
                            // never starts with text that is not a number.
                            clickPrice = price;
                            Gson gson = new Gson();
                            // The serialized record is carried through findaccountuserid and
                            // consumption unchanged and is posted as jsonStr by insertFilling.
                            final String listmodel = gson.toJson(payRecord);
                            progressDialog.show();
                            // The custom layout is set after show so that it replaces the content
                            // ProgressDialog puts in place when it is first shown.
                            progressDialog.setContentView(R.layout.layout_progress);
                            findaccountuserid(type, listmodel);
                        }
                    }
                } else {
                    // With no password set, this dialog offers to open PassWordActivity. The
                    // receiver then updates haspwd, so returning here and tapping again proceeds.
                    final GarbDialog dialog1 = new GarbDialog(BuyLngActivity.this);
                    dialog1.show();
                    dialog1.setTipInfo("请先设置密码！", 15, "取消", "去设置");
                    dialog1.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });
                    dialog1.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BuyLngActivity.this,PassWordActivity.class);
                            startActivity(intent);
                            dialog1.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Second step of the purchase chain started by the buy button, after the record is serialized:
     * balance check, then consumption, then insertFilling. The progress dialog stays up while the
     * later steps run and is dismissed when the chain ends.
     */
    private void findaccountuserid(final int type, final String listmodel) {
        HashMap hashMap = new HashMap();
        hashMap.put("userId", mySharedPreferences.getString("userID", null));
        // Any type other than 1 sends "5" here, while the record itself gets an account type only
        // for types 1 and 2.
        if (type == 1) {
            hashMap.put("type", 17 + "");
        } else {
            hashMap.put("type", 5 + "");
        }
        // The amount captured at click is sent, so all three requests agree with the serialized
        // record.
        hashMap.put("money", clickPrice);
        VolleyRequestUtil.RequestPost(BuyLngActivity.this,
                Constants.Urlfindaccountuserid, "consumption",
                hashMap, new VolleyListenerInterface(BuyLngActivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String json) {
                        System.out.println("consumption = " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Any code other than 200 ends the chain, so the dialog is dismissed
                            // here even for codes no branch below handles. On 200 it stays up for
                            // the next step.
                            if (!jsonObject.getString("code").equals("200")) {
                                progressDialog.dismiss();
                            }
                            if (jsonObject.getString("code").equals("200")) {
                                consumption(listmodel);
                            } else if (jsonObject.getString("code").equals("300")) {
                                Toast.makeText(mContext, "您的可用余额不足", Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.getString("code").equals("201")) {
                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.getString("code").equals("202")) {
                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.getString("code").equals("203")) {
                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or has no "code" ends the chain with the
                            // dialog closed.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        System.out.println("结果" + error.toString());
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Posts userId, the clicked amount and shopId. From the reply's "data" object it reads pt, lq,
     * sx, sh and dj as doubles and passes them with the serialized record to insertFilling. A
     * reply missing "data" or any of the five keys throws JSONException, which closes the dialog
     * and stops the chain.
     */
    private void consumption(final String listmodel) {
        HashMap hashMap = new HashMap();
        hashMap.put("userId", mySharedPreferences.getString("userID", null));
        hashMap.put("amount", clickPrice);
        hashMap.put("shopId", shopid);
        VolleyRequestUtil.RequestPost(BuyLngActivity.this,
                Constants.Urlconsumption, "consumption",
                hashMap, new VolleyListenerInterface(BuyLngActivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String json) {
                        System.out.println("consumption = " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Both types pass the same five values. Any other type closes the
                            // dialog without a further request.
                            if (type == 1) {
                                insertFilling(listmodel, jsonObject.getJSONObject("data").getDouble("pt"), jsonObject.getJSONObject("data").getDouble("lq"), jsonObject.getJSONObject("data").getDouble("sx"), jsonObject.getJSONObject("data").getDouble("sh"), jsonObject.getJSONObject("data").getDouble("dj"));
                            } else if (type == 2) {
                                insertFilling(listmodel, jsonObject.getJSONObject("data").getDouble("pt"), jsonObject.getJSONObject("data").getDouble("lq"), jsonObject.getJSONObject("data").getDouble("sx"), jsonObject.getJSONObject("data").getDouble("sh"), jsonObject.getJSONObject("data").getDouble("dj"));
                            } else {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        System.out.println("结果" + error.toString());
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Each amount is sent as text through string concatenation, for example 1.5 gives "1.5" and
     * 2.0 gives "2.0". Amount_Payable is the clicked amount, so it matches the amount in jsonStr.
     */
    private void insertFilling(final String jsonStr, Double pt, Double lq, Double sx, Double sh, Double dj) {
        HashMap hashMap = new HashMap();
        hashMap.put("jsonStr", jsonStr);
        hashMap.put("pt", pt + "");
        hashMap.put("lq", lq + "");
        hashMap.put("sx", sx + "");
        hashMap.put("sh", sh + "");
        hashMap.put("dj", dj + "");
        hashMap.put("Amount_Payable", clickPrice);
        VolleyRequestUtil.RequestPost(BuyLngActivity.this,
                Constants.UrlinsertFilling, "insertFilling",
                hashMap, new VolleyListenerInterface(BuyLngActivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String json) {
                        System.out.println("insert = " + json);
                        // Dismissing before parsing means the dialog is closed whatever the reply
                        // holds, including codes other than 200 and 300 and malformed JSON.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getString("code").equals("200")) {
                                progressDialog.dismiss();
                                // The new screen gets the order's record id from the reply's
                                // "data" string. finish() removes this screen, so Back from the
                                // next screen does not return to a finished order.
                                Intent intent = new Intent(BuyLngActivity.this, BackCardPayActivity.class);
                                if (type == 1) {
                                    intent.putExtra("name", "购油");
                                    intent.putExtra("type", 17 + "");
                                } else if (type == 2) {
                                    intent.putExtra("name", "购气");
                                    intent.putExtra("type", 5 + "");
                                }
                                intent.putExtra("payto", name);
                                intent.putExtra("paymentType", paymentType);
                                intent.putExtra("price", clickPrice);
                                // clickPrice is the amount typed here, while price1 is the price this
                                // screen was opened with.
                                intent.putExtra("price1", price1);
                                intent.putExtra("shopid", shopid);
                                intent.putExtra("status", status);
                                intent.putExtra("recordId", jsonObject.getString("data"));
                                startActivity(intent);
                                BuyLngActivity.this.finish();
                            } else if (jsonObject.getString("code").equals("300")) {
                                progressDialog.dismiss();
                                dialog.show();
                                dialog.setTipInfo("您的可用余额不足请前往充值", 15, "取消", "去充值");
                                dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(BuyLngActivity.this, ChongZhiActivity.class);
                                        // The recharge screen gets price1, the price this screen
                                        // was opened with, not the typed amount.
                                        intent.putExtra("price", price1);
                                        intent.putExtra("payto", "示例物流");
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        System.out.println("结果" + error.toString());
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Sends no parameters and reads product_code from the first element of "data": "UnionPay" sets
     * status to 1 and any other value sets 0. An empty array or a missing key throws JSONException
     * and leaves status unchanged.
     */
    private void owerlist() {
        HashMap hashMap = new HashMap();
        VolleyRequestUtil.RequestPost(BuyLngActivity.this,
                Constants.Urlowerlist, "owerlist",
                hashMap, new VolleyListenerInterface(BuyLngActivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String json) {
                        System.out.println("owerlist = " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray array = jsonObject.getJSONArray("data");
                            JSONObject object = array.getJSONObject(0);
                            if (object.getString("product_code").equals("UnionPay")) {
                                status = 1;
                            } else {
                                status = 0;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        System.out.println("结果" + error.toString());
                        // Dismissing the progress dialog when it is not showing has no effect, so
                        // this is harmless if no purchase is running.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Has the same shape as insertFilling but posts to UrlinsertOil without Amount_Payable. It
     * forwards price, the current field text, where insertFilling forwards clickPrice. The dialog
     * is dismissed only on 200, on 300 and on a request error.
     */
    private void insertOil(final String jsonStr, Double pt, Double lq, Double sx, Double sh, Double dj) {
        HashMap hashMap = new HashMap();
        hashMap.put("jsonStr", jsonStr);
        hashMap.put("pt", pt + "");
        hashMap.put("lq", lq + "");
        hashMap.put("sx", sx + "");
        hashMap.put("sh", sh + "");
        hashMap.put("dj", dj + "");
        VolleyRequestUtil.RequestPost(BuyLngActivity.this,
                Constants.UrlinsertOil, "insertOil",
                hashMap, new VolleyListenerInterface(BuyLngActivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String json) {
                        System.out.println("insert = " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getString("code").equals("200")) {
                                progressDialog.dismiss();
                                Intent intent = new Intent(BuyLngActivity.this, BackCardPayActivity.class);
                                if (type == 1) {
                                    intent.putExtra("name", "购油");
                                    intent.putExtra("type", 17 + "");
                                } else if (type == 2) {
                                    intent.putExtra("name", "购气");
                                    intent.putExtra("type", 5 + "");
                                }
                                intent.putExtra("payto", name);
                                intent.putExtra("paymentType", paymentType);
                                intent.putExtra("price", price);
                                intent.putExtra("price1", price1);
                                intent.putExtra("shopid", shopid);
                                intent.putExtra("status", status);
                                intent.putExtra("recordId", jsonObject.getString("data"));
                                startActivity(intent);
                                BuyLngActivity.this.finish();
                            } else if (jsonObject.getString("code").equals("300")) {
                                progressDialog.dismiss();
                                dialog.show();
                                dialog.setTipInfo("您的可用余额不足请前往充值", 15, "取消", "去充值");
                                dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(BuyLngActivity.this, ChongZhiActivity.class);
                                        intent.putExtra("price", price1);
                                        intent.putExtra("payto", "示例物流");
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        System.out.println("结果" + error.toString());
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent is ignored. For request code 520, the returned car team name and id
        // are copied into carteamname and carteamid.
        if (data != null) {
            switch (requestCode) {
                case 520:
                    tvTeam.setText(data.getStringExtra("carteamname"));
                    carteamid = data.getStringExtra("carteamid");
                    carteamname = data.getStringExtra("carteamname");
                    break;
            }
        }
    }
}
