/*
 * Starts a password reset from a user name rather than from a logged-in account. The name is
 * looked up with a GET request, and the phone number in the reply is saved with the name into the
 * "zyc.login" preferences. An SMS code is then requested for that phone, and
 * CheckCarTeamSmsActivity opens at once and reads the same preferences; with no "type" extra it
 * resets the login password. A progress dialog covers the lookup and is dismissed on both reply
 * and error.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserNameActivity extends BaseActivity {
    private TextView tvNext;
    private EditText etCardNum;
    //先是获取账号信息
    SharedPreferences mySharedPreferences;

    /**
     * Created once in findView and reused for every lookup; setCanceledOnTouchOutside(false) stops
     * a tap outside from closing it while the request runs.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkusername);
        findView();
        setListener();
    }

    private void findView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请您稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        //获取sp中的值
        mySharedPreferences = getSharedPreferences("zyc.login", Activity.MODE_PRIVATE);
        tvNext = (TextView) findViewById(R.id.tv_checkcardnum_next);
        etCardNum = (EditText) findViewById(R.id.et_checkcardnum_identify);
        new TitleUtil().changeTitle(findViewById(R.id.include_checkcardnum), this, "身份校验", null, 2, 2, 0);
    }

    private void setListener() {
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(etCardNum.getText().toString().equals("")){
                    Toast.makeText(CheckUserNameActivity.this, "请先输入用户名！", Toast.LENGTH_SHORT).show();
                }else{
                    progressDialog.show();
                    // The custom layout is set after show() because the dialog installs its own
                    // content when it is first shown, which would replace a layout set earlier.
                    progressDialog.setContentView(R.layout.layout_progress);
                    finduser();
                }
            }
        });
    }

    private void finduser() {
        // The lookup does not use VolleyRequestUtil; it adds a StringRequest directly to the
        // shared queue from MyApplication. Uri.encode escapes the typed name, so spaces or
        // non-ASCII characters reach the USERNAME query parameter intact.
        RequestQueue mQueue = MyApplication.getHttpQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
               Constants.CarTeamfindUser + "?USERNAME="+Uri.encode(etCardNum.getText().toString()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("finduser = " + response);
                        progressDialog.dismiss();
                        // Any JSONException, such as a reply without a "list" object or a "PHONE"
                        // field, skips the saving and navigation and shows the not-found toast
                        // instead.
                        try {
                            JSONObject object = new JSONObject(response);
                            SharedPreferences.Editor editor = mySharedPreferences.edit();
                            editor.putString("phone",object.getJSONObject("list").getString("PHONE"));
                            editor.putString("userName",etCardNum.getText().toString());
                            // commit() writes synchronously, so the phone number and user name are
                            // stored before CheckCarTeamSmsActivity reads them in its findView.
                            editor.commit();
                            // The SMS request is only posted here; the next screen opens without
                            // waiting for the reply, so its toast may appear after the switch.
                            GetsendSMS(object.getJSONObject("list").getString("PHONE"));
                            Intent i = new Intent(CheckUserNameActivity.this,CheckCarTeamSmsActivity.class);
                            startActivity(i);
                            CheckUserNameActivity.this.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(CheckUserNameActivity.this, "未找到该用户，请检查用户名！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());
            }
        });
        // The tag "Getuserlistlist" lets the queue find this request by tag.
        stringRequest.setTag("Getuserlistlist");
        mQueue.add(stringRequest);
    }
    private void GetsendSMS(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tel", phone);
        VolleyRequestUtil.RequestPostCarTeam(this, Constants.UrlsendSMS, "GetSendSms", params, new VolleyListenerInterface(CheckUserNameActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("GetsendSMS = " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code "200" counts as sent; a reply that is not JSON is printed and
                    // shows no toast.
                    if (object.getString("code").equals("200")) {
                        Toast.makeText(CheckUserNameActivity.this,"验证码发送成功！",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CheckUserNameActivity.this,"验证码发送失败！",Toast.LENGTH_SHORT).show();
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
