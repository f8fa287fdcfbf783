/*
 * A settings screen that opens other screens, toggles a voice preference, shows two fixed notice
 * dialogs, fetches a QR image for the vehicle and logs out. findView binds the views and creates
 * one CenterDialog that both notice rows reuse. The voice checkbox and onResume keep the isVoice
 * preference and the checkbox in step. Logout and the QR lookup post values read from the
 * zysj.login preferences and act on the result in their Volley callbacks.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.CenterDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity {
    private TextView tvChange;
    private TextView tvMessage;
    private TextView tvChangshi;
    private TextView tvYijian;
    private TextView tvGengxin;
    private TextView tvAbout;
    private TextView tvCancle;
    private TextView tvErWeiMa;

    private ImageView imgErWeiMa;
    private LinearLayout llayoutGengxin;
    private CheckBox cbVoice;
    SharedPreferences mySharedPreferences;
    /**
     * Process-wide ImageLoader instance that getErWeiMa uses to load the QR image into imgErWeiMa.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * One dialog instance serves both notice rows; each click replaces its text and right-button
     * listener before the user can act on it.
     */
    private CenterDialog dialog;
    private TextView tv_set_closs;
    private TextView tv_set_infomation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        findView();
        setListener();
    }

    private void findView() {
        dialog = new CenterDialog(SetActivity.this);

        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        tvChange = (TextView) findViewById(R.id.tv_set_change);
        tvMessage = (TextView) findViewById(R.id.tv_set_message);
        tvChangshi = (TextView) findViewById(R.id.tv_set_changshi);
        tvYijian = (TextView) findViewById(R.id.tv_set_yijian);
        tvGengxin = (TextView) findViewById(R.id.tv_set_gengxin);
        tvAbout = (TextView) findViewById(R.id.tv_set_about);
        tvCancle = (TextView) findViewById(R.id.tv_set_cancle);
        tvErWeiMa = (TextView) findViewById(R.id.tv_set_erweima);
        tv_set_closs = (TextView) findViewById(R.id.tv_set_closs);
        tv_set_infomation = (TextView) findViewById(R.id.tv_set_infomation);
        imgErWeiMa = (ImageView) findViewById(R.id.img_set_erweima);
        cbVoice = (CheckBox) findViewById(R.id.cb_mine_voice);


        llayoutGengxin = (LinearLayout) findViewById(R.id.llayout_set_gengxin);
        new TitleUtil().changeTitle(findViewById(R.id.include_set),
                SetActivity.this, "设置", null, 2,
                2, 0);
    }

    private void setListener() {
        tv_set_closs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show comes before setTipInfo, so the text is set on a dialog that is already
                // visible.
                dialog.show();
                dialog.setTipInfo("我们已收到您的请求，随后客服会与您联系，示例物流平台核实您的信息无误后将发起注销账户流程，此工作需要7至15个工作日，请您耐心等待",
                        Gravity.CENTER,"我知道了");
                // The right button only dismisses the dialog. It is set again on every click
                // because the other notice row replaces it with its own listener.
                dialog.setOnDialogClickRight(new CenterDialog.OnDialogClickRight() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        tv_set_infomation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                dialog.setTipInfo("如您身份证上的姓名发生变更、原提交平台的身份证信息已过期，" +
                                "请联系客服，客服在核实清楚后，需要您通过邮件方式完成资料的传输，示例物流企业邮箱号：service@mail.example；" +
                                "平台也会定期检查您之前提交的信息，如发生了变化，平台也会主动联系您进行信息的变更，谢谢您的配合",
                        Gravity.CENTER,"我知道了");
                dialog.setOnDialogClickRight(new CenterDialog.OnDialogClickRight() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        cbVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores "2" and unchecked stores "1"; onResume reads the same key with
                // "1" as the default, so a missing value shows as unchecked.
                if (isChecked) {
                    SharedPreferences.Editor editor = mySharedPreferences.edit();//获取编辑器
                    editor.putString("isVoice", "2");
                    editor.commit();//提交修改
                } else {
                    SharedPreferences.Editor editor = mySharedPreferences.edit();//获取编辑器
                    editor.putString("isVoice", "1");
                    editor.commit();//提交修改
                }
            }
        });


        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout goes through the server; this screen only closes once the success
                // callback runs.
                getloginout();
            }
        });

        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These rows just start another screen and leave this one on the back stack.
                Intent intent = new Intent(SetActivity.this,
                        ChangeActivity.class);
                startActivity(intent);
            }
        });

        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this,
                        AboutActivity.class);
                startActivity(intent);
            }
        });

        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this,
                        PushActivity.class);
                startActivity(intent);
            }
        });

        tvChangshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this,
                        ChangShiActivity.class);
                startActivity(intent);
            }
        });

        tvErWeiMa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getErWeiMa();
            }
        });

        tvYijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this,
                        YijianActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getloginout() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Logout is keyed by the stored phone number; if none was saved, null is sent.
        map.put("accountPhone", mySharedPreferences.getString("phone", null));
        VolleyRequestUtil.RequestPost(SetActivity.this,
                Constants.Urlloginout, "getloginout", map,
                new VolleyListenerInterface(SetActivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("getloginout = " + result);
                        // Every success callback counts as logged out, and the body is not
                        // checked. MainActivity opens with grabid set to 3, and this screen
                        // finishes so Back cannot return to it.
                        Intent intent = new Intent(SetActivity.this,
                                MainActivity.class);
                        intent.putExtra("grabid", 3);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // On failure the screen stays as it is, and the error is only printed.
                        System.out.println("结果" + error.toString());
                    }
                });
    }

    private void getErWeiMa() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The QR lookup uses the stored carId; a user without one sends null.
        map.put("carId", mySharedPreferences.getString("carId", null));
        VolleyRequestUtil.RequestPost(SetActivity.this,
                Constants.UrlErWeiMa, "getErWeiMa", map,
                new VolleyListenerInterface(SetActivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("getErWeiMa = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only code 200 makes the image view visible and loads the URL taken
                            // from data. Other codes, and bodies that fail to parse, change
                            // nothing on screen.
                            if (jsonObject.getString("code").equals("200")) {
                                imgErWeiMa.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(
                                        "" + jsonObject.getString("data"),
                                        imgErWeiMa,
                                        Constants.optionsNearImageLoader);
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
        // Syncs the checkbox from storage every time the screen comes back. If the state flips,
        // setChecked fires the change listener, which writes back the same value it just read.
        if (mySharedPreferences.getString("isVoice", "1").equals("1")) {
            cbVoice.setChecked(false);
        } else {
            cbVoice.setChecked(true);
        }
        super.onResume();
    }
}
