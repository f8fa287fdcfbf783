/*
 * Shows the driver's wallet balance and sends each wallet entry to its own screen. The balance is
 * fetched on every onResume by two chained requests: getSign gets an access token for the stored
 * user id, then Findaccountbyuserid uses that token to read the cash amount into money and the
 * balance label. The settlement entry needs that money value and a bank-card lookup in MybankCard,
 * which either asks the user to bind a card or opens TiXianActivity. The fuel-payment entry starts
 * a QR scanner, and onActivityResult hands the scanned text to YqPayActivity.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.GarbDialog;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机钱包：余额（每次回到本页重新查询）和钱包各功能入口。
 */
public class MineWalletActivity extends BaseActivity {

    private TextView tvMoney;
    private TextView tvTixian, tvBankCard, tvJyjl, tvYqjyjl, tvChangePwd;
    private TextView tvCoupon, tvVip, tvTequan, tvBkjl, tvYqPay;
    SharedPreferences mySharedPreferences;
    ProgressDialog progressDialog;
    /**
     * Cash amount as the server returns it, kept as text. It stays null until the first successful
     * balance lookup. Only success assigns it, so after a later failed lookup it still holds the
     * earlier value.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minewallet);
        // findView must run before setListener and before onResume, because the listeners and
        // getSign both read the views, dialog and preferences it assigns.
        findView();
        setListener();
    }

    private void findView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请您稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Same preferences file and userID key that OldPassWordActivity and PassWordActivity read
        // for the user id.
        mySharedPreferences = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);
        tvMoney = (TextView) findViewById(R.id.tv_minewallet_money);
        tvTixian = (TextView) findViewById(R.id.tv_minewallet_tixian);
        tvBankCard = (TextView) findViewById(R.id.tv_minewallet_bankcard);
        tvJyjl = (TextView) findViewById(R.id.tv_minewallet_jyjl);
        tvYqjyjl = (TextView) findViewById(R.id.tv_minewallet_yqjyjl);
        tvChangePwd = (TextView) findViewById(R.id.tv_minewallet_changepwd);
        tvCoupon = (TextView) findViewById(R.id.tv_minewallet_coupon);
        tvVip = (TextView) findViewById(R.id.tv_minewallet_vip);
        tvTequan = (TextView) findViewById(R.id.tv_minewallet_tequan);
        tvBkjl = (TextView) findViewById(R.id.tv_minewallet_bkjl);
        tvYqPay = (TextView) findViewById(R.id.tv_minewallet_yqpay);
        new TitleUtil().changeTitle(findViewById(R.id.include_minewallet), this, "钱包", null, 2, 2, 0);
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so this call is the first balance fetch as well
        // as the refresh on return.
        super.onResume();
        // 从结算、充值等页面返回后余额要更新
        getSign();
    }

    private void setListener() {
        tvTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settlement passes the balance on, so until the first lookup succeeds a click
                // only shows a toast.
                if (money == null) {
                    Toast.makeText(MineWalletActivity.this, "余额尚未获取，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog.show();
                // The custom spinner layout is applied after show(), the same order every screen
                // here uses.
                progressDialog.setContentView(R.layout.layout_progress);
                // MybankCard dismisses the spinner in both its success and error callbacks.
                MybankCard();
            }
        });
        tvBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineWalletActivity.this, MyBankCardActivity.class);
                startActivity(intent);
            }
        });
        tvJyjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineWalletActivity.this, JyjlActivity.class);
                startActivity(intent);
            }
        });
        tvYqjyjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineWalletActivity.this, YqjyjlActivity.class);
                startActivity(intent);
            }
        });
        tvChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineWalletActivity.this, ChangePassWordActivity.class);
                startActivity(intent);
            }
        });
        tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineWalletActivity.this, MyCouponActivity.class);
                startActivity(intent);
            }
        });
        tvVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineWalletActivity.this, VipActivity.class);
                startActivity(intent);
            }
        });
        tvTequan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineWalletActivity.this, TeQuanActivity.class);
                startActivity(intent);
            }
        });
        tvBkjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineWalletActivity.this, BkjlActivity.class);
                startActivity(intent);
            }
        });
        tvYqPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //扫加油站二维码，油气消费
                Intent intent = new Intent(MineWalletActivity.this, CaptureActivity.class);
                // 18888 is only a request code; onActivityResult compares against the same value
                // to recognise the scanner's reply.
                startActivityForResult(intent, 18888);
            }
        });
    }

    //获取授权，再查余额
    private void getSign() {
        HashMap<String, String> map = new HashMap<String, String>();
        // If the userID preference is missing, the request map holds a null value.
        map.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestAuthTokenPost(this, map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getSign = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the string "200" counts as success. Any other code, a response lacking
                    // code or access_token, or non-JSON text ends in the same failure toast and no
                    // balance request.
                    if (jsonObject.getString("code").equals("200")) {
                        // The token is passed straight on and not stored, so every resume asks for
                        // a new one.
                        Findaccountbyuserid(jsonObject.getString("access_token"));
                    } else {
                        Toast.makeText(MineWalletActivity.this, "余额查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MineWalletActivity.this, "余额查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(MineWalletActivity.this, "余额查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //账户余额
    private void Findaccountbyuserid(String accessToken) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("accessToken", accessToken);
        VolleyRequestUtil.RequestPost(this, Constants.Urlfindaccountbyuserid, "Findaccountbyuserid", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("Findaccountbyuserid = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Reads data.custAccount.cashAmount. If any level is missing, a JSONException
                    // is thrown, and money and the label keep their earlier values.
                    money = jsonObject.getJSONObject("data").getJSONObject("custAccount").getString("cashAmount");
                    // Example: a cashAmount of "12.50" is shown as 账户余额：12.50元.
                    tvMoney.setText("账户余额：" + money + "元");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MineWalletActivity.this, "余额查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                Toast.makeText(MineWalletActivity.this, "余额查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 结算前查绑定的银行卡：没有则提示去绑定，有则带余额和卡列表进入结算页。
     */
    private void MybankCard() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(this, Constants.Urlmybankcard, "MybankCard", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // The spinner is dismissed before parsing, so it closes whatever the response
                // holds.
                progressDialog.dismiss();
                System.out.println("MybankCard = " + result);
                // An empty card list is taken as no bound card; only then is the bind prompt shown
                // instead of settlement.
                if (JsonParser.parserMyBankCard(result).getData().size() == 0) {
                    final GarbDialog dialog = new GarbDialog(MineWalletActivity.this);
                    dialog.show();
                    dialog.setTipInfo("请先绑定银行卡！", 15, "取消", "去绑定");
                    dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MineWalletActivity.this, AddBankCardActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                } else {
                    Intent intent = new Intent(MineWalletActivity.this, TiXianActivity.class);
                    // Both extras carry the same balance string, while "bank" carries the raw
                    // card-list response text rather than a parsed list.
                    intent.putExtra("jine", money);
                    intent.putExtra("yue", money);
                    intent.putExtra("bank", result);
                    startActivity(intent);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network failure only closes the spinner; no message is shown to the user.
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs the scanner's request code, a success result and a non-null Intent, so a cancelled
        // scan does nothing.
        if (requestCode == 18888 && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(MineWalletActivity.this, YqPayActivity.class);
            // The scanner returns its text under "codedContent", which is passed on as "code".
            intent.putExtra("code", data.getStringExtra("codedContent"));
            startActivity(intent);
        }
    }
}
