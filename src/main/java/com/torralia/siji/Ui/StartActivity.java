/*
 * Shows the splash screen with the version label and a fade-in, then checks the network once the
 * fade ends and posts the installed version name to the version-check endpoint. A reply whose code
 * is "200" sends the user on: to MainActivity when a user ID is stored in the "zysj.login"
 * preferences, otherwise to GuideActivity or LoginActivity depending on the stored "number" flag.
 * Any other code opens a dialog with the server's message. Accepting it clears those preferences
 * and passes the URL from the reply's "data" field to the update library, whose finish callback
 * writes "number" as 0.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.NetWorkAvailable;
import com.torralia.siji.Utils.VersionUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.GarbDialog;

import java.util.HashMap;

import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import org.json.JSONException;
import org.json.JSONObject;

import update.UpdateAppUtils;

/**
 * 启动界面
 */

public class StartActivity extends Activity {
    NetWorkAvailable netWorkAvailable = new NetWorkAvailable();
    private LinearLayout llayoutStart;
    private TextView tvStart;
    private GarbDialog dialog;
    /**
     * Static, so it is shared by every instance; it is set from the reply's "data" field just
     * before unload() reads it for the download.
     */
    public static String downloadUrl="";
    SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Holds "userID" and "number", which the routing reads; the update path clears the whole
        // file and then writes "number" again.
        mySharedPreferences=this.getSharedPreferences("zysj.login",
                Context.MODE_PRIVATE);
        findView();
        // Must run after findView(), because the animation targets the layout that findView()
        // looks up.
        setAnimation();
    }

    private void findView() {
        tvStart = (TextView) findViewById(R.id.tv_start_ver);
        tvStart.setText("v" + VersionUtil.getAppVersionName(this));
        llayoutStart = (LinearLayout) findViewById(R.id.llayout_start);
        dialog=new GarbDialog(this);

    }

    private void setAnimation() {
        // Fades the layout from 30% to full opacity over 1.5 seconds; the network check and
        // routing only start when it ends, so the splash shows for at least that long.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(1500);
        llayoutStart.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without a network the activity shows a toast and finishes, with no retry, so the
                // app closes from the splash.
                if (netWorkAvailable.isNetworkAvailable(StartActivity.this)) {
                    Findeditionnum();
                } else {
                    Toast.makeText(StartActivity.this, "无网络访问，请打开网络", Toast.LENGTH_SHORT).show();
                    StartActivity.this.finish();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * 判断版本
     */
    private void Findeditionnum(){
        HashMap<String ,String> params = new HashMap<>();
        // The installed version name is sent as "editionnum" with type "1"; the server's reply
        // code decides whether this version may go on or must update.
        params.put("editionnum", VersionUtil.getAppVersionName(this));
        params.put("type","1");
        System.out.println("Findeditionnum="+VersionUtil.getAppVersionName(this));
        VolleyRequestUtil.RequestPost(StartActivity.this, Constants.Urlfindeditionnum, "Findeditionnum", params, new VolleyListenerInterface(this,VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String Result) {
                try {
                    // Declared final so the dialog's click listener can read "data" later; any
                    // parse failure lands in the outer catch and leaves the user on the splash.
                    final JSONObject jsonObject=new JSONObject(Result);
                    if (jsonObject.getString("code").equals("200")){
                        // A stored user ID wins; otherwise "number" (default 1) picks the screen.
                        // For example, with no "userID" and "number" 0, as left after a finished
                        // update download, the user goes to GuideActivity; with neither key
                        // stored, the user goes to LoginActivity.
                        if (mySharedPreferences.getString("userID",null)!=null){
                            Intent intent=new Intent(StartActivity.this, MainActivity.class);
                            startActivity(intent);
                            StartActivity.this.finish();
                        }else{
                            if (mySharedPreferences.getInt("number",1)==0){
                                Intent intent=new Intent(StartActivity.this, GuideActivity.class);
                                startActivity(intent);
                                StartActivity.this.finish();
                            }else {
                                Intent intent=new Intent(StartActivity.this, LoginActivity.class);
                                startActivity(intent);
                                StartActivity.this.finish();
                            }
                        }


                    }else{
                        // The left button carries the download label and the right the cancel
                        // label.
                        dialog.show();
                        dialog.setTipInfo(jsonObject.getString("message"),15,"前往下载","取消");
                        dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                            @Override
                            public void onClick(View view) {

                                try {
                                    // Clearing removes "userID" and resets "number" to its
                                    // default, so the next start goes to login unless the download
                                    // finishes and writes 0; commit() writes before the code goes
                                    // on.
                                    mySharedPreferences.edit().clear().commit();
                                    // getString throws JSONException when "data" is absent; the
                                    // catch only prints it, and the dialog is still dismissed
                                    // below.
                                    if (jsonObject.getString("data")!=null){
                                        downloadUrl=jsonObject.getString("data");
                                        unload();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                dialog.dismiss();
                            }
                        });
                        dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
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

    private void unload(){
        // The library is initialised with this activity before its singleton is configured and
        // started below.
        UpdateAppUtils.init(this);
        UpdateConfig updateConfig = new UpdateConfig();
        // MD5 and Wi-Fi checks are off, and both the update prompt and the download dialog are set
        // to always show.
        updateConfig.setNeedCheckMd5(false);
        updateConfig.setCheckWifi(false);
        updateConfig.setAlwaysShow(true);
        updateConfig.setApkSaveName("zhongyunsiji");// 安装包保存的名称
        updateConfig.setAlwaysShowDownLoadDialog(true);
        UiConfig uiConfig = new UiConfig();
        uiConfig.setUpdateLogoImgRes(R.drawable.icon_app);
        uiConfig.setUiType("PLENTIFUL");

        UpdateAppUtils
                .getInstance()
                .apkUrl(downloadUrl)
                .updateTitle("版本更新")
                .updateContent("修复app更新")
                .uiConfig(uiConfig)
                .updateConfig(updateConfig).setUpdateDownloadListener(new UpdateDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDownload(int i) {

            }

            @Override
            public void onFinish() {
                // Marks a finished download by setting "number" to 0, which sends a start without
                // a stored user ID to GuideActivity.
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putInt("number", 0);
                editor.commit();
            }

            @Override
            public void onError(Throwable throwable) {

            }
        })
                .update();

    }

    /**
     * Reacts only to the download-complete action, writing the same "number" flag as the update
     * listener and showing a success toast.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putInt("number", 0);
                editor.commit();
                Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
