/*
 * Shows the stored phone number, partly masked, and offers two routes: one button opens
 * OldPassWordActivity, the other opens CheckSmsActivity, which starts the SMS, ID-card and
 * new-password chain shown further on. Either route finishes this screen, so Back does not return
 * to it.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

public class ChangePassWordActivity extends BaseActivity {
    private TextView tvNum, tvOk, tvNo;
    //先是获取账号信息
    SharedPreferences mySharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        findView();
        setListener();
    }

    private void findView() {
        //获取sp中的值
        mySharedPreferences = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);
        tvNum = (TextView) findViewById(R.id.tv_changepassword_num);
        tvOk = (TextView) findViewById(R.id.tv_changepassword_ok);
        tvNo = (TextView) findViewById(R.id.tv_changepassword_no);
        StringBuilder mPhoneBuilder = new StringBuilder(mySharedPreferences.getString("phone",null));
        // The characters at indices 3 to 6 become four asterisks, e.g. "12345678901" gives
        // "123****8901"; a stored value shorter than 7 characters has everything from index 3
        // replaced, and one shorter than 3 characters throws.
        tvNum.setText(mPhoneBuilder.replace(3, 7, "****").toString());
        new TitleUtil().changeTitle(findViewById(R.id.include_changepassword), this, "修改支付密码", null, 2, 2, 0);
    }

    private void setListener() {
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ChangePassWordActivity.this, OldPassWordActivity.class);
                startActivity(i);
                ChangePassWordActivity.this.finish();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ChangePassWordActivity.this,CheckSmsActivity.class);
                startActivity(i);
                ChangePassWordActivity.this.finish();
            }
        });
    }

}
