/*
 * Shows the user's invite statistics and lets them share an invite link through the WeChat SDK,
 * show an invite QR image, or exchange their reward balance. onCreate registers the WeChat API
 * before wiring the views, then GetShareCount fills in the invitee count and the balance, which is
 * kept in price. The two share icons fetch a link with Getcreateurl and hand it to weiChat, which
 * picks chat or timeline from a type of 0 or 1. The exchange text sends price through Getexchange
 * and, unless the reply code is 205, reloads the count so the shown balance follows the server.
 * Each request is a Volley POST keyed by the userID stored in the zysj.login preferences.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐好友
 */
public class ShareActivity extends BaseActivity {
    private ImageView imgPengyou, imgWx, imgErweima, imgShare;
    private TextView tvMessage, tvPrice, tvPeople;
    private TextView tv_duihuan, tv_share_duihuan;
    private RelativeLayout rlayoutShare;
    /**
     * 微信API
     */
    private IWXAPI iwxapi;
    /**
     * The same id is used both to create the API handle and to register it.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    ImageLoader imageLoader = ImageLoader.getInstance();
    SharedPreferences mySharedPreferences;
    /**
     * Holds the balance string last read from GetShareCount's "message" field and is sent
     * unchanged as the exchange amount. It starts at "0", so the exchange tap does nothing until a
     * balance other than "0" has arrived.
     */
    String price = "0";
    /**
     * The exchange tap shows this dialog and Getexchange dismisses it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Registration runs before findView, so iwxapi is set before any share icon can be tapped.
        regToWx();
        findView();
        // Fills the invitee count and the balance, and sets price, which the exchange tap checks.
        GetShareCount();
    }

    private void findView() {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Every request reads the "userID" key from these preferences. If the key is absent, the
        // parameter value is null.
        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        tvMessage = (TextView) findViewById(R.id.tv_share_message);
        tvPeople = (TextView) findViewById(R.id.tv_share_people);
        tvPrice = (TextView) findViewById(R.id.tv_share_price);
        tv_duihuan = (TextView) findViewById(R.id.tv_duihuan);
        rlayoutShare = (RelativeLayout) findViewById(R.id.rlayout_share);
        imgPengyou = (ImageView) findViewById(R.id.img_share_pengyouquan);
        imgWx = (ImageView) findViewById(R.id.img_share_wx);
        imgErweima = (ImageView) findViewById(R.id.img_share_erweima);
        tv_share_duihuan = (TextView) findViewById(R.id.tv_share_duihuan);
        imgShare = (ImageView) findViewById(R.id.img_share);
        imgPengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 ends in a timeline share through the scene choice in weiChat.
                Getcreateurl(1);
            }
        });
        imgWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 ends in a chat-session share.
                Getcreateurl(0);
            }
        });
        imgErweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay appears at once and imgShare fills in when the QR URL arrives.
                // Tapping the overlay hides it again.
                rlayoutShare.setVisibility(View.VISIBLE);
                Getcreateurlqr();
            }
        });
        tv_duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a plain string comparison, so only the exact text "0" blocks the
                // exchange.
                if(!price.equals("0")) {
                    progressDialog.show();
                    // Setting the content after show() replaces the default message view with the
                    // custom progress layout.
                    progressDialog.setContentView(R.layout.layout_progress);
                    Getexchange();
                }
            }
        });
        rlayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             rlayoutShare.setVisibility(View.GONE);
            }
        });
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With type 0, ShareListActivity loads the share list.
                Intent intent = new Intent(ShareActivity.this, ShareListActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);

            }
        });
        tv_share_duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With type 1, ShareListActivity switches its headers and loads the exchange list.
                Intent intent = new Intent(ShareActivity.this, ShareListActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);

            }
        });
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_share), ShareActivity.this, "邀请好友得现金", "我的积分", 2, 2, 13);
        // The title bar's message callback opens PointsActivity.
        titleUtil.setMessageListener(new TitleUtil.MessageListener() {
            @Override
            public void onMessage() {
                Intent intent = new Intent(ShareActivity.this, PointsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 微信分享
     */
    private void regToWx() {
        iwxapi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        iwxapi.registerApp(APP_ID);
    }

    /**
     * A type of 0 targets a chat session and any other value targets the timeline. If the app is
     * not installed, it only shows a toast and sends nothing. The shared item is a web page whose
     * URL comes from the server, with a fixed title and description.
     */
    private void weiChat(int type, String url) {
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = "示例物流";//标题
        msg.description = "这是一款打通华北大宗物流的app，快来看看吧！";//描述

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction string that tags this
        // request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        iwxapi.sendReq(req);
    }

    /**
     * Posts the user id to the link endpoint and passes the reply's "data" string, the URL, to
     * weiChat with the same type. The two branches differ only in the scene number, so type 1 ends
     * in a timeline share. A reply without "data" throws JSONException, and then nothing is
     * shared.
     */
    private void Getcreateurl(final int type) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("UserLoginId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(ShareActivity.this, Constants.Urlcreateurl,
                "Getcreateurl", hashMap, new VolleyListenerInterface(ShareActivity.this,
                        VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("Getcreateurl = " + result);
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            if (type == 0) {
                                weiChat(0, resultObject.getString("data"));
                            } else {
                                weiChat(1, resultObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Failures are only printed, and no share happens.
                        System.out.println("结果" + error.toString());
                    }
                });
    }

    /**
     * Fetches the QR image URL and loads it into imgShare with the shared display options. The
     * loader fetches asynchronously, so the overlay can show empty for a moment.
     */
    private void Getcreateurlqr() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("UserLoginId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(ShareActivity.this, Constants.Urlcreateurlqr,
                "Getcreateurlqr", hashMap, new VolleyListenerInterface(ShareActivity.this,
                        VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("Getcreateurlqr = " + result);
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            imageLoader.displayImage(resultObject.getString("data"), imgShare, Constants.optionsNearImageLoader);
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
     * Asks the server to exchange the whole current balance held in price. Both callbacks dismiss
     * the dialog before anything else, so a parsing failure cannot leave it showing.
     */
    private void Getexchange() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userId", mySharedPreferences.getString("userID", null));
        hashMap.put("amount", price);
        VolleyRequestUtil.RequestPost(ShareActivity.this, Constants.Urlexchange,
                "Urlexchange", hashMap, new VolleyListenerInterface(ShareActivity.this,
                        VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        progressDialog.dismiss();
                        System.out.println("Getexchange = " + result);
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            // Code 205 skips the refresh, and any other code reloads the count and
                            // balance. The server message is shown as a toast whenever the reply
                            // parses.
                            if(!resultObject.getString("code").equals("205")){
                                GetShareCount();
                            }
                            Toast.makeText(mContext, resultObject.getString("message"), Toast.LENGTH_SHORT).show();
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

    /**
     * Reads the invitee count from "data" and the balance from "message". For example, data 3 and
     * message "15" show "3人" and "15元", and set price to "15", which enables the exchange. A
     * non-numeric "data" makes getInt throw before price is updated.
     */
    private void GetShareCount() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userloginId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(ShareActivity.this, Constants.UrlShareCount,
                "GetShareCount", hashMap, new VolleyListenerInterface(ShareActivity.this,
                        VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("GetShareCount = " + result);
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            tvPeople.setText(resultObject.getInt("data") + "人");
                            price = resultObject.getString("message");
                            tvPrice.setText(resultObject.getString("message") + "元");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure the views and price keep their previous values.
                    @Override
                    public void onMyError(VolleyError error) {
                    }
                });
    }

}
