/*
 * Runs the payment screen for one order, paying by bank card, credit, voucher or fleet balance;
 * the order id, price, type and payee arrive as intent extras. On creation it starts two
 * independent requests: one loads the user's first bound card, the other loads the fleet account
 * balance. For type "17" the card reply, and for type "5" either reply, leads to findByBillId,
 * which splits the bill into parts and sets paytype and price2. The pay button opens
 * PayPwdActivity, and Check sends the returned password to the server. Only after the server
 * accepts it does a chain of requests run, each started from the previous step's success callback.
 * Later steps read fields (psd, name, idcard, bankName, paytype, price2, the breakdown strings)
 * that earlier replies filled in, and the chain ends by opening FinishActivity or
 * LngResultActivity and finishing this screen.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torralia.siji.Model.MyBankCard;
import com.torralia.siji.Model.RpTradePaymentRecord;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in instance fields that network callbacks write and later callbacks read, so the
 * order in which replies arrive affects what each step sees.
 */
public class BackCardPayActivity extends BaseActivity {


    private TextView tvPrice, tvNo, tvBank, tvMessage, tvIdentify, tvBankTel, tvzyTel, tvPayTo, tvName, tvPayNotice;
    private LinearLayout llayoutBank, llayoutNo;
    private EditText etIdentiry;
    private Button btnPay;
    private CheckBox ckBankcard;
    private ImageView imgIcon;
    /**
     * type selects the whole flow: "3", "5" and "17" get their own handling below, and other
     * values take the generic card path. shopid and price1 are read from the intent only for "5"
     * and "17" and stay null otherwise.
     */
    private String type, price1, shopid, payto;
    MyBankCard myBankCard;
    /**
     * Preferences file that supplies userID, idcard (sent as certNo) and name to the requests
     * below.
     */
    SharedPreferences mySharedPreferences;
    /**
     * One dialog shared by every request chain; Check shows it for types "5" and "17", and the
     * step that ends or fails the chain dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Filled from the first bound card in MybankCard. name is the account holder name, idcard is
     * the card's account number (the identity number comes from preferences), and bankName is the
     * bank's name. name stays null until that reply arrives, which getSign1 tests.
     */
    private String idcard, name, bankName;
    /**
     * Order id from the intent; it is also shown in tvNo, and several steps read it back from that
     * view.
     */
    private String recordId;
    /**
     * Payment password returned by PayPwdActivity, kept so the sign and recharge requests can send
     * it.
     */
    private String psd;
    /**
     * Number of parts of types 12/21, 5/17 and 9/19 that findByBillId found in the bill; parts of
     * types 25 and 26 are not counted. The value is passed on to the result screens.
     */
    private int count = 0;
    /**
     * Amount strings per bill part, set by findByBillId: Sx from types 12/21, Lq from 5/17, Djq
     * from 9/19, Pt from 25 and Sh from 26. Each stays empty when the bill has no such part.
     */
    private String Sx = "", Djq = "", Lq = "", Sh = "", Pt = "";
    /**
     * hasHyt and hytPrice come from finddriveraccount and record whether a fleet account exists
     * and its cashamount. price2 is the type 5/17 amount from findByBillId. Both amounts start as
     * "0", so the Float comparisons never parse null.
     */
    private boolean hasHyt = false;
    private String hytPrice = "0", price2 = "0";
    /**
     * findByBillId sets paytype to 0 for a type 12/21 part and to 3 for a type 5/17 part, and the
     * last matching part in the array wins. vip and status come from the intent: status 0 selects
     * the direct recharge request, and any other value selects the token-based one.
     */
    private int paytype = 0, vip = 0, status = 0;
    private RadioGroup radioGroup;
    /**
     * Read only in Check, where the value 1 sends paytype-0 fuel payments through getSign first.
     */
    private int paymentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcardpay);
        findView();
        setListener();
        MybankCard();
        finddriveraccount();
    }

    /**
     * Binds the views and copies intent extras into fields. The "type" extra must be present,
     * since it is compared with equals a few lines below.
     */
    private void findView() {
        progressDialog = new ProgressDialog(BackCardPayActivity.this);
        progressDialog.setMessage("...请稍等...");
        // Touches outside the dialog do not dismiss it, so it stays up while a request chain is
        // running.
        progressDialog.setCanceledOnTouchOutside(false);

        mySharedPreferences = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);
        tvPrice = (TextView) findViewById(R.id.tv_bankcardpay_price);
        tvNo = (TextView) findViewById(R.id.tv_bankcardpay_no);
        tvBank = (TextView) findViewById(R.id.tv_bankcardpay_bank);
        tvMessage = (TextView) findViewById(R.id.tv_bankcardpay_message);
        tvIdentify = (TextView) findViewById(R.id.tv_bankcardpay_identify);
        tvBankTel = (TextView) findViewById(R.id.tv_bankcardpay_banktel);
        tvzyTel = (TextView) findViewById(R.id.tv_bankcardpay_zytel);
        tvPayTo = (TextView) findViewById(R.id.tv_bankcardpay_payto);
        tvName = (TextView) findViewById(R.id.tv_bankcardpay_name);
        tvPayNotice = (TextView) findViewById(R.id.tv_bankcardpay_paynotice);
        llayoutBank = (LinearLayout) findViewById(R.id.llayout_bankcardpay_bank);
        llayoutNo = (LinearLayout) findViewById(R.id.llayout_bankcardpay_no);
        etIdentiry = (EditText) findViewById(R.id.et_bankcardpay_identify);
        btnPay = (Button) findViewById(R.id.btn_bankcardpay_buy);
        ckBankcard = (CheckBox) findViewById(R.id.ck_bankcardpay);
        imgIcon = (ImageView) findViewById(R.id.img_bankcardpay_icon);

        Intent intent = getIntent();
        vip = intent.getIntExtra("vip", 0);
        status = intent.getIntExtra("status", 0);
        tvPrice.setText(intent.getStringExtra("price"));
        type = intent.getStringExtra("type");
        payto = intent.getStringExtra("payto");
        recordId = intent.getStringExtra("recordId");
        tvPayTo.setText("付款给" + payto);
        tvName.setText(intent.getStringExtra("name"));
        // Defaults to 1 when the caller sends no paymentType.
        paymentType = intent.getIntExtra("paymentType", 1);

        // Only types "5" and "17" carry a shop id and price1; recharge sends shopid only on its
        // branch for these types.
        if (type.equals("5") || type.equals("17")) {
            shopid = intent.getStringExtra("shopid");
            price1 = intent.getStringExtra("price1");
        }
        // tvNo doubles as storage: getSign1, recharge, recharge1 and openFinish read the order id
        // back from this view.
        tvNo.setText(recordId);
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_bankcardpay), BackCardPayActivity.this, intent.getStringExtra("name"), null, 2, 2, 0);
    }

    private void setListener() {
        // Every path that goes ahead opens PayPwdActivity with request code 100, and
        // onActivityResult then receives the password. Types other than "5" and "17" always go
        // ahead.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("5") || type.equals("17")) {
                    // paytype 0 and 1 go ahead and 2 is refused. Any other value, such as 3, goes
                    // ahead only if the fleet balance covers price2: with hytPrice "100" and
                    // price2 "70" it proceeds, while with hytPrice "50" it shows the fleet-balance
                    // toast.
                    if (paytype == 0) {
                        Intent intent = new Intent(BackCardPayActivity.this, PayPwdActivity.class);
                        startActivityForResult(intent, 100);
                    } else if (paytype == 1) {
                        Intent intent = new Intent(BackCardPayActivity.this, PayPwdActivity.class);
                        startActivityForResult(intent, 100);
                    } else if (paytype == 2)
                        Toast.makeText(BackCardPayActivity.this, "您的钱包余额不足，请选择其他支付方式", Toast.LENGTH_SHORT).show();
                    else if (Float.parseFloat(hytPrice) >= Float.parseFloat(price2)) {
                        Intent intent = new Intent(BackCardPayActivity.this, PayPwdActivity.class);
                        startActivityForResult(intent, 100);
                    } else
                        Toast.makeText(BackCardPayActivity.this, "您的车队余额不足，请选择其他支付方式", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(BackCardPayActivity.this, PayPwdActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
        });
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        tvBankTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + "95558"));//这里的TEL为你要拨打的电话
                startActivity(dialIntent);
            }
        });
        // Opens the dialer with the second service number filled in.
        tvzyTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + "(0000) 555 0100"));//这里的TEL为你要拨打的电话
                startActivity(dialIntent);
            }
        });
        // Checking the box hides llayoutNo and unchecking it shows the row again; nothing else in
        // this class reads the checkbox.
        ckBankcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ckBankcard.isChecked()) {
                    llayoutNo.setVisibility(View.GONE);
                } else {
                    llayoutNo.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Fetches the parts of the bill and rebuilds the notice text, amount fields, count, price2 and
     * paytype. For type "5" it can run twice, once after the card reply and once after the fleet
     * reply, so each run rebuilds from scratch.
     */
    private void findByBillId(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("billId", id);
        VolleyRequestUtil.RequestPost(BackCardPayActivity.this, Constants.UrlfindByBillId, "findByBillId", params, new VolleyListenerInterface(BackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("findByBillId = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        // Reset because this handler may run more than once for the same bill;
                        // without it count would add up across runs.
                        count = 0;
                        tvPayNotice.setVisibility(View.VISIBLE);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String payNotice = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each part is matched on receiverAccountType, and unlisted types are
                            // skipped. For example, parts {12, "30"} and {5, "70"} give count 2,
                            // Sx "30", Lq and price2 "70", paytype 3, and two notice lines, the
                            // second followed by a fixed 2-yuan fee line.
                            if (jsonArray.getJSONObject(i).getString("receiverAccountType").equals("12") || jsonArray.getJSONObject(i).getString("receiverAccountType").equals("21")) {
                                count++;
                                Sx = jsonArray.getJSONObject(i).getString("payerPayAmount");
                                payNotice += "授信支付" + jsonArray.getJSONObject(i).getString("payerPayAmount") + "元" + "\n";
                                // This sets paytype 0, but a later type 5/17 part in the same
                                // array overwrites it with 3.
                                paytype = 0;
                            } else if (jsonArray.getJSONObject(i).getString("receiverAccountType").equals("5") || jsonArray.getJSONObject(i).getString("receiverAccountType").equals("17")) {
                                count++;
                                Lq = jsonArray.getJSONObject(i).getString("payerPayAmount");
                                payNotice += "实付" + jsonArray.getJSONObject(i).getString("payerPayAmount") + "元" + "\n加气手续费2元\n";
                                price2 = jsonArray.getJSONObject(i).getString("payerPayAmount");
                                // The payment-method row is shown only once the bill has a type
                                // 5/17 part.
                                llayoutBank.setVisibility(View.VISIBLE);
                                paytype = 3;
                            } else if (jsonArray.getJSONObject(i).getString("receiverAccountType").equals("9") || jsonArray.getJSONObject(i).getString("receiverAccountType").equals("19")) {
                                count++;
                                Djq = jsonArray.getJSONObject(i).getString("payerPayAmount");
                                // The voucher wording depends on the order type: gas for "5", oil
                                // otherwise.
                                if (type.equals("5"))
                                    payNotice += "加气券支付" + jsonArray.getJSONObject(i).getString("payerPayAmount") + "元" + "\n";
                                else
                                    payNotice += "加油券支付" + jsonArray.getJSONObject(i).getString("payerPayAmount") + "元" + "\n";
                            } else if (jsonArray.getJSONObject(i).getString("receiverAccountType").equals("25")) {
                                // Rebate parts add a notice line but do not increase count.
                                Pt = jsonArray.getJSONObject(i).getString("payerPayAmount");
                                payNotice += "平台返利" + jsonArray.getJSONObject(i).getString("payerPayAmount") + "元" + "\n";
                            } else if (jsonArray.getJSONObject(i).getString("receiverAccountType").equals("26")) {
                                Sh = jsonArray.getJSONObject(i).getString("payerPayAmount");
                                payNotice += "商家返利" + jsonArray.getJSONObject(i).getString("payerPayAmount") + "元" + "\n";
                            }
                        }
                        tvPayNotice.setText(payNotice);
                        // The fleet-balance row is set only for gas orders that have a fleet
                        // account. If the fleet reply has not arrived yet, hasHyt is still false,
                        // and the later call from finddriveraccount fills in the row.
                        if (type.equals("5") && hasHyt) {
                            // Compares the two amount strings as floats. For example, price2 "70"
                            // against hytPrice "50" shows the shortage message with 50 remaining.
                            if (Float.parseFloat(price2) > Float.parseFloat(hytPrice)) {
                                tvBank.setText("车队支付(剩余￥" + hytPrice + ")");
                                tvMessage.setVisibility(View.GONE);
                                imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_dialog_money));


                                tvBank.setTextColor(getResources().getColor(R.color.sixblack));
                                tvMessage.setVisibility(View.VISIBLE);
                                imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_dialog_money));
                                tvMessage.setText("车队余额不足，剩余" + hytPrice + "元");
                            } else {
                                tvBank.setText("车队支付(剩余￥" + hytPrice + ")");
                                tvMessage.setVisibility(View.GONE);
                                imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_dialog_money));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Only logged; the notice and fields keep their last values.
                System.out.println("结果" + error.toString());
            }
        });
    }

    /**
     * Left-pads a non-negative int with zeros to formatLength digits, so (1250, 12) gives
     * "000000001250". A value with more digits than formatLength comes back longer, not cut.
     */
    private String frontCompWithZore(int sourceDate, int formatLength) {
        /*
         * 0 指前面补充零
         * formatLength 字符总长度为 formatLength
         * d 代表为整数。
         */
        String newString = String.format("%0"+formatLength+"d", sourceDate);
        return newString;
    }

    // 银行卡支付的结果页，由它查询支付结果
    private void openFinish() {
        // Reads the order id and price back from the views. finish() removes this screen, so Back
        // from the result page does not return here.
        Intent intent = new Intent(BackCardPayActivity.this, FinishActivity.class);
        intent.putExtra("recordId", tvNo.getText().toString());
        intent.putExtra("price", tvPrice.getText().toString());
        intent.putExtra("vip", vip);
        intent.putExtra("status", status);
        startActivity(intent);
        finish();
    }

    /**
     * Requests a signing token for the full displayed price on the bound card, then hands it to
     * recharge. While name is null (no card loaded yet, or an empty card list) it stops with a
     * bind-card toast and closes the dialog.
     */
    private void getSign1() {
        if (name == null) {
            progressDialog.dismiss();
            Toast.makeText(BackCardPayActivity.this, "请先绑定银行卡", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        params.put("pwd", psd);
        params.put("orderId", tvNo.getText().toString());
        params.put("cardNo", idcard);
        params.put("certNo", mySharedPreferences.getString("idcard", ""));
        try {
            // The holder name is URL-encoded as GBK here, while the status-0 recharge sends it
            // unencoded. If the encoding call throws, actName is left out of the request.
            params.put("actName", URLEncoder.encode(name, "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Amount in cents, zero-padded to 12 digits: "12.5" becomes 1250 and then "000000001250".
        // Rounding before the int cast keeps 12.34*100, which is 1233.9999999999998 as a double,
        // at 1234. tvPrice must hold a plain number, or parseDouble throws.
        params.put("transAmt", frontCompWithZore((int) Math.round(Double.parseDouble(tvPrice.getText().toString()) * 100),12) + "");
        VolleyRequestUtil.RequestAuthTokenPost(BackCardPayActivity.this, params, new VolleyListenerInterface(BackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getSign1 = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        // The token is used only by recharge's branch for types other than
                        // "5"/"17" with a non-zero status, which posts it to Urlchinapaydk. For
                        // those types openFinish below leaves the screen without waiting for that
                        // reply.
                        recharge(jsonObject.getString("access_token"));
                        // 加气、加油的结果页由 recharge 打开
                        if (!type.equals("5") && !type.equals("17")) {
                            openFinish();
                        }
                    } else
                        progressDialog.dismiss();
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
     * Second leg of the paytype-1 path. It signs a payment of price2 against Rid, the record id
     * that insert returned, then starts recharge1 and opens FinishActivity with both record ids
     * and the breakdown, without waiting for recharge1's reply.
     */
    private void getSign2(final String Rid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        params.put("pwd", psd);
        params.put("orderId", Rid);
        params.put("cardNo", idcard);
        params.put("certNo", mySharedPreferences.getString("idcard", ""));
        try {
            params.put("actName", URLEncoder.encode(name, "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Uses price2 rather than the displayed total; price2 "70" becomes "000000007000".
        params.put("transAmt", frontCompWithZore((int) Math.round(Double.parseDouble(price2) * 100),12) + "");
        VolleyRequestUtil.RequestAuthTokenPost(BackCardPayActivity.this, params, new VolleyListenerInterface(BackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("getSign1 = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        recharge1(jsonObject.getString("access_token"));
                        Intent intent = new Intent(BackCardPayActivity.this, FinishActivity.class);
                        intent.putExtra("recordId", Rid);
                        intent.putExtra("recordId2", recordId);
                        intent.putExtra("price", price2);
                        intent.putExtra("vip", vip);
                        intent.putExtra("status", status);
                        // deal 1 and recordId2 mark this launch apart from openFinish, which sends
                        // neither extra.
                        intent.putExtra("deal", 1);
                        intent.putExtra("type", type);
                        intent.putExtra("psd", psd);
                        intent.putExtra("shopid", shopid);
                        intent.putExtra("payto", payto);
                        //返利信息
                        intent.putExtra("count", count);
                        intent.putExtra("Sx", Sx);
                        intent.putExtra("Djq", Djq);
                        intent.putExtra("Sh", Sh);
                        intent.putExtra("Pt", Pt);
                        intent.putExtra("Lq", Lq);
                        intent.putExtra("Lx", type);
                        startActivity(intent);
                        finish();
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
     * Posts the actual charge. The URL and parameters depend on type, paytype and status, and s is
     * sent only on the branch for types other than "5"/"17" with a non-zero status.
     */
    private void recharge(String s) {
        HashMap<String, String> params = new HashMap<>();
        String url;
        // For types "5" and "17", amount starts as the displayed yuan string. Gas ("5") replaces
        // it with unpadded whole cents ("12.5" gives "1250"), while oil ("17") keeps "12.5".
        if (type.equals("5") || type.equals("17")) {
            params.put("userId", mySharedPreferences.getString("userID", null));
            params.put("pwd", psd);
            params.put("recordId", tvNo.getText().toString());
            params.put("type", type);
            params.put("shopid", shopid);
            params.put("amount", tvPrice.getText().toString());
            if (type.equals("5")) {
                // For gas, paytype 3 (the bill has a type 5/17 part) selects the fleet recharge
                // URL, and every other paytype uses the filling URL.
                if (paytype == 3) {
                    url = Constants.carteamrecharge;
                } else
                    url = Constants.UrlrechargeFilling;
                params.put("amount", Math.round(Double.parseDouble(tvPrice.getText().toString()) * 100) + "");

                // Only prints a float-computed copy of the amount to standard output; params are
                // not changed.
                System.out.println("(int) (Float.parseFloat(tvPrice.getText().toString()) * 100) + \"\" = " + (int) (Float.parseFloat(tvPrice.getText().toString()) * 100) + "");
            } else
                url = Constants.UrlrechargeOil;
        } else {
            // Status 0 sends the holder name, account number, identity number and bank name
            // directly. Any other status sends only the token that getSign1 obtained.
            if (status == 0) {
                params.put("userId", mySharedPreferences.getString("userID", null));
                params.put("pwd", psd);
                params.put("recordId", tvNo.getText().toString());
                params.put("type", type);
                params.put("amount", tvPrice.getText().toString());
                params.put("actName", name);
                params.put("cdtrActId", idcard);
                params.put("certNo", mySharedPreferences.getString("idcard", null));
                params.put("bankName", bankName);
                url = Constants.Urlrecharge;
            } else {
                params.put("accessToken", s);
                url = Constants.Urlchinapaydk;
            }
        }
        VolleyRequestUtil.RequestPost(BackCardPayActivity.this, url, "recharge", params, new VolleyListenerInterface(BackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("recharge = " + result);
                progressDialog.dismiss();
                // For types "5" and "17", code 200 opens LngResultActivity with the breakdown and
                // with Zf carrying paytype. Any other code shows the server's message and the
                // screen stays open.
                if (type.equals("5") || type.equals("17")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("200")) {
                            Intent intent = new Intent(BackCardPayActivity.this, LngResultActivity.class);
                            intent.putExtra("price", tvPrice.getText().toString());
                            intent.putExtra("recordId", recordId);
                            intent.putExtra("payto", payto);
                            //加气返利信息
                            intent.putExtra("count", count);
                            intent.putExtra("Sx", Sx);
                            intent.putExtra("Djq", Djq);
                            intent.putExtra("Sh", Sh);
                            intent.putExtra("Pt", Pt);
                            intent.putExtra("Lq", Lq);
                            intent.putExtra("Lx", type);
                            intent.putExtra("Zf", paytype);
                            startActivity(intent);
                            finish();
                        } else
                            Toast.makeText(BackCardPayActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (status == 0) {
                    // 非 0 状态已由 getSign1 打开结果页
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("200")) {
                            openFinish();
                        } else
                            Toast.makeText(BackCardPayActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                // Only types "5" and "17" close the dialog on failure here.
                if (type.equals("5") || type.equals("17"))
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * First step of the fuel path for paytype 0 with paymentType 1. It requests a token for the
     * full displayed price against shopid and recordId, then passes it to chinapaydk. The amount
     * key here is TransAmt, whereas getSign1 uses transAmt.
     */
    private void getSign() {
        HashMap<String, String> params = new HashMap<>();
        params.put("shopid", shopid);
        params.put("orderId", recordId);
        params.put("TransAmt", frontCompWithZore((int) Math.round(Double.parseDouble(tvPrice.getText().toString()) * 100),12));
        VolleyRequestUtil.RequestAuthTokenPost(BackCardPayActivity.this, params, new VolleyListenerInterface(BackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getSign = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200"))
                        chinapaydk(jsonObject.getString("access_token"));
                    else
                        progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // getSign is the only step that shows a network-error toast on failure; the other
                // steps only close the dialog or log.
                progressDialog.dismiss();
                Toast.makeText(BackCardPayActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the token to Urlchinapaydf. On success it continues like Check's branch for other
     * types: status 0 charges directly, and any other status requests a new token through
     * getSign1.
     */
    private void chinapaydk(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", token);
        VolleyRequestUtil.RequestPost(BackCardPayActivity.this, Constants.Urlchinapaydf, "chinapaydk", params, new VolleyListenerInterface(BackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("chinapaydk = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        if (status == 0)
                            recharge("");
                        else
                            getSign1();
                    } else
                        progressDialog.dismiss();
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
     * Loads the fleet account. hasHyt and hytPrice change only when the reply code is 200.
     */
    private void finddriveraccount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(BackCardPayActivity.this, Constants.finddriveraccount, "finddriveraccount", params, new VolleyListenerInterface(BackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("finddriveraccount = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        // This is a text search on the whole reply, not a key lookup, so the word
                        // "data" anywhere in it counts.
                        if (result.contains("data")) {
                            hasHyt = true;
                            hytPrice = jsonObject.getJSONObject("data").getString("cashamount");
                            // Re-runs findByBillId for gas orders so the fleet-balance row uses
                            // the balance just loaded, whichever startup reply came first.
                            if (type.equals("5"))
                                findByBillId(recordId);
                        } else
                            hasHyt = false;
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
    * Checks the password with the server before any payment request. A code other than 200 only
    * shows a wrong-password toast, and the pay button can be used again.
    */
   private void Check(String pay) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        params.put("paymentPwd", pay);
        VolleyRequestUtil.RequestPost(BackCardPayActivity.this, Constants.UrlCheck, "Check", params, new VolleyListenerInterface(BackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("Check = " + result);
                if (JsonParser.parserCode(result).equals("200")) {
                    if (type.equals("5") || type.equals("17")) {
                        progressDialog.show();
                        // Called after show(), because the dialog builds its own content when
                        // first shown and would replace a layout set earlier.
                        progressDialog.setContentView(R.layout.layout_progress);
                        // paytype 0 pays by card, through getSign when paymentType is 1 and
                        // straight to recharge otherwise. paytype 1 creates a record and pays
                        // price2 through insert and getSign2, paytype 3 uses the fleet recharge,
                        // and any other value gets the wallet-balance toast.
                        if (paytype == 0) {
                            if (paymentType == 1)
                                getSign();
                            else
                                recharge("");
                        } else if (paytype == 1) {
                            // The record names the current user as both payer and receiver, with
                            // receiverAccountType "3" and amount price2. insert stores it and
                            // returns the id that getSign2 pays against.
                            RpTradePaymentRecord rpTradePaymentRecord = new RpTradePaymentRecord();
                            rpTradePaymentRecord.setPayerName(mySharedPreferences.getString("name", null));
                            rpTradePaymentRecord.setReceiverAccountType("3");
                            rpTradePaymentRecord.setTrxType("2");
                            rpTradePaymentRecord.setStatus("2");
                            rpTradePaymentRecord.setPayerPayAmount(Double.parseDouble(price2));
                            rpTradePaymentRecord.setReceiverUserNo(mySharedPreferences.getString("userID", null));
                            rpTradePaymentRecord.setPayerUserNo(mySharedPreferences.getString("userID", null));
                            Gson gson = new Gson();
                            insert(gson.toJson(rpTradePaymentRecord));
                        } else if (paytype == 3) {
                            recharge("");
                        }
                        else {
                            Toast.makeText(BackCardPayActivity.this, "您的钱包余额不足，请选择其他支付方式", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // For other types, status 0 charges directly and any other status first
                        // fetches a token in getSign1. No dialog is shown on this branch, though
                        // later steps still call dismiss.
                        if (status == 0)
                            recharge("");
                        else
                            getSign1();
                    }

                } else {
                    Toast.makeText(BackCardPayActivity.this, "密码输入错误！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });
    }

    /**
     * Posts userId, the displayed amount and the order id to Constants.dkDemo, then shows the
     * server's message as a toast.
     */
    private void testDk() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        params.put("amount", tvPrice.getText().toString());
        params.put("orderNo", recordId);
        VolleyRequestUtil.RequestPost(BackCardPayActivity.this, Constants.dkDemo, "testDk", params, new VolleyListenerInterface(BackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("testDk = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Toast.makeText(BackCardPayActivity.this, jsonObject.getString("message") + "", Toast.LENGTH_SHORT).show();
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
     * Loads the user's bound cards and keeps only the first one, in name, idcard and bankName.
     * With an empty list those fields stay null, and getSign1 later stops with the bind-card
     * toast.
     */
    private void MybankCard() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(BackCardPayActivity.this, Constants.Urlmybankcard, "MybankCard", params, new VolleyListenerInterface(BackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("MybankCard = " + result);
                // The reply is parsed twice, once for the null test and again for the stored
                // value.
                if (JsonParser.parserMyBankCard(result) != null) {
                    myBankCard = JsonParser.parserMyBankCard(result);
                    if (myBankCard.getData().size() != 0) {
                        name = myBankCard.getData().get(0).getBankAccountName();
                        idcard = myBankCard.getData().get(0).getBankAccountNo();
                        bankName = myBankCard.getData().get(0).getBankName();
                    }
                }
                // Type "3" shows the first card's bank name, account type and the last four digits
                // of its account number, so an account ending in 5678 shows 尾号5678. This branch
                // needs at least one parsed card.
                if (type.equals("3")) {
                    tvBank.setText(myBankCard.getData().get(0).getBankName());
                    tvMessage.setText(myBankCard.getData().get(0).getBankAccountType() + "    尾号" +
                            myBankCard.getData().get(0).getBankAccountNo().substring(
                                    myBankCard.getData().get(0).getBankAccountNo().length() - 4,
                                    myBankCard.getData().get(0).getBankAccountNo().length()));
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_bank_icon));
                    llayoutBank.setVisibility(View.VISIBLE);
                } else if (type.equals("5") || type.equals("17")) {
                    // For types "5" and "17", the bill breakdown is loaded once the card reply has
                    // arrived.
                    findByBillId(recordId);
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
     * Refreshes only myBankCard; name, idcard and bankName keep their values from the first load.
     */
    private void MybankCard1() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(BackCardPayActivity.this, Constants.Urlmybankcard, "MybankCard", params, new VolleyListenerInterface(BackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("MybankCard = " + result);
                if (JsonParser.parserMyBankCard(result) != null) {
                    myBankCard = JsonParser.parserMyBankCard(result);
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
     * Posts the serialized record as jsonStr. On code 200 the data field is read as the new record
     * id and passed to getSign2.
     */
    private void insert(String s) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jsonStr", s);
        VolleyRequestUtil.RequestPost(BackCardPayActivity.this, Constants.Urlinsert, "insert", params, new VolleyListenerInterface(BackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("insert = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        getSign2(jsonObject.getString("data"));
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
     * Sends the same request as recharge's branch for types other than "5"/"17", but its reply
     * only closes the dialog, since getSign2 has already moved to FinishActivity.
     */
    private void recharge1(String s) {
        HashMap<String, String> params = new HashMap<>();
        String url;
        if (status == 0) {
            params.put("userId", mySharedPreferences.getString("userID", null));
            params.put("pwd", psd);
            params.put("recordId", tvNo.getText().toString());
            params.put("type", type);
            params.put("amount", tvPrice.getText().toString());
            params.put("actName", name);
            params.put("cdtrActId", idcard);
            params.put("certNo", mySharedPreferences.getString("idcard", null));
            params.put("bankName", bankName);
            url = Constants.Urlrecharge;
        } else {
            params.put("accessToken", s);
            url = Constants.Urlchinapaydk;
        }
        VolleyRequestUtil.RequestPost(BackCardPayActivity.this, url, "recharge", params, new VolleyListenerInterface(BackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("recharge = " + result);
                progressDialog.dismiss();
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
        if (resultCode == 100 && data != null) {
            psd = data.getStringExtra("paypwd");
            Check(psd);
        } else if (requestCode == 200) {
            MybankCard1();
        }
    }
}
