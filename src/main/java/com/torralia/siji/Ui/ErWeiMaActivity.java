/*
 * Shows the user's QR code and a scan entry. On open it draws a code locally from the stored
 * userID and asks finddriveraccount whether to show the type switch. Picking a type (1 or 2)
 * redraws the local code and calls createUserId, whose returned image URL replaces the local
 * bitmap. Tapping the scan area opens the scanner, and the scanned text is passed as the id to
 * GoodsDetailsActivity with type "0".
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.encode.CodeCreator;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ErWeiMaActivity extends BaseActivity {

    private ImageView imgErweima;
    SharedPreferences mySharedPreferences;
    ProgressDialog progressDialog;
    ImageLoader imageLoader=ImageLoader.getInstance();
    private LinearLayout llayoutSaoma;
    RadioGroup radioGroup;
    /**
     * Sent to createUserId as "1" or "2"; rb_erweima_lingqian selects 1, rb_erweima_chedui selects
     * 2, and 1 is the value before any choice.
     */
    private int type = 1;
    /**
     * A view shown and hidden together with radioGroup by finddriveraccount.
     */
    View erweima;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erweima);
        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        // Shown with the custom progress layout only while createUserId is running.
        progressDialog = new ProgressDialog(ErWeiMaActivity.this);
        imgErweima=(ImageView)findViewById(R.id.img_erweima_erweima);
        radioGroup=(RadioGroup)findViewById(R.id.rg_erweima);
        llayoutSaoma=(LinearLayout)findViewById(R.id.llayout_erweima_saoma);
        erweima= (View) findViewById(R.id.view_erweima);
        llayoutSaoma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ErWeiMaActivity.this, CaptureActivity.class);
                // Request code 18888 is matched in onActivityResult together with RESULT_OK.
                startActivityForResult(intent,18888);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other checked id leaves type unchanged, and the request is still sent.
                if(i == R.id.rb_erweima_chedui) {
                    type = 2;
                }else if(i == R.id.rb_erweima_lingqian){
                    type = 1;
                }
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                // The local code is drawn first so the view has a code while the request runs; a
                // successful createUserId response then replaces it with the server image.
                Bitmap bitmap = CodeCreator.createQRCode(mySharedPreferences.getString("userID",
                        null),400,400,null);
                imgErweima.setImageBitmap(bitmap);
                // Each change of type sends a new request; a slower, older response can still
                // arrive after a newer one and set its image last.
                createUserId();
            }
        });
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_erweima), this, "我的二维码", null, 2,
                2, 0);
        Bitmap bitmap = CodeCreator.createQRCode(mySharedPreferences.getString("userID",null),400,400,null);
        imgErweima.setImageBitmap(bitmap);
        // No createUserId request runs at start, so until a type is picked the screen shows only
        // the locally made code.
        finddriveraccount();
    }

    private void createUserId(){
        HashMap<String, String> mhashmap = new HashMap<String, String>();
        mhashmap.put("userId", mySharedPreferences.getString("userID", null));
        mhashmap.put("type",type+"");
        VolleyRequestUtil.RequestPost(
                ErWeiMaActivity.this,
                Constants.createUserId,
                "createUserId",
                mhashmap,
                new VolleyListenerInterface(ErWeiMaActivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        // The dialog is dismissed before parsing, so a malformed response still
                        // clears it.
                        progressDialog.dismiss();
                        System.out.println("createUserId = " + result);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(result);
                            // The "data" value is used directly as an image URL; if it is missing,
                            // a JSONException leaves the local code in place.
                            imageLoader.displayImage(obj.getString("data"), imgErweima, Constants.optionsNearImageLoader);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        progressDialog.dismiss();
                        System.out.println("结果"+error.toString());
                    }

                });
    }

    // Shows the QR code type switch only when the account response carries data
    private void finddriveraccount(){
        HashMap<String, String> mhashmap = new HashMap<String, String>();
        mhashmap.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(
                ErWeiMaActivity.this,
                Constants.finddriveraccount,
                "finddriveraccount",
                mhashmap,
                new VolleyListenerInterface(ErWeiMaActivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("finddriveraccount = " + result);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(result);
                            String code = obj.getString("code");
                            if(code.equals("200")){
                                // The test looks for "data" anywhere in the raw response text, so
                                // it also passes when that word appears only inside some other
                                // value.
                                if(result.contains("data")){
                                    radioGroup.setVisibility(View.VISIBLE);
                                    erweima.setVisibility(View.VISIBLE);
                                }else {
                                    erweima.setVisibility(View.GONE);
                                    radioGroup.setVisibility(View.GONE);
                                }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 18888 && resultCode == RESULT_OK && data != null){
            // The scanner returns its decoded text under "codedContent", and it is passed on
            // unchanged as the "id" extra.
            String codedContent = data.getStringExtra("codedContent");
            Intent intent = new Intent(ErWeiMaActivity.this, GoodsDetailsActivity.class);
            intent.putExtra("id", codedContent);
            intent.putExtra("type", "0");
            startActivity(intent);
        }
    }
}
