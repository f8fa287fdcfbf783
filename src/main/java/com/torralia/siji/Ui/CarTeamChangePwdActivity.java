/*
 * Changes either the login password or the payment password in two chained network steps. A tap on
 * the confirm button checks the three fields locally, shows the progress dialog and calls
 * checkPwd. checkPwd sends the old password, and only a "200" reply goes on to updatePwd, which
 * sends the new one. The type extra picks both endpoints and whether the account is sent as
 * userName or userId from the "zyc.login" preferences. The dialog opened on the tap is closed on
 * every path that ends the chain.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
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
 * 车队修改密码：先核实旧密码，再改为新密码。type 1 是登录密码，其他是支付密码。
 */
public class CarTeamChangePwdActivity extends BaseActivity {
    private EditText etOld, etNew, etNew2;
    private TextView tvOk;
    /**
     * Read once in findView. It decides the title and, in both requests, the endpoint and
     * parameter names.
     */
    private int type;
    SharedPreferences mySharedPreferences;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carteamchangepwd);
        findView();
        setListener();
    }

    private void findView() {
        // A missing extra defaults to 1, so the screen falls back to the login-password variant.
        type = getIntent().getIntExtra("type", 1);
        // Both requests read the account identity from this file: "userName" for the login
        // password and "userID" for the payment password.
        mySharedPreferences = getSharedPreferences("zyc.login", MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请您稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        etOld = (EditText) findViewById(R.id.et_carteamchangepwd_old);
        etNew = (EditText) findViewById(R.id.et_carteamchangepwd_new);
        etNew2 = (EditText) findViewById(R.id.et_carteamchangepwd_new2);
        tvOk = (TextView) findViewById(R.id.tv_carteamchangepwd_ok);
        new TitleUtil().changeTitle(findViewById(R.id.include_carteamchangepwd), this,
                type == 1 ? "修改登录密码" : "修改支付密码", null, 2, 2, 0);
    }

    private void setListener() {
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etOld.getText().toString().equals("")) {
                    Toast.makeText(CarTeamChangePwdActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etNew.getText().toString().equals("")) {
                    Toast.makeText(CarTeamChangePwdActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // etNew2 needs no empty check of its own. etNew is already non-empty here, so an
                // empty confirmation always fails this comparison.
                if (!etNew.getText().toString().equals(etNew2.getText().toString())) {
                    Toast.makeText(CarTeamChangePwdActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog stays up across both requests. checkPwd's failure paths or
                // updatePwd's callbacks close it.
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                // Only the old-password check starts here. updatePwd runs from checkPwd's success
                // callback, so the two requests never overlap.
                checkPwd();
            }
        });
    }

    //旧密码核实
    private void checkPwd() {
        HashMap<String, String> params = new HashMap<>();
        String url;
        if (type == 1) {
            url = Constants.checkPwd;
            // The login-password check identifies the user by name and sends the old value as
            // "pwd".
            params.put("userName", mySharedPreferences.getString("userName", null));
            params.put("pwd", etOld.getText().toString());
        } else {
            url = Constants.checkPayPwd;
            // The payment-password check identifies the user by ID and sends the old value as
            // "paymentPwd".
            params.put("userId", mySharedPreferences.getString("userID", null));
            params.put("paymentPwd", etOld.getText().toString());
        }
        VolleyRequestUtil.RequestPostCarTeam(this, url, "checkPwd", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("checkPwd = " + result);
                // Any code other than "200" counts as a wrong old password. The dialog is closed
                // here, because the chain stops and updatePwd is never called.
                if (JsonParser.parserCode(result).equals("200")) {
                    updatePwd();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(CarTeamChangePwdActivity.this, "原密码输入错误！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error the dialog is closed and the failure is only logged, with no
                // toast.
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());
            }
        });
    }

    private void updatePwd() {
        HashMap<String, String> params = new HashMap<>();
        String url;
        if (type == 1) {
            url = Constants.updatePwd;
            params.put("userName", mySharedPreferences.getString("userName", null));
        } else {
            url = Constants.updateShPayPwd;
            params.put("userId", mySharedPreferences.getString("userID", null));
        }
        // The new password goes under the same key "newPwd" for both password types. Only the
        // account key and URL differ.
        params.put("newPwd", etNew.getText().toString());
        VolleyRequestUtil.RequestPostCarTeam(this, url, "updatePwd", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("updatePwd = " + result);
                if (JsonParser.parserCode(result).equals("200")) {
                    Toast.makeText(CarTeamChangePwdActivity.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success. On a failed update it stays open with the
                    // fields filled so the user can retry.
                    finish();
                } else {
                    Toast.makeText(CarTeamChangePwdActivity.this, "修改密码失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());
            }
        });
    }
}
