/*
 * Lets the user move their freight balance out to one of their bank cards. The balance and the
 * card list arrive in the launching Intent, and owerlist asks the server for a product code that
 * sets type. Submit checks the amount and the 2-yuan fee, then opens PayPwdActivity for the
 * payment password. onActivityResult stores it in psd and passes it to Check for server
 * verification. After that, type 0 runs insert → getSign → chinapaydk and type 1 runs withdrawals;
 * progressDialog is shown in Check and dismissed by whichever request ends the chain.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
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

public class CarTeamTiXianActivity extends BaseActivity {

    /**
     * tvBank, tvCard and tvHuming show the selected card, and the text of tvBank and tvCard is
     * read back as request parameters in getSign and withdrawals.
     */
    private TextView tvYue,tvJine,tvHuming,tvBank,tvCard,tvSubmit;
    private EditText etTixian,etMima;
    private LinearLayout llayoutBank;
    /**
     * One GarbDialog instance is reused for both fee prompts; each prompt sets its own text and
     * click handlers before the user acts.
     */
    private GarbDialog dialog;
    /**
     * Card list parsed from the "bank" extra; findView preselects entry 0 and the card picker
     * lists all entries.
     */
    MyBankCard myBankCard;
    /**
     * jine is the raw balance string from the Intent. name and certNo follow the currently
     * selected card and are sent as account holder and cert number.
     */
    private String jine,name,certNo;
    SharedPreferences mySharedPreferences;
    /**
     * Filled in onActivityResult, then reused as the password field in getSign and withdrawals.
     */
    private String psd;

    /**
     * Set only by owerlist; if that request fails or hasn't answered yet, it stays 0 and Check
     * takes the insert path.
     */
    private int type = 0;//0.银联   1.非银联
    /**
     * Shown only after the password passes in Check; each failure branch and the final success of
     * both payout chains dismiss it.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);

        // findView must run first because setListener attaches to the views it looks up; owerlist
        // is asynchronous and only sets type.
        findView();
        setListener();
        owerlist();
    }

    private void findView() {
        dialog = new GarbDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Holds the "userID" and "phone" values read for every request below.
        mySharedPreferences= getSharedPreferences("zyc.login", MODE_PRIVATE);
        new TitleUtil().changeTitle(findViewById(R.id.include_tixian), this,"运费转出", null, 2, 2, 0);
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
        // Shown as received; the fee check later parses it with Double.parseDouble, so it must be
        // numeric.
        jine = intent.getStringExtra("jine");
        tvYue.setText("账户余额："+jine);
        tvJine.setText("可提金额："+jine);
        // Entry 0 is read directly, so the "bank" extra must hold at least one card.
        myBankCard = JsonParser.parserMyBankCard(intent.getStringExtra("bank"));
        tvBank.setText(myBankCard.getData().get(0).getBankName());
        tvCard.setText(myBankCard.getData().get(0).getBankAccountNo());
        name = myBankCard.getData().get(0).getBankAccountName();
        certNo = myBankCard.getData().get(0).getCardNo();
        tvHuming.setText("银行户名："+name);
    }

    private void setListener() {

        etTixian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Limits input to two decimals: "5.678" has the dot at 1 and length 5, 5−1=4>3, so
                // it is reformatted to "5.68". The new text triggers this again, but 5−1... "5.68"
                // gives 4−1=3, which stops the loop.
                int posDot = editable.toString().indexOf(".");
                if (posDot != -1 && editable.length() - posDot > 3) {
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                    String number = df.format(Double.parseDouble(editable.toString()));
                    etTixian.setText(number);
                }
            }
        });

        llayoutBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the bank card dialog as a pure picker by hiding its add button and money
                // row.
                final BankCardDialog bankCardDialog = new BankCardDialog(CarTeamTiXianActivity.this);
                bankCardDialog.show();
                ListView lvCard = (ListView) bankCardDialog.findViewById(R.id.lv_bankcard);
                TextView tvTitle = (TextView) bankCardDialog.findViewById(R.id.tv_bankcard_title);
                TextView tvAdd = (TextView) bankCardDialog.findViewById(R.id.tv_bankcard_add);
                LinearLayout llayoutMoney = (LinearLayout) bankCardDialog.findViewById(R.id.llayout_bankcard_money);
                tvAdd.setVisibility(View.GONE);
                llayoutMoney.setVisibility(View.GONE);
                tvTitle.setText("更换银行卡");
                BankCardAdapter adapter = new BankCardAdapter(CarTeamTiXianActivity.this, myBankCard.getData());
                lvCard.setAdapter(adapter);
                lvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Updates both the labels and name/certNo so that later requests use the
                        // card picked at this position.
                        tvBank.setText(myBankCard.getData().get(position).getBankName());
                        tvCard.setText(myBankCard.getData().get(position).getBankAccountNo());
                        name = myBankCard.getData().get(position).getBankAccountName();
                        certNo = myBankCard.getData().get(position).getCardNo();
                        tvHuming.setText("银行户名："+name);
                        bankCardDialog.dismiss();
                    }
                });
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty text, text that does not parse as a number, then an
                // amount that rounds to zero.
                if (etTixian.getText().toString().equals("")) {
                    Toast.makeText(CarTeamTiXianActivity.this, "LNG结算金额不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Float.parseFloat(etTixian.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(CarTeamTiXianActivity.this, "LNG结算金额格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rounds to two decimals before testing, so "0.001" becomes "0.00", then 0, and is
                // rejected.
                if (Float.parseFloat(new DecimalFormat("0.00").format(Float.parseFloat(etTixian.getText().toString()))) * 100 <= 0) {
                    Toast.makeText(CarTeamTiXianActivity.this, "LNG结算金额不能为0", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compares in cents with a 200-cent fee: a balance of "100.00" gives
                // 10000−200=9800, so 98 (9800) passes and 98.01 (9801) shows the
                // insufficient-balance prompt.
                if (Math.round(Double.parseDouble(etTixian.getText().toString())* 100)<= Math.round(Double.parseDouble(jine) * 100) - 200){
                    dialog.show();
                    dialog.setTipInfo("单笔LNG结算银联将扣除2元手续费",15,"不同意","同意");
                    dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                            @Override
                            public void onClick(View view) {
                                // Request code 100 is passed here, but onActivityResult keys on
                                // resultCode 100 and not on this value.
                                Intent intent = new Intent(CarTeamTiXianActivity.this, PayPwdActivity.class);
                                startActivityForResult(intent, 100);
                                dialog.dismiss();
                            }
                        });
                    dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    dialog.show();
                    // The left label is empty and only the right button is wired, leaving a single
                    // acknowledge action.
                    dialog.setTipInfo("单笔LNG结算银联将扣除2元手续费,余额不足以支付手续费，请重新确认",15,"","好的");
                    dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        });
    }
    /**
     * Left-pads with zeros to a fixed width: money 9800, lenth 12 gives "000000009800".
     */
    private String frontCompWithZore(int money,int lenth){
        return String.format("%0"+lenth+"d",money);
    }

    /**
     * 提现
     */
    private void getSign(String s){
        // Second step of the UnionPay chain; s is the order id returned by insert.
        HashMap<String, String> map = new HashMap<>();
        try {
            // Name and bank name are sent GBK URL-encoded; if encoding throws, both keys are left
            // out and the request is still sent.
            map.put("UserName", URLEncoder.encode(name,"GBK"));//姓名
            map.put("OpenBank", URLEncoder.encode(tvBank.getText().toString(),"GBK"));//哪个银行
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("userId", mySharedPreferences.getString("userID",null));
        map.put("pwd", psd);
        map.put("orderId", s);
        map.put("certNo", certNo);
        map.put("CardNo", tvCard.getText().toString());//卡号
        // Amount goes in cents, rounded and padded to 12 digits: "98.5" becomes 9850 and then
        // "000000009850".
        map.put("TransAmt", frontCompWithZore((int) Math.round(Double.parseDouble(etTixian.getText().toString()) * 100),12));//金额

        // On code 200 the returned access_token goes to chinapaydk, and the progress dialog stays
        // up until that call ends; any other code or unparsable body ends the chain here.
        VolleyRequestUtil.RequestCarTeamAuthTokenPost(CarTeamTiXianActivity.this, map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")){
                        chinapaydk(jsonObject.getString("access_token"));
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(CarTeamTiXianActivity.this, "LNG结算失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(CarTeamTiXianActivity.this, "LNG结算失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Last UnionPay step: posts the token to the payout endpoint and closes the screen only when
     * the reply code is "200".
     */
    private void chinapaydk(String s){
        String url = Constants.motorcadepaydf;
        String urlName = "chinapaydk";
        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", s);
        VolleyRequestUtil.RequestPostCarTeam(CarTeamTiXianActivity.this, url, urlName, map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // Dismissed before parsing, so the dialog closes even when the reply is not valid
                // JSON.
                progressDialog.dismiss();
                System.out.println("s = " + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")){
                        Toast.makeText(CarTeamTiXianActivity.this, "LNG结算成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // On failure the server's own message is shown, unlike the fixed text in
                        // earlier steps.
                        Toast.makeText(CarTeamTiXianActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
     * First UnionPay step: posts the serialized payment record and passes the reply's "data" to
     * getSign as the order id.
     */
    private void insert(String s) {
        String url = Constants.insertWithdrawals;
        String urlName = "insert";
        HashMap<String, String> map = new HashMap<>();
        map.put("jsonStr", s);
        VolleyRequestUtil.RequestPostCarTeam(CarTeamTiXianActivity.this, url, urlName, map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("insert = " + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")){

                        getSign(jsonObject.getString("data"));

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(CarTeamTiXianActivity.this, "LNG结算失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(CarTeamTiXianActivity.this, "LNG结算失败", Toast.LENGTH_SHORT).show();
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
     * Sends an empty map and reads product_code from the first "data" entry: "UnionPay" selects
     * type 0, anything else type 1. A parse failure or empty array leaves type unchanged.
     */
    private void owerlist() {
        String url = Constants.Urlowerlist;
        String urlName = "insert";
        HashMap<String, String> map = new HashMap<>();
        VolleyRequestUtil.RequestPostCarTeam(CarTeamTiXianActivity.this, url, urlName, map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("owerlist = " + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.getJSONObject(0).getString("product_code").equals("UnionPay"))
                        type = 0;//银联
                    else
                        type = 1;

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
     * Non-UnionPay payout in a single request; unlike getSign, the amount is sent as typed in
     * yuan, and the card number goes in payWayCode.
     */
    private void withdrawals(){
        String url = Constants.Urlwithdrawals;
        String urlName = "withdrawals";
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", mySharedPreferences.getString("userID",null));
        map.put("amount", etTixian.getText().toString());
        map.put("paypwd", psd);
        map.put("payWayCode", tvCard.getText().toString());
        map.put("payWayName", tvBank.getText().toString());
        map.put("CdtrPhone", mySharedPreferences.getString("phone",null));
        map.put("CdtrActName", name);
        VolleyRequestUtil.RequestPostCarTeam(CarTeamTiXianActivity.this, url, urlName, map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("s = " + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // On both success and failure the toast text comes from the server's
                    // "message"; only success closes the screen.
                    if (jsonObject.getString("code").equals("200")){
                        Toast.makeText(CarTeamTiXianActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(CarTeamTiXianActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
     * Checks the password on the server before any payout starts; nothing is submitted unless it
     * passes.
     */
    private void Check(String s) {
        String url = Constants.checkPayPwd;
        String urlName = "Check";
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", mySharedPreferences.getString("userID", null));
        map.put("paymentPwd", s);
        VolleyRequestUtil.RequestPostCarTeam(CarTeamTiXianActivity.this, url, urlName, map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("Check = " + result);
                boolean passed;
                try {
                    // Accepts a JSON body whose code is "200"; if the body is not JSON, a bare
                    // "200" text reply also counts.
                    passed = "200".equals(new JSONObject(result).optString("code"));
                } catch (JSONException e) {
                    passed = "200".equals(result.trim());
                }
                if (passed) {
                    progressDialog.show();
                    // The content view is set after show() and replaces the default message view
                    // with the custom progress layout.
                    progressDialog.setContentView(R.layout.layout_progress);
                    // Record fields are fixed codes apart from name, amount and userID; it is
                    // serialized with Gson only for the insert path.
                    RpTradePaymentRecord rpTradePaymentRecord = new RpTradePaymentRecord();
                    rpTradePaymentRecord.setPayerName(name);
                    rpTradePaymentRecord.setReceiverAccountType("2");
                    rpTradePaymentRecord.setTrxType("3");//交易类型
                    rpTradePaymentRecord.setStatus("2");
                    rpTradePaymentRecord.setPayerPayAmount(Double.parseDouble(etTixian.getText().toString()));
                    rpTradePaymentRecord.setReceiverUserNo(mySharedPreferences.getString("userID", null));
                    rpTradePaymentRecord.setPayerUserNo(mySharedPreferences.getString("userID", null));
                    Gson gson = new Gson();
                    // type from owerlist picks the chain: 0 starts insert → getSign → chinapaydk,
                    // anything else calls withdrawals directly.
                    if (type == 0)
                        insert(gson.toJson(rpTradePaymentRecord));
                    else
                        withdrawals();
                } else {
                    Toast.makeText(CarTeamTiXianActivity.this, "密码输入错误！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Only logged, because the progress dialog has not been shown yet at this stage.
                System.out.println("结果" + error.toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only when PayPwdActivity returns resultCode 100 with a non-null Intent; psd is kept
        // for the later payout requests.
        if(resultCode == 100) {//PayPwdActivity返回
            if (intent != null) {
                psd = intent.getStringExtra("paypwd");
                Check(psd);
            }
        }
    }
}
