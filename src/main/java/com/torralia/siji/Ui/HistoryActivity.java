/*
 * Shows the user's past orders, fetched ten per page and keyed by the stored user id.
 * Pull-to-refresh resets to page 1, and stopping a scroll with the last row visible requests the
 * next page. A page-1 reply replaces the list and adapter; later pages are appended to the same
 * list. An empty, non-200 or failed later page steps the page counter back. Tapping an order opens
 * BalanceActivity with type 3 and that order's id, car and freight.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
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

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.HistoryAdapter;
import com.torralia.siji.Model.Orders;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.List;

public class HistoryActivity extends BaseActivity {
    SharedPreferences mySharedPreferences;
    ProgressDialog progressDialog;
    /**
     * One-based; it is raised before a next-page request and lowered again if that page brings
     * nothing, so it tracks the last page actually loaded.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lvHistory;
    private View footView;
    private HistoryAdapter historyAdapter;
    private LinearLayout llayoutNull;
    /**
     * Shared with the adapter, so appending to this same list then calling notifyDataSetChanged
     * shows new rows without a new adapter.
     */
    private List<Orders.BaseOrder> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        findView();
        setListener();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);//设置触摸外面不消失
        getHistory();
        // Shown after the request is queued and dismissed in either callback.
        progressDialog.show();

    }

    private void findView() {
        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_history);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        llayoutNull = (LinearLayout) findViewById(R.id.llayout_history_null);
        footView = View.inflate(this, R.layout.tv_foot, null);
        // The footer stays in the list but hidden until a reply with an empty page makes it
        // visible.
        lvHistory.addFooterView(footView);
        footView.setVisibility(View.GONE);
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_history), HistoryActivity.this, "历史订单", null, 2, 2, 0);
    }

    private void setListener() {

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressDialog.show();
                page = 1;
                getHistory();
                // The swipe spinner is stopped at once, so the progress dialog is what shows the
                // reload is running.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        //上拉加载
        lvHistory.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is the idle scroll state. getCount includes the footer, so this fires when the
                // footer row is the last one visible.
                if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // For example, with page 1 loaded this requests page 2.
                    page++;
                    progressDialog.show();
                    getHistory();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer view is also clickable and has no order behind it
                if (list == null || position >= list.size()) {
                    return;
                }
                Intent intent = new Intent(HistoryActivity.this, BalanceActivity.class);
                // Type 3 and the order's id, car id and freight are all passed to BalanceActivity;
                // the freight goes as a string.
                intent.putExtra("type", 3);
                intent.putExtra("orderId", list.get(position).getOrderbillid());
                intent.putExtra("carId", list.get(position).getCarid());
                intent.putExtra("price", list.get(position).getCurrentFreight() + "");
                startActivity(intent);
            }
        });
    }

    private void getHistory() {
        HashMap<String, String> map = new HashMap<>();
        // The server field is "userLoginId", filled from the "userID" preference.
        map.put("userLoginId", mySharedPreferences.getString("userID", null));
        map.put("pageNum", page + "");
        map.put("numPerPage", "10");

        VolleyRequestUtil.RequestPost(HistoryActivity.this, Constants.UrlfindSJHistoryOrderBills, "getHistory", map, new VolleyListenerInterface(HistoryActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("FindHistory = " + result);

                Orders orders = JsonParser.parserOrders(result);
                if (orders.getCode() == 200) {
                    if (orders.getData().size() == 0) {
                        // An empty first page hides the list and shows the empty layout. An empty
                        // later page keeps the rows already loaded and steps back, so after an
                        // empty page 3 the counter returns to 2 and the next scroll asks for 3
                        // again.
                        if (page == 1) {
                            lvHistory.setVisibility(View.GONE);
                            llayoutNull.setVisibility(View.VISIBLE);
                        } else {
                            lvHistory.setVisibility(View.VISIBLE);
                            llayoutNull.setVisibility(View.GONE);
                            page--;
                        }
                        footView.setVisibility(View.VISIBLE);

                    } else {

                        lvHistory.setVisibility(View.VISIBLE);
                        llayoutNull.setVisibility(View.GONE);
                        footView.setVisibility(View.GONE);
                        // Page 1, whether from start or refresh, replaces the list reference and
                        // builds a new adapter, dropping rows from earlier pages.
                        if (page == 1) {
                            list = orders.getData();
                            historyAdapter = new HistoryAdapter(HistoryActivity.this, list);
                            lvHistory.setAdapter(historyAdapter);
                        } else {
                            list.addAll(orders.getData());
                            historyAdapter.notifyDataSetChanged();
                        }

                    }
                } else if (page > 1) {
                    page--;
                }
            }

            // On failure the dialog is closed and a later page number is stepped back; the list stays as it was.
            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
                if (page > 1) {
                    page--;
                }
            }
        });
    }
}
