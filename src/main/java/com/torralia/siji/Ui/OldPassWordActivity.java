/*
 * Checks the current payment password before the user may change it. The Next click rejects an
 * empty field, shows the spinner and calls Check, which posts the user id and the typed password.
 * A 200 code opens PassWordActivity and closes this screen; any other code shows a wrong-password
 * toast.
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
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

/**
 * 记得原支付密码：先校验原密码，通过后到 PassWordActivity 设置新密码。
 */
public class OldPassWordActivity extends BaseActivity {
    private EditText etPwd;
    private TextView tvNext;
    SharedPreferences mySharedPreferences;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldpassword);
        findView();
        setListener();
    }

    private void findView() {
        mySharedPreferences = getSharedPreferences("zysj.login", MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请您稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        etPwd = (EditText) findViewById(R.id.et_oldpassword_pwd);
        tvNext = (TextView) findViewById(R.id.tv_oldpassword_next);
        new TitleUtil().changeTitle(findViewById(R.id.include_oldpassword), this, "修改支付密码", null, 2, 2, 0);
    }

    private void setListener() {
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is caught here; length and content are left to the server.
                if (etPwd.getText().toString().equals("")) {
                    Toast.makeText(OldPassWordActivity.this, "请输入原支付密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                Check(etPwd.getText().toString());
            }
        });
    }

    //验证原密码
    private void Check(String paypwd) {
        HashMap<String, String> params = new HashMap<>();
        // The user id comes from the login preferences; if it is missing, the map holds null.
        params.put("userId", mySharedPreferences.getString("userID", null));
        params.put("paymentPwd", paypwd);
        VolleyRequestUtil.RequestPost(this, Constants.UrlCheck, "Check", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // Dismissed first, so both the success and the failure branch leave the screen
                // usable.
                progressDialog.dismiss();
                System.out.println("Check = " + result);
                if (JsonParser.parserCode(result).equals("200")) {
                    // No "type" extra is set, so PassWordActivity shows its default set-password
                    // title, not the reset title.
                    Intent intent = new Intent(OldPassWordActivity.this, PassWordActivity.class);
                    startActivity(intent);
                    // finish() removes this step from the back stack, so backing out of
                    // PassWordActivity does not return to the old-password check.
                    finish();
                } else {
                    Toast.makeText(OldPassWordActivity.this, "密码输入错误！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error only the spinner closes; the typed password stays in the
                // field for another try.
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());
            }
        });
    }
}
