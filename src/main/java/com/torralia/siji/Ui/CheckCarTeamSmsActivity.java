/*
 * Verifies an SMS code, then resets either the login password or the payment password with a new
 * one typed on the same screen. The click handler checks that both fields are filled, and
 * CheckCode posts only the code. The reset request starts only on a "200" reply, is chosen by
 * type, and reads the new password from the field at that moment. Both requests go through
 * VolleyRequestUtil.RequestPostCarTeam, and account data comes from the "zyc.login" preferences,
 * the file that CheckUserNameActivity fills before it opens this screen.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCarTeamSmsActivity extends BaseActivity {
    private TextView tvNum, tvNext;
    private EditText etIdentify, etPwd;
    //先是获取账号信息
    SharedPreferences mySharedPreferences;
    //1是登录密码，其他是支付密码
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checksms);
        findView();
        setListener();
    }

    private void findView() {
        //获取sp中的值
        mySharedPreferences = getSharedPreferences("zyc.login", Activity.MODE_PRIVATE);
        tvNum = (TextView) findViewById(R.id.tv_checksms_num);
        tvNext = (TextView) findViewById(R.id.tv_checksms_next);
        etIdentify = (EditText) findViewById(R.id.et_checksms_identify);
        //新密码由用户自己输入
        etPwd = (EditText) findViewById(R.id.et_checksms_pwd);
        // This screen and CheckSmsActivity both inflate activity_checksms, but only this screen
        // shows the password field, because the new password is entered together with the code.
        etPwd.setVisibility(View.VISIBLE);
        StringBuilder mPhoneBuilder = new StringBuilder(mySharedPreferences.getString("phone",null));
        tvNum.setText(mPhoneBuilder.replace(3, 7, "****").toString());
        // Without a "type" extra the default of 1 applies, so a launch with no extra, such as the
        // one from CheckUserNameActivity, resets the login password.
        type = getIntent().getIntExtra("type",1);
        new TitleUtil().changeTitle(findViewById(R.id.include_checksms), this, "验证码校验", null, 2, 2, 0);
    }

    private void setListener() {
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is checked before the password, so if both are empty only the code
                // prompt appears. Whitespace-only input passes both checks, because the text is
                // compared to the empty string without trimming.
                if(etIdentify.getText().toString().equals("")){
                    Toast.makeText(CheckCarTeamSmsActivity.this,"请先输入验证码！",Toast.LENGTH_SHORT).show();
                }else if(etPwd.getText().toString().equals("")){
                    Toast.makeText(CheckCarTeamSmsActivity.this,"请输入新密码",Toast.LENGTH_SHORT).show();
                }else{
                    System.out.println("etIdentify = " + etIdentify.getText().toString());
                    CheckCode();
                }
            }
        });
    }

    //验证码校验
    private void CheckCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("verifyCode", etIdentify.getText().toString());
        VolleyRequestUtil.RequestPostCarTeam(this, Constants.UrlcheckCode, "CheckCode", params, new VolleyListenerInterface(CheckCarTeamSmsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("CheckCode = " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Any code other than "200" shows the server's message and sends no reset. A
                    // reply that is not JSON, or that lacks "code" or "message", is only printed
                    // as a stack trace.
                    if (object.getString("code").equals("200")) {
                        if(type == 1){
                            updatepassword();
                        }else{
                            updateShPayPwd();
                        }
                    } else {
                        Toast.makeText(CheckCarTeamSmsActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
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
    private void updatepassword() {
        HashMap<String, String> params = new HashMap<>();
        // The login reset names the account by the "userName" entry, which CheckUserNameActivity
        // writes before opening this screen; if the entry is missing, null goes into the map.
        params.put("userName", mySharedPreferences.getString("userName",null));
        params.put("newPwd",etPwd.getText().toString());
        //重置登录密码
        VolleyRequestUtil.RequestPostCarTeam(this, Constants.updatePwd, "updatepassword", params, new VolleyListenerInterface(CheckCarTeamSmsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("updatepassword = " + result);
                // The value from JsonParser.parserCode is compared with "200". A match finishes
                // the screen; anything else keeps it open with a failure toast so the user can try
                // again.
                if (JsonParser.parserCode(result).equals("200")) {
                    Toast.makeText(CheckCarTeamSmsActivity.this,"重置登录密码成功！",Toast.LENGTH_SHORT).show();
                    CheckCarTeamSmsActivity.this.finish();
                } else {
                    Toast.makeText(CheckCarTeamSmsActivity.this,"重置登录密码失败！",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });
    }
    private void updateShPayPwd() {
        HashMap<String, String> params = new HashMap<>();
        // The payment reset names the account by the "userID" entry, not by user name, read from
        // the same "zyc.login" file.
        params.put("userId", mySharedPreferences.getString("userID",null));
        params.put("newPwd",etPwd.getText().toString());
        //重置支付密码
        VolleyRequestUtil.RequestPostCarTeam(this, Constants.updateShPayPwd, "updateShPayPwd", params, new VolleyListenerInterface(CheckCarTeamSmsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("updatepassword = " + result);
                // Same rule as the login reset: "200" finishes the screen, and any other value
                // leaves it open.
                if (JsonParser.parserCode(result).equals("200")) {
                    Toast.makeText(CheckCarTeamSmsActivity.this,"重置支付密码成功！",Toast.LENGTH_SHORT).show();
                    CheckCarTeamSmsActivity.this.finish();
                } else {
                    Toast.makeText(CheckCarTeamSmsActivity.this,"重置支付密码失败！",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });
    }
}
