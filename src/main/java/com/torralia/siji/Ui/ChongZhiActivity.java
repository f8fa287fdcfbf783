/*
 * Screen for moving money into the driver's balance. It loads the payment methods from the server
 * into a list, and the user chooses an amount from preset radio buttons or by typing one. Tapping
 * a method sends Alipay and WeChat to their pay helpers. Every other method fetches the bound bank
 * cards, asks the user to bind one if none exist, otherwise inserts a pending payment record and
 * hands over to BackCardPayActivity. The field price is the single amount shared by the text
 * watcher, the preset buttons and the tap handler. A "action.paied" broadcast or a finished Alipay
 * payment closes the screen.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torralia.siji.Adapter.ChongZhiAdapter;
import com.torralia.siji.Model.RpTradePaymentRecord;
import com.torralia.siji.Model.WxOrderInfo;
import com.torralia.siji.R;
import com.torralia.siji.Utils.AliPayUtil;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.Utils.WxPayUtil;
import com.torralia.siji.View.GarbDialog;
import com.torralia.siji.View.MyListView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机零钱预付（运费转入），与车队的 CarTeamChongZhiActivity 同一界面。
 * 银行卡支付先插入充值记录，再到 BackCardPayActivity（type "3"）。
 */
public class ChongZhiActivity extends BaseActivity {

    private RadioGroup rgType, rgPrice;
    private LinearLayout llayoutYinhang, llayoutChangyong;
    private MyListView lvChongZhi;
    private TextView tvPrice;
    private EditText etPrice;
    SharedPreferences mySharedPreferences;
    /**
     * Set from the payment-method response and handed to the adapter as the same array, so a
     * tapped row position indexes straight into it.
     */
    JSONArray jsonArray;
    AliPayUtil aliPayUtil;
    WxPayUtil wxPayUtil;
    ChongZhiAdapter chongZhiAdapter;
    ProgressDialog progressDialog;
    /**
     * An empty string means no amount has been chosen yet. payto comes from the intent and is only
     * forwarded to BackCardPayActivity.
     */
    private String price = "", payto;
    private int status = 0;     //0:BankCardPayment                            1:其他银行卡支付方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi);
        findView();
        setListener();
        // The method list loads in the background. Until it arrives the list has no rows, so the
        // tap handler never runs with jsonArray unset.
        Rppayproduct();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.paied");
        // Registered here and unregistered in onDestroy, so the screen can be closed from
        // elsewhere once a payment completes.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    private void findView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        mySharedPreferences = getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
        rgType = (RadioGroup) findViewById(R.id.rg_chongzhi_type);
        rgPrice = (RadioGroup) findViewById(R.id.rg_chongzhi_price);
        lvChongZhi = (MyListView) findViewById(R.id.lv_chongzhi);
        etPrice = (EditText) findViewById(R.id.et_chongzhi_chognzhi);
        tvPrice = (TextView) findViewById(R.id.tv_chongzhi_price);
        Intent intent = getIntent();
        // The balance is shown as received from the caller. This screen never fetches or updates
        // it.
        tvPrice.setText("可用余额：" + intent.getStringExtra("price"));
        payto = intent.getStringExtra("payto");
        llayoutYinhang = (LinearLayout) findViewById(R.id.llayout_chongzhi_yinhangka);
        llayoutChangyong = (LinearLayout) findViewById(R.id.llayout_chongzhi_changyong);
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_chongzhi), this, "运费转入", "限额说明", 2, 1, 13);
        titleUtil.setMessageListener(new TitleUtil.MessageListener() {
            @Override
            public void onMessage() {
                Intent intent = new Intent(ChongZhiActivity.this, AgreementActicvity.class);
                intent.putExtra("title", "限额说明");
                intent.putExtra("url", Constants.bankpay);
                startActivity(intent);
            }
        });
        aliPayUtil = new AliPayUtil(this);
        wxPayUtil = new WxPayUtil(this);
    }

    private void setListener() {
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //最多保留两位小数
                int a = s.toString().indexOf(".");
                // Example: typing "3.141" gives a = 1 and length 5, and 5 - 1 = 4 > 3, so the text
                // is reformatted to "3.14". Up to two decimals, as in "3.14" (4 - 1 = 3), take the
                // else branch.
                if (a != -1 && (s.length() - a) > 3) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    String b = df.format(Double.parseDouble(s.toString()));
                    // setText runs this watcher again with the formatted text. That inner pass
                    // takes the else branch and sets price to the same two-decimal string.
                    etPrice.setText(b);
                    price = b;
                } else {
                    // Every other edit copies the raw text, including "" and partial input such as
                    // ".". The tap handler validates it later.
                    price = s.toString();
                }
            }
        });
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Shows at most one of the two extra panels. Any other checked id hides both.
                if (checkedId == R.id.rb_chongzhi_yinhangka) {
                    llayoutYinhang.setVisibility(View.VISIBLE);
                    llayoutChangyong.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_chongzhi_changyong) {
                    llayoutYinhang.setVisibility(View.GONE);
                    llayoutChangyong.setVisibility(View.VISIBLE);
                } else {
                    llayoutYinhang.setVisibility(View.GONE);
                    llayoutChangyong.setVisibility(View.GONE);
                }
            }
        });
        aliPayUtil.setAliPayedListener(new AliPayUtil.AliPayed() {
            @Override
            public void onFinish() {
                // A finished Alipay flow closes the screen the same way the "action.paied"
                // broadcast does.
                finish();
            }
        });
        etPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPrice.setCursorVisible(true);
            }
        });
        rgPrice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 先清空输入框（会把 price 置空），再设预设金额
                etPrice.setText("");
                // The cursor stays hidden while a preset is active and reappears when the field is
                // tapped.
                etPrice.setCursorVisible(false);
                if (checkedId == R.id.rb_chongzhi_first) {
                    price = "50";
                } else if (checkedId == R.id.rb_chongzhi_second) {
                    price = "200";
                } else if (checkedId == R.id.rb_chongzhi_third) {
                    price = "500";
                } else
                    price = "1000";
            }
        });
        lvChongZhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rejects "", "0" and anything isNotPositive rejects, such as "0.00", "-5" or ".".
                // A price that passes here is later safe for Double.parseDouble in MybankCard.
                if (price.equals("") || price.equals("0") || isNotPositive(price)) {
                    Toast.makeText(ChongZhiActivity.this, "请选择付款金额！", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Methods are told apart by their display name. Only these two exact names
                    // reach a third-party pay flow, and every other row is a bank-card method.
                    if (jsonArray.getJSONObject(position).getString("BankName").equals("支付宝支付")) {
                        Map<String, String> map = new HashMap<>();
                        // Subject and body are sent empty. Only the amount and the user ID vary.
                        map.put("subject", "");
                        map.put("totalAmount", price);
                        map.put("body", "");
                        map.put("userLoginId", mySharedPreferences.getString("userID", null));
                        PayAli(new Gson().toJson(map));
                    } else if (jsonArray.getJSONObject(position).getString("BankName").equals("微信支付")) {
                        PayWx(price);
                    } else {
                        // Records which bank-card product was chosen so it can be forwarded to
                        // BackCardPayActivity. Every code other than "BankCardPayment" maps to 1.
                        status = jsonArray.getJSONObject(position).getString("product_code").equals("BankCardPayment") ? 0 : 1;
                        // The dialog stays up through MybankCard and, when a card exists, through
                        // insert. Each of them closes it on its terminal paths.
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.layout_progress);
                        MybankCard();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isNotPositive(String p) {
        try {
            // Written as a negated comparison so that NaN, for which every comparison is false,
            // also counts as not positive.
            return !(Double.parseDouble(p) > 0);
        } catch (NumberFormatException e) {
            // Unparseable text such as "" or "." counts as not positive rather than throwing.
            return true;
        }
    }

    private void PayAli(String json) {
        HashMap<String, String> map = new HashMap<>();
        map.put("jsonStr", json);
        VolleyRequestUtil.RequestPost(this, Constants.UrlAliPay, "PayAli", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("zhifubao = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a "200" reply starts the Alipay SDK with the signed order in "data".
                    // Any other reply does nothing visible.
                    if (jsonObject.getString("code").equals("200")) {
                        aliPayUtil.doAliPay(jsonObject.getString("data"));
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

    private void PayWx(String price) {
        HashMap<String, String> map = new HashMap<>();
        map.put("total_price", price);
        map.put("UserLoginId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(this, Constants.URLWxPay, "PayWx", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("weixin = " + result);
                // The WeChat order is parsed into a model, and the pay helper is invoked only when
                // its code is "200".
                WxOrderInfo wxOrderInfo = JsonParser.parserWxOrderInfo(result);
                if (wxOrderInfo.getCode().equals("200")) {
                    wxPayUtil.doWeiXinPay(wxOrderInfo);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
            }
        });
    }

    //支付方式列表
    private void Rppayproduct() {
        HashMap<String, String> map = new HashMap<>();
        // Requests the method list for product type "1". The reply's "data" array drives both the
        // list rows and the name checks in the tap handler.
        map.put("productType", "1");
        VolleyRequestUtil.RequestPost(this, Constants.Urlrppayproduct, "Rppayproduct", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonArray = jsonObject.getJSONArray("data");
                    chongZhiAdapter = new ChongZhiAdapter(ChongZhiActivity.this, jsonArray);
                    lvChongZhi.setAdapter(chongZhiAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
            }
        });
    }

    //绑定的银行卡：没有则提示去绑定，有则插入充值记录
    private void MybankCard() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(this, Constants.Urlmybankcard, "MybankCard", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("MybankCard = " + result);
                // An empty card list stops the flow and offers to open AddBankCardActivity. This
                // screen stays open, so the user can tap the method again after binding.
                if (JsonParser.parserMyBankCard(result).getData().size() == 0) {
                    progressDialog.dismiss();
                    final GarbDialog garbDialog = new GarbDialog(ChongZhiActivity.this);
                    garbDialog.show();
                    garbDialog.setTipInfo("请先绑定银行卡！", 15, "取消", "去绑定");
                    garbDialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                        @Override
                        public void onClick(View view) {
                            garbDialog.dismiss();
                        }
                    });
                    garbDialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ChongZhiActivity.this, AddBankCardActivity.class);
                            startActivity(intent);
                            garbDialog.dismiss();
                        }
                    });
                } else {
                    RpTradePaymentRecord rpTradePaymentRecord = new RpTradePaymentRecord();
                    rpTradePaymentRecord.setPayerName(mySharedPreferences.getString("name", null));
                    rpTradePaymentRecord.setReceiverAccountType("3");
                    rpTradePaymentRecord.setTrxType("2");
                    rpTradePaymentRecord.setStatus("2");
                    // price was validated as a positive number in the tap handler before this
                    // request was sent, so the parse cannot fail on the values that check lets
                    // through.
                    rpTradePaymentRecord.setPayerPayAmount(Double.parseDouble(price));
                    rpTradePaymentRecord.setReceiverUserNo(mySharedPreferences.getString("userID", null));
                    rpTradePaymentRecord.setPayerUserNo(mySharedPreferences.getString("userID", null));
                    // The raw card-list response is passed along unchanged as the "bank" extra for
                    // the next screen.
                    insert(new Gson().toJson(rpTradePaymentRecord), result);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
            }
        });
    }

    //插入充值记录
    private void insert(String jsonStr, final String bank) {
        HashMap<String, String> map = new HashMap<>();
        map.put("jsonStr", jsonStr);
        VolleyRequestUtil.RequestPost(this, Constants.Urlinsert, "insert", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("insert = " + result);
                // The dialog is closed before the code is checked, so it is gone both on success
                // and when the server rejects the insert.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        Intent intent = new Intent(ChongZhiActivity.this, BackCardPayActivity.class);
                        intent.putExtra("bank", bank);
                        intent.putExtra("price", price);
                        intent.putExtra("status", status);
                        intent.putExtra("name", "付款");
                        intent.putExtra("type", "3");
                        intent.putExtra("payto", payto);
                        // The server's "data" value is the ID of the new record.
                        // BackCardPayActivity receives it together with the amount, the card list
                        // and the chosen product status.
                        intent.putExtra("recordId", jsonObject.getString("data"));
                        startActivity(intent);
                        // The screen closes once the bank-card flow has been handed over. On a
                        // non-200 reply the server's message is shown and the screen stays open.
                        finish();
                    } else {
                        Toast.makeText(ChongZhiActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits this action. The check repeats it before closing the screen.
            if (intent.getAction().equals("action.paied"))
                finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRefreshBroadcastReceiver != null)
            unregisterReceiver(mRefreshBroadcastReceiver);
    }
}
