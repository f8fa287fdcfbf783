/*
 * Shows a payment summary built from intent extras, has the user enter a payment password in
 * PayPwdActivity, posts it to the pay endpoint, and on success fetches an image and a voice clip
 * for the finished order. Control runs from the buy button to PayPwdActivity, back through
 * onActivityResult into toPay, and on a "200" code on to getRefuelInfo. The order values read in
 * initView (amount, payAmount, discount_money, shopid, fuelNo) are kept in fields and become the
 * parameters of the second request. One progress dialog covers both requests. The MediaPlayer made
 * in initView is prepared after the second request and released in onDestroy.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPayActivity extends Activity {
    private TextView tvPayNotice;
    private TextView tvName;
    private Button btnBankCardBuy;
    private TextView tvNo;
    private TextView tvPrice;
    private TextView tvBankTel;
    private TextView tvzyTel;
    private TextView tvPayTo;
    private LinearLayout ll_pay;
    ImageView imag_pay;
    ImageView iv_speak;

    /**
     * Read from the "unique_str" extra and only displayed; neither request sends it.
     */
    String orderId;
    String amount;
    String payAmount;
    String discount_money;
    String imgUrl;
    String audio_url;
    /**
     * Created once in initView and given its data source only after getRefuelInfo succeeds;
     * onDestroy sets it to null, which the null check in getRefuelInfo relies on.
     */
    MediaPlayer mediaPlayer;
    SpeakUtil speakUtil;
    private GarbDialog dialog;
    ProgressDialog progressDialog;
    SharedPreferences mySharedPreferences;
    /**
     * Holds the most recent password returned by PayPwdActivity; toPay receives the same value as
     * its argument.
     */
    private String psd;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private String shopid;
    private String fuelNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay);
        initView();
    }

    private void initView() {
        mediaPlayer = new MediaPlayer();
        dialog = new GarbDialog(this);
        progressDialog = new ProgressDialog(this);
        // The message is replaced by the custom layout each time the dialog is shown, and touches
        // outside it do not cancel it, so the user waits for the request callback.
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Both requests send the "userID" value from this preferences file as userloginId; if the
        // key is absent the map holds null.
        mySharedPreferences = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);

        tvPrice = findViewById(R.id.tv_bankcardpay_price);
        tvNo = findViewById(R.id.tv_bankcardpay_no);
        imag_pay = findViewById(R.id.imag_pay);
        tvBankTel = findViewById(R.id.tv_bankcardpay_banktel);
        tvzyTel = findViewById(R.id.tv_bankcardpay_zytel);
        tvPayTo = findViewById(R.id.tv_bankcardpay_payto);
        iv_speak = findViewById(R.id.iv_speak);
        btnBankCardBuy = findViewById(R.id.btn_bankcardpay_buy);
        tvName = findViewById(R.id.tv_bankcardpay_name);
        tvPayNotice = findViewById(R.id.tv_bankcardpay_paynotice);
        ll_pay = findViewById(R.id.ll_pay);

        // Every extra is read as a String; a missing one becomes null, and string concatenation
        // turns it into the word "null" in the pay-to and notice texts.
        orderId = getIntent().getStringExtra("unique_str");
        String fuelname = getIntent().getStringExtra("fuelname");
        amount = getIntent().getStringExtra("amount");
        payAmount = getIntent().getStringExtra("payAmount");
        String samount = getIntent().getStringExtra("samount");
        String discountpt = getIntent().getStringExtra("discountpt");
        String name = getIntent().getStringExtra("name");
        discount_money = getIntent().getStringExtra("discount_money");
        String quantity = getIntent().getStringExtra("quantity");
        shopid = getIntent().getStringExtra("shopid");
        fuelNo = getIntent().getStringExtra("fuelNo");
        // The discounted payAmount is the displayed price, while amount, payAmount and
        // discount_money are also sent in getRefuelInfo as money, amounts and ymounts.
        tvPrice.setText(payAmount);
        tvPayTo.setText("付款给" + name);
        tvName.setText(fuelname);
        tvNo.setText(orderId);
        tvPayNotice.setVisibility(View.VISIBLE);
        tvPayNotice.setText("授信支付    :" + samount + "元\n平台返利    :" + discountpt + "元\n商家优惠    :" + discount_money + "元\n加(油/气)量:" + quantity + "升\n");

        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_bankcardpay), this, "消费", null, 2, 2, 0);
        setListener();
    }

    private void setListener() {
        tvBankTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "95558");
                intent.setData(data);
                startActivity(intent);
            }
        });
        tvzyTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "(0100) 555 0100");
                intent.setData(data);
                startActivity(intent);
            }
        });
        btnBankCardBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConfirmPayActivity.this, PayPwdActivity.class);
                // The result is handled by onActivityResult, which tests the result code for 100
                // and not this request code, so PayPwdActivity must finish with result code 100
                // and a "paypwd" extra.
                startActivityForResult(intent, 100);

            }
        });

        // Replays the audio received after a successful payment
        iv_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isPlaying check keeps a tap during playback from restarting the clip.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled password screen returns another result code or no data, so nothing is sent.
        if (resultCode == 100 && data != null) {
            psd = data.getStringExtra("paypwd");
            toPay(psd);
        }
    }

    private void toPay(String paypwd) {
        // The custom layout is set after show() because the dialog builds its default content when
        // it is first shown, and that would overwrite a layout set earlier.
        progressDialog.show();
        progressDialog.setContentView(R.layout.layout_progress);
        HashMap<String, String> map = new HashMap<>();
        map.put("userloginId", mySharedPreferences.getString("userID", null));
        map.put("pwd", paypwd);
        VolleyRequestUtil.RequestPost(ConfirmPayActivity.this, Constants.UrltoPay, "UrltoPay", map, new VolleyListenerInterface(ConfirmPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("UrltoPay = " + result);
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    // The code is compared as the string "200"; if the key is missing, getString
                    // throws and the catch below only logs, with the dialog already dismissed.
                    String code = obj.getString("code");
                    if (code.equals("200")) {
                        // The pay panel is hidden, so the buy button cannot be pressed again once
                        // the payment has gone through.
                        ll_pay.setVisibility(View.GONE);
                        imag_pay.setVisibility(View.VISIBLE);
                        iv_speak.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
                        // The dialog is reopened to cover the second request, and each
                        // getRefuelInfo callback closes it.
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.layout_progress);
                        getRefuelInfo();
                    } else {
                        // Both buttons only close the dialog, and the pay panel stays visible, so
                        // the user can try again with the buy button.
                        dialog.show();
                        dialog.setTipInfo(obj.getString("message") + "\n", 15, "取消", "确定");
                        dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {

                            @Override
                            public void onClick(View view) {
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
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());

            }
        });
    }

    private void getRefuelInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userloginId", mySharedPreferences.getString("userID", null));
        // Order values from the intent extras, sent unchanged as strings.
        map.put("money", amount);
        map.put("amounts", payAmount);
        map.put("ymounts", discount_money);
        map.put("si_id", shopid);
        map.put("fuelNo", fuelNo);
        VolleyRequestUtil.RequestPost(ConfirmPayActivity.this, Constants.UrlgetRefuelInfo, "UrlgetRefuelInfo   ", map, new VolleyListenerInterface(ConfirmPayActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("11111UrlgetRefuelInfo111 = " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("code");
                    if (code.equals("200")) {

                        // Both keys must be in the "data" object; if either is missing, a
                        // JSONException skips the audio setup and the image stays blank.
                        String url = obj.getJSONObject("data").getString("refuel_img_url");
                        imageLoader.displayImage(url, imag_pay, Constants.optionsNearImageLoader);
                        audio_url = obj.getJSONObject("data").getString("audio_url");
                        try {
                            // The activity may have been destroyed while the request was running,
                            // and onDestroy has then released and cleared the player.
                            if (mediaPlayer == null) {
                                return;
                            }
                            mediaPlayer.setDataSource(audio_url);
                            // prepareAsync() returns at once; playback starts when the stream is
                            // ready.
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    // Hiding the icon removes the replay control, and returning
                                    // true marks the error as handled, so the player does not go
                                    // on to call a completion listener.
                                    iv_speak.setVisibility(View.GONE);
                                    return true;
                                }
                            });
                            mediaPlayer.prepareAsync();

                        } catch (IOException e) {
                            iv_speak.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    } else {
                        // On a non-"200" code the payment still counts as done; only the image and
                        // the audio are missing.
                        Toast.makeText(mContext, obj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    // The dialog was already dismissed at the start of the callback, so this
                    // second call has no visible effect.
                    progressDialog.dismiss();
                    e1.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Releasing frees the native player, and setting the field to null makes a late
            // getRefuelInfo callback return before it touches the player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
