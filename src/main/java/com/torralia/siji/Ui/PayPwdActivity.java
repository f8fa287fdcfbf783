/*
 * Takes a six-digit payment password and returns it to the caller with no server check. The caller
 * reads the "paypwd" extra when the result code is 100. Backing out without confirming leaves
 * Android's default cancelled result and no password.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

/**
 * 输入支付密码，以 resultCode 100、extra "paypwd" 返回；密码由调用方自己校验。
 */
public class PayPwdActivity extends BaseActivity {
    private EditText etPwd;
    private TextView tvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypwd);
        etPwd = (EditText) findViewById(R.id.et_paypwd_pwd);
        tvOk = (TextView) findViewById(R.id.tv_paypwd_ok);
        new TitleUtil().changeTitle(findViewById(R.id.include_paypwd), this, "输入支付密码", null, 2, 2, 0);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked; any six characters the field accepts are returned.
                if (etPwd.getText().toString().length() != 6) {
                    Toast.makeText(PayPwdActivity.this, "请输入6位支付密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("paypwd", etPwd.getText().toString());
                // 100 is a custom result code, not RESULT_OK, so callers must compare against 100.
                setResult(100, intent);
                finish();
            }
        });
    }
}
