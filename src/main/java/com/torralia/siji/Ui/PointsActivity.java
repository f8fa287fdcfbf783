/*
 * Shows the user's points: a list of point records, a total and an avatar, and lets the user go on
 * to exchange points for cash. onCreate sets up the views and click handlers and loads the avatar
 * once. onResume reloads the record list, and reloads the total through a token request followed
 * by an account request. The total is kept as text in the points field, which the confirm button
 * reads, so exchanging works only after the account request has succeeded. The title's message
 * action and the confirm button both open ExchangeActivity, but only the confirm button passes a
 * points amount.
 */
package com.torralia.siji.Ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.Adapter.PointsAdapter;
import com.torralia.siji.Model.Amount;
import com.torralia.siji.Model.Points;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsActivity extends BaseActivity {

    /**
     * Login preferences; every request on this screen sends the stored userID.
     */
    SharedPreferences mySharedPreferences;
    private ListView lvPoints;
    private ImageView imgICon;
    private TextView tvRule;
    private TextView tvExchange;
    private TextView tvPoints;
    private TextView tvTotle;
    private TextView tvOk;
    /**
     * Total points as text, filled in by GetIntegralcount; it stays empty until that request
     * succeeds and can change on each resume.
     */
    private String points = "";
    /**
     * Point records shown in lvPoints; each GetIntegral response replaces them with the parsed
     * data.
     */
    private List<Points.Integral> list = new ArrayList<Points.Integral>();
    PointsAdapter pointsAdapter;
    /**
     * Universal Image Loader's shared instance, used to show the avatar.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    Amount amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_points);
        findView();
        setListener();
        // The avatar is loaded only here, once per creation, while the records and the total are
        // reloaded in onResume.
        findbyuser();
    }

    private void findView() {
        // Must run before any request, since every request reads userID from these preferences.
        mySharedPreferences = this.getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
        lvPoints = (ListView) findViewById(R.id.lv_points);
        imgICon = (ImageView) findViewById(R.id.img_points);
        tvRule = (TextView) findViewById(R.id.tv_points_rule);
        tvExchange = (TextView) findViewById(R.id.tv_points_exchange);
        tvPoints = (TextView) findViewById(R.id.tv_points_points);
        tvTotle = (TextView) findViewById(R.id.tv_points_totle);
        tvOk = (TextView) findViewById(R.id.tv_points_ok);
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_points), this, "积分明细", "兑换现金", 2, 2, 0);
        titleUtil.setMessageListener(new TitleUtil.MessageListener() {
            @Override
            public void onMessage() {
                Intent intent = new Intent(PointsActivity.this, ExchangeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setListener() {
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PointsActivity.this, RuleActivity.class);
                startActivity(intent);
            }
        });

        // The two tabs only swap text colours: the tapped one gets the highlight colour and the
        // other grey, and neither handler touches the list.
        tvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvExchange.setTextColor(Color.parseColor("#299ee3"));
                tvPoints.setTextColor(Color.parseColor("#666666"));
            }
        });

        tvPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvExchange.setTextColor(Color.parseColor("#666666"));
                tvPoints.setTextColor(Color.parseColor("#299ee3"));
            }
        });
        // The confirm button needs at least 200 points and hands on the amount above 200. With
        // points "350", ExchangeActivity gets the extra points = 150; with "199", or a total not
        // yet loaded, the toast is shown instead.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the point total is empty until it has been loaded
                if (points.isEmpty() || Integer.parseInt(points) < 200) {
                    Toast.makeText(PointsActivity.this, "积分大于200才可兑换", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(PointsActivity.this, ExchangeActivity.class);
                    // The extra is an int, 200 less than the total; it is at least 0 here because
                    // totals under 200 never reach this branch.
                    intent.putExtra("points", (Integer.parseInt(points) - 200));
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Posts the user id to the integral URL and fills the list with the parsed records; it runs on
     * each resume, so a new adapter is built every time.
     */
    private void GetIntegral() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(this, Constants.UrlIntegral, "GetIntegral", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("GetIntegral = " + result);
                // This local Points object shadows the String field points, so the total read by
                // the confirm button is left unchanged here.
                Points points = JsonParser.parserPoints(result);
                list = points.getData();
                pointsAdapter = new PointsAdapter(PointsActivity.this, list);
                lvPoints.setAdapter(pointsAdapter);
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failure is only printed, and the list keeps whatever it showed before.
                System.out.println("结果" + error.toString());

            }
        });
    }

    /**
     * First step in loading the total: requests an access token for the user and passes it on to
     * GetIntegralcount only when the response's code is "200".
     */
    private void getSign() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestAuthTokenPost(this, map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getSign = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when code or access_token is missing; the
                    // exception is caught and printed, and the total is then not requested.
                    if (jsonObject.getString("code").equals("200")) {
                        GetIntegralcount(jsonObject.getString("access_token"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed token request does nothing, so the total label and the points field stay as
            // they were.
            @Override
            public void onMyError(VolleyError error) {
            }
        });
    }

    /**
     * Second step: posts the access token to the account URL and reads data.custAccount.integral
     * as the total.
     */
    private void GetIntegralcount(String accessToken) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("accessToken", accessToken);
        VolleyRequestUtil.RequestPost(this, Constants.Urlfindaccountbyuserid, "GetIntegralcount", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("GetIntegralcount = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Assigning the field here is what lets the confirm button pass its check; if
                    // any of the nested keys is missing, the JSONException leaves points
                    // unchanged.
                    points = jsonObject.getJSONObject("data").getJSONObject("custAccount").getString("integral");
                    // The label shows the raw value with a fixed suffix appended and no number
                    // formatting.
                    tvTotle.setText(points + "积分");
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

    /**
     * Loads the user's profile by login id and shows its head picture in imgICon, using the image
     * loader with the app's shared display options.
     */
    private void findbyuser() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userLoginId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(this, Constants.Urlfindbyuser, "findbyuser", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("findbyuser = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The key is tested on the raw text, not on the parsed object. If it appears
                    // but data is not an object that holds headSculpture as a string,
                    // getJSONObject or getString throws, and the exception is only printed.
                    if (result.contains("headSculpture")) {
                        imageLoader.displayImage(jsonObject.getJSONObject("data").getString("headSculpture"), imgICon, Constants.optionsImageLoader);
                    } else {
                        imageLoader.displayImage("", imgICon, Constants.optionsImageLoader);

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


    @Override
    protected void onResume() {
        super.onResume();
        // Both loads start together and their responses can arrive in either order, since each one
        // updates different views.
        GetIntegral();
        getSign();
    }
}
