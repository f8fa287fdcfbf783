/*
 * Settlement (withdrawal) screen: the balance, the withdrawable amount and the bank cards come
 * from the intent extras "yue", "jine" and "bank", and the first card starts selected. Submit
 * checks the amount against jine minus a 2-unit fee and confirms the fee. It then starts
 * PayPwdActivity, whose returned password goes to Check. If Check passes, type picks the path: for
 * 0, insert stores a payment record, getSign signs with the returned order id, and chinapaydk
 * submits the token; for 1, withdrawals posts directly. Each step rereads the amount from etTixian
 * and uses the shared fields psd, name and type.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torralia.siji.Adapter.BankCardAdapter;
import com.torralia.siji.Model.MyBankCard;
import com.torralia.siji.Model.RpTradePaymentRecord;
import com.torralia.siji.Model.RpUserBankAccount;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.BankCardDialog;
import com.torralia.siji.View.GarbDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiXianActivity extends BaseActivity {

    private TextView tvYue;
    private TextView tvJine;
    private TextView tvHuming;
    private TextView tvBank;
    private TextView tvCard;
    private TextView tvSubmit;
    private EditText etTixian;
    private EditText etMima;
    /**
     * Parsed from the "bank" extra; its data list backs both the initial selection and the card
     * picker, with entries cast to RpUserBankAccount.
     */
    MyBankCard myBankCard;
    private LinearLayout llayoutBank;
    /**
     * Account holder name of the selected card, sent by getSign and withdrawals.
     */
    private String name;
    SharedPreferences mySharedPreferences;
    ProgressDialog progressDialog;
    /**
     * One GarbDialog shared by both fee prompts; each submit sets its button listeners again.
     */
    private GarbDialog dialog;
    /**
     * Route selector: 0, the default, goes through insert, getSign and chinapaydk, and 1 goes
     * through withdrawals. It stays 0 if owerlist has not answered or fails.
     */
    private int type = 0;
    /**
     * Withdrawable amount string from the intent, parsed as a double in the submit limit check.
     */
    private String jine;
    /**
     * Payment password returned by PayPwdActivity, kept so getSign and withdrawals can send it
     * after Check succeeds.
     */
    private String psd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        findView();
        setListener();
        // Started at creation so that type is usually known before the user submits.
        owerlist();
    }

    private void findView() {
        dialog = new GarbDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        mySharedPreferences = getSharedPreferences("zysj.login",
                Context.MODE_PRIVATE);

        TitleUtil titleUtil = new TitleUtil();
        View title = findViewById(R.id.include_tixian);
        titleUtil.changeTitle(title, this, "LNG结算", null, 2, 2, 0);
        tvYue = (TextView) findViewById(R.id.tv_tixian_yue);
        tvJine = (TextView) findViewById(R.id.tv_tixian_jine);
        tvHuming = (TextView) findViewById(R.id.tv_tixian_huming);
        tvBank = (TextView) findViewById(R.id.tv_tixian_yinhang);
        tvCard = (TextView) findViewById(R.id.tv_tixian_kahao);
        tvSubmit = (TextView) findViewById(R.id.tv_tixian_submit);
        etTixian = (EditText) findViewById(R.id.et_tixian_tixian);
        etMima = (EditText) findViewById(R.id.et_tixian_mima);
        llayoutBank = (LinearLayout) findViewById(R.id.llayout_tixian_bank);

        Intent intent = getIntent();
        jine = intent.getStringExtra("jine");
        tvYue.setText("账户余额：" + intent.getStringExtra("yue"));
        tvJine.setText("可提金额：" + jine);
        myBankCard = JsonParser.parserMyBankCard(intent.getStringExtra("bank"));
        // Preselects the first card, which needs the parsed data list to be non-empty.
        tvBank.setText(((RpUserBankAccount) myBankCard.getData().get(0)).getBankName());
        tvCard.setText(((RpUserBankAccount) myBankCard.getData().get(0)).getBankAccountNo());
        name = ((RpUserBankAccount) myBankCard.getData().get(0)).getBankAccountName();
        tvHuming.setText("银行户名：" + name);
    }

    private void setListener() {
        etTixian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims input to two decimals: "12.341" has posDot 2 and length 6, and 6 - 2 = 4 >
                // 3, so it becomes "12.34". The setText re-enters this watcher, but the new text
                // passes the check.
                int posDot = s.toString().indexOf(".");
                if (posDot != -1){
                    if (s.length() - posDot > 3) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        etTixian.setText(df.format(Double.parseDouble(s.toString())));
                    }
                }
            }
        });
        llayoutBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local dialog shadows the GarbDialog field.
                final BankCardDialog dialog = new BankCardDialog(TiXianActivity.this);
                dialog.show();
                ListView lvBankCard = (ListView) dialog.findViewById(R.id.lv_bankcard);
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_bankcard_title);
                LinearLayout llayoutMoney = (LinearLayout) dialog.findViewById(R.id.llayout_bankcard_money);
                llayoutMoney.setVisibility(View.GONE);
                tvTitle.setText("更换银行卡");
                // The adapter shows the same list, so the clicked position indexes the chosen card
                // directly.
                lvBankCard.setAdapter(new BankCardAdapter(TiXianActivity.this, myBankCard.getData()));
                lvBankCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvBank.setText(((RpUserBankAccount) myBankCard.getData().get(position)).getBankName());
                        tvCard.setText(((RpUserBankAccount) myBankCard.getData().get(position)).getBankAccountNo());
                        name = ((RpUserBankAccount) myBankCard.getData().get(position)).getBankAccountName();
                        tvHuming.setText("银行户名：" + name);
                        dialog.dismiss();
                    }
                });

            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty, not a number, zero after rounding, over the limit.
                // Each one returns after its toast.
                if (etTixian.getText().toString().equals("")) {
                    Toast.makeText(TiXianActivity.this, "结算金额不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Float.parseFloat(etTixian.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(TiXianActivity.this, "结算金额格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                DecimalFormat df = new DecimalFormat("0.00");
                // Rounds to two decimals before the zero test, so "0.001" becomes 0.00 and is
                // rejected as zero.
                float price = Float.parseFloat(df.format(Float.parseFloat(etTixian.getText().toString())));
                if (100*price<=0) {
                    Toast.makeText(TiXianActivity.this, "结算金额不能为0", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compared in hundredths with a 200 margin: for jine "100.00" the limit is 9800,
                // so 98.01 (9801) shows the insufficient-balance dialog and 98.00 passes.
                if (Math.round(Double.parseDouble(etTixian.getText().toString()) * 100) > Math.round(Double.parseDouble(jine) * 100 - 200)) {
                    dialog.show();
                    dialog.setTipInfo("单笔结算银联将扣除2元手续费,余额不足以支付手续费，请重新确认",
                            15, "", "好的");
                    dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }
                dialog.show();
                dialog.setTipInfo("单笔结算银联将扣除2元手续费",
                        15, "不同意", "同意");
                dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                    @Override
                    public void onClick(View v) {
                        Intent xiugai = new Intent(TiXianActivity.this, PayPwdActivity.class);
                        // The result is handled in onActivityResult, which checks resultCode 100
                        // rather than this request code.
                        startActivityForResult(xiugai, 100);
                        dialog.dismiss();
                    }
                });
                dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Example: sourDate 1250 with formatLength 12 gives "000000001250".
     */
    private String frontCompWithZore(int sourDate, int formatLength) {
        // 左侧补零到指定长度
        String newString = String.format("%0" + formatLength + "d", sourDate);
        return newString;
    }

    /**
     * Builds the signing request: names are URL-encoded as GBK, and TransAmt is the amount in
     * hundredths padded to 12 digits, so 12.5 is sent as "000000001250". Only a reply with code
     * "200" goes on to chinapaydk, with its access_token; other codes end the flow without a
     * message.
     */
    private void getSign(String orderid) {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("UserName", URLEncoder.encode(name, "GBK"));
            params.put("OpenBank", URLEncoder.encode(tvBank.getText().toString(), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("userId", mySharedPreferences.getString("userID", null));
        params.put("pwd", psd);
        params.put("orderId", orderid);
        params.put("certNo", mySharedPreferences.getString("idcard", ""));
        params.put("CardNo", tvCard.getText().toString());
        params.put("TransAmt", "" + frontCompWithZore((int) Math.round(Double.parseDouble(etTixian.getText().toString()) * 100), 12));
        VolleyRequestUtil.RequestAuthTokenPost(TiXianActivity.this, params, new
                VolleyListenerInterface(TiXianActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getString("code").equals("200")) {
                                chinapaydk(json.getString("access_token"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        Toast.makeText(TiXianActivity.this, "结算请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Last step of the type-0 path: posts the access token; code "200" toasts success and closes
     * the screen, and any other code shows the server's message.
     */
    private void chinapaydk(String token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", token);
        VolleyRequestUtil.RequestPost(this, Constants.Urlchinapaydf, "chinapaydk", params, new
                VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("s = " + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getString("code").equals("200")) {
                                Toast.makeText(TiXianActivity.this, "LNG结算成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(TiXianActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        Toast.makeText(TiXianActivity.this, "结算请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts the Gson-serialized payment record and dismisses the progress dialog on both
     * callbacks. On code "200", the data field is taken as the order id for getSign.
     */
    private void insert(String jsonStr) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", jsonStr);
        VolleyRequestUtil.RequestPost(this, Constants.Urlinsert, "insert", params, new
                VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("insert = " + result);
                        progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getString("code").equals("200")) {
                                getSign(json.getString("data"));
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

    private void owerlist() {
        HashMap<String, String> params = new HashMap<>();
        // Posts no parameters; the product_code of the first entry in data sets type. An empty or
        // malformed array throws a JSONException that is caught, leaving type unchanged.
        VolleyRequestUtil.RequestPost(this, Constants.Urlowerlist, "insert", params, new
                VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("owerlist = " + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            JSONArray array = json.getJSONArray("data");
                            if (array.getJSONObject(0).getString("product_code").equals("UnionPay")) {
                                type = 0;
                            } else {
                                type = 1;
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
     * Type-1 path: sends the raw amount text, the card number as payWayCode, the bank name as
     * payWayName and the phone from preferences. The server's message is shown in both cases, and
     * the screen closes only on "200".
     */
    private void withdrawals() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        params.put("amount", etTixian.getText().toString());
        params.put("paypwd", psd);
        params.put("payWayCode", tvCard.getText().toString());
        params.put("payWayName", tvBank.getText().toString());
        params.put("CdtrPhone", mySharedPreferences.getString("phone", null));
        params.put("CdtrActName", name);
        VolleyRequestUtil.RequestPost(this, Constants.Urlwithdrawals, "withdrawals", params,
                new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        progressDialog.dismiss();
                        System.out.println("s = " + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getString("code").equals("200")) {
                                Toast.makeText(TiXianActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(TiXianActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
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
     * Success is judged by the reply's code "200". The progress dialog is
     * shown here and dismissed by the callbacks of insert or withdrawals.
     */
    private void Check(String psd) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        params.put("paymentPwd", psd);
        VolleyRequestUtil.RequestPost(this, Constants.UrlCheck, "Check", params, new
                VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("Check = " + result);
                        if (JsonParser.parserCode(result).equals("200")) {
                            progressDialog.show();
                            progressDialog.setContentView(R.layout.layout_progress);
                            // The record carries the amount, with the stored user id as both payer
                            // and receiver; the other fields are fixed code strings.
                            RpTradePaymentRecord payment = new RpTradePaymentRecord();
                            payment.setPayerName(mySharedPreferences.getString("name", null));
                            payment.setReceiverAccountType("2");
                            payment.setTrxType("3");
                            payment.setStatus("2");
                            payment.setPayerPayAmount(Double.parseDouble(etTixian.getText().toString()));
                            payment.setReceiverUserNo(mySharedPreferences.getString("userID", null));
                            payment.setPayerUserNo(mySharedPreferences.getString("userID", null));
                            Gson gson = new Gson();
                            // This is where the type set by owerlist picks between the two
                            // settlement paths.
                            if (type == 0) {
                                insert(gson.toJson(payment));
                            } else {
                                withdrawals();
                            }
                        } else {
                            Toast.makeText(TiXianActivity.this, "密码输入错误！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        System.out.println("结果" + error.toString());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 100 with data starts Check; any other result leaves the screen waiting
        // for another submit.
        if (resultCode == 100) {
            if (data != null) {
                psd = data.getStringExtra("paypwd");
                Check(psd);
            }
        }
    }
}
