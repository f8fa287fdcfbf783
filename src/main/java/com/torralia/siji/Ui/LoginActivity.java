/*
 * Driver sign-in screen. onCreate first shows the privacy dialog, and declining closes the screen.
 * One EditText serves as either the password or the SMS code field, and tapping tvType switches
 * between them. The code button requests an SMS and starts a 60-second countdown on itself. Login
 * sends the phone number plus either "password" or "verifyCode". On success it stores the session
 * in "zysj.login", which MainActivity and the tabs read, and replaces this screen with
 * MainActivity.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.Model.Login;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.IntimateDialog;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.MyCountDownTimer;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机登录：手机号 + 密码，或手机号 + 短信验证码。
 */
public class LoginActivity extends BaseActivity {

    private EditText etPhone, etPwd;
    private TextView tvLogin, tvType, tvCarTeam;
    private Button btnCode;
    //0:密码登录 1:验证码登录
    private int type = 0;
    ProgressDialog progressDialog;
    SharedPreferences mySharedPreferences;
    MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findView();
        setListener();
        showIntimate();
    }

    private void findView() {
        mySharedPreferences = getSharedPreferences("zysj.login", MODE_PRIVATE);
        etPhone = (EditText) findViewById(R.id.et_login_phone);
        etPwd = (EditText) findViewById(R.id.et_login_password);
        tvLogin = (TextView) findViewById(R.id.tv_login_login);
        tvType = (TextView) findViewById(R.id.tv_login_type);
        tvCarTeam = (TextView) findViewById(R.id.tv_login_carteam);
        btnCode = (Button) findViewById(R.id.btn_login_code);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请您稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Counts down 60000 ms in 1000 ms ticks and drives btnCode, which gives 60 ticks between
        // code requests.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000, btnCode);
        new TitleUtil().changeTitle(findViewById(R.id.include_login), this, "司机登录", null, 3, 2, 0);
    }

    //隐私政策：同意后才能登录，不同意退出
    private void showIntimate() {
        final IntimateDialog dialog = new IntimateDialog(this);
        dialog.show();
        dialog.setOnDialogClickLeft(new IntimateDialog.OnDialogClickLeft() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining the policy closes the login screen itself, so the user cannot get past
                // it without agreeing.
                finish();
            }
        });
        dialog.setOnDialogClickRight(new IntimateDialog.OnDialogClickRight() {
            @Override
            public void onClick(View v, boolean checkStatus) {
                // checkStatus reflects the agreement checkbox. Without it the dialog stays open
                // and only a toast is shown.
                if (checkStatus) {
                    dialog.dismiss();
                } else {
                    Toast.makeText(LoginActivity.this, "请先勾选同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setListener() {
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is cleared on every switch so that text typed for one mode is never
                // sent as the other.
                etPwd.setText("");
                if (type == 0) {
                    type = 1;
                    etPwd.setHint("请输入验证码");
                    // Code mode uses a numeric keyboard. Password mode restores masked text input.
                    etPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
                    btnCode.setVisibility(View.VISIBLE);
                    tvType.setText("密码登录");
                } else {
                    type = 0;
                    etPwd.setHint("请输入密码");
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    btnCode.setVisibility(View.GONE);
                    tvType.setText("验证码登录");
                }
            }
        });
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty number is rejected here. The number's format is left to the
                // server.
                if (etPhone.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                GetsendSMS();
                // The countdown starts as soon as the request is queued, whatever the server later
                // replies.
                myCountDownTimer.start();
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etPhone.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etPwd.getText().toString().equals("")) {
                    // The empty-field message follows the current mode.
                    Toast.makeText(LoginActivity.this, type == 0 ? "请先输入密码！" : "请先输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                login();
            }
        });
        tvCarTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, CarTeamLoginActivity.class);
                startActivity(intent);
            }
        });
    }

    //发送登录验证码
    private void GetsendSMS() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tel", etPhone.getText().toString());
        VolleyRequestUtil.RequestPost(this, Constants.SendLoginSMS, "SendLoginSMS", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("SendLoginSMS = " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("code").equals("200")) {
                        Toast.makeText(LoginActivity.this, "验证码发送成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, "验证码发送失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });
    }

    private void login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountPhone", etPhone.getText().toString());
        // The same text field is sent under a different key depending on the mode chosen with
        // tvType.
        if (type == 0) {
            params.put("password", etPwd.getText().toString());
        } else {
            params.put("verifyCode", etPwd.getText().toString());
        }
        VolleyRequestUtil.RequestPost(this, Constants.Urllogin, "login", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("login = " + result);
                Login login = JsonParser.parserLogin(result);
                // Both a 200 code and a non-null data object are required. Any other reply shows
                // the server's message and keeps the screen open.
                if (login.getCode() == 200 && login.getData() != null) {
                    // Stops the code countdown, since this screen is about to close.
                    myCountDownTimer.cancel();
                    Login.BaseLogin data = login.getData();
                    // 其他页面读取的登录信息；姓名、认证状态由"我的"和认证接口随后更新
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("userID", data.getUserLoginId());
                    editor.putString("phone", data.getAccountPhone());
                    editor.putString("idcard", data.getPeopleCard());
                    // Blank name and default verification values are written so the keys always
                    // exist after login.
                    editor.putString("name", "");
                    editor.putString("vip", String.valueOf(data.getMemberLevel()));
                    editor.putString("renzhenguser", "300");
                    editor.putString("renzhengcar", "300");
                    // commit writes the preferences synchronously, so the values are on disk
                    // before MainActivity is started.
                    editor.commit();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Login is removed from the back stack, so Back from MainActivity does not
                    // return here.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, login.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks on the button after the screen is gone.
        myCountDownTimer.cancel();
    }
}
