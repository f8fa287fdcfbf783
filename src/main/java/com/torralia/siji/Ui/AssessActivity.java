/*
 * Collects a rating for one item, named by the "id" intent extra: a good, medium or bad type,
 * three 1–5 star scores, an anonymity flag and up to 50 characters of text. Every control writes
 * into the one shared map as it is used, so the map always holds the latest choices. findView
 * seeds defaults and binds the views, and setListener then attaches the handlers, so onCreate must
 * call them in that order. The submit click turns the map into jsonString with Gson and calls
 * GetEvaluteCreate, which posts it. A response containing "200" sends the "action.AssessOrders"
 * broadcast and closes the screen.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.Map;

public class AssessActivity extends BaseActivity {
    private TextView tvGood, tvMedium, tvBad,
            tvNum, tvName, tvSubmit, tvTotle;
    private LinearLayout llayoutGood, llayoutMedium, llayoutBad;
    private EditText mContent;
    private ImageView imgGood, imgMedium, imgBad, imgTop1,
            imgTop2, imgTop3, imgTop4, imgTop5, imgMedium1, imgMedium2,
            imgMedium3, imgMedium4, imgMedium5, imgBottom1, imgBottom2,
            imgBottom3, imgBottom4, imgBottom5,imgAssess;
    ProgressDialog progressDialog;
    SharedPreferences mySharedPreferences;

    /**
     * Mirrors the anonymity toggle; the "anonymous" key is absent from the map until the toggle is
     * first clicked.
     */
    private boolean isAnonymous=false;

    private String id;

    /**
     * Raw map shared by all listeners and serialized on submit; it is never cleared, so a second
     * submit after a failure resends every earlier choice together with the current text.
     */
    Map map = new HashMap();

    /**
     * Written by the submit click just before GetEvaluteCreate reads it, so that call must stay
     * after the serialization.
     */
    private String jsonString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess);
        // findView assigns every view field that setListener's handlers dereference, so swapping
        // these two calls would throw on the first listener registration.
        findView();
        setListener();
    }

    private void findView() {
        // Read again on submit for "userID"; if that key was never stored, createUser and userid
        // are sent as null.
        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);

        // Defaults sent when the user touches nothing: medium type and three stars in each
        // category. The type is stored as a String but the scores as Integers, so Gson writes "2"
        // quoted and 3 unquoted.
        map.put("evaluateType", "2");
        map.put("supplyOfGoods", 3);
        map.put("freightRates", 3);
        map.put("settleAccounts", 3);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        // Stops a tap outside from dismissing the dialog while the request is in flight; only the
        // two response callbacks dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        tvGood = (TextView) findViewById(R.id.tv_assess_good);
        tvMedium = (TextView) findViewById(R.id.tv_assess_medium);
        tvBad = (TextView) findViewById(R.id.tv_assess_bad);
        tvNum = (TextView) findViewById(R.id.tv_assess_num);
        tvName= (TextView) findViewById(R.id.tv_assess_name);
        tvSubmit= (TextView) findViewById(R.id.tv_assess_submit);
        tvTotle= (TextView) findViewById(R.id.textView);
        llayoutGood = (LinearLayout) findViewById(R.id.llayout_assess_good);
        llayoutMedium = (LinearLayout) findViewById(R.id.llayout_assess_medium);
        llayoutBad = (LinearLayout) findViewById(R.id.llayout_assess_bad);
        mContent = (EditText) findViewById(R.id.et_assess_opinion);
        imgGood = (ImageView) findViewById(R.id.img_assess_good);
        imgMedium = (ImageView) findViewById(R.id.img_assess_medium);
        imgBad = (ImageView) findViewById(R.id.img_assess_bad);
        imgTop1 = (ImageView) findViewById(R.id.img_assess_top1);
        imgTop2 = (ImageView) findViewById(R.id.img_assess_top2);
        imgTop3 = (ImageView) findViewById(R.id.img_assess_top3);
        imgTop4 = (ImageView) findViewById(R.id.img_assess_top4);
        imgTop5 = (ImageView) findViewById(R.id.img_assess_top5);
        imgMedium1 = (ImageView) findViewById(R.id.img_assess_medium1);
        imgMedium2 = (ImageView) findViewById(R.id.img_assess_medium2);
        imgMedium3 = (ImageView) findViewById(R.id.img_assess_medium3);
        imgMedium4 = (ImageView) findViewById(R.id.img_assess_medium4);
        imgMedium5 = (ImageView) findViewById(R.id.img_assess_medium5);
        imgBottom1 = (ImageView) findViewById(R.id.img_assess_bottom1);
        imgBottom2= (ImageView) findViewById(R.id.img_assess_bottom2);
        imgBottom3 = (ImageView) findViewById(R.id.img_assess_bottom3);
        imgBottom4 = (ImageView) findViewById(R.id.img_assess_bottom4);
        imgBottom5 = (ImageView) findViewById(R.id.img_assess_bottom5);
        imgAssess = (ImageView) findViewById(R.id.img_assess_assess);

        Intent intent=getIntent();
        // May be null if the caller omitted the extra; it is sent as evaluatedetailsId without any
        // check.
        id=intent.getStringExtra("id");
        tvName.setText(intent.getStringExtra("name"));

        TitleUtil titleUtil=new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_assess), this, "发表评价", null, 2, 2, 0);
    }

    private void setListener() {
        //提交
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read only at submit time, already limited to 50 characters by the
                // watcher below; evaluateImg is always an empty string.
                map.put("evaluateText", mContent.getText().toString());
                map.put("evaluateImg", "");
                map.put("createUser", mySharedPreferences.getString("userID", null));
                map.put("evaluatedetailsId", id);
                Gson g=new Gson();
                jsonString= g.toJson(map);
                // The dialog is shown before the request starts and stays up until onMySuccess or
                // onMyError dismisses it; the custom layout is applied after show.
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                GetEvaluteCreate();
                System.out.println("string = " + jsonString);
            }
        });
        //修改评价内容
        mContent.addTextChangedListener(new TextWatcher() {
            // Holds the text passed to onTextChanged, so afterTextChanged can check its length.
            private CharSequence mTemp;
            private int mSelectionStart;
            private int mSelectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTemp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length before any trimming, but the nested watcher calls
                // caused by the edits below rewrite it. For example, typing a 51st character shows
                // 51, then the deletion sets it back to 50.
                int number = 0;
                number += s.length();
                tvNum.setText(String.valueOf(number));
                mSelectionStart = mContent.getSelectionStart();
                mSelectionEnd = mContent.getSelectionEnd();
                // Over 50 characters, the character just before the cursor is removed (for a plain
                // cursor at 51 that is the one just typed). The text is then set again, which
                // fires this watcher again at length 50 and turns the counters grey. The blue set
                // below runs after those nested calls, so the counters end up blue to mark that
                // the limit was hit.
                if (mTemp.length() > 50) {
                    s.delete((mSelectionStart - 1), mSelectionEnd);
                    int tempSelection = mSelectionEnd;
                    mContent.setText(s);
                    // setText moves the cursor, so it is put back at the old end of the selection,
                    // clamped to the new length.
                    mContent.setSelection(Math.min(tempSelection, mContent.getText().length()));//恢复光标位置
                    tvTotle.setTextColor(Color.parseColor("#299ee3"));
                    tvNum.setTextColor(Color.parseColor("#299ee3"));
                }else{
                    // Under the limit, the counters return to grey, so the blue warning lasts only
                    // until the next edit that stays within 50 characters.
                    tvTotle.setTextColor(Color.parseColor("#999999"));
                    tvNum.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
        //是否匿名
        imgAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the state: becoming checked stores "2" and becoming unchecked
                // stores "1".
                if(isAnonymous){
                    imgAssess.setImageDrawable(getResources().getDrawable(R.drawable.icon_unchecked_assess));
                    isAnonymous=false;
                    map.put("anonymous","1");
                }else {
                    imgAssess.setImageDrawable(getResources().getDrawable(R.drawable.icon_checked_assess));
                    isAnonymous=true;
                    map.put("anonymous","2");
                }
            }
        });
        //好中差评
        llayoutGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1, 2 and 3 become the evaluateType strings "1", "2" and "3" in changeType.
                changeType(1);
            }
        });
        llayoutMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeType(2);
            }
        });
        llayoutBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeType(3);
            }
        });
        //卖家服务星级评分
        imgTop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each star both redraws its row through setImage and stores the same number as
                // the score, so the icons and the map stay in step; the two rows below follow the
                // same pattern with freightRates and settleAccounts.
                setImage(1,imgTop1,imgTop2,imgTop3,imgTop4,imgTop5);
                map.put("supplyOfGoods",1);
            }
        });
        imgTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(2,imgTop1,imgTop2,imgTop3,imgTop4,imgTop5);
                map.put("supplyOfGoods",2);
            }
        });
        imgTop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(3,imgTop1,imgTop2,imgTop3,imgTop4,imgTop5);
                map.put("supplyOfGoods",3);
            }
        });
        imgTop4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(4,imgTop1,imgTop2,imgTop3,imgTop4,imgTop5);
                map.put("supplyOfGoods",4);
            }
        });
        imgTop5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(5,imgTop1,imgTop2,imgTop3,imgTop4,imgTop5);
                map.put("supplyOfGoods",5);
            }
        });
        //价格星级评分
        imgMedium1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(1,imgMedium1,imgMedium2,imgMedium3,imgMedium4,imgMedium5);
                map.put("freightRates",1);
            }
        });
        imgMedium2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(2,imgMedium1,imgMedium2,imgMedium3,imgMedium4,imgMedium5);
                map.put("freightRates",2);
            }
        });
        imgMedium3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(3,imgMedium1,imgMedium2,imgMedium3,imgMedium4,imgMedium5);
                map.put("freightRates",3);
            }
        });
        imgMedium4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(4,imgMedium1,imgMedium2,imgMedium3,imgMedium4,imgMedium5);
                map.put("freightRates",4);
            }
        });
        imgMedium5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(5,imgMedium1,imgMedium2,imgMedium3,imgMedium4,imgMedium5);
                map.put("freightRates",5);
            }
        });
        //结算时效星级评分
        imgBottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(1,imgBottom1,imgBottom2,imgBottom3,imgBottom4,imgBottom5);
                map.put("settleAccounts",1);
            }
        });
        imgBottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(2,imgBottom1,imgBottom2,imgBottom3,imgBottom4,imgBottom5);
                map.put("settleAccounts",2);
            }
        });
        imgBottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(3,imgBottom1,imgBottom2,imgBottom3,imgBottom4,imgBottom5);
                map.put("settleAccounts",3);
            }
        });
        imgBottom4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(4,imgBottom1,imgBottom2,imgBottom3,imgBottom4,imgBottom5);
                map.put("settleAccounts",4);
            }
        });
        imgBottom5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImage(5,imgBottom1,imgBottom2,imgBottom3,imgBottom4,imgBottom5);
                map.put("settleAccounts",5);
            }
        });
    }

    //设置评论类型
    private void changeType(int type){
        // All three options are reset to unselected first, so exactly one ends up highlighted. Any
        // type other than 1 or 2 falls through to the bad branch.
        tvGood.setTextColor(Color.parseColor("#222222"));
        tvMedium.setTextColor(Color.parseColor("#222222"));
        tvBad.setTextColor(Color.parseColor("#222222"));
        imgGood.setImageDrawable(getResources().getDrawable(R.drawable.icon_unchecked_good));
        imgMedium.setImageDrawable(getResources().getDrawable(R.drawable.icon_unchecked_medium));
        imgBad.setImageDrawable(getResources().getDrawable(R.drawable.icon_unchecked_bad));

        if(type==1){
            map.put("evaluateType","1");
            tvGood.setTextColor(Color.parseColor("#299ee3"));
            imgGood.setImageDrawable(getResources().getDrawable(R.drawable.icon_checked_good));

        }else if(type==2){
            map.put("evaluateType","2");
            tvMedium.setTextColor(Color.parseColor("#299ee3"));
            imgMedium.setImageDrawable(getResources().getDrawable(R.drawable.icon_checked_medium));
        }else{
            map.put("evaluateType","3");
            tvBad.setTextColor(Color.parseColor("#299ee3"));
            imgBad.setImageDrawable(getResources().getDrawable(R.drawable.icon_checked_bad));
        }
    }

    //五星号设置
    private void setImage(int i,ImageView img1,ImageView img2,ImageView img3,ImageView img4,ImageView img5){
        // Empties all five stars and then fills the first i. For example, i = 3 fills img1 to img3
        // and leaves img4 and img5 empty; an i outside 1–5 leaves the whole row empty.
        img1.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_nullfive));
        img2.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_nullfive));
        img3.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_nullfive));
        img4.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_nullfive));
        img5.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_nullfive));
        switch (i){
            case 1:
                img1.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                break;
            case 2:
                img1.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                img2.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                break;
            case 3:
                img1.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                img2.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                img3.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                break;
            case 4:
                img1.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                img2.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                img3.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                img4.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                break;
            case 5:
                img1.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                img2.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                img3.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                img4.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                img5.setImageDrawable(getResources().getDrawable(R.drawable.icon_assess_whole));
                break;
        }
    };

    //订单评价
    private void GetEvaluteCreate() {
        // The request body has two form fields: the serialized map under "jsonStr" and the stored
        // user id under "userid".
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("jsonStr",jsonString);
        params.put("userid",mySharedPreferences.getString("userID", null));
        // Posts to Constants.UrlEvaluteCreate under the tag "GetEvaluteCreate"; the anonymous
        // listener overrides the success and error hooks to handle the result here.
        VolleyRequestUtil.RequestPost(AssessActivity.this, Constants.UrlEvaluteCreate, "GetEvaluteCreate", params,new VolleyListenerInterface(this,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("GetEvaluteCreate = " + result);
                progressDialog.dismiss();
                // Success is decided by whether "200" appears anywhere in the response body, not
                // by parsing a status field. Any other body shows the failure toast and keeps the
                // screen open, so the user can submit again.
                if (!result.contains("200")) {
                    Toast.makeText(AssessActivity.this,"评价失败！",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(AssessActivity.this,"评价已完成！",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent();
                    // Lets any receiver registered for "action.AssessOrders" react to the finished
                    // rating before this screen closes.
                    intent.setAction("action.AssessOrders");
                    sendBroadcast(intent);
                    finish();
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果"+error.toString());
                // On a network error, the dialog is dismissed with no message to the user; the
                // screen and the map are kept, so the user can press submit again.
                progressDialog.dismiss();
            }
        });
    }
}
