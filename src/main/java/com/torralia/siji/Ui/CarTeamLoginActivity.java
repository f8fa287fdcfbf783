/*
 * Signs a car team user in with the typed user name and password. On a 200 code the reply's data
 * is saved to the zyc.login preferences, the user is sent to one of two manager screens chosen by
 * ROLE_ID, and this screen finishes. Any other code shows the server's message as a toast and
 * leaves the form as it is.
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
 * 车队登录
 */
public class CarTeamLoginActivity extends BaseActivity {

    private EditText etPhone, etPwd;
    private TextView tvLogin, tvForgetpwd;
    ProgressDialog progressDialog;
    SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carteamlogin);
        findView();
        setListener();
    }

    private void findView() {
        mySharedPreferences = getSharedPreferences("zyc.login",
                MODE_PRIVATE);
        etPhone = (EditText) findViewById(R.id.et_carteamlogin_phone);
        etPwd = (EditText) findViewById(R.id.et_carteamlogin_password);
        tvLogin = (TextView) findViewById(R.id.tv_carteamlogin_login);
        tvForgetpwd = (TextView) findViewById(R.id.tv_carteamlogin_forgetpwd);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请您稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_carteamlogin), this, "车队登录", null, 3, 2, 0);
    }

    private void setListener() {
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before its custom layout is set, and the success and error
                // callbacks both close it.
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                carteamlogin();
            }
        });
        tvForgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarTeamLoginActivity.this,
                        CheckUserNameActivity.class);
                startActivity(intent);
            }
        });
    }

    private void carteamlogin() {
        HashMap<String, String> map = new HashMap<>();
        // Field text is sent as typed, with no trimming or empty check.
        map.put("userName", etPhone.getText().toString());
        map.put("pwd", etPwd.getText().toString());
        VolleyRequestUtil.RequestPostCarTeam(this, Constants.carteamlogin,
                "carteamlogin", map, new VolleyListenerInterface(this,
                        VolleyListenerInterface.mListenerCarteam,
                        VolleyListenerInterface.mErrorListener, 1) {

                    @Override
                    public void onMySuccess(String result) {
                        progressDialog.dismiss();
                        // The reply may carry data as a quoted, escaped JSON string; removing
                        // every backslash and the quotes around braces turns
                        // "data":"{\"NAME\":\"x\"}" into "data":{"NAME":"x"}, so getJSONObject can
                        // read it.
                        result = result.replaceAll("\\\\", "")
                                .replace("\"{", "{").replace("}\"", "}");
                        System.out.println("carteamlogin = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("200")) {
                                Toast.makeText(CarTeamLoginActivity.this,
                                        jsonObject.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                                // If any of the four data keys is missing, getString throws before
                                // commit, so none of these values is saved.
                                SharedPreferences.Editor editor = mySharedPreferences.edit();
                                editor.putString("userID", jsonObject.getJSONObject("data").getString("RELATION_ID"));
                                // The user name is taken from the input field rather than from the
                                // reply.
                                editor.putString("userName", etPhone.getText().toString());
                                editor.putString("carTeamId", jsonObject.getJSONObject("data").getString("CARTEAMID"));
                                editor.putString("phone", jsonObject.getJSONObject("data").getString("PHONE"));
                                // commit writes synchronously, so the saved userID is in place
                                // before the next screen starts.
                                editor.commit();
                                // The role id is compared with one fixed value; a match opens
                                // CarTeamManager1Activity and any other role opens
                                // CarTeamManagerActivity, both with the name and team name.
                                if (jsonObject.getJSONObject("data").getString("ROLE_ID").equals("039babad51064ed2bcd8725922308257")) {
                                    Intent intent1 = new Intent(CarTeamLoginActivity.this, CarTeamManager1Activity.class);
                                    intent1.putExtra("name", jsonObject.getJSONObject("data").getString("NAME"));
                                    intent1.putExtra("carteamname", jsonObject.getJSONObject("data").getString("CarTeamName"));
                                    startActivity(intent1);
                                    // Finishing removes the login screen from the back stack after
                                    // a successful sign-in.
                                    finish();
                                } else {
                                    Intent intent = new Intent(
                                            CarTeamLoginActivity.this,
                                            CarTeamManagerActivity.class);
                                    intent.putExtra("name", jsonObject.getJSONObject("data").getString("NAME"));
                                    intent.putExtra("carteamname", jsonObject.getJSONObject("data").getString("CarTeamName"));
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // Non-200 replies show the server message and keep the user on
                                // this screen.
                                Toast.makeText(CarTeamLoginActivity.this,
                                        jsonObject.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A parse failure here leaves the user on this screen with the dialog
                            // already dismissed and no message shown.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // On a network or server error only the dialog is closed; no message is
                        // shown to the user.
                        progressDialog.dismiss();
                        System.out.println("结果" + error.toString());
                    }
                });
    }
}
