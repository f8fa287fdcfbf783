/*
 * Shows a paged list of the user's orders, filtered by the state passed in the type extra, ten per
 * page. The first page loads in onCreate, the next page loads when the list comes to rest on its
 * last row, and pull to refresh loads page 1 again. These three paths share the page field: a
 * scroll load advances it before the request, and it is stepped back when a later page fails or
 * returns no rows. After such a failure, the next scroll asks for the same page again.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.RebutOrderAdapter;
import com.torralia.siji.Model.Orders;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.List;

public class RebutOrderActivity extends BaseActivity {

    SharedPreferences mySharedPreferences;
    private LinearLayout llayoutNull;
    private ListView listView;
    private RebutOrderAdapter ordersAdapter;
    /**
     * Rows shown in the list. It is null until a first non-empty page arrives, then it holds the
     * list handed to the adapter, and later pages are appended to it.
     */
    private List<Orders.BaseOrder> list;
    SwipeRefreshLayout swipeRefreshLayout1;
    ProgressDialog progressDialog;
    private int page = 1;
    /**
     * Order state sent with each request, taken from the type extra with a default of 0; it is
     * also part of the request tag.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebut_order);
        findView();
        setListener();
        GetMyOrders();
    }

    private void findView() {
        // Read first, because GetMyOrders uses it as the state filter.
        type = getIntent().getIntExtra("type", 0);
        mySharedPreferences = this.getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
        TitleUtil titleUtil = new TitleUtil();
        llayoutNull = (LinearLayout) findViewById(R.id.llayout_orders_null);
        swipeRefreshLayout1 = (SwipeRefreshLayout) findViewById(R.id.srl_send);
        View view = findViewById(R.id.include_tixian);
        listView = (ListView) findViewById(R.id.lv_send);
        titleUtil.changeTitle(view, this, " 待评价", null, 2, 2, 0);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请您稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void setListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once the list stops at its last item
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // page is advanced before the request is sent; until a first page is shown,
                    // page 1 is requested again.
                    if (list != null && !list.isEmpty()) {
                        page++;
                    }
                    GetMyOrders();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        swipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                if (list != null) {
                    // Because the list is cleared first, a failed page 1 leaves it empty, and the
                    // next scroll then asks for page 1 again instead of page 2.
                    list.clear();
                }
                GetMyOrders();
                // The spinner is stopped as soon as the request is sent, not when the answer
                // comes; the progress dialog shows the load instead.
                swipeRefreshLayout1.setRefreshing(false);
            }
        });
    }

    /**
     * Each call shows the progress dialog and posts the user id, page number, state and a page
     * size of 10. When the answer comes, it replaces the list (page 1), appends to it (later
     * pages) or steps the page back.
     */
    private void GetMyOrders() {
        progressDialog.show();
        progressDialog.setContentView(R.layout.layout_progress);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userLoginId", mySharedPreferences.getString("userID", null));
        map.put("pageNum", "" + page);
        map.put("state", "" + type);
        map.put("numPerPage", "10");
        // The tag includes the state, e.g. "getorders0" for type 0.
        VolleyRequestUtil.RequestPost(this, Constants.UrlOrder, "getorders" + type, map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("CarTeamfindByPara = " + result);
                // This is a substring test on the raw text before parsing. A response with no
                // "200" anywhere closes the dialog and steps a later page back.
                if (result.contains("200")) {
                    progressDialog.dismiss();
                    final Orders order = JsonParser.parserOrders(result);
                    // The parsed code decides the outcome. A text that contains 200 somewhere but
                    // carries another code falls to the else-if, which only steps the page back,
                    // since the dialog is already closed.
                    if (order.getCode() == 200) {
                        if (page == 1) {
                            // A first page with no rows swaps the list for the empty-state layout,
                            // and page stays 1.
                            if (order.getData() != null && order.getData().size() > 0) {
                                llayoutNull.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                list = order.getData();
                                ordersAdapter = new RebutOrderAdapter(RebutOrderActivity.this, list);
                                listView.setAdapter(ordersAdapter);
                            } else {
                                llayoutNull.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        } else {
                            if (order.getData() == null || order.getData().isEmpty()) {
                                // Example: a scroll load of page 3 that returns no rows sets page
                                // back to 2, so the next scroll at the end asks for page 3 again.
                                page--;
                            } else {
                                // list is non-null here, because page only goes above 1 through
                                // the scroll handler, which requires a non-empty list.
                                list.addAll(order.getData());
                                // The adapter is created together with list when page 1 arrives
                                // with rows, so it exists whenever this branch runs.
                                ordersAdapter.notifyDataSetChanged();
                            }
                            progressDialog.dismiss();
                        }
                    } else if (page > 1) {
                        page--;
                    }
                } else {
                    progressDialog.dismiss();
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
                // Example: a network error while loading page 2 sets page back to 1. On page 1
                // nothing changes, and the list keeps its rows.
                if (page > 1) {
                    page--;
                }
            }
        });
    }
}
