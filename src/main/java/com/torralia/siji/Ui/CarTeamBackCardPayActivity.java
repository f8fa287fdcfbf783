/*
 * Shows a bank-card payment screen for a car-team order and runs the payment as a chain of network
 * calls. findView reads the card list, price, receiver and type from the launching intent and
 * fills the selected-card fields from the first card. It then posts a payment record, whose
 * returned id lands in tvNo and re-enables the pay button. Pressing pay opens a password screen,
 * whose result reaches checkPayPwd through onActivityResult. On success checkPayPwd calls recharge
 * directly when status is 0, or otherwise calls getSign, which hands its access token to recharge.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torralia.siji.Adapter.BankCardAdapter;
import com.torralia.siji.Model.MyBankCard;
import com.torralia.siji.Model.RpTradePaymentRecord;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.BankCardDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTeamBackCardPayActivity extends BaseActivity {
    private TextView tvPrice, tvNo, tvBank, tvMessage, tvIdentify, tvBankTel, tvzyTel, tvPayTo, tvName;
    private LinearLayout llayoutBank, llayoutNo;
    private EditText etIdentiry;
    private Button btnPay;
    private CheckBox ckBankcard;
    private ImageView imgIcon;
    /**
     * Private preferences file holding the logged-in "userID", which every request here reads as
     * the payer or user id.
     */
    SharedPreferences mySharedPreferences;
    /**
     * Card list parsed from the "bank" extra; index 0 is the default card, and the change-card
     * dialog indexes into this same list.
     */
    MyBankCard myBankCard;
    ProgressDialog progressDialog;
    /**
     * name, idcard, cardno and bankName always describe the card last chosen and are read by the
     * later requests; idcard holds the account number and cardno the card's getCardNo value, while
     * psd is set from the password screen before checkPayPwd runs.
     */
    private String name, idcard, cardno, type, bankName, psd;
    /**
     * Taken from the "status" extra with default 0; 0 selects the direct recharge path, and any
     * other value selects the getSign path ending at Constants.motorcadepaydk.
     */
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcardpay);
        // findView must run before setListener, because the listeners use the views it binds and
        // the card fields it fills.
        findView();
        setListener();

    }

    private void findView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // The same preferences name must be used wherever "userID" is written, or every request
        // sends a null user id.
        mySharedPreferences = getSharedPreferences("zyc.login", MODE_PRIVATE);
        tvPrice = (TextView) findViewById(R.id.tv_bankcardpay_price);
        tvNo = (TextView) findViewById(R.id.tv_bankcardpay_no);
        tvBank = (TextView) findViewById(R.id.tv_bankcardpay_bank);
        tvMessage = (TextView) findViewById(R.id.tv_bankcardpay_message);
        tvIdentify = (TextView) findViewById(R.id.tv_bankcardpay_identify);
        tvBankTel = (TextView) findViewById(R.id.tv_bankcardpay_banktel);
        tvzyTel = (TextView) findViewById(R.id.tv_bankcardpay_zytel);
        tvPayTo = (TextView) findViewById(R.id.tv_bankcardpay_payto);
        tvName = (TextView) findViewById(R.id.tv_bankcardpay_name);
        llayoutBank = (LinearLayout) findViewById(R.id.llayout_bankcardpay_bank);
        llayoutBank.setVisibility(View.VISIBLE);
        llayoutNo = (LinearLayout) findViewById(R.id.llayout_bankcardpay_no);
        etIdentiry = (EditText) findViewById(R.id.et_bankcardpay_identify);
        btnPay = (Button) findViewById(R.id.btn_bankcardpay_buy);
        ckBankcard = (CheckBox) findViewById(R.id.ck_bankcardpay);
        imgIcon = (ImageView) findViewById(R.id.img_bankcardpay_icon);
        Intent intent = getIntent();
        // Precondition: the parsed list must hold at least one card, since index 0 is read below
        // unconditionally and an empty list throws.
        myBankCard = JsonParser.parserMyBankCard(intent.getStringExtra("bank"));
        tvPrice.setText(intent.getStringExtra("price"));
        tvBank.setText(myBankCard.getData().get(0).getBankName());
        imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_bank_icon));
        // The suffix is the last four characters of the account number, via substring(length - 4,
        // length); for example "6222000012345678" gives "5678", and an account shorter than four
        // characters throws.
        tvMessage.setText(myBankCard.getData().get(0).getBankAccountType() + "    \u5c3e\u53f7" + myBankCard.getData().get(0).getBankAccountNo().substring(myBankCard.getData().get(0).getBankAccountNo().length() - 4, myBankCard.getData().get(0).getBankAccountNo().length()));
        name = myBankCard.getData().get(0).getBankAccountName();
        idcard = myBankCard.getData().get(0).getBankAccountNo();
        cardno = myBankCard.getData().get(0).getCardNo();
        bankName = myBankCard.getData().get(0).getBankName();
        tvPayTo.setText("\u4ed8\u6b3e\u7ed9" + intent.getStringExtra("payto"));
        tvName.setText(intent.getStringExtra("name"));
        type = intent.getStringExtra("type");
        status = intent.getIntExtra("status", 0);
        new TitleUtil().changeTitle(findViewById(R.id.include_bankcardpay), this, intent.getStringExtra("name"), null, 2, 2, 0);
        RpTradePaymentRecord record = new RpTradePaymentRecord();
        record.setPayerName(name);
        // The price text must parse as a number; "12.5" becomes 12.5, while empty or non-numeric
        // text throws NumberFormatException and aborts onCreate.
        record.setPayerPayAmount(Double.parseDouble(tvPrice.getText().toString()));
        record.setReceiverAccountType(type);
        record.setTrxType("2");
        record.setStatus("2");
        // A missing "type" extra leaves type null and this call throws; type "3" makes the current
        // user the receiver, "5" records the payto name as merchant, and any other type sets
        // neither.
        if (type.equals("3")) {
            record.setReceiverUserNo(mySharedPreferences.getString("userID", null));
        } else if (type.equals("5")) {
            record.setMerchantName(intent.getStringExtra("payto"));
        }
        record.setPayerUserNo(mySharedPreferences.getString("userID", null));
        // The record is posted once per onCreate, and its response is what fills tvNo, which later
        // requests send as the record or order id.
        insert(new Gson().toJson(record));
    }

    private void setListener() {
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarTeamBackCardPayActivity.this, PayPwdActivity.class);
                // Request code 100 is not checked on return; onActivityResult instead tests for
                // result code 100.
                startActivityForResult(intent, 100);
            }
        });

        tvBankTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:95558"));
                startActivity(intent);
            }
        });

        tvzyTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:(0100) 555 0100"));
                startActivity(intent);
            }
        });

        ckBankcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked hides the number row and unchecked shows it again, so the row always
                // follows the box state.
                if (ckBankcard.isChecked()) {
                    llayoutNo.setVisibility(View.GONE);
                } else {
                    llayoutNo.setVisibility(View.VISIBLE);
                }
            }
        });

        llayoutBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists the same cards as the default selection, with its add entry
                // hidden.
                final BankCardDialog bankCardDialog = new BankCardDialog(CarTeamBackCardPayActivity.this);
                bankCardDialog.show();
                ListView listView = (ListView) bankCardDialog.findViewById(R.id.lv_bankcard);
                TextView tvtitle = (TextView) bankCardDialog.findViewById(R.id.tv_bankcard_title);
                TextView tvAdd = (TextView) bankCardDialog.findViewById(R.id.tv_bankcard_add);
                tvAdd.setVisibility(View.GONE);
                tvtitle.setText("\u66f4\u6362\u94f6\u884c\u5361");
                listView.setAdapter(new BankCardAdapter(CarTeamBackCardPayActivity.this, myBankCard.getData()));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position i maps straight into myBankCard.getData() because the adapter
                        // was built from that list, so the fields updated here are the ones every
                        // later payment request sends.
                        tvBank.setText(myBankCard.getData().get(i).getBankName());
                        tvMessage.setText(myBankCard.getData().get(i).getBankAccountType() + "    \u5c3e\u53f7" + myBankCard.getData().get(i).getBankAccountNo().substring(myBankCard.getData().get(i).getBankAccountNo().length() - 4, myBankCard.getData().get(i).getBankAccountNo().length()));
                        name = myBankCard.getData().get(i).getBankAccountName();
                        cardno = myBankCard.getData().get(i).getCardNo();
                        idcard = myBankCard.getData().get(i).getBankAccountNo();
                        bankName = myBankCard.getData().get(i).getBankName();
                        bankCardDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Creates the payment record and shows the returned record id.
     *
     * @param parameter record as JSON
     */
    private void insert(String parameter) {
        HashMap<String, String> map = new HashMap<>();
        // The server reads the whole record from the single "jsonStr" field.
        map.put("jsonStr", parameter);
        // The button stays disabled until a record id arrives, so the password flow cannot start
        // with an empty tvNo.
        btnPay.setEnabled(false);
        VolleyRequestUtil.RequestPostCarTeam(this, Constants.insertWithdrawals, "insert", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // This is a substring test on the raw response, so any "200" anywhere in the body
                // passes. If it fails, the pay button stays disabled so no record id is sent.
                if (result.contains("200")) {
                    System.out.println("s = " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The "data" string is the record id; a response without it throws
                        // JSONException here and leaves the button disabled.
                        tvNo.setText(jsonObject.getString("data"));
                        btnPay.setEnabled(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // After this error the pay button also stays disabled, so the screen cannot
                // proceed.
                Toast.makeText(CarTeamBackCardPayActivity.this, "\u8ba2\u5355\u521b\u5efa\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
    }


    // Left-pads num with zeros to a width of n digits.
    private String frontCompWithZore(int num, int n) {
        // The format becomes "%0nd"; for example num 1250 and n 12 give "000000001250", while a
        // value with more than n digits is returned whole, not cut.
        String str = String.format("%0" + n + "d", num);
        return str;
    }

    /**
     * accessToken is used only when status is not 0; checkPayPwd passes an empty string on the
     * status 0 path, where it is ignored.
     */
    private void recharge(String accessToken) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", mySharedPreferences.getString("userID", null));
        map.put("pwd", psd);
        String url = Constants.Urlrecharge;
        // Status 0 sends the full card details plus amount, record id and type, whereas the other
        // path sends only user id, password and token.
        if (status == 0) {
            map.put("amount", tvPrice.getText().toString());
            map.put("recordId", tvNo.getText().toString());
            map.put("type", type);
            map.put("certNo", cardno);
            map.put("cdtrActId", idcard);
            map.put("actName", name);
            map.put("bankName", bankName);
            url = Constants.Urlrecharge;
        } else {
            map.put("accessToken", accessToken);
            url = Constants.motorcadepaydk;
        }
        VolleyRequestUtil.RequestPostCarTeam(this, url, "recharge", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("recharge = " + result);
                // 非 0 状态已由 getSign 打开结果页
                if (status != 0)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code "200" opens the finish screen, passing the record id, price and
                    // status, and closes this one; any other code shows the server's message and
                    // keeps the user here.
                    if (jsonObject.getString("code").equals("200")) {
                        Intent intent = new Intent(CarTeamBackCardPayActivity.this, CarTeamFinishActivity.class);
                        intent.putExtra("recordId", tvNo.getText().toString());
                        intent.putExtra("price", tvPrice.getText().toString());
                        intent.putExtra("status", status);
                        startActivity(intent);
                        finish();
                    } else
                        Toast.makeText(CarTeamBackCardPayActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Errors only dismiss the progress dialog, so the user stays on this screen and
                // can press pay again.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Posts the user id, amount and order number to Constants.dkDemo and shows the server's
     * "message" as a toast, with no navigation.
     */
    private void testDk() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", mySharedPreferences.getString("userID", null));
        map.put("amount", tvPrice.getText().toString());
        map.put("orderNo", tvNo.getText().toString());
        VolleyRequestUtil.RequestPostCarTeam(CarTeamBackCardPayActivity.this, Constants.dkDemo, "testDk", map, new VolleyListenerInterface(CarTeamBackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("testDk = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Toast.makeText(CarTeamBackCardPayActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("\u7ed3\u679c" + error.toString());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the card, order and password details to the auth-token request; a "200" reply supplies
     * the access_token that recharge forwards.
     */
    private void getSign() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", mySharedPreferences.getString("userID", null));
        map.put("pwd", psd);
        map.put("orderId", tvNo.getText().toString());
        map.put("cardNo", idcard);
        map.put("certNo", cardno);
        try {
            // The account name is URL-encoded as GBK; if that encoding were unsupported, actName
            // would simply be left out of the map.
            map.put("actName", URLEncoder.encode(name, "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The logged value uses float and truncation, so it can be one hundredth below the value
        // actually sent; for example 0.29f * 100 is about 28.999998 and truncates to 28.
        System.out.println("frontCompWithZore((int) Float.parseFloat(tvPrice.getText().toString()) * 100,12) = " + frontCompWithZore((int) (Float.parseFloat(tvPrice.getText().toString()) * 100), 12));
        // The amount is sent in hundredths, zero-padded to 12 digits. For example, "12.50" becomes
        // 1250 and then "000000001250", rounded to the nearest hundredth.
        map.put("transAmt", frontCompWithZore((int) Math.round(Double.parseDouble(tvPrice.getText().toString()) * 100), 12) + "");
        VolleyRequestUtil.RequestCarTeamAuthTokenPost(CarTeamBackCardPayActivity.this, map, new VolleyListenerInterface(CarTeamBackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getSign = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        // recharge receives the token, but the finish screen opens at once without
                        // waiting for it, since recharge's success handler does nothing for
                        // non-zero status.
                        recharge(jsonObject.getString("access_token"));
                        Intent intent = new Intent(CarTeamBackCardPayActivity.this, CarTeamFinishActivity.class);
                        intent.putExtra("recordId", tvNo.getText().toString());
                        intent.putExtra("price", tvPrice.getText().toString());
                        intent.putExtra("status", status);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(CarTeamBackCardPayActivity.this, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(CarTeamBackCardPayActivity.this, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkPayPwd(String pwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", mySharedPreferences.getString("userID", null));
        map.put("paymentPwd", pwd);
        VolleyRequestUtil.RequestPostCarTeam(CarTeamBackCardPayActivity.this, Constants.checkPayPwd, "checkPayPwd", map, new VolleyListenerInterface(CarTeamBackCardPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("Check = " + result);

                boolean passed = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString yields an empty string when "code" is missing, so a missing code,
                    // like unparsable JSON, leaves passed false and counts as a wrong password.
                    passed = "200".equals(jsonObject.optString("code"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (passed) {
                    // The status read in findView picks the path; getSign must precede recharge on
                    // the non-zero path because it produces the access token.
                    if (status == 0) {
                        recharge("");
                    } else {
                        getSign();
                    }
                } else {
                    Toast.makeText(CarTeamBackCardPayActivity.this, "\u5bc6\u7801\u8f93\u5165\u9519\u8bef\uff01", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A request error is only logged, with no toast, so nothing on screen changes.
                System.out.println("\u7ed3\u679c" + error.toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password screen must finish with result code 100 and a "paypwd" extra; any other
        // result, or null data, leaves the payment unstarted.
        if (resultCode == 100) {
            if (data != null) {
                psd = data.getStringExtra("paypwd");
                checkPayPwd(psd);
            }

        }

    }
}
