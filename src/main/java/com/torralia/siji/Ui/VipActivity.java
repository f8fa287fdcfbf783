/*
 * Lets the logged-in user buy a membership for the amount in price: from the account balance,
 * through Alipay or WeChat Pay, or by bank card. onCreate loads the payment-method list and
 * registers a receiver for "action.paied". onResume fetches an access token and then the balance,
 * which sets HasPw and Ableprice for the balance button. The balance path runs PayPwdActivity,
 * Check, getSign(1) and Creategj, which writes the "vip" flag to the "zysj.login" preferences. The
 * bank-card path checks for a bound card and inserts a payment record before opening
 * BackCardPayActivity. Each server step starts the next one from its success callback.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseActivity {
    private LinearLayout llayoutLq;
    private TextView tvVip, tvMessage;
    private ImageView imgVip;
    private MyListView lvChongZhi;
    /**
     * price is the membership amount, sent as a string by every payment path. HasPw ("1" or "0")
     * and Ableprice (the balance string) are set only by Findaccountbyuserid, so they are null
     * until its first reply arrives.
     */
    private String price = "20", HasPw, Ableprice;
    ImageLoader imageLoader = ImageLoader.getInstance();
    SharedPreferences mySharedPreferences;
    /**
     * One dialog is shared by the balance chain and the bank-card chain: it is shown before the
     * first request and dismissed by whichever callback ends the chain.
     */
    ProgressDialog progressDialog;
    AliPayUtil aliPayUtil;
    WxPayUtil wxPayUtil;
    /**
     * The payment-method array from Rppayproduct; a row position in lvChongZhi indexes the same
     * entry here, which is how the click handler finds BankName.
     */
    JSONArray jsonArray;

    ChongZhiAdapter chongZhiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        findView();
        setListener();
        // The list loads asynchronously, so jsonArray stays unset and the list stays empty until
        // the reply arrives.
        Rppayproduct();
        IntentFilter filter = new IntentFilter();
        //添加需要接收的Action
        filter.addAction("action.paied");
        // While this activity exists, any "action.paied" broadcast starts activation through
        // getSign(1); the receiver is removed in onDestroy.
        registerReceiver(mRefreshBroadcastReceiver, filter);
    }

    private void findView() {
        progressDialog = new ProgressDialog(VipActivity.this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        // The same preferences file supplies userID, name and headSculpture here and receives the
        // "vip" flag written by Creategj.
        mySharedPreferences = getSharedPreferences("zysj.login",
                Context.MODE_PRIVATE);
        aliPayUtil = new AliPayUtil(VipActivity.this);
        wxPayUtil = new WxPayUtil(VipActivity.this);
        lvChongZhi = (MyListView) findViewById(R.id.lv_vip);
        imgVip = (ImageView) findViewById(R.id.img_vip_user);
        tvVip = (TextView) findViewById(R.id.tv_vip_user);
        tvMessage = (TextView) findViewById(R.id.tv_vip_message);
        llayoutLq = (LinearLayout) findViewById(R.id.llayout_vip_lq);

        // A missing headSculpture or name yields the null default passed to getString.
        imageLoader.displayImage(mySharedPreferences.getString("headSculpture", null), imgVip, Constants.optionsImageLoader);
        tvVip.setText(mySharedPreferences.getString("name", null));
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_vip), this, "开通会员", null, 2, 2, 0);
    }


    private void setListener() {
        //领取
        llayoutLq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" means the balance reply contained the text "paymentPwd" (see
                // Findaccountbyuserid).
                if (HasPw.equals("1")) {
                    // The comparison is done on floats. For example, Ableprice "15.50" against
                    // price "20" shows the not-enough-balance toast, while "25" opens
                    // PayPwdActivity.
                    if (Float.parseFloat(Ableprice) < Float.parseFloat(price)) {
                        Toast.makeText(VipActivity.this, "零钱不足！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(VipActivity.this, PayPwdActivity.class);
                        // The entered password comes back in onActivityResult, which continues
                        // only on result code 100 with data.
                        startActivityForResult(intent, 100);
                    }
                } else {
                    // With no payment password set, the dialog can send the user to
                    // PassWordActivity; this screen stays open, and onResume refreshes HasPw when
                    // the user returns.
                    final GarbDialog dialog = new GarbDialog(VipActivity.this);
                    dialog.show();
                    dialog.setTipInfo("请先设置密码！", 15, "取消", "去设置");
                    dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(VipActivity.this, PassWordActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        lvChongZhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //支付宝
                try {
                    // The method is chosen from the row's BankName text ("支付宝支付" is Alipay, "微信支付"
                    // is WeChat Pay), so the server's ordering of the list does not matter.
                    if (jsonArray.getJSONObject(position).getString("BankName").equals("支付宝支付")) {
                        Map<String, String> stringMap = new HashMap<>();
                        // For Alipay, Gson serializes the order fields into one JSON string, and
                        // PayAli posts that string under "jsonStr".
                        stringMap.put("subject", "");
                        stringMap.put("totalAmount", price);
                        stringMap.put("body", "");
                        stringMap.put("userLoginId", mySharedPreferences.getString("userID", null));
                        Gson gson = new Gson();
                        String jsonStr = gson.toJson(stringMap);
                        PayAli(jsonStr);
                    } //微信
                    else if (jsonArray.getJSONObject(position).getString("BankName").equals("微信支付")) {
                        PayWx(price);
                    } else {
                        // Any other BankName is treated as a bank card; price must be neither
                        // empty nor "0" before the card lookup starts.
                        if (price.equals("") || price.equals("0")) {
                            Toast.makeText(VipActivity.this, "请选择付款金额！", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog.show();
                            // setContentView is called after show() so the custom progress layout
                            // replaces the dialog's default content.
                            progressDialog.setContentView(R.layout.layout_progress);
                            MybankCard();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void PayAli(String jsonStr) {
        // The server replies with a code and a data string; only code "200" passes data unchanged
        // to aliPayUtil.doAliPay, and any other reply or error leaves the screen as it is.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("jsonStr", jsonStr);
        VolleyRequestUtil.RequestPost(VipActivity.this, Constants.UrlAliPay, "zhifubao", stringMap, new VolleyListenerInterface(VipActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("zhifubao = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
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

    //    微信
    private void PayWx(final String total_price) {
        // The price and user id go as plain form fields; the key here is "UserLoginId", while the
        // Alipay body uses "userLoginId". The reply is parsed into WxOrderInfo, and only code
        // "200" reaches doWeiXinPay.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("total_price", total_price);
        stringMap.put("UserLoginId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(VipActivity.this, Constants.URLWxPay, "weixin", stringMap, new VolleyListenerInterface(VipActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("weixin = " + result);
                WxOrderInfo wxOrderInfo = new WxOrderInfo();
                wxOrderInfo = JsonParser.parserWxOrderInfo(result);
                if (wxOrderInfo.getCode().equals("200")) {
                    System.out.println("wxOrderInfo = " + wxOrderInfo);
                    wxPayUtil.doWeiXinPay(wxOrderInfo);
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    //绑定的哪张银行卡
    private void MybankCard() {
        // An empty card list in the reply ends the chain with a toast. Otherwise a payment record
        // is built, and the whole raw reply travels to insert as bank, which forwards it to
        // BackCardPayActivity.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(VipActivity.this, Constants.Urlmybankcard, "MybankCard", stringMap, new VolleyListenerInterface(VipActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("MybankCard = " + result);
                if (JsonParser.parserMyBankCard(result).getData().size() == 0) {
                    progressDialog.dismiss();
                    Toast.makeText(VipActivity.this, "请先绑定银行卡", Toast.LENGTH_SHORT).show();
                } else {
                    RpTradePaymentRecord rpTradePaymentRecord = new RpTradePaymentRecord();
                    rpTradePaymentRecord.setPayerName(mySharedPreferences.getString("name", null));
                    rpTradePaymentRecord.setReceiverAccountType("3");
                    rpTradePaymentRecord.setTrxType("2");
                    rpTradePaymentRecord.setStatus("2");
                    // price "20" becomes 20.0 here; a non-numeric price would throw
                    // NumberFormatException inside this callback.
                    rpTradePaymentRecord.setPayerPayAmount(Double.parseDouble(price));
                    // The current user is recorded as both payer and receiver.
                    rpTradePaymentRecord.setReceiverUserNo(mySharedPreferences.getString("userID", null));
                    rpTradePaymentRecord.setPayerUserNo(mySharedPreferences.getString("userID", null));
                    Gson gson = new Gson();
                    insert(gson.toJson(rpTradePaymentRecord), result);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
            }
        });
    }

    //充值列表
    private void Rppayproduct() {
        // Requests products of type "1". On success the reply's "data" array becomes both
        // jsonArray and the adapter's source; on error nothing changes.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("productType", "1");
        VolleyRequestUtil.RequestPost(VipActivity.this, Constants.Urlrppayproduct, "Rppayproduct", stringMap, new VolleyListenerInterface(VipActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // jsonArray is replaced before the adapter is set, so clicked positions match
                    // the rows shown.
                    jsonArray = jsonObject.getJSONArray("data");
                    chongZhiAdapter = new ChongZhiAdapter(VipActivity.this, jsonArray);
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

    //验证密码
    private void Check(String paypwd) {
        // Verifies the entered payment password. On success the chain continues with getSign(1)
        // into Creategj; on failure the dialog is dismissed and a wrong-password toast is shown.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("userId", mySharedPreferences.getString("userID", null));
        stringMap.put("paymentPwd", paypwd);
        VolleyRequestUtil.RequestPost(VipActivity.this, Constants.UrlCheck, "Check", stringMap, new VolleyListenerInterface(VipActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("Check = " + result);
                // This is a substring test on the whole body, so "200" appearing anywhere in the
                // reply counts as a match.
                if (result.contains("200")) {
                    getSign(1);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(VipActivity.this, "密码输入错误！", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });
    }

    //获取授权
    private void getSign(final int type) {
        // Obtains an access token for the user. type 1 (from Check and the receiver) leads to
        // Creategj to activate the membership; any other value (onResume passes 2) leads to
        // Findaccountbyuserid to load the balance. Only a reply with code "200" goes on.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestAuthTokenPost(VipActivity.this, stringMap, new VolleyListenerInterface(VipActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        if (type == 1) {
                            Creategj(jsonObject.getString("access_token"));
                        } else {
                            //获取账户可用余额
                            Findaccountbyuserid(jsonObject.getString("access_token"));

                        }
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

    //申请获取
    private void Creategj(String accessToken) {
        // Activates the membership with the token and dismisses the dialog first. Code "200"
        // stores vip "1", shows a toast and finishes. Code "201" also stores vip "1" but shows the
        // server message and stays open. Any other code stores vip "0".
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("accessToken", accessToken);
        VolleyRequestUtil.RequestPost(VipActivity.this, Constants.Urlcreategj, "Creategj", stringMap, new VolleyListenerInterface(VipActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("s = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("vip", "1");
                        // commit() writes synchronously, so the flag is saved before finish().
                        editor.commit();
                        Toast.makeText(VipActivity.this, "开通成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (jsonObject.getString("code").equals("201")) {

                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("vip", "1");
                        editor.commit();
                        Toast.makeText(VipActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("vip", "0");
                        editor.commit();
                        Toast.makeText(VipActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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

    //账户可用余额
    private void Findaccountbyuserid(String accessToken) {
        // Loads the account for the token: HasPw comes from a text search of the body, and
        // Ableprice comes from data.custAccount.cashAmount, which is also shown in tvMessage.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("accessToken", accessToken);
        VolleyRequestUtil.RequestPost(VipActivity.this, Constants.Urlfindaccountbyuserid, "Urlfindaccountbyuserid", stringMap, new VolleyListenerInterface(VipActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("Findaccountbyuserid = " + result);
                // Because this is a substring test, the key "paymentPwd" appearing anywhere in the
                // body sets "1", whatever its value.
                if (result.contains("paymentPwd")) {
                    HasPw = "1";
                } else {
                    HasPw = "0";
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If any part of this path is missing, the JSONException leaves Ableprice and
                    // tvMessage at their previous values.
                    Ableprice = jsonObject.getJSONObject("data").getJSONObject("custAccount").getString("cashAmount");
                    tvMessage.setText("(可用余额：" + Ableprice + "元)");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    //插入记录表
    private void insert(String jsonStr, final String bank) {
        // Saves the payment record. On code "200" it opens BackCardPayActivity with the card
        // reply, price, the new record id from data, type "3" and vip 1, then finishes this
        // screen.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("jsonStr", jsonStr);
        VolleyRequestUtil.RequestPost(VipActivity.this, Constants.Urlinsert, "insert", stringMap, new VolleyListenerInterface(VipActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("insert = " + result);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        Intent intent = new Intent(VipActivity.this, BackCardPayActivity.class);
                        intent.putExtra("bank", bank);
                        intent.putExtra("price", price);
                        intent.putExtra("name", "付款");
                        intent.putExtra("type", "3");
                        intent.putExtra("payto", "中云货运");
                        // vip is passed as the int 1, while the other extras are strings.
                        intent.putExtra("vip", 1);
                        intent.putExtra("recordId", jsonObject.getString("data"));
                        startActivity(intent);
                        finish();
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

    //    支付成功接收广播
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        // On "action.paied" this starts activation with getSign(1) and calls finish() right away,
        // without waiting for that reply.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.paied")) {
                getSign(1);
                finish();
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRefreshBroadcastReceiver != null) {
            //注销receiver
            unregisterReceiver(mRefreshBroadcastReceiver);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so HasPw and Ableprice refresh after returning from
        // PassWordActivity or PayPwdActivity.
        getSign(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 with data continues; the request code is not checked.
        if (resultCode == 100 && data != null) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress);
            Check(data.getStringExtra("paypwd"));
        }
    }
}
