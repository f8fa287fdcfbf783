/*
 * First check in the password chain that ChangePassWordActivity starts: the user requests an SMS
 * code for the stored phone number and types it in, and a "200" reply from the code check moves on
 * to CheckCardNumActivity. A "400" reply instead shows the server message and logs the account
 * out, after which MainActivity opens with grabid 3. The send button both posts the SMS request
 * and starts a countdown through MyCountDownTimer; the timer is cancelled when the check succeeds
 * and again in onDestroy. All account data is read from the "zysj.login" preferences.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.MyCountDownTimer;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.GarbDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSmsActivity extends BaseActivity {
    private TextView tvNum, tvNext;
    private EditText etIdentify;
    private Button btn_code;
    //先是获取账号信息
    SharedPreferences mySharedPreferences;
    //倒计时的
    MyCountDownTimer myCountDownTimer; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checksms);
        findView();
        setListener();
    }

    private void findView() {
        //获取sp中的值
        mySharedPreferences = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);
        tvNum = (TextView) findViewById(R.id.tv_checksms_num);
        tvNext = (TextView) findViewById(R.id.tv_checksms_next);
        btn_code = (Button) findViewById(R.id.btn_code);
        etIdentify = (EditText) findViewById(R.id.et_checksms_identify);
        // Same masking as the other screens: indices 3 to 6 become "****", with the tail clipped
        // if the number is shorter than 7 characters.
        StringBuilder mPhoneBuilder = new StringBuilder(mySharedPreferences.getString("phone",null));
        tvNum.setText(mPhoneBuilder.replace(3, 7, "****").toString());
        new TitleUtil().changeTitle(findViewById(R.id.include_checksms), this, "验证码校验", null, 2, 2, 0);
        //设置倒计时30秒
        myCountDownTimer = new MyCountDownTimer(30 * 1000, 1000, btn_code);
    }

    private void setListener() {
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(etIdentify.getText().toString().equals("")){
                    // An empty code opens a GarbDialog instead of a toast. The dialog is shown
                    // before its text and handlers are set, and both of its buttons only dismiss
                    // it.
                    final GarbDialog dialog = new GarbDialog(CheckSmsActivity.this);
                    dialog.show();
                    dialog.setTipInfo("请先输入验证码！\n\n",   15,"取消 ",       "确定");
                    dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    CheckCode();
                }
            }
        });
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts as soon as the request is posted, without waiting for the
                // reply, so it runs even when sending fails.
                GetsendSMS();
                myCountDownTimer.start();
            }
        });
    }
    private void GetsendSMS() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tel", mySharedPreferences.getString("phone",null));
        VolleyRequestUtil.RequestPost(this, Constants.UrlsendSMS, "GetSendSms", params, new VolleyListenerInterface(CheckSmsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("GetsendSMS = " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Success and failure toasts both use duration 1, the value of
                    // Toast.LENGTH_LONG, and are centred; the reply only picks the text and does
                    // not affect the countdown.
                    if (object.getString("code").equals("200")) {
                        Toast toast=Toast.makeText(CheckSmsActivity.this,"验证码发送成功！",1);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Toast toast=Toast.makeText(CheckSmsActivity.this,"验证码发送失败！",1);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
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

    //验证码校验
    private void CheckCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("verifyCode", etIdentify.getText().toString());
        VolleyRequestUtil.RequestPost(this, Constants.UrlcheckCode, "CheckCode", params, new VolleyListenerInterface(CheckSmsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("CheckCode = " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("code").equals("200")) {
                        // The countdown is cancelled before the screen finishes; onDestroy cancels
                        // it again, which covers the other ways this screen can close.
                        myCountDownTimer.cancel();
                        Intent i = new Intent(CheckSmsActivity.this,CheckCardNumActivity.class);
                        startActivity(i);
                        CheckSmsActivity.this.finish();
                    } else if(object.getString("code").equals("400")){
                        Toast.makeText(CheckSmsActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                        getloginout();
                    }else {
                        Toast.makeText(CheckSmsActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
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
     * 登出
     */
    private void getloginout() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountPhone", mySharedPreferences.getString("phone",null));
        VolleyRequestUtil.RequestPost(this, Constants.Urlloginout, "getloginout", params, new VolleyListenerInterface(CheckSmsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                // Any successful reply opens MainActivity with grabid 3 and finishes this screen;
                // the response body is only printed, not inspected.
                System.out.println("getloginout = " + result);
                    Intent i = new Intent(CheckSmsActivity.this, MainActivity.class);
                    i.putExtra("grabid",3);
                    startActivity(i);
                    CheckSmsActivity.this.finish();
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled whenever the activity is destroyed, whether or not it was
        // ever started.
        myCountDownTimer.cancel();
    }
}
