/*
 * Second check in the password chain: after CheckSmsActivity accepts an SMS code, the user enters
 * an ID card number here, and it is posted together with the stored user ID. A "200" reply opens
 * PassWordActivity with type 1 and finishes this screen. Any other code shows the server message
 * in a long, centred toast and keeps the screen open for another try. Account data comes from the
 * "zysj.login" preferences.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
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

public class CheckCardNumActivity extends BaseActivity {
    private TextView tvName, tvNext;
    private EditText etCardNum;
//先是获取账号信息
    SharedPreferences mySharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkcardnum);
        findView();
        setListener();
    }

    private void findView() {
        //获取sp中的值
        mySharedPreferences = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);
        tvName = (TextView) findViewById(R.id.tv_checkcardnum_name);
        tvNext = (TextView) findViewById(R.id.tv_checkcardnum_next);
        etCardNum = (EditText) findViewById(R.id.et_checkcardnum_identify);
        StringBuilder mNameBuilder = new StringBuilder(mySharedPreferences.getString("name",null));
        // Only the first character of the stored name is masked, e.g. "ABC" shows as "*BC"
        // followed by the label; an empty stored name becomes just "*".
        tvName.setText(mNameBuilder.replace(0, 1, "*").toString()+"的身份证号");
        new TitleUtil().changeTitle(findViewById(R.id.include_checkcardnum), this, "身份证校验", null, 2, 2, 0);
    }

    private void setListener() {
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(etCardNum.getText().toString().equals("")){
                    // A duration of 1 is the value of Toast.LENGTH_LONG, and Gravity.CENTER with
                    // zero offsets places the toast in the middle of the screen.
                    Toast toast=Toast.makeText(CheckCardNumActivity.this,"请先输入身份证号！",1);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{
                    CheckCardNum();
                }
            }
        });
    }
    private void CheckCardNum() {
        HashMap<String, String> params = new HashMap<>();
        params.put("peoplecard", etCardNum.getText().toString());
        // Both the typed card number and the stored "userID" entry are passed as request
        // parameters.
        params.put("userId",mySharedPreferences.getString("userID",null));
        VolleyRequestUtil.RequestPost(this, Constants.Urlcheckpeoplecard, "CheckCardNum", params, new VolleyListenerInterface(CheckCardNumActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("CheckCardNum = " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Calling finish after startActivity removes this check from the back stack,
                    // so Back from PassWordActivity does not land here.
                    if (object.getString("code").equals("200")) {
                        Intent i = new Intent(CheckCardNumActivity.this,PassWordActivity.class);
                        i.putExtra("type",1);
                        startActivity(i);
                        CheckCardNumActivity.this.finish();
                    } else {
                        Toast toast=Toast.makeText(CheckCardNumActivity.this, object.getString("message"), 1);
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
}
