/*
 * Runs a points exchange screen for the logged-in user, whose phone, name and user ID come from
 * the "zysj.login" preferences and whose points balance comes from the launching intent. A valid
 * submit fetches an access token for the user ID and uses it to look up the account. If a payment
 * password exists, PayPwdActivity is started for a result. Otherwise a dialog points the user to
 * PassWordActivity. The password returned drives a second token request carrying the amount and
 * password, and that token is posted to the exchange endpoint, after which the screen finishes.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.GarbDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity {

    private TextView tvPhone,tvName,tvNum,tvSubmit;
    private EditText etExchange;
    SharedPreferences mySharedPreferences;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        findView();
        setListener();
    }

    private void findView() {
        progressDialog = new ProgressDialog(this);
        // The spinner stays up until a network callback dismisses it, so the user cannot close it
        // by tapping outside while an exchange is pending.
        progressDialog.setCanceledOnTouchOutside(false);
        mySharedPreferences = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);
        tvPhone = (TextView) findViewById(R.id.tv_exchange_phone);
        tvName = (TextView) findViewById(R.id.tv_exchange_name);
        tvNum = (TextView) findViewById(R.id.tv_exchange_num);
        tvSubmit = (TextView) findViewById(R.id.tv_exchange_submit);
        etExchange = (EditText) findViewById(R.id.et_exchange);
        // Both keys must be stored by the login flow, since a null value makes the StringBuilder
        // constructor throw.
        StringBuilder pphone = new StringBuilder(mySharedPreferences.getString("phone",null));
        StringBuilder pname = new StringBuilder(mySharedPreferences.getString("name",null));
        // Masks the middle four digits, so "13812345678" is shown as "138****5678". A phone
        // shorter than seven characters has everything from index 3 replaced.
        tvPhone.setText(pphone.replace(3,7,"****"));
        // Only the first character is hidden; an empty name becomes "*".
        tvName.setText(pname.replace(0,1,"*"));
        Intent intent = getIntent();
        // The balance is kept only as this label's text, and the submit check parses it back. A
        // missing extra shows 0, which leaves "0" as the only amount that passes the check.
        tvNum.setText(intent.getIntExtra("points",0)+"");
        new TitleUtil().changeTitle(findViewById(R.id.include_exchange),ExchangeActivity.this,"积分兑换",null,2,2,0);
    }

    private void setListener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = etExchange.getText().toString();
                // The amount must be a multiple of 10, so 30 passes and 25 is rejected. "0" also
                // passes this check. Read as a double, a number too long for an int is refused
                // below as more than the points held.
                if(input.isEmpty() || Double.parseDouble(input)%10 != 0){
                    Toast.makeText(ExchangeActivity.this,"请输入10或10的倍数",Toast.LENGTH_SHORT).show();
                }else if(Double.parseDouble(etExchange.getText().toString()) > Integer.parseInt(tvNum.getText().toString())){
                    Toast.makeText(ExchangeActivity.this,"LNG结算积分不能大于可LNG结算积分",Toast.LENGTH_SHORT).show();
                }else{
                    getSign();
                }
            }
        });
    }

    //获取sign
    private void getSign(){
        // The first token request carries only the user ID, and that token is used just to look up
        // the account. The amount and password go in the second request in getSign1.
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("userId",mySharedPreferences.getString("userID",null));
        VolleyRequestUtil.RequestAuthTokenPost(this,params,new VolleyListenerInterface(ExchangeActivity.this,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getSign = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than "200" stops the flow silently, with no toast.
                    if(jsonObject.getString("code").equals("200")){
                        Findaccountbyuserid(jsonObject.getString("access_token"));}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    //获取sign
    private void getSign1(final String pwd){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("userId",mySharedPreferences.getString("userID",null));
        // The amount is sent as typed, e.g. "30", not as the parsed number.
        params.put("integral",etExchange.getText().toString());
        params.put("pwd",pwd);
        VolleyRequestUtil.RequestAuthTokenPost(this,params,new VolleyListenerInterface(ExchangeActivity.this,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getSign = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getString("code").equals("200")){
                        Exchange(jsonObject.getString("access_token"));}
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

    //查询账户，判断是否已设置支付密码
    private void Findaccountbyuserid(String accessToken){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("accessToken",accessToken);
        VolleyRequestUtil.RequestPost(this,Constants.Urlfindaccountbyuserid,"Findaccountbyuserid",params,new VolleyListenerInterface(ExchangeActivity.this,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("Findaccountbyuserid = " + result);
                // The raw response is searched for the substring instead of being parsed as JSON,
                // so any occurrence of "paymentPwd" counts as a password already set.
                if(result.contains("paymentPwd")){
                    Intent intent = new Intent(ExchangeActivity.this,PayPwdActivity.class);
                    // The result comes back through onActivityResult, which checks the result code
                    // 100 and the "paypwd" extra.
                    startActivityForResult(intent,100);
                }else{
                    final GarbDialog dialog = new GarbDialog(ExchangeActivity.this);
                    dialog.show();
                    dialog.setTipInfo("请先设置密码！",15,"取消","去设置");
                    dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ExchangeActivity.this,PassWordActivity.class);
                            // The exchange is not resumed after the password is set; the user has
                            // to press submit again.
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    //积分兑换
    private void Exchange(String accessToken){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("accessToken",accessToken);
        VolleyRequestUtil.RequestPost(this,Constants.UrlintegralLifting,"Exchange",params,new VolleyListenerInterface(ExchangeActivity.this,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // The spinner is dismissed before parsing so that it also closes when the response
                // is not valid JSON.
                progressDialog.dismiss();
                System.out.println("result = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getString("code").equals("200")){
                        Toast.makeText(ExchangeActivity.this,"兑换成功！",Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(ExchangeActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        // A rejected exchange also closes the screen after showing the server's
                        // message.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("error = " + error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch depends on the result code set by the password screen, not on the request
        // code, and needs data carrying the password.
        if(100 == resultCode){
            if(null != data){
                progressDialog.show();
                // The custom layout is set after show() because the dialog builds its default
                // content when first shown, which would replace a layout set earlier.
                progressDialog.setContentView(R.layout.layout_progress);
                getSign1(data.getStringExtra("paypwd"));
            }
        }
    }
}
