/*
 * Shows a sign-in calendar and lets the user sign in for the day. On start, GetSigninList loads
 * past sign-in timestamps, turns each one into day, year and month for a Day, and hands the list
 * with a number taken from "message" to ExtendedCalendarView. Tapping the sign text first gets an
 * access token, then GetSignin posts it and reloads the calendar whatever the result code.
 * getResources is overridden to reset the configuration to defaults on every read.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.Model.Day;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.GetTimeUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.ExtendedCalendarView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends Activity {
    private TextView tvSign, tvName, tvNext;
    private TextView tvNum;

    /**
     * Reused across loads and cleared before each fill, so repeated loads never duplicate days.
     */
    private ArrayList<Day> list = new ArrayList<Day>();
    SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        findView();
        GetSigninList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on resume picks up a name saved while another screen was in front.
        tvName.setText(mySharedPreferences.getString("name", ""));
    }

    private void findView() {
        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        tvSign = (TextView) findViewById(R.id.tv_sign_sign);
        tvNum = (TextView) findViewById(R.id.tv_sign_num);
        tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("userId", mySharedPreferences.getString("userID", null));
                // A token request comes before every sign-in. Only a reply with code "200" goes on
                // to GetSignin with its access_token.
                VolleyRequestUtil.RequestAuthTokenPost(SignActivity.this, hashMap, new VolleyListenerInterface(SignActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("resultsign = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("200")) {
                                GetSignin(jsonObject.getString("access_token"));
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
        });
        tvName = (TextView) findViewById(R.id.tv_sign_name);
        tvNext = (TextView) findViewById(R.id.tv_sign_next);
        tvName.setText(mySharedPreferences.getString("name", ""));
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignActivity.this, PointsActivity.class);
                startActivity(intent);
            }
        });
    }

    private void GetSigninList() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userID", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(SignActivity.this, Constants.UrlSigninList, "GetSigninList", hashMap, new VolleyListenerInterface(SignActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("GetSigninList = " + result);
                try {
                    JSONObject resultObject = new JSONObject(result);
                    JSONArray jsonArray = resultObject.getJSONArray("data");
                    list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The same signdatetime timestamp is converted three times: to day, year
                        // and month, passed to Day in that order after the context.
                        Day day = new Day(SignActivity.this, GetTimeUtil.timeStampToRi(jsonArray.getJSONObject(i).getLong("signdatetime")), GetTimeUtil.timeStampToNian(jsonArray.getJSONObject(i).getLong("signdatetime")), GetTimeUtil.timeStampToYue(jsonArray.getJSONObject(i).getLong("signdatetime")));
                        list.add(day);
                    }
                    // The text "null" maps to 0. Any other message is read with Integer.parseInt,
                    // so it has to be an integer string.
                    if (resultObject.getString("message").equals("null")) {
                        ExtendedCalendarView.add(SignActivity.this, list, 0);
                    } else {
                        ExtendedCalendarView.add(SignActivity.this, list, Integer.parseInt(resultObject.getString("message")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });
    }

    private void GetSignin(String accessToken) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("accessToken", accessToken);
        VolleyRequestUtil.RequestPost(SignActivity.this, Constants.UrlSignin, "GetSignin", hashMap, new VolleyListenerInterface(SignActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("GetSignin = " + result);
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // Code 300 shows the server message as a centred toast. Every reply that
                    // parses, whatever its code, reloads the list so the calendar shows the new
                    // state.
                    if (resultObject.getString("code").equals("300")) {
                        Toast toast = Toast.makeText(SignActivity.this, resultObject.getString("message"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    GetSigninList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });
    }

    @Override
    public Resources getResources() {
        // Each call resets the shared Resources to a default Configuration, which among other
        // things sets the font scale to 1. As a result, text on this screen does not follow the
        // system font-size setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
