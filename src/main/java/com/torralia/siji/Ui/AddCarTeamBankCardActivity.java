/*
 * Collects the holder name, ID number and card number, checks that none is empty, then posts them
 * with the stored user ID and closes on success. onCreate calls findView before setListener
 * because the listeners use the fields findView assigns. The progress dialog is shown on submit
 * and dismissed in both the success and error callbacks, so a failed request does not leave it on
 * screen.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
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
import com.torralia.siji.Utils.NumSpaceTextWatcher;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车队绑定银行卡：持卡人、身份证号（车队付款时作为 certNo）、卡号。
 */
public class AddCarTeamBankCardActivity extends BaseActivity {
    private EditText etCardNum;//卡号
    private EditText etName;//持卡人姓名
    private EditText etIdcard;//持卡人身份证
    private TextView tvNext;
    /**
     * Created once in findView; touching outside it does not close it.
     */
    ProgressDialog progressDialog;
    SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcarteambankcard);
        findView();
        setListener();
    }

    private void findView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // getString returns null when userID is absent, and that null goes into the request map as
        // is.
        mySharedPreferences = getSharedPreferences("zyc.login", Activity.MODE_PRIVATE);
        etCardNum = (EditText) findViewById(R.id.et_addcarteambankcard_cardnum);
        etName = (EditText) findViewById(R.id.et_addcarteambankcard_name);
        etIdcard = (EditText) findViewById(R.id.et_addcarteambankcard_idcard);
        tvNext = (TextView) findViewById(R.id.tv_addcarteambankcard_next);
        new TitleUtil().changeTitle(findViewById(R.id.include_addcarteambankcard), this, "添加银行卡", null, 2, 2, 0);
    }

    private void setListener() {
        // The card number is watched while typed; createcitic strips spaces before sending.
        etCardNum.addTextChangedListener(new NumSpaceTextWatcher(etCardNum));
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in screen order and stop at the first empty field, so only one
                // message shows at a time. The text is not trimmed, so input made only of
                // whitespace passes.
                if (etName.getText().toString().equals("")) {
                    Toast.makeText(AddCarTeamBankCardActivity.this, "请填写持卡人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etIdcard.getText().toString().equals("")) {
                    Toast.makeText(AddCarTeamBankCardActivity.this, "请先输入身份证号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etCardNum.getText().toString().equals("")) {
                    Toast.makeText(AddCarTeamBankCardActivity.this, "请填写卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog.show();
                // Swaps in the custom progress layout after show; if it were set before show, the
                // dialog's own layout would be applied over it.
                progressDialog.setContentView(R.layout.layout_progress);
                createcitic();
            }
        });
    }

    //新增银行卡账号
    private void createcitic() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", mySharedPreferences.getString("userID", null));
        // Removes every space, so "1234 5678 9012" is sent as "123456789012".
        map.put("bankAccountNo", etCardNum.getText().toString().replaceAll(" ", ""));
        map.put("bankAccountName", etName.getText().toString());
        map.put("cardNo", etIdcard.getText().toString());
        // Posts the map to Urlcreatecitic with the tag "createcitic"; the outcome arrives in
        // onMySuccess or onMyError.
        VolleyRequestUtil.RequestPostCarTeam(this, Constants.Urlcreatecitic, "createcitic", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("createcitic = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // code is read as a string and compared with "200". Any other value shows the
                    // server's message and keeps the screen open so the input can be corrected.
                    if (jsonObject.getString("code").equals("200")) {
                        Toast.makeText(AddCarTeamBankCardActivity.this, "绑卡成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(AddCarTeamBankCardActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed. The dialog is already dismissed, so
                    // the screen stays usable but shows no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a request error the dialog closes, but no message is shown on screen.
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
            }
        });
    }
}
