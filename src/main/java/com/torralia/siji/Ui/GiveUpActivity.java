/*
 * Lets the user pick one reason for giving up an order and posts it with the order id to the
 * server. The four checkboxes act as a single choice: each click clears the other three, and only
 * the fourth shows the free-text field. Submitting needs one box checked. reason() then builds the
 * request from the checked box. Any parsed reply broadcasts action.refreshOrders and closes the
 * screen.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.GetTimeUtil;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveUpActivity extends BaseActivity {
    private TextView tvGiveUp;
    private CheckBox ck1, ck2, ck3, ck4;
    private TextView tvTime;
    private EditText etGiveup;
    /**
     * Order id from the "orderId" extra, sent as orderId with the reason.
     */
    private String id;
    SharedPreferences mySharedPreferences;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giveup);
        findView();
        // findView must run first because the listeners are attached to views it looks up.
        setListener();
    }

    private void findView() {
        progressDialog = new ProgressDialog(GiveUpActivity.this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        etGiveup = (EditText) findViewById(R.id.et_giveup_reason);
        mySharedPreferences = getSharedPreferences("zysj.login",Context.MODE_PRIVATE);
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_giveup), this, "放弃抢货", null, 2, 2, 0);
        tvGiveUp = (TextView) findViewById(R.id.tv_giveup);
        tvTime = (TextView) findViewById(R.id.tv_giveup_time);
        ck1 = (CheckBox) findViewById(R.id.img_giveup_already);
        ck2 = (CheckBox) findViewById(R.id.img_giveup_far);
        ck3 = (CheckBox) findViewById(R.id.img_giveup_cheap);
        ck4= (CheckBox) findViewById(R.id.img_giveup_other);
        etGiveup = (EditText) findViewById(R.id.et_giveup_reason);
        Intent intent = getIntent();
        id = intent.getStringExtra("orderId");
        // A missing "time" extra defaults to 0, and that value is still formatted and shown.
        long time = intent.getLongExtra("time", 0);
        tvTime.setText("您的抢货时间：" + GetTimeUtil.timeStampToDate(time));
    }

    private void setListener() {
        //提交按钮事件
        tvGiveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("orderId", id);
                map.put("orderState", "0");
                new Gson();
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                // The dialog is shown before the check, so when no box is ticked it is dismissed
                // again right away and a prompt is shown instead.
                if(ck1.isChecked() || ck2.isChecked() || ck3.isChecked() ||ck4.isChecked()){
                    reason();
                }else{
                    progressDialog.dismiss();
                    Toast.makeText(GiveUpActivity.this, "请选择取消原因", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Picking this reason unticks the others and hides the text field, which only the "other"
        // choice uses.
        ck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ck2.setChecked(false);
                ck3.setChecked(false);
                ck4.setChecked(false);
                etGiveup.setVisibility(View.GONE);
            }
        });
        ck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ck1.setChecked(false);
                ck3.setChecked(false);
                ck4.setChecked(false);
                etGiveup.setVisibility(View.GONE);
            }
        });
        ck3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ck1.setChecked(false);
                ck2.setChecked(false);
                ck4.setChecked(false);
                etGiveup.setVisibility(View.GONE);
            }
        });
        ck4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ck1.setChecked(false);
                ck2.setChecked(false);
                ck3.setChecked(false);
                // The text field follows the fourth box's own state. Unticking the box hides the
                // field but keeps its text, so ticking it again shows the earlier input.
                if(ck4.isChecked()){
                    etGiveup.setVisibility(View.VISIBLE);
                }else{
                    etGiveup.setVisibility(View.GONE);
                }
            }
        });

    }

    //取消原因
    private void reason() {
        HashMap<String,String> map = new HashMap<>();
        map.put("orderId",id);
        // The else-if order picks the first checked box. Because clicks keep at most one box
        // ticked, only one reason is sent.
        map.put("abolishStatus","1");
       if(ck1.isChecked()){
           map.put("obolishReason","货已抢完");
       }else if(ck2.isChecked()) {
           map.put("obolishReason","距离太远");
       }else if(ck3.isChecked()) {
           map.put("obolishReason","运费太低");
       }else if(ck4.isChecked()) {
           // The typed text is sent untrimmed and may be empty, because submit only checks that a
           // box is ticked.
           map.put("obolishReason",etGiveup.getText().toString());
       }
        VolleyRequestUtil.RequestPost(GiveUpActivity.this, Constants.Urlabolishorderreason,"reason", map, new VolleyListenerInterface(GiveUpActivity.this,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("reason = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both branches dismiss, broadcast action.refreshOrders and finish; failure
                    // also shows the server message.
                    if (jsonObject.getInt("code") == 200) {//成功
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("action.refreshOrders");
                        sendBroadcast(intent);
                        GiveUpActivity.this.finish();
                    }else{//失败
                        progressDialog.dismiss();
                        Toast.makeText(GiveUpActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction("action.refreshOrders");
                        sendBroadcast(intent);
                        GiveUpActivity.this.finish();
                    }
                } catch (JSONException e) {
                    // A parse failure dismisses the dialog and leaves the screen open for a retry.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                // On a network error the dialog closes and the screen stays open, so the user can
                // submit again.
                progressDialog.dismiss();
            }
        });
    }

}
