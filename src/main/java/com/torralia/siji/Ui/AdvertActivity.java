/*
 * Splash screen that shows an advert image from the server and counts down about four seconds
 * before moving to the main screen or the login screen. A background thread posts messages to a
 * main-thread Handler: what 1 lowers the countdown label and what 2 navigates. The label also
 * works as a skip button that navigates at once. Both paths open MainActivity when a "userID" is
 * stored in preferences, and LoginActivity otherwise. The image request runs alongside on the
 * shared Volley queue and changes the picture only when the reply's code is "200".
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertActivity extends Activity {
    private ImageView imageView;
    ImageLoader imageLoader = ImageLoader.getInstance();
    // 获取请求队列对象
    RequestQueue mQueue = MyApplication.getHttpQueue();
    private TextView textView;
    /**
     * Seconds shown on the label. It starts at 4 and drops by one per what-1 message, so it ends
     * at 0.
     */
    private int TIME = 4;
    SharedPreferences mySharedPreferences;
    /**
     * The Handler is created as a field while the activity is built on the main thread, so
     * messages from the countdown thread run on the UI thread, where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    TIME--;
                    textView.setText("跳过" + TIME);
                    break;
                case 2:
                    // 已点击跳过时不再重复跳转
                    if (isFinishing()) {
                        // After a skip click has called finish, the late what-2 message stops here
                        // instead of starting a second screen.
                        break;
                    }
                    // A non-null "userID" leads to MainActivity, otherwise to LoginActivity;
                    // finish takes the splash off the back stack so Back does not return to it.
                    if (mySharedPreferences.getString("userID", null) != null) {
                        Intent intent = new Intent(AdvertActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(AdvertActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        findView();
        setListener();
        Findpicture();
    }

    private void findView() {
        mySharedPreferences = getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
        imageView = (ImageView) findViewById(R.id.img_advert);
        textView = (TextView) findViewById(R.id.tv_advert);

        // The loop runs for i = 4, 3, 2, 1. Each pass sends a what-1 message and then sleeps one
        // second, so the label reads 跳过3, 跳过2, 跳过1, 跳过0 and about four seconds pass before what 2
        // is sent. A skip click does not stop this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 4; i > 0; i--) {
                    handler.sendEmptyMessage(1);
                    if (i <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(2);
            }
        }).start();
    }

    private void setListener() {
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Makes the same choice as message 2 in the handler; once finish runs, the later
                // message 2 sees isFinishing and does nothing.
                if (mySharedPreferences.getString("userID", null) != null) {
                    Intent intent = new Intent(AdvertActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(AdvertActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void Findpicture() {
        // POSTs with no parameters. A JSON reply whose "code" is "200" carries the image address
        // in data.pictureimg, which Universal Image Loader shows in the advert view. Other codes
        // leave the view unchanged, and malformed JSON is only printed. The retry policy below
        // gives a 50-second timeout with zero retries, so the POST is never resent; the countdown
        // does not wait for this request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.Urlfindpicture, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("Findpicture = " + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").equals("200")) {
                        String picture = jb.getJSONObject("data").getString("pictureimg");
                        imageLoader.displayImage(picture, imageView, Constants.optionsGoodsImageLoader);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };
        // 设置请求超时处理
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 0, 1.0f));
        // 设置Tag标签
        stringRequest.setTag("Findpicture");
        // 将请求添加到队列中
        mQueue.add(stringRequest);
    }
}
