/*
 * Pays for a fuel purchase from the user's account balance against the code passed in the
 * launching intent. On creation it chains two POSTs: a status check, then a balance lookup that
 * fills the balance labels and records whether a payment password exists. A text watcher trims the
 * typed amount to two decimals, keeps it within the balance and shows what would remain. The pay
 * button opens a password screen for a result, and the returned password is checked by a POST.
 * Only a passed check sends the payment POST, which closes the screen when it succeeds.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.R;
import com.torralia.siji.Utils.ButtonUtils;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.GarbDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YqPayActivity extends BaseActivity {

    private View titleLayout;

    private TextView tvYue;
    private TextView tvShengyu;
    private EditText etPrice;
    private Button btnPay;

    TitleUtil titleUtil = new TitleUtil();
    ProgressDialog progressDialog;
    SharedPreferences mySharedPreferences;
    /**
     * QR code from the launching intent, sent as "qrcode" with the payment.
     */
    private String code;
    /**
     * Amount as typed, kept in step by afterTextChanged; "" means nothing entered.
     */
    private String price="";
    /**
     * Balance string from the account query; it stays "" until that query succeeds, and both the
     * watcher and the pay button treat "" as not allowed to pay.
     */
    private String yue="";
    /**
     * "1" or "0", set in the same success branch that fills yue, so the pay button only reads it
     * once yue is non-empty.
     */
    private String haspwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yqpay);
        findView();
        setListener();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        code = getIntent().getStringExtra("code");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);

        // Every request below takes its userId from the "userID" entry of these preferences.
        mySharedPreferences = getSharedPreferences("zysj.login", MODE_PRIVATE);
        titleLayout = findViewById(R.id.include_yqpay);
        titleUtil.changeTitle(titleLayout, this, "油气消费", null, 2, 2, 0);

        tvYue = (TextView) findViewById(R.id.tv_yqpay_yue);
        tvShengyu = (TextView) findViewById(R.id.tv_yqpay_shengyu);
        etPrice = (EditText) findViewById(R.id.et_yqpay_price);
        btnPay = (Button) findViewById(R.id.btn_yqpay);
        // Starts the status check, balance lookup chain; the dialog shown next stays up until that
        // chain dismisses it.
        Urlrqjudge();
        progressDialog.show();
    }

    //查询用户状态
    private void Urlrqjudge(){
        HashMap<String,String> params=new HashMap<>();
        params.put("userId",mySharedPreferences.getString("userID",null));

        VolleyRequestUtil.RequestPost(YqPayActivity.this, Constants.Urlrqjudge, "Urlrqjudge", params, new VolleyListenerInterface(YqPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener){

            @Override
            public void onMySuccess(String result) {
                System.out.println("Urlrqjudge = "+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Only code "200" moves on to the balance lookup, which keeps the dialog
                    // showing; any other code ends the chain with the server's message.
                    if(jsonObject.getString("code").equals("200")){
                        Urlrqaccount();
                    }else {
                        progressDialog.dismiss();
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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

    //查询余额
    private void Urlrqaccount(){
        HashMap<String,String> params=new HashMap<>();
        params.put("userId",mySharedPreferences.getString("userID",null));

        VolleyRequestUtil.RequestPost(YqPayActivity.this, Constants.Urlrqaccount, "Urlrqaccount", params, new VolleyListenerInterface(YqPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener){

            @Override
            public void onMySuccess(String result) {
                System.out.println("Urlrqaccount = "+result);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getString("code").equals("200")){
                        // Balance is read from data.accounts.amount and kept as the raw string so
                        // later arithmetic can use BigDecimal on it.
                        yue=jsonObject.getJSONObject("data").getJSONObject("accounts").getString("amount");
                        // Password presence comes from a substring search of the whole response,
                        // so any occurrence of "paymentPwd" anywhere counts as set.
                        if(result.contains("paymentPwd")){
                            haspwd="1";
                        }else{
                            haspwd="0";
                        }

                        tvYue.setText("余额："+yue);
                        tvShengyu.setText("剩余金额："+ yue);
                    }else {
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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

    //油气支付申请
    private void Urlgaspayment(){
        HashMap<String,String> params=new HashMap<>();
        params.put("userId",mySharedPreferences.getString("userID",null));
        // Sends the amount as last normalised by the text watcher, not re-read from the field.
        params.put("amount",price);
        params.put("qrcode",code);

        VolleyRequestUtil.RequestPost(YqPayActivity.this, Constants.Urlgaspayment, "Urlgaspayment", params, new VolleyListenerInterface(YqPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener){

            @Override
            public void onMySuccess(String result) {
                System.out.println("Urlgaspayment = "+result);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getString("code").equals("200")){
                        Toast.makeText(mContext, "油气消费成功！", Toast.LENGTH_SHORT).show();
                        // Success closes the screen; on a non-200 code the screen stays open with
                        // the server's message so the user can retry.
                        YqPayActivity.this.finish();
                    }else {
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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

    private void setListener() {
        etPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text with more than two digits after the point is rounded to two places.
                // Example: "12.3456" has the point at index 2 and length 7, and 7-2=5>3, so it
                // becomes "12.35". "12.3" has 4-2=2, so it is kept as typed.
                int postion = s.toString().indexOf(".");
                if(postion!= -1) {
                    if (s.length() - postion > 3) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        String prices = df.format(Double.parseDouble(s.toString()));
                        // setText fires afterTextChanged again with "12.35", where 5-2=3 is not
                        // over 3, so that second pass keeps the text and does not reformat.
                        etPrice.setText(prices);
                        price=prices;
                    }else{
                        price=s.toString();
                    }
                }else{
                    price=s.toString();
                }

                if(yue.equals("")){
                    Toast.makeText(YqPayActivity.this,"您当前还不满足油气消费的条件！",Toast.LENGTH_SHORT).show();
                }else {
                    // A lone "." is handled here because Double.parseDouble would throw on it,
                    // while "5." parses as 5.0.
                    if(price.equals("")||price.equals(".")){
                        tvShengyu.setText("剩余金额："+yue);
                    }else {
                        if(Double.parseDouble(yue)<Double.parseDouble(price)){
                            Toast.makeText(YqPayActivity.this,"金额不能大于余额",Toast.LENGTH_SHORT).show();
                            // Clearing the field re-enters this watcher with "", which resets
                            // price to "" as well.
                            etPrice.setText("");
                            tvShengyu.setText("剩余金额："+yue);
                        }else{
                            // BigDecimal subtraction avoids binary rounding: balance "10.00" minus
                            // "3.30" gives 6.70, printed as 6.7 by doubleValue.
                            tvShengyu.setText("剩余金额："+new BigDecimal(yue).subtract(new BigDecimal(price)).doubleValue());
                        }

                    }
                }
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(yue.equals("")){
                    Toast.makeText(YqPayActivity.this,"您当前还不满足油气消费的条件！",Toast.LENGTH_SHORT).show();
                }else {
                    if(haspwd.equals("1")){
                        if(price.equals("")){
                            Toast.makeText(YqPayActivity.this,"金额不能为空！",Toast.LENGTH_SHORT).show();
                        }else{
                            // The double-click guard is keyed by the button id, so a quick second
                            // tap does not open a second password screen.
                            if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                                progressDialog.show();
                                // The dialog is shown before its content view is swapped for the
                                // custom layout, and it stays up while the password screen is open
                                // until onActivityResult or Check dismisses it.
                                progressDialog.setContentView(R.layout.layout_progress);
                                Intent payIntent=new Intent(YqPayActivity.this, PayPwdActivity.class);
                                // Request code 100 is passed, but onActivityResult branches on the
                                // result code, so the password screen must return result code 100
                                // with a "paypwd" extra for payment to go ahead.
                                startActivityForResult(payIntent, 100);
                            }
                        }

                    }else{
                        // Without a payment password a two-button dialog is shown: the left button
                        // only closes it, and the right one opens the password-setting screen.
                        final GarbDialog dialog=new GarbDialog(YqPayActivity.this);
                        dialog.show();

                        dialog.setTipInfo("请先设置密码！",15,"取消","去设置");
                        dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                            @Override
                            public void onClick(View mview) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                            @Override
                            public void onClick(View mview) {
                                Intent ztIntent=new Intent(YqPayActivity.this,PassWordActivity.class);
                                startActivity(ztIntent);
                                dialog.dismiss();
                            }
                        });
                    }
                }

            }
        });
    }


    //请求认证
    private void Check(String pwd){
        HashMap<String,String> params=new HashMap<>();
        params.put("userId",mySharedPreferences.getString("userID",null));
        params.put("paymentPwd",pwd);

        VolleyRequestUtil.RequestPost(YqPayActivity.this, Constants.UrlCheck, "Check", params, new VolleyListenerInterface(YqPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener){

            @Override
            public void onMySuccess(String result) {
                System.out.println("Check = "+result);
                boolean verified = false;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // optString yields "" when "code" is missing, and a parse error leaves
                    // verified false, so both cases are reported as a wrong password.
                    verified = "200".equals(jsonObject.optString("code"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(verified){
                    // On a passed check the dialog stays up and Urlgaspayment dismisses it when
                    // its own response arrives.
                    Urlgaspayment();
                }else{
                    progressDialog.dismiss();
                    Toast.makeText(YqPayActivity.this,"密码输入错误！如忘记密码请前往我的-钱包修改密码！",Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("结果"+error.toString());
            }
        });
    }

    //返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Any result code other than 100, such as the user backing out of the password screen,
        // only hides the progress dialog.
        switch (resultCode) {
            case 100:
                if(data!=null){
                    Check(data.getStringExtra("paypwd"));
                }

                break;
            default:
                progressDialog.dismiss();
                break;
        }
    }

}
