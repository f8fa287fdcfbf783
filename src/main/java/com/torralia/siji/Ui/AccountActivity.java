/*
 * Shows the driver's waybill statistics as a paged list. Getbaseaccount posts the stored userId
 * with a page number and a page size of 10. Pull-to-refresh restarts at page 1, and an idle scroll
 * on the last row fetches the next page. The page, loading, lastPage and requestSeq fields are
 * shared between the listeners and the request callbacks. Tapping a row opens AccountListActivity
 * with that row's bill id and amounts.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.AccountAdapter;
import com.torralia.siji.Model.Account;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity {
    private ListView lvAccount;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressDialog progressDialog;
    SharedPreferences mySharedPreferences;
    TitleUtil titleUtil = new TitleUtil();

    /**
     * The page number is 1-based. Page 1 replaces the list, and any higher page is appended to it.
     */
    private int page = 1; //第几页
    /**
     * This flag is true while a request is pending, which stops the scroll listener from stacking
     * duplicate next-page requests.
     */
    private boolean loading = false;
    /**
     * Set when the server answers code 201, meaning no more data. Only a refresh clears it.
     */
    private boolean lastPage = false;
    /**
     * Each request takes a new number. A reply whose number is not the latest is ignored, so an
     * older request cannot overwrite newer results.
     */
    private int requestSeq = 0;

    List<Account.BaseAccountJoin> list = new ArrayList<>();
    private AccountAdapter accountAdapter;

    private LinearLayout llayoutNull;
    private View titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        findView();
        setListener();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        Getbaseaccount();
        progressDialog.show();
    }

    private void findView() {
        lvAccount = (ListView) findViewById(R.id.lv_account);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_account);
        llayoutNull = (LinearLayout) findViewById(R.id.llayout_account_null);
        mySharedPreferences = getSharedPreferences("zysj.login", MODE_PRIVATE);
        titleUtil = new TitleUtil();
        titleLayout = findViewById(R.id.include_account);
        titleUtil.changeTitle(titleLayout, this, "运单统计", null, 2, 0, 0);

    }

    private void setListener() {
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // AccountListActivity reads voucheramount with getIntExtra, messagecharge with
                // getFloatExtra and isHideFare with getStringExtra. The getters here must return
                // those types, or the receiver gets the defaults instead.
                Intent intent = new Intent(AccountActivity.this, AccountListActivity.class);
                intent.putExtra("goodsId", list.get(position).getOrderbillid());
                intent.putExtra("isHideFare", list.get(position).getIsHideFare());
                intent.putExtra("voucheramount", list.get(position).getVoucheramount());
                intent.putExtra("messagecharge", list.get(position).getMessagecharge());
                startActivity(intent);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh resets paging and the end marker, then hides the swipe spinner right
                // away because the progress dialog shows the wait instead.
                page = 1;
                lastPage = false;
                Getbaseaccount();
                progressDialog.show();
                swipeRefreshLayout.setRefreshing(false);

            }

        });

        lvAccount.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE) {
                    int lastItem = view.getLastVisiblePosition();
                    // An idle stop on the last row requests the next page unless one is already
                    // loading or the last page was reached.
                    if (lastItem == view.getCount() - 1 && !loading && !lastPage) {
                        page++;
                        Getbaseaccount();
                        progressDialog.show();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //firstVisibleItem当前窗口显示的第一条item的位置，也即position
                //visibleItemCount当前一屏显示了多少条item
                //totalItemCount列表总的item数


            }


        });

    }

    private void Getbaseaccount() {

        // The requested page is captured because page can change before the reply arrives. For
        // example, a refresh during a page-3 request sets page back to 1.
        final int requestPage = page;
        // A newer request makes this number stale. In the example, the refresh takes seq 4, so the
        // late page-3 reply carrying seq 3 is dropped at the check below.
        final int seq = ++requestSeq;
        loading = true;
        HashMap<String, String> map = new HashMap<String, String>();
        // If no userID was saved at login, null is sent as the value.
        map.put("userId", mySharedPreferences.getString("userID", null));
        map.put("pageNum", "" + page);
        map.put("numPerPage","10");

        VolleyRequestUtil.RequestPost(this,Constants.UrlfindByOrderList, "Getbaseaccount", map, new VolleyListenerInterface(AccountActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("Getbaseaccount = " + result);
                // A stale reply returns without touching loading or the dialog, because the newer
                // request still owns them.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                progressDialog.dismiss();
                try {
                    JSONObject json1 = new JSONObject(result);


                    if (json1.getString("code").equals("200")) {

                        // For page 1 the list is rebuilt with a fresh adapter. The item click
                        // listener reads the list field, so it always indexes the current data.
                        if (requestPage == 1) {

                            list = JsonParser.parserAccount(result).data;
                            accountAdapter = new AccountAdapter(AccountActivity.this, (List<Account.BaseAccountJoin>) list);
                            lvAccount.setAdapter(accountAdapter);
                        }
                        else {

                            list.addAll(JsonParser.parserAccount(result).data);
                            accountAdapter.notifyDataSetChanged();

                        }

                        // The empty placeholder replaces the list only when nothing has been
                        // loaded at all.
                        if (list.size() > 0) {
                            lvAccount.setVisibility(View.VISIBLE);
                            llayoutNull.setVisibility(View.GONE);
                        } else {
                            lvAccount.setVisibility(View.INVISIBLE);
                            llayoutNull.setVisibility(View.VISIBLE);
                        }

                    } else if (json1.getString("code").equals("201")) {

                        //指示第一也没有数据返回
                        lastPage = true;
                        // The server's message is shown only for the first page. For later pages,
                        // reaching the end needs no notice.
                        if (requestPage == 1) {
                            Toast.makeText(AccountActivity.this, json1.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        if (list.size() > 0) {
                            lvAccount.setVisibility(View.VISIBLE);
                            llayoutNull.setVisibility(View.GONE);
                        } else {
                            lvAccount.setVisibility(View.INVISIBLE);
                            llayoutNull.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }
            }

            @Override
            public void onMyError(VolleyError error) {

                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                // A failed next page rolls the counter back so the next idle scroll retries the
                // same page. For example, a failed request for page 3 leaves page at 2, and the
                // next scroll asks for 3 again.
                if (requestPage > 1) {
                    page = requestPage - 1;
                }
                progressDialog.dismiss();
            }

        });

    }

    @Override
    protected void onResume() {

        super.onResume();
        // The title bar is refreshed through TitleUtil each time the screen returns to the
        // foreground.
        titleUtil.findCount(this, titleLayout);

    }

}
