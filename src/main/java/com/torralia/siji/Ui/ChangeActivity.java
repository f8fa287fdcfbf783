/*
 * Lets the user change the account's phone number by requesting an SMS code for the new number and
 * then submitting the number with that code. Pressing the code link posts the number, disables the
 * link and starts a background thread. That thread posts a tick to the main-thread handler once a
 * second for 45 seconds, then a message that re-enables the link; the handler owns the countdown
 * shown. Confirming shows a progress dialog and posts the stored user id and old phone together
 * with the new phone and code. On success the new phone is written back to shared preferences and
 * the screen closes.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class ChangeActivity extends BaseActivity {
    private TextView tvIdentify, tvOk;
    private EditText etIdentify, etTel;
    /**
     * Message codes posted by the countdown thread: CODE_ING for each one-second tick and
     * CODE_REPEAT once the countdown ends.
     */
    private static final int CODE_ING = 1;
    private static final int CODE_REPEAT = 2;
    /**
     * Seconds shown on the link. The handler decrements it on each tick and CODE_REPEAT resets it
     * to 45; it is separate from the thread's own counter.
     */
    private int TIME = 45;
    /**
     * Set in onDestroy and read by the countdown thread after each sleep; it is volatile so the
     * thread sees the write made on the main thread.
     */
    private volatile boolean destroyed;
    SharedPreferences mySharedPreferences;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);
        findView();
        setListener();
    }

    private void findView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        // This preferences file supplies userID and the old phone to updatephone and receives the
        // new phone on success.
        mySharedPreferences = getSharedPreferences("zysj.login", MODE_PRIVATE);

        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_change), ChangeActivity.this
                , "修改手机号", null, 2, 2, 0);
        tvIdentify = (TextView) findViewById(R.id.tv_change_identify);
        tvOk = (TextView) findViewById(R.id.tv_change_ok);
        etIdentify = (EditText) findViewById(R.id.et_change_identify);
        etTel = (EditText) findViewById(R.id.et_change_tel);
    }

    private void setListener() {
        tvIdentify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; any non-empty text is sent as the number
                // without a format check.
                if (etTel.getText().toString().equals("")) {
                    Toast.makeText(ChangeActivity.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                } else {
                    GetsendSMS();
                    //点击发送后，设置不可以用
                    tvIdentify.setClickable(false);
                    //验证码的倒计时功能，这里是开启一个线程，睡眠1s，修改一个Textview的显示文本，这是子线程不能够更新UI
                    //需要使用Handler发送一个空消息
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Trace: ticks are sent while time runs from 45 down to 1, so 45 ticks
                            // take TIME from 45 to 0 and the link reads 44s through 0s. After the
                            // last tick's one-second sleep, time reaches 0, the loop breaks and
                            // CODE_REPEAT restores the link.
                            int time = 45;
                            while (true) {
                                Message message = new Message();
                                message.what = CODE_ING;
                                handler.sendEmptyMessage(message.what);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Once the activity is destroyed, the thread returns without
                                // sending CODE_REPEAT. onDestroy also removes any messages already
                                // queued, so the handler does not update a finished screen.
                                if (destroyed) {
                                    return;
                                }
                                time--;
                                if (time <= 0) {
                                    break;
                                }
                            }
                            Message message = new Message();
                            message.what = CODE_REPEAT;
                            handler.sendEmptyMessage(message.what);
                        }
                    }).start();

                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before its layout is swapped, and updatephone dismisses it
                // in both of its callbacks.
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                updatephone();
            }
        });
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so it is bound to
     * the main looper. handleMessage can therefore update tvIdentify even though the messages come
     * from the countdown thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_ING:
                    tvIdentify.setText("重新发送(" + (--TIME) + "s)");
                    tvIdentify.setTextColor(Color.parseColor("#999999"));
                    break;
                case CODE_REPEAT:
                    tvIdentify.setText("获取验证码");
                    tvIdentify.setTextColor(Color.parseColor("#299ee3"));
                    TIME = 45;
                    tvIdentify.setClickable(true);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        destroyed = true;
        // A null token removes every pending callback and message for this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Posts the entered number; the reply only produces a toast and the error callback is empty.
     * The countdown runs and the link stays disabled whether or not the request succeeded.
     */
    private void GetsendSMS() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tel", etTel.getText().toString());
        VolleyRequestUtil.RequestPost(this, Constants.UrlsendSMS, "GetSendSms", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("GetsendSMS = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        Toast.makeText(ChangeActivity.this, "验证码发送成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ChangeActivity.this, "验证码发送失败！", Toast.LENGTH_SHORT).show();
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

    /**
     * userID and phone are read from preferences and sent as null if absent. A "200" code saves
     * the typed number as the new phone and finishes the screen; any other code keeps the screen
     * open. Both paths show the server's message.
     */
    private void updatephone() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userLoginId", mySharedPreferences.getString("userID", null));
        params.put("oldphone", mySharedPreferences.getString("phone", null));
        params.put("newphone", etTel.getText().toString());
        params.put("code", etIdentify.getText().toString());
        VolleyRequestUtil.RequestPost(this, Constants.Urlupdatephone, "updatephone", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("updatephone = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("200")) {
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("phone", etTel.getText().toString());
                        // commit writes synchronously and runs before "message" is read. A reply
                        // without that key leaves the new phone stored but the screen open, with
                        // the exception only printed.
                        editor.commit();
                        Toast.makeText(ChangeActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ChangeActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
            }
        });
    }
}
