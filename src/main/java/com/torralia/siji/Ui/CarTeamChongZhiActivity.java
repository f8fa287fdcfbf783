/*
 * Lets the user pick a top-up amount, either a preset radio button or a typed value, and a payment
 * channel, then starts that payment. On creation it fetches the payment products from the server.
 * That list backs lvChongZhi, and each click is routed by the item's BankName or product_code.
 * Alipay and WeChat items request an order whose successful result goes to AliPayUtil or
 * WxPayUtil. Bank-card items first fetch the user's bound cards, then either prompt the user to
 * bind one or open CarTeamBackCardPayActivity. The shared field price holds the chosen amount and
 * status records which bank-card route was taken; the screen closes when Alipay reports it has
 * finished, when an "action.paied" broadcast arrives, or after handing off to the card payment
 * screen.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torralia.siji.Adapter.ChongZhiAdapter;
import com.torralia.siji.Model.MyBankCard;
import com.torralia.siji.Model.WxOrderInfo;
import com.torralia.siji.R;
import com.torralia.siji.Utils.AliPayUtil;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.Utils.WxPayUtil;
import com.torralia.siji.View.GarbDialog;
import com.torralia.siji.View.MyListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarTeamChongZhiActivity extends BaseActivity {

    private RadioGroup rgType,rgPrice;
    private LinearLayout llayoutYinhang,llayoutChangyong;
    private MyListView lvChongZhi;
    private TextView tvPrice;
    private EditText etPrice;
    SharedPreferences mySharedPreferences;
    /**
     * Payment products from the last Rppayproduct response; list click positions index straight
     * into it, so it must be the same array the adapter was built from.
     */
    JSONArray jsonArray;
    AliPayUtil aliPayUtil;
    WxPayUtil wxPayUtil;
    ChongZhiAdapter chongZhiAdapter;
    ProgressDialog progressDialog;
    /**
     * Chosen amount as text, where empty means none chosen; written by the preset radios and by
     * the amount field's watcher, whichever changed last, and read on every item click and when
     * opening the card payment screen.
     */
    private String price="";
    private int status = 0;     //0:BankCardPayment                            1:其他银行卡支付方式
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi);
        // findView must run before setListener, because setListener registers a listener on
        // aliPayUtil, which findView creates.
        findView();
        setListener();
        // Loads the payment channels asynchronously; until the request succeeds the list has no
        // adapter and so no items to click, which keeps jsonArray set before any click uses it.
        Rppayproduct();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.paied");
        // Registered here and unregistered in onDestroy, so the receiver listens for the whole
        // life of the screen.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    private void findView(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        mySharedPreferences = getSharedPreferences("zyc.login", Context.MODE_PRIVATE);
        rgType = (RadioGroup)findViewById(R.id.rg_chongzhi_type);
        rgPrice = (RadioGroup)findViewById(R.id.rg_chongzhi_price);
        lvChongZhi = (MyListView)findViewById(R.id.lv_chongzhi);
        etPrice = (EditText)findViewById(R.id.et_chongzhi_chognzhi);
        tvPrice = (TextView)findViewById(R.id.tv_chongzhi_price);
        Intent intent = getIntent();
        // Shows the balance passed in the "price" extra; this is separate from the price field
        // used for payment.
        tvPrice.setText("可用余额："+intent.getStringExtra("price"));
        llayoutYinhang = (LinearLayout)findViewById(R.id.llayout_chongzhi_yinhangka);
        llayoutChangyong = (LinearLayout)findViewById(R.id.llayout_chongzhi_changyong);
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_chongzhi),this,"运费转入","限额说明",2,1,13);
        titleUtil.setMessageListener(new TitleUtil.MessageListener() {
            @Override
            public void onMessage() {
                Intent intent = new Intent(CarTeamChongZhiActivity.this, AgreementActicvity.class);
                intent.putExtra("title","限额说明");
                intent.putExtra("url",Constants.bankpay);
                startActivity(intent);
            }
        });
        aliPayUtil = new AliPayUtil(this);
        wxPayUtil = new WxPayUtil(this);
    }
    private void setListener(){
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Limits the amount to two decimals: with more than two digits after the point,
                // the value is reformatted and written back. Writing back calls this watcher
                // again, which then takes the else path. Example: "3.141" has the point at 1 and
                // length 5, and 5-1=4>3, so it becomes "3.14"; on re-entry 4-1=3, so price is set
                // to "3.14".
                int a = s.toString().indexOf(".");
                System.out.println("a = "+a);
                if(a!=-1){
                    if((s.length()-a)>3){
                        DecimalFormat df = new DecimalFormat("0.00");
                        String b = df.format(Double.parseDouble(s.toString()));
                        etPrice.setText(b);
                        price = b;
                    }else{
                        price =s.toString();
                    }
                }else{
                    price =s.toString();
                }
            }
        });
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than these two hides both panels.
                if(checkedId==R.id.rb_chongzhi_yinhangka){
                    llayoutYinhang.setVisibility(View.VISIBLE);
                    llayoutChangyong.setVisibility(View.GONE);
                }else if(checkedId==R.id.rb_chongzhi_changyong){
                    llayoutYinhang.setVisibility(View.GONE);
                    llayoutChangyong.setVisibility(View.VISIBLE);
                }else{
                    llayoutYinhang.setVisibility(View.GONE);
                    llayoutChangyong.setVisibility(View.GONE);
                }
            }
        });
        aliPayUtil.setAliPayedListener(new AliPayUtil.AliPayed() {
            @Override
            public void onFinish() {
                // Once Alipay reports it is done, the screen closes.
                finish();
            }
        });
        etPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor shows only after the field is tapped; choosing a preset hides it
                // again.
                etPrice.setCursorVisible(true);
            }
        });
        rgPrice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing the field fires the watcher, which sets price to empty, so the preset
                // must be assigned after this line or it would be wiped. Any id other than the
                // first three selects 1000.
                etPrice.setText("");
                etPrice.setCursorVisible(false);
                if(checkedId==R.id.rb_chongzhi_first){
                    price="50";
                }else if(checkedId==R.id.rb_chongzhi_second){
                    price = "200";
                }else if(checkedId==R.id.rb_chongzhi_third){
                    price = "500";
                }else
                    price = "1000";
            }
        });
        lvChongZhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("price = "+price);
                try {
                    // BankName is checked first for the Alipay and WeChat entries, then
                    // product_code; any other item is treated as the other bank-card route with
                    // status 1.
                    if(jsonArray.getJSONObject(position).getString("BankName").equals("支付宝支付")){
                        // The amount must be non-empty, not "0", and parse to a number above zero,
                        // so "0.00", "abc" or "-5" all show the toast instead.
                        if(!price.equals("")&&!price.equals("0")&&!isNotPositive(price)){
                            // The order fields are packed into one JSON string, which PayAli sends
                            // as the single form field jsonStr.
                            Map map = new HashMap();
                            map.put("subject","");
                            map.put("totalAmount",price);
                            map.put("body","");
                            map.put("userLoginId",mySharedPreferences.getString("userID",null));
                            Gson gson = new Gson();
                            String jsonStr = gson.toJson(map) ;
                            PayAli(jsonStr);
                        }else{
                            Toast.makeText(CarTeamChongZhiActivity.this,"请选择付款金额！",Toast.LENGTH_SHORT).show();
                        }
                    }else if(jsonArray.getJSONObject(position).getString("BankName").equals("微信支付")){
                        if(!price.equals("")&&!price.equals("0")&&!isNotPositive(price)){
                            PayWx(price);
                        }else{
                            Toast.makeText(CarTeamChongZhiActivity.this,"请选择付款金额！",Toast.LENGTH_SHORT).show();
                        }
                    }else if(jsonArray.getJSONObject(position).getString("product_code").equals("BankCardPayment")){
                        status = 0;
                        if(!price.equals("")&&!price.equals("0")&&!isNotPositive(price)){
                            // The progress dialog stays up until MybankCard's request succeeds or
                            // fails.
                            progressDialog.show();
                            progressDialog.setContentView(R.layout.layout_progress);
                            MybankCard();
                        }else{
                            Toast.makeText(CarTeamChongZhiActivity.this,"请选择付款金额！",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        status = 1;
                        if(!price.equals("")&&!price.equals("0")&&!isNotPositive(price)){
                            progressDialog.show();
                            progressDialog.setContentView(R.layout.layout_progress);
                            MybankCard();
                        }else{
                            Toast.makeText(CarTeamChongZhiActivity.this,"请选择付款金额！",Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts the Alipay order to Constants.UrlAliPay; only a response with code "200" passes its
     * data string to aliPayUtil, while other codes, bad JSON or network errors leave the screen as
     * it is.
     */
    private void PayAli(String json){
        final HashMap<String, String> map = new HashMap<>();
        map.put("jsonStr",json);
        VolleyRequestUtil.RequestPostCarTeam(this, Constants.UrlAliPay, "PayAli", map, new VolleyListenerInterface(this ,VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("zhifubao = "+result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if(jsonObject.getString("code").equals("200")){
                        aliPayUtil.doAliPay(jsonObject.getString("data"));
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
     * Requests a WeChat order for the given amount; the parsed WxOrderInfo goes to wxPayUtil only
     * when its code is "200".
     */
    private void PayWx(String price){
        final HashMap<String, String> map = new HashMap<>();
        map.put("total_price",price);
        map.put("UserLoginId",mySharedPreferences.getString("userID",null));
        VolleyRequestUtil.RequestPostCarTeam(this,Constants.URLWxPay,"PayWx",map,new VolleyListenerInterface(this ,VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("weixin = "+result);
                WxOrderInfo wxOrderInfo = new WxOrderInfo();
                wxOrderInfo = JsonParser.parserWxOrderInfo(result);
                if(wxOrderInfo.getCode().equals("200")){
                    System.out.println("wxOrderInfo = "+wxOrderInfo);
                    wxPayUtil.doWeiXinPay(wxOrderInfo);
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    /**
     * Requests payment products with productType "2" and binds the response's data array to the
     * list, replacing jsonArray on each success.
     */
    private void Rppayproduct(){
        HashMap<String, String> map = new HashMap<>();
        map.put("productType","2");
        VolleyRequestUtil.RequestPostCarTeam(this,Constants.Urlrppayproduct,"Rppayproduct",map,new VolleyListenerInterface(this ,VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    jsonArray = jsonObject.getJSONArray("data");
                    chongZhiAdapter = new ChongZhiAdapter(CarTeamChongZhiActivity.this,jsonArray);
                    lvChongZhi.setAdapter(chongZhiAdapter);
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
     * Fetches the user's bound cards to decide the next step; the progress dialog shown by the
     * click handler is dismissed on both success and error.
     */
    private void MybankCard(){
        final HashMap<String, String> map = new HashMap<>();
        map.put("userId",mySharedPreferences.getString("userID",null));
        VolleyRequestUtil.RequestPostCarTeam(this,Constants.goCards,"MybankCard",map,new VolleyListenerInterface(this ,VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("MybankCard = "+result);
                final MyBankCard myBankCard = JsonParser.parserMyBankCard(result);
                progressDialog.dismiss();
                // No bound card: the dialog offers to cancel or to go to
                // AddCarTeamBankCardActivity, and this screen stays open so the user can return to
                // it.
                if(myBankCard.getData().size()==0){
                    final GarbDialog garbDialog = new GarbDialog(CarTeamChongZhiActivity.this);
                    garbDialog.show();
                    garbDialog.setTipInfo("请先绑定银行卡！",15,"取消","去绑定");
                    garbDialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                        @Override
                        public void onClick(View view) {
                            garbDialog.dismiss();
                        }
                    });
                    garbDialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CarTeamChongZhiActivity.this,AddCarTeamBankCardActivity.class);
                            startActivity(intent);
                            garbDialog.dismiss();
                        }
                    });
                }else{
                    // Cards exist: the raw response is passed on as "bank" along with price and
                    // status, and this screen finishes so back navigation skips it.
                    Intent intent = new Intent(CarTeamChongZhiActivity.this,CarTeamBackCardPayActivity.class);
                    intent.putExtra("bank",result);
                    intent.putExtra("price",price);
                    intent.putExtra("status",status);
                    intent.putExtra("name","付款");
                    intent.putExtra("type","3");
                    intent.putExtra("payto","示例物流");
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
            }
        });
    }
    /*****************************************************************
     * 订单号生成
     *****************************************************************/
    private String getOutTradeNo() {
        // Builds a 15-character key from 10 timestamp digits plus the start of a random int.
        // Example: "0315142530" + "123456789" gives "0315142530123456789", which is cut to
        // "031514253012345". nextInt can be negative, so a '-' may appear at position 10.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this screen when another part of the app broadcasts "action.paied" after a
            // payment.
            if (intent.getAction().equals("action.paied"))
                finish();
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRefreshBroadcastReceiver != null)
            unregisterReceiver(mRefreshBroadcastReceiver);
    }

    /**
     * Returns true for anything that is not a number above zero, including unparseable text; "NaN"
     * also gives true because NaN > 0 is false.
     */
    private boolean isNotPositive(String p) {
        try {
            return !(Double.parseDouble(p) > 0);
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
