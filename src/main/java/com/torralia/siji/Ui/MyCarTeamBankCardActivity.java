/*
 * Lists the fleet account's bank cards and deletes the selected one after a payment-password
 * check. The user ID comes from the "zyc.login" preferences file, and all requests go through
 * RequestPostCarTeam. On every resume, MybankCard parses the reply into a MyBankCard model kept in
 * myBankCard. A long press records the row in station and opens a popup. Any popup item starts
 * PayPwdActivity for a result. The returned password goes to checkPayPwd, and only a "200" code
 * leads to deleteCard. A successful delete then reloads the list.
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
import com.torralia.siji.Adapter.MyCarTeamBankCardAdapter;
import com.torralia.siji.Model.MyBankCard;
import com.torralia.siji.Model.RpUserBankAccount;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.Map;

public class MyCarTeamBankCardActivity extends BaseActivity {

    private TextView tvAdd;
    private ListView lvMyCard;
    /**
     * Parsed result of the last list request. deleteCard looks up the selected card in its data
     * list by station.
     */
    MyBankCard myBankCard;
    SharedPreferences mySharedPreferences;
    private LinearLayout llayoutNull;
    private int station;
    private PopupMenu popup;
    private String psd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybankcard);
        findView();
        setListener();
    }

    private void findView() {
        // This preferences file is different from the one MyBankCardActivity reads, so the user ID
        // here belongs to the fleet login.
        mySharedPreferences = this.getSharedPreferences("zyc.login", MODE_PRIVATE);
        tvAdd = (TextView) findViewById(R.id.tv_mybankcard_add);
        lvMyCard = (ListView) findViewById(R.id.lv_mybackcard);
        llayoutNull = (LinearLayout) findViewById(R.id.llayout_mybankcard_null);
        TitleUtil tu = new TitleUtil();
        tu.changeTitle(findViewById(R.id.include_mybankcard), MyCarTeamBankCardActivity.this, "我的银行卡", null, 2, 2, 0);
    }

    private void setListener() {
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCarTeamBankCardActivity.this, AddCarTeamBankCardActivity.class);
                startActivity(intent);
            }
        });
        lvMyCard.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored because the delete happens only after the password screen returns and the
                // check request succeeds.
                station = position;
                showPopupMenuType(view.findViewById(R.id.tv_lv_mybankcard_no));
                return false;
            }
        });
    }


    /**
     * 显示银行卡操作弹出菜单
     */
    private void showPopupMenuType(View v) {
        popup = new PopupMenu(MyCarTeamBankCardActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.pop_menu_jb, popup.getMenu());
        popup.show();
        // The chosen menu item is ignored, so every item leads to the password check.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // 删除前先输入支付密码校验
                Intent intent = new Intent(MyCarTeamBankCardActivity.this, PayPwdActivity.class);
                // Request code 100. onActivityResult matches on the result code 100 instead.
                startActivityForResult(intent, 100);
                popup.dismiss();
                return true;
            }
        });
    }

    //////////////////////////////////车队网络请求
    private void MybankCard() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        // Called from onResume, so the list is refreshed on first display, after adding a card,
        // and after a delete.
        VolleyRequestUtil.RequestPostCarTeam(MyCarTeamBankCardActivity.this, Constants.goCards, "MybankCard",
                params, new VolleyListenerInterface(MyCarTeamBankCardActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("MybankCard = " + result);
                        // No response code is checked here. The list reflects whatever data the
                        // parser produces, and a size of 0 shows the placeholder.
                        myBankCard = JsonParser.parserMyBankCard(result);
                        if (myBankCard.getData().size() == 0) {
                            llayoutNull.setVisibility(View.VISIBLE);
                            lvMyCard.setVisibility(View.GONE);
                        } else {
                            llayoutNull.setVisibility(View.GONE);
                            lvMyCard.setVisibility(View.VISIBLE);
                            // The adapter receives the model's data list, the same list deleteCard
                            // later indexes with station.
                            MyCarTeamBankCardAdapter myBankCardAdapter = new MyCarTeamBankCardAdapter(MyCarTeamBankCardActivity.this, myBankCard.getData());
                            lvMyCard.setAdapter(myBankCardAdapter);
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        System.out.println("结果" + error.toString());
                    }
                });
    }


    /**
     * Posts the user ID and the selected card's account ID. Any success reloads the list through
     * MybankCard, regardless of the body. An error is logged and a retry toast is shown.
     */
    private void deleteCard() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        // The element at station is cast to RpUserBankAccount, and its bank account ID is sent as
        // "accountId".
        params.put("accountId", ((RpUserBankAccount) myBankCard.getData().get(station)).getBankAccountId());
        VolleyRequestUtil.RequestPostCarTeam(MyCarTeamBankCardActivity.this, Constants.deleteCard, "deleteCard",
                params, new VolleyListenerInterface(MyCarTeamBankCardActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("deletebyuserid = " + result);
                        MybankCard();
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        System.out.println("结果" + error.toString());
                        Toast.makeText(MyCarTeamBankCardActivity.this, "删除失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Sends the user ID and the password to the fleet check endpoint. A "200" code proceeds to
     * deleteCard. Any other code toasts a wrong-password message. Network errors are only logged.
     */
    private void checkPayPwd(String psd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        params.put("paymentPwd", psd);
        VolleyRequestUtil.RequestPostCarTeam(MyCarTeamBankCardActivity.this, Constants.checkPayPwd, "checkPayPwd",
                params, new VolleyListenerInterface(MyCarTeamBankCardActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("Check = " + result);
                        if (JsonParser.parserCode(result).equals("200")) {
                            deleteCard();
                        } else
                            Toast.makeText(MyCarTeamBankCardActivity.this, "密码输入错误！", Toast.LENGTH_SHORT).show();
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
        // Reloading here keeps the list current after returning from any screen this activity
        // opens.
        MybankCard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 with non-null data triggers the check. Any other result ends the
        // delete flow.
        if (resultCode == 100 && data != null) {
            psd = data.getStringExtra("paypwd");
            checkPayPwd(psd);
        }
    }
}
