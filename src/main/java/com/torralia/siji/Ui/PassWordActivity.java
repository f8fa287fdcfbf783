/*
 * Takes a new six-digit payment password, entered twice, and saves it. The click first checks the
 * first field's length, then checks that both fields match, before updatepassword posts the user
 * id and the first field. On a 200 code it sends an "action.password" broadcast and closes; on any
 * other code it shows the server's message.
 */
package com.torralia.siji.Ui;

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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码（type 1 为忘记密码后的重置）。成功后发送 "action.password" 广播。
 */
public class PassWordActivity extends BaseActivity {
    private EditText etPwd, etPwd2;
    private TextView tvOk;
    SharedPreferences mySharedPreferences;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        findView();
        setListener();
    }

    private void findView() {
        mySharedPreferences = getSharedPreferences("zysj.login", MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请您稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        etPwd = (EditText) findViewById(R.id.et_password_pwd);
        etPwd2 = (EditText) findViewById(R.id.et_password_pwd2);
        tvOk = (TextView) findViewById(R.id.tv_password_ok);
        // type 1 selects the reset title. Any other value, including a missing extra that defaults
        // to 0, keeps the set title.
        String title = getIntent().getIntExtra("type", 0) == 1 ? "重置支付密码" : "设置支付密码";
        new TitleUtil().changeTitle(findViewById(R.id.include_password), this, title, null, 2, 2, 0);
    }

    private void setListener() {
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first field's length is checked; the equality test below covers the
                // second field. Example: "12345" fails here, while "123456" against "123465" fails
                // below.
                if (etPwd.getText().toString().length() != 6) {
                    Toast.makeText(PassWordActivity.this, "请输入6位支付密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!etPwd.getText().toString().equals(etPwd2.getText().toString())) {
                    Toast.makeText(PassWordActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                updatepassword();
            }
        });
    }

    //修改支付密码
    private void updatepassword() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        // Only the first field is sent; the checks above ensure the second field equals it.
        params.put("paymentPwd", etPwd.getText().toString());
        VolleyRequestUtil.RequestPost(this, Constants.Urlupdatepassword, "updatepassword", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // Dismissed before parsing, so the spinner closes even if the JSON cannot be read.
                progressDialog.dismiss();
                System.out.println("updatepassword = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        Toast.makeText(PassWordActivity.this, "支付密码设置成功！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // An implicit broadcast carrying only an action, so any receiver
                        // registered for "action.password" is notified before this screen
                        // finishes.
                        intent.setAction("action.password");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        // The server's message is shown as it is. A response without a message
                        // throws JSONException, and then no toast appears.
                        Toast.makeText(PassWordActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the dialog is already gone and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error closes the spinner without a message and leaves the entered
                // passwords for a retry.
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());
            }
        });
    }
}
