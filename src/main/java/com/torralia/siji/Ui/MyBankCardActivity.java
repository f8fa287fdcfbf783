/*
 * Lists the logged-in user's bank cards and lets the user delete one after a payment-password
 * check. On every resume, MybankCard posts the user ID and fills the list from the returned "data"
 * array, which it keeps in jsonArray. A long press stores the row index in station and opens a
 * popup. Picking any popup item starts PayPwdActivity for a result. The returned password goes to
 * Check, and only a "200" code from it leads to deletebyuserid. A successful delete calls
 * MybankCard again, so the list is rebuilt from the server.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.MyBankCardAdapter;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBankCardActivity extends BaseActivity {

    private TextView tvAdd;
    private ListView lvMyCard;
    SharedPreferences mySharedPreferences;
    private LinearLayout llayoutNull;
    /**
     * Card list from the last successful load. deletebyuserid reads the selected card's
     * "bank_account_no" from it at index station.
     */
    private JSONArray jsonArray;
    /**
     * Index of the long-pressed row. It is set before the popup opens and read only later, after
     * the password screen and the check request, to pick the card to delete.
     */
    private int station;
    private PopupMenu popup;
    /**
     * Payment password most recently returned by PayPwdActivity, handed on to Check.
     */
    private String psd;
    /**
     * Visible only while the list has at least one card; hidden when the list is empty or the
     * server returns a non-"200" code.
     */
    private TextView tv_hide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybankcard);
        findView();
        setListener();
    }

    private void findView() {
        // Every request in this activity takes the user ID from this preferences file. If "userID"
        // is absent, the parameter is put as null.
        mySharedPreferences = this.getSharedPreferences("zysj.login", MODE_PRIVATE);
        tvAdd = (TextView) findViewById(R.id.tv_mybankcard_add);
        tv_hide = (TextView) findViewById(R.id.tv_hide);
        lvMyCard = (ListView) findViewById(R.id.lv_mybackcard);
        llayoutNull = (LinearLayout) findViewById(R.id.llayout_mybankcard_null);
        TitleUtil tu = new TitleUtil();
        tu.changeTitle(findViewById(R.id.include_mybankcard), MyBankCardActivity.this, "我的银行卡", null, 2, 2, 0);
    }

    private void setListener() {
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBankCardActivity.this, AddBankCardActivity.class);
                startActivity(intent);
            }
        });
        lvMyCard.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field because the delete runs several callbacks later, when the
                // position is no longer at hand.
                station = position;
                // The popup is anchored to the card-number view inside the pressed row.
                showPopupMenuType(view.findViewById(R.id.tv_lv_mybankcard_no));
                return false;
            }
        });
    }


    /**
     * 显示银行卡操作弹出菜单
     */
    private void showPopupMenuType(View v) {
        popup = new PopupMenu(MyBankCardActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.pop_menu_jb, popup.getMenu());
        popup.show();
        // The listener ignores which item was chosen, so every menu item starts the same
        // password-then-delete flow.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // 删除前先输入支付密码校验
                Intent intent = new Intent(MyBankCardActivity.this, PayPwdActivity.class);
                // Request code 100. onActivityResult tests the result code for 100, not this
                // request code.
                startActivityForResult(intent, 100);
                popup.dismiss();
                return true;
            }
        });
    }


    //////////////////////////////////////////////////Volley网络请求//////////////////////////////////////////////////
    private void MybankCard() {
        // Runs from onResume, so the list reloads on first display, on return from
        // AddBankCardActivity or PayPwdActivity, and after each delete.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(MyBankCardActivity.this, Constants.Getbanklist, "MybankCard",
                params, new VolleyListenerInterface(MyBankCardActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("MybankCard = " + result);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            // Only "200" counts as success. Any other code shows the empty-state
                            // layout and toasts the server's "message".
                            if (jsonObject.getString("code").equals("200")) {
                                jsonArray = jsonObject.getJSONArray("data");
                                // With an empty array, the placeholder layout is shown and both
                                // the list and tv_hide are hidden.
                                if (jsonArray.length() == 0) {
                                    llayoutNull.setVisibility(View.VISIBLE);
                                    lvMyCard.setVisibility(View.GONE);
                                    tv_hide.setVisibility(View.GONE);
                                } else {
                                    llayoutNull.setVisibility(View.GONE);
                                    lvMyCard.setVisibility(View.VISIBLE);
                                    tv_hide.setVisibility(View.VISIBLE);
                                    // Each load builds a new adapter over the whole array instead
                                    // of updating the previous one.
                                    MyBankCardAdapter myBankCardAdapter = new MyBankCardAdapter(MyBankCardActivity.this, jsonArray);
                                    lvMyCard.setAdapter(myBankCardAdapter);
                                }
                            } else {
                                llayoutNull.setVisibility(View.VISIBLE);
                                lvMyCard.setVisibility(View.GONE);
                                tv_hide.setVisibility(View.GONE);
                                Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A response that fails to parse is only logged, and the views keep
                            // their previous state.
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
     * Deletes the card at station. Whatever the response body, a success callback reloads the list
     * through MybankCard. The error callback is empty, so a failed request gives no feedback.
     */
    private void deletebyuserid() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        try {
            // If reading the row fails, the exception is logged and the request is still sent
            // without "bankAccountNo".
            params.put("bankAccountNo", jsonArray.getJSONObject(station).getString("bank_account_no"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequestUtil.RequestPost(MyBankCardActivity.this, Constants.Deletebankaccount, "deletebyuserid",
                params, new VolleyListenerInterface(MyBankCardActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("Deletebankaccount = " + result);
                        MybankCard();
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                    }
                });
    }


    /**
     * Sends the user ID and the entered password for checking by the server. A "200" code from
     * JsonParser.parserCode proceeds to deletebyuserid. Any other code toasts a wrong-password
     * message. Network errors are only logged.
     */
    private void Check(String psd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        params.put("paymentPwd", psd);
        VolleyRequestUtil.RequestPost(MyBankCardActivity.this, Constants.UrlCheck, "Check",
                params, new VolleyListenerInterface(MyBankCardActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("Check = " + result);
                        if (JsonParser.parserCode(result).equals("200")) {
                            deletebyuserid();
                        } else
                            Toast.makeText(MyBankCardActivity.this, "密码输入错误！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        System.out.println("结果" + error.toString());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the list reloads on every resume, a card added in AddBankCardActivity appears on
        // return with no extra wiring.
        MybankCard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 with non-null data starts the check. Any other result leaves the
        // cards unchanged.
        if (resultCode == 100 && data != null) {
            psd = data.getStringExtra("paypwd");
            Check(psd);
        }
    }
}
