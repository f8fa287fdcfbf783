/*
 * Screen for binding a bank card: the user types or photographs a card number, enters the holder
 * name, chooses between two radio options and submits the form to the server. onCreate looks up
 * the views, wires the listeners, requests an OCR access token, fills a fixed table of banks and
 * their limits, and asks the server for a product list that sets type. The camera icon opens the
 * OCR CameraActivity with request code 111, and onActivityResult runs bank-card recognition on the
 * saved image and writes the number into the card field. The next button checks the name and card
 * fields and then calls Insertbankaccount, which closes the screen only when the server answers
 * with code 200.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.torralia.siji.Adapter.AddBankAdapter;
import com.torralia.siji.Model.AddBank;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.FileUtil;
import com.torralia.siji.Utils.NumSpaceTextWatcher;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network call goes through VolleyRequestUtil.RequestPost with an anonymous
 * VolleyListenerInterface whose onMySuccess and onMyError methods handle the reply.
 */
public class AddBankCardActivity extends BaseActivity {
    private EditText etCardNum;//卡号
    private EditText etPhone;//预留手机号
    private ImageView imgCamera;
    private ImageView imgNotice;
    private TextView tvNext;
    private EditText tvName;//持卡人姓名
    private EditText tvCard;//持卡人身份证

    private RadioButton radioButton1;
    private RadioButton radioButton2;

    private ListView lvAddBank;

    /**
     * Dismissed in the error callbacks and in the success callback of Insertbankaccount; touches
     * outside it do not cancel it.
     */
    ProgressDialog progressDialog;
    /**
     * Opened as the private "zysj.login" preferences file; Insertbankaccount reads the stored
     * "userID" from it.
     */
    SharedPreferences mySharedPreferences;
    /**
     * Set by the owerlist reply: 0 when the first entry's product_code is "UnionPay", otherwise 1;
     * it stays 0 until that reply is parsed.
     */
    private int type= 0;
    /**
     * ListBankName, ListBankRequest and ListBankMessage are parallel lists: one index is one table
     * row, and index 0 holds the column headings.
     */
    private List<String> ListBankName = new ArrayList<>();
    private List<String> ListBankRequest = new ArrayList<>();
    private List<String> ListBankMessage = new ArrayList<>();
    /**
     * Built by initBank from the three parallel lists and handed to the AddBankAdapter that backs
     * lvAddBank.
     */
    List<AddBank> listBank = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcard);
        // findView must run first, because setListener and initBank use the view fields that it
        // assigns.
        findView();
        setListener();
        init();
        initBank();
        owerlist();
    }

    private void findView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        mySharedPreferences = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);
        etCardNum = (EditText) findViewById(R.id.et_addbankcard_cardnum);
        etPhone = (EditText) findViewById(R.id.et_addbankcard_phone);
        tvCard = (EditText) findViewById(R.id.tv_addbankcard_idcard);
        imgCamera = (ImageView) findViewById(R.id.img_addbankcard_camera);
        imgNotice = (ImageView) findViewById(R.id.img_addbankcard_notice);
        tvNext = (TextView) findViewById(R.id.tv_addbankcard_next);
        tvName = (EditText) findViewById(R.id.tv_addbankcard_name);
        radioButton1 = (RadioButton) findViewById(R.id.rb_addbankcard1);
        radioButton2 = (RadioButton) findViewById(R.id.rb_addbankcard2);
        lvAddBank = (ListView) findViewById(R.id.lv_addbank);

        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_addbankcard),this, "添加银行卡",null,2,2,0);
    }

    private void setListener(){
        // Any spaces in this field are removed again in Insertbankaccount before the number is
        // sent.
        etCardNum.addTextChangedListener(new NumSpaceTextWatcher(etCardNum));
        imgNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is inflated on every tap, and its tv_dialogbankcard_know button is
                // the only control that dismisses it.
                final Dialog dialog = new Dialog(AddBankCardActivity.this,R.style.Grab_dialog);
                View dialogLayout = LayoutInflater.from(AddBankCardActivity.this).inflate(R.layout.dialog_addbankcard, null);
                dialog.setContentView(dialogLayout);
                dialog.show();
                TextView tvKnow = (TextView) dialog.findViewById(R.id.tv_dialogbankcard_know);
                tvKnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddBankCardActivity.this, CameraActivity.class);
                // The camera saves to the FileUtil.getSaveFile path, and onActivityResult rebuilds
                // the same path to find the image, so both calls must keep returning the same
                // file.
                intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent.putExtra("contentType", "bankCard");
                // 111 is the request code that onActivityResult checks before it starts
                // recognition.
                startActivityForResult(intent, 111);
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the card number, and the first empty field stops the
                // submit with a toast. Only an exactly empty string fails, so a field holding just
                // spaces passes.
                if(tvName.getText().toString().equals("")){
                    Toast.makeText(AddBankCardActivity.this,"请填写持卡人",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(etCardNum.getText().toString().equals("")){
                    Toast.makeText(AddBankCardActivity.this,"请填写姓卡号",Toast.LENGTH_SHORT).show();
                    return;
                }
                Insertbankaccount();
            }
        });
    }

    /**
     * The three lists must be filled in the same order, because the loop below joins them by
     * index.
     */
    private void initBank(){
        ListBankName.add("银行");
        ListBankName.add("工行");
        ListBankName.add("农行");
        ListBankName.add("中行");
        ListBankName.add("建行");
        ListBankName.add("交行");
        ListBankName.add("中信");
        ListBankName.add("光大");
        ListBankName.add("兴业");
        ListBankName.add("平安");
        ListBankName.add("浦发");
        ListBankName.add("邮储");
        ListBankName.add("广发");
        ListBankName.add("山西省农信社");
        ListBankName.add("北京银行");
        ListBankName.add("北京农商行");
        ListBankName.add("青岛银行");
        ListBankName.add("渤海银行");
        ListBankName.add("南京银行");

        ListBankRequest.add("开通条件");
        ListBankRequest.add("无");
        ListBankRequest.add("无");
        ListBankRequest.add("无");
        ListBankRequest.add("无");
        ListBankRequest.add("无");
        ListBankRequest.add("无");
        ListBankRequest.add("无");
        ListBankRequest.add("无");
        ListBankRequest.add("无");
        ListBankRequest.add("需开通银联无卡");
        ListBankRequest.add("需开通银联无卡");
        ListBankRequest.add("无");
        ListBankRequest.add("需开通银联无卡");
        ListBankRequest.add("需开通银联无卡");
        ListBankRequest.add("无");
        ListBankRequest.add("无");
        ListBankRequest.add("无");
        ListBankRequest.add("需开通银联无卡");

        ListBankMessage.add("交易限额");
        ListBankMessage.add("单笔：5万\n" +
                "单日：5万");
        ListBankMessage.add("单笔：2万\n单日：2万");
        ListBankMessage.add("单笔：5万\n单日：50万");
        ListBankMessage.add("单笔：5万\n单日：5万");
        ListBankMessage.add("单笔：2万\n单日：5万");
        ListBankMessage.add("单笔：5000\n单日1万单月2万");
        ListBankMessage.add("单笔：5万\n单日：5万");
        ListBankMessage.add("单笔：5万\n单日：5万");
        ListBankMessage.add("单笔：50万\n单日：100万");
        ListBankMessage.add("单笔：5万\n单日：5万");
        ListBankMessage.add("单笔：5000\n单日：5000");
        ListBankMessage.add("单笔：50万\n单日：100万");
        ListBankMessage.add("单笔：5000\n单日：5万");
        ListBankMessage.add("单笔：5000\n单日：5000");
        ListBankMessage.add("单笔：5000\n单日：5万");
        ListBankMessage.add("单笔：5万\n单日：5万");
        ListBankMessage.add("单笔：50万\n单日：50万");
        ListBankMessage.add("单笔：5万\n单日：5万");

        // The loop runs over ListBankName.size(), so the other two lists need at least as many
        // entries or get throws IndexOutOfBoundsException. Each list holds 19 entries, giving one
        // heading row and 18 bank rows.
        for (int i=0;i < ListBankName.size();i++){
            AddBank addBank = new AddBank();
            addBank.setAddbankName(ListBankName.get(i));
            addBank.setAddbankRequest(ListBankRequest.get(i));
            addBank.setAddbankMessage(ListBankMessage.get(i));
            listBank.add(addBank);
        }
        System.out.println("listBank = " + listBank);
        AddBankAdapter addBankAdapter = new AddBankAdapter(this,listBank);
        lvAddBank.setAdapter(addBankAdapter);
    }


    private void owerlist(){
        HashMap<String,String> map = new HashMap<>();
        // Posts an empty parameter map to Constants.Urlowerlist with the tag "insert".
        VolleyRequestUtil.RequestPost(this, Constants.Urlowerlist,"insert",map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("owerlist = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                 // Only the first element of "data" is read. A missing or empty array throws a
                 // JSONException, which is caught below and leaves type unchanged.
                 if (jsonArray.getJSONObject(0).getString("product_code").equals("UnionPay")){
                     type= 0;
                 }else {
                     type= 1;
                 }
                } catch (JSONException e) {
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

    private void init(){
        // Requests the OCR access token asynchronously with an API key and secret pair; the
        // recognizeBankCard call in onActivityResult uses the same OCR instance. A failure is only
        // printed.
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // OCR access token is ready
            }
            @Override
            public void onError(OCRError error) {
                System.out.println("error = " + error);
            }
        }, getApplicationContext(), "YOUR_OCR_API_KEY","YOUR_OCR_SECRET_KEY");
    }

    private void Insertbankaccount(){
        HashMap<String,String> map = new HashMap<>();
        // If no "userID" has been stored, getString returns the null default and the map carries a
        // null value.
        map.put("userId",mySharedPreferences.getString("userID",null));
        // Removes every space, so "6222 0000 1111" is sent as "622200001111".
        map.put("bankAccountNo",etCardNum.getText().toString().replaceAll(" ",""));
        map.put("bankAccountName",tvName.getText().toString());
        // Sends "1" when radioButton1 is checked and "2" in every other case, including when
        // neither button is checked.
        if(radioButton1.isChecked()){
            map.put("status","1");
        }else{
            map.put("status","2");
        }
        // Posts to Constants.Insertbankaccount with the tag "createcitic".
        VolleyRequestUtil.RequestPost(this, Constants.Insertbankaccount,"createcitic",map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("Insertbankaccount = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The code is compared as the string "200"; org.json's getString also turns a
                    // numeric 200 into that string.
                    if(jsonObject.getString("code").equals("200")){
                        Toast.makeText(AddBankCardActivity.this,"绑卡成功！",Toast.LENGTH_SHORT).show();
                        // Closes the screen only on success; any other code shows the server's
                        // message and keeps the form open for another try.
                        finish();
                    }else{
                        Toast.makeText(AddBankCardActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed, or that lacks "code" or "message", is only
                    // printed, with no toast for the user.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only camera results that come back with RESULT_OK are handled; a cancelled capture
        // leaves the card field unchanged.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            String contentType = data.getStringExtra("contentType");
            // The image path comes from FileUtil again rather than from the returned Intent, so it
            // matches the path passed in the camera intent.
            String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
            //存储下来的图片路径
            if ("bankCard".equals(contentType)) {
                BankCardParams params = new BankCardParams();
                params.setImageFile(new File(filePath));
                OCR.getInstance().recognizeBankCard(params, new OnResultListener<BankCardResult>() {
                    @Override
                    public void onResult(BankCardResult result) {
                        System.out.println("result = " + result.getBankCardNumber());
                        // Replaces whatever the user typed; setText also triggers the
                        // NumSpaceTextWatcher added in setListener.
                        etCardNum.setText(result.getBankCardNumber());
                    }

                    @Override
                    public void onError(OCRError error) {
                        // A recognition error is only printed, and the card field keeps its
                        // earlier text.
                        System.out.println("error1 = " + error);
                    }
                });
            }
        }
    }

}
