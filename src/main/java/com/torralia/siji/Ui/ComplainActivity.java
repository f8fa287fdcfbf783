/*
 * Shows a paged list of orders requested with state "7", ten per page, for the stored userID.
 * Swipe-to-refresh reloads page 1, and stopping at the end of the list requests the next page. An
 * empty page shows a footer row, and while the footer is visible no further pages load. An empty
 * first page swaps the list for an empty-state layout. Tapping a row opens BalanceActivity with
 * type 3 and that order's ID, car ID and freight.
 */
package com.torralia.siji.Ui;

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
import com.torralia.siji.Adapter.ComplainAdapter;
import com.torralia.siji.Model.Orders;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.List;

public class ComplainActivity extends BaseActivity {
    SharedPreferences mySharedPreferences;
    private ComplainAdapter complainAdapter;
    private LinearLayout llayoutNull;
    private View footView;

    /**
     * This is the 1-based page of the latest request. A scroll advances it before requesting, and
     * a failed later page rolls it back.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lvHistory;

    /**
     * Stays null until a non-empty page 1 arrives. Page 1 replaces it, and later pages append to
     * it.
     */
    private List<Orders.BaseOrder> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        findView();
        setListener();

        getComplain();


    }

    private void findView() {
        mySharedPreferences = getSharedPreferences("zysj.login", MODE_PRIVATE);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_history);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        llayoutNull = (LinearLayout) findViewById(R.id.llayout_history_null);

        footView = View.inflate(this, R.layout.tv_foot, null);
        // The footer is added before any adapter is set and stays hidden until a page comes back
        // empty.
        lvHistory.addFooterView(footView);
        footView.setVisibility(View.GONE);


        TitleUtil titleUtil = new TitleUtil();
        View viewTitle = findViewById(R.id.include_history);
        titleUtil.changeTitle(viewTitle, this, "申诉记录", null, 2, 2, 0);


    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the reply replace the list and rebuild the adapter.
                // The footer stays visible until a non-empty page 1 hides it.
                page = 1;
                getComplain();
                // The spinner stops at once rather than when the reply arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        lvHistory.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // getCount() includes the footer row, so this fires once the list is scrolled to
                // its end. Each such stop advances page, until a page comes back empty.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && footView.getVisibility() != View.VISIBLE
                        && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    page++;
                    getComplain();
                }


            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        lvHistory.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // the footer view also reports clicks, past the end of the data
                if (list == null || position >= list.size()) {
                    return;
                }
                Intent intent = new Intent(ComplainActivity.this,BalanceActivity.class);
                intent.putExtra("type",3);
                intent.putExtra("orderId",list.get(position).getOrderbillid());
                intent.putExtra("carId",list.get(position).getCarid());
                // The freight is sent as a String extra built by concatenation.
                intent.putExtra("price",""+list.get(position).getCurrentFreight());
                startActivity(intent);
            }
        });
    }


    private void getComplain() {

        HashMap<String, String> mapVerify = new HashMap<>();
        mapVerify.put("userLoginId", mySharedPreferences.getString("userID", null));
        // The callbacks use this copy because page may change before the reply. For example, a
        // refresh can set it back to 1 while page 3 is still loading.
        final int requestedPage = page;
        mapVerify.put("pageNum", requestedPage + "");
        mapVerify.put("state", "7");
        mapVerify.put("numPerPage", "10");

        VolleyRequestUtil.RequestPost(this, Constants.UrlOrder, "getComplain", mapVerify,
                new VolleyListenerInterface(ComplainActivity.this,
                        VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("getComplain = " + result);
                        Orders orders = JsonParser.parserOrders(result);
                        if (orders.getCode() == 200) {
                            // An empty page 1 shows the empty-state layout. An empty later page
                            // keeps the loaded rows. In both cases the footer appears, which
                            // blocks further scroll loads.
                            if (orders.getData().size() == 0) {
                                if (requestedPage == 1) {
                                    lvHistory.setVisibility(View.GONE);
                                    llayoutNull.setVisibility(View.VISIBLE);
                                } else {
                                    lvHistory.setVisibility(View.VISIBLE);
                                    llayoutNull.setVisibility(View.GONE);
                                }
                                footView.setVisibility(View.VISIBLE);
                            } else {
                                lvHistory.setVisibility(View.VISIBLE);
                                llayoutNull.setVisibility(View.GONE);
                                footView.setVisibility(View.GONE);
                                if (requestedPage == 1) {
                                    // Page 1 takes the reply's list and a new adapter. Later pages
                                    // add into that same list so the adapter sees them.
                                    list = orders.getData();
                                    complainAdapter = new ComplainAdapter(ComplainActivity.this, list);
                                    lvHistory.setAdapter(complainAdapter);

                                } else {
                                    list.addAll(orders.getData());
                                    complainAdapter.notifyDataSetChanged();
                                }
                            }

                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // The rollback happens only if no refresh or newer scroll changed page
                        // meanwhile. If page 3 fails with page still 3, page returns to 2, so the
                        // next stop at the end asks for page 3 again. A failed page 1 changes
                        // nothing.
                        if (requestedPage > 1 && page == requestedPage) {
                            page--;
                        }
                    }
                });
    }
}
