/*
 * Drives a pay-at-station screen. On every resume it posts the shop id and the stored user id to
 * the station endpoint, and the reply decides what the screen offers: a refuel audio clip with an
 * image, a field for typing an amount, or only a dialog to leave. A typed amount is normalised by
 * a text watcher into price, which getPayInfo sends before opening ConfirmPayActivity. getPayInfo
 * and getRefuelInfo store the server's unique_str, which findById later sends to fetch the settled
 * amounts. One ProgressDialog and one MediaPlayer are shared by all requests and are created in
 * findView, so findView must run before onResume fires the first request.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.SpeakUtil;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.GarbDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields shared by the Volley callbacks below, so fields such as unique_str, type
 * and audio_url hold whatever the most recent reply wrote into them.
 */
public class PayStationActivity extends Activity {

    private View titleLayout ;
    private Button btn_buylng ;
    private TextView tv_buylng_name ,tv_detail ,tv_order ;
    private ImageView iv_speak ,img ;
    private Button btn ;
    private LinearLayout ll_need_input ;
    private EditText et_buylng_price ;
    /**
     * Amount mirrored from et_buylng_price by the text watcher; the empty string means nothing is
     * typed, and both the buy button and getRefuelInfo test for it before sending money.
     */
    private String price = "" ;
    TitleUtil titleUtil = new TitleUtil();
    //请求显示的对话框
    ProgressDialog progressDialog;
    /**
     * Preferences file holding the logged-in user's userID; a missing entry yields null, and that
     * null is put into the request maps as it is.
     */
    SharedPreferences mySharedPreferences ;
    private String fuelNo ;
    private String shopid ;
    private GarbDialog dialog ;
    /**
     * Set by getStationMsg: 1 when the station channel is "0", 2 when the channel is "1" and the
     * user must type an amount; getRefuelInfo reads it to pick its branch.
     */
    private int type ;
    /**
     * Read from the launching intent's "type" extra, defaulting to 0; only the value 1 changes the
     * amount label and the title to the consumption wording.
     */
    private int payType ;
    /**
     * Order token from the last successful getPayInfo or getRefuelInfo reply; findById posts it,
     * so it is null until one of those replies arrives.
     */
    String unique_str ;
    String audio_url ;
    SpeakUtil speakUtil ;
    ImageLoader imageLoader = ImageLoader.getInstance() ;
    MediaPlayer mediaPlayer ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paystation);
        mySharedPreferences = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getStationMsg();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void findView(){
        // One player serves the activity's whole lifetime: getRefuelInfo resets and re-prepares it
        // for each reply, and the prepared listener starts playback as soon as asynchronous
        // preparation completes, so the clip plays without a tap.
        mediaPlayer = new MediaPlayer() ;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Any playback error hides the speaker icon; returning true marks the error as
                // handled, so the player does not also report completion.
                iv_speak.setVisibility(View.GONE);
                return true;
            }
        });
        dialog = new GarbDialog(this) ;
        shopid = getIntent().getStringExtra("shopid") ;
        fuelNo = getIntent().getStringExtra("fuelNo") ;
        payType = getIntent().getIntExtra("type" , 0) ;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        // The spinner stays up until the first getStationMsg reply or error dismisses it, and
        // touching outside does not close it; setContentView is called after show() to replace the
        // default progress layout the dialog installs when first shown.
        progressDialog.show();
        progressDialog.setContentView(R.layout.layout_progress);

        mySharedPreferences = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);
        titleUtil = new TitleUtil() ;
        titleLayout = this.findViewById(R.id.include_stay);
        img = (ImageView) findViewById(R.id.imag_pay) ;
        btn = (Button) findViewById(R.id.btn) ;
        tv_detail = (TextView) findViewById(R.id.tv_detail) ;
        ll_need_input = (LinearLayout) findViewById(R.id.ll_need_input) ;
        btn_buylng = (Button) findViewById(R.id.btn_buylng) ;
        tv_buylng_name = (TextView) findViewById(R.id.tv_buylng_name) ;
        iv_speak = (ImageView) findViewById(R.id.iv_speak) ;
        et_buylng_price = (EditText) findViewById(R.id.et_buylng_price) ;
        if(payType ==1){
            tv_buylng_name.setText("消费金额");
            titleUtil.changeTitle(titleLayout, PayStationActivity.this, "消费",null, 2, 0,0);
        }else{
            titleUtil.changeTitle(titleLayout, PayStationActivity.this, "加气站" ,null, 2, 0,0);
        }
        btn_buylng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens while no amount is typed; otherwise the spinner is shown again
                // with the custom layout, and getPayInfo's reply or error dismisses it.
                if(!price.equals("")){
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.layout_progress);
                    getPayInfo() ;
                }
            }
        });

        iv_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replays the clip loaded by getRefuelInfo, unless it is already playing.
                if(!mediaPlayer.isPlaying()) {

                    mediaPlayer.start();
                }

            }
        });
        et_buylng_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the amount at two decimals. With the dot at pos, length minus pos counts
                // the dot plus the digits after it, so more than 3 means three or more decimals.
                // For "12.349", pos is 2 and the length is 6; 6-2=4, so it is reformatted to
                // "12.35".
                int pos = s.toString().indexOf(".") ;
                if(pos!=-1){
                    int longth = s.length() ;
                    if(longth-pos>3){
                        DecimalFormat df2 = new DecimalFormat("0.00");
                        String ss = df2.format(Double.parseDouble(s.toString())) ;
                        // setText re-enters this watcher with the two-decimal text, where length
                        // minus pos is exactly 3, so the else branch runs and the recursion stops;
                        // price is then set again to the same value.
                        et_buylng_price.setText(ss);
                        price = ss ;
                    }else{
                        price = s.toString() ;
                    }
                }else{
                    // With no dot, the text is taken as it is, including the empty string left
                    // after the field is cleared.
                    price = s.toString() ;
                }

            }
        });


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the order by the stored unique_str, which is null before any pay or
                // refuel reply.
                findById();
            }
        });
    }

    /**
     * Posts unique_str to the lookup endpoint. On code "200" it shows the payable amount, the paid
     * amount and the platform discount from data, then hides the query button; any other code puts
     * the server's message in tv_detail. A JSON parse failure only dismisses the spinner.
     */
    private void findById(){
        HashMap<String, String> fixMap = new HashMap<String, String>();
        fixMap.put("unique_str", unique_str);
        VolleyRequestUtil.RequestPost(PayStationActivity.this, Constants.UrlfindById, "UrlfindById", fixMap, new VolleyListenerInterface(PayStationActivity.this,VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("UrlgetStationMsg = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result) ;
                    String code = jsonObject.getString("code") ;
                    if(code.equals("200")){
                        String amount = jsonObject.getJSONObject("data").getString("amount") ;
                        String pamount = jsonObject.getJSONObject("data").getString("pamount") ;
                        String discountPT = jsonObject.getJSONObject("data").getString("discountPT") ;
                        tv_detail.setText("应付金额："+pamount+"元\n" +
                                "实付金额："+amount+"元\n" +
                                "平台优惠："+discountPT+"元");
                        btn.setVisibility(View.GONE);

                    }else{
                        String message = jsonObject.getString("message") ;
                        tv_detail.setText(message);
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Posts the stored userID and the shop id, and acts only on a "200" reply. A status of "1"
     * means open: channel "0" sets type 1 and chains straight into getRefuelInfo, channel "1" with
     * is_input_money "1" switches to the amount-entry layout with type 2, and other combinations
     * change nothing. Any other status shows a dialog whose two buttons both finish the activity.
     */
    private void getStationMsg(){
        HashMap<String, String> fixMap = new HashMap<String, String>();
        fixMap.put("userId", mySharedPreferences.getString("userID", null));
        fixMap.put("si_id" ,shopid);
        VolleyRequestUtil.RequestPost(PayStationActivity.this, Constants.UrlgetStationMsg, "UrlgetStationMsg", fixMap, new VolleyListenerInterface(PayStationActivity.this,VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("UrlgetStationMsg = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result) ;
                    String code = jsonObject.getString("code") ;
                    if(code.equals("200")){
                        String status = jsonObject.getJSONObject("data").getString("status") ;
                        String channel = jsonObject.getJSONObject("data").getString("channel") ;
                        String isInputMoney = jsonObject.getJSONObject("data").getString("is_input_money") ;
                        if(status.equals("1")){//加气站是否开启
                            if(channel.equals("0")){//0加气，1消费
                                type = 1 ;
                                getRefuelInfo() ;
                            }else if(channel.equals("1")){
                                if(isInputMoney.equals("1")){//是否需要乘客输入金额
                                    // Showing the input row and hiding the image, the query button
                                    // and the detail text leaves only amount entry, after which
                                    // btn_buylng drives getPayInfo.
                                    ll_need_input.setVisibility(View.VISIBLE);
                                    img.setVisibility(View.GONE);
                                    btn.setVisibility(View.GONE);
                                    tv_detail.setVisibility(View.GONE);
                                    type = 2 ;
                                }
                            }
                        }else{
                            // Both buttons finish the activity, so a closed station leaves no way
                            // through to the pay form.
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.setTipInfo("油站已关闭！",15,"取消","确定");
                            dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                                @Override
                                public void onClick(View v) {
                                    PayStationActivity.this.finish();
                                    dialog.dismiss();
                                }
                            });
                            dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                                @Override
                                public void onClick(View v) {
                                    PayStationActivity.this.finish();
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the typed amount together with the user, shop and fuel number. On "200" it keeps the
     * returned unique_str for findById and passes the reply's order details, plus the typed price
     * as "amount", to ConfirmPayActivity. Any other code shows the server's message in a long
     * toast.
     */
    private void getPayInfo(){
        HashMap<String, String> fixMap = new HashMap<String, String>();
        fixMap.put("userloginId", mySharedPreferences.getString("userID", null));
        fixMap.put("money" ,price) ;
        fixMap.put("si_id" ,shopid);
        fixMap.put("fuelNo", fuelNo);
        VolleyRequestUtil.RequestPost(PayStationActivity.this, Constants.UrlgetPayInfo, "UrlgetPayInfo   ", fixMap, new VolleyListenerInterface(PayStationActivity.this,VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("UrlgetPayInfo = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result) ;
                    String code = jsonObject.getString("code") ;
                    if(code.equals("200")){
                        unique_str = jsonObject.getJSONObject("data").getString("unique_str") ;
                        String name = jsonObject.getJSONObject("data").getString("name") ;
                        String samount = jsonObject.getJSONObject("data").getString("samount") ;
                        String payAmount = jsonObject.getJSONObject("data").getString("payAmount") ;
                        String discountpt = jsonObject.getJSONObject("data").getString("discountpt") ;
                        String fuelname = jsonObject.getJSONObject("data").getString("fuelname") ;
                        String discountMoney = jsonObject.getJSONObject("data").getString("discount_money") ;
                        String quantity = jsonObject.getJSONObject("data").getString("quantity") ;
                        Intent intent = new Intent(PayStationActivity.this , ConfirmPayActivity.class) ;
                        intent.putExtra("unique_str" , unique_str) ;
                        intent.putExtra("amount" , price) ;
                        intent.putExtra("payAmount" , samount) ;
                        intent.putExtra("samount" , payAmount) ;
                        intent.putExtra("discountpt" , discountpt) ;
                        intent.putExtra("shopid" ,shopid) ;
                        intent.putExtra("discount_money" , discountMoney) ;
                        intent.putExtra("quantity" , quantity) ;
                        intent.putExtra("name" , name) ;
                        intent.putExtra("fuelname" ,fuelname ) ;
                        intent.putExtra("fuelNo" , fuelNo) ;
                        startActivity(intent);
                    }else{
                        String message = jsonObject.getString("message") ;
                        Toast.makeText(mContext , message , Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Requests the refuel order for the shop and fuel number, adding money only when an amount has
     * been typed, so the call chained from getStationMsg normally omits it. On "200" it shows the
     * speaker icon, stores unique_str and audio_url, and then branches on type.
     */
    private void getRefuelInfo() {
        HashMap<String, String> fixMap = new HashMap<String, String>();
        fixMap.put("userloginId", mySharedPreferences.getString("userID", null));
        if(!price.equals("")){
            fixMap.put("money", price);
        }
        fixMap.put("si_id" ,shopid);
        fixMap.put("fuelNo", fuelNo);
        VolleyRequestUtil.RequestPost(PayStationActivity.this, Constants.UrlgetRefuelInfo, "UrlgetRefuelInfo   ", fixMap, new VolleyListenerInterface(PayStationActivity.this,VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("UrlgetPayInfo = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result) ;
                    String code = jsonObject.getString("code") ;
                    if(code.equals("200")){
                        iv_speak.setVisibility(View.VISIBLE);
                        unique_str = jsonObject.getJSONObject("data").getString("unique_str") ;
                        String refuel_img_url = jsonObject.getJSONObject("data").getString("refuel_img_url") ;
                        audio_url = jsonObject.getJSONObject("data").getString("audio_url") ;
                        // In refuel mode the clip is loaded into the shared player and the refuel
                        // image is shown in img; playback then starts from the prepared listener,
                        // not here.
                        if(type ==1 ){
                            try {
                                if (mediaPlayer != null) {
                                    //重置音频播放器，onResume 会再次加载音频
                                    mediaPlayer.reset();
                                    //将音频配置到音频播放器
                                    mediaPlayer.setDataSource(audio_url);
                                    //异步准备，准备完成后播放
                                    mediaPlayer.prepareAsync();
                                }
                            } catch (IOException e) {
                                // If setDataSource fails with an IOException, the speaker icon is
                                // hidden again because there is nothing to replay; the image below
                                // is still loaded.
                                iv_speak.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                            imageLoader.displayImage(refuel_img_url ,img ,Constants.optionsNearImageLoader);
                        }else{
                            String payAmount = jsonObject.getJSONObject("data").getString("payAmount") ;
                            String discountpt = jsonObject.getJSONObject("data").getString("discountpt") ;
                            String fuelname = jsonObject.getJSONObject("data").getString("fuelname") ;
                            String discountMoney = jsonObject.getJSONObject("data").getString("discount_money") ;
                            String quantity = jsonObject.getJSONObject("data").getString("quantity") ;
                            String name = jsonObject.getJSONObject("data").getString("name") ;
                            Intent intent = new Intent(PayStationActivity.this , ConfirmPayActivity.class) ;
                            intent.putExtra("unique_str" , unique_str) ;
                            intent.putExtra("refuel_img_url" , refuel_img_url) ;
                            intent.putExtra("amount" , price) ;
                            intent.putExtra("payAmount" , payAmount) ;
                            intent.putExtra("discountpt" , discountpt) ;
                            intent.putExtra("shopid" ,shopid) ;
                            intent.putExtra("discount_money" , discountMoney) ;
                            intent.putExtra("quantity" , quantity) ;
                            intent.putExtra("name" , name) ;
                            intent.putExtra("fuelNo" , fuelname) ;
                            startActivity(intent);
                        }

                    }else{
                        // Any code other than "200" only shows the server's message; unique_str
                        // and audio_url keep their earlier values.
                        String message = jsonObject.getString("message") ;
                        Toast.makeText(mContext , message , Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
            }
        });
    }

}
