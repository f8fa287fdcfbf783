/*
 * Lists either share rewards or exchange records, chosen by the "type" extra (0 or 1), with
 * pull-to-refresh and page-by-page loading when the list is scrolled to its end. Both loaders
 * share one page counter: refresh resets it to 1, reaching the bottom increments it, and a failed
 * request for a later page rolls it back. A first page replaces the list and binds a new adapter,
 * while later pages append to the same list. The user's balance is loaded separately into the
 * header text on start.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.ShareListAdapter;
import com.torralia.siji.Model.ShareList;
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

/**
 * 奖金详情
 */
public class ShareListActivity extends BaseActivity {
    private ListView myListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout llayoutNull;
    private TextView tvIntegra, tv_status, tv_exchange;
    ShareListAdapter listAdapter;
    SharedPreferences mySharedPreferences;
    /**
     * Backs the adapter. Later pages are appended to this same object, so notifyDataSetChanged is
     * enough to show them.
     */
    private List<ShareList.Share> list = new ArrayList<>();
    /**
     * A 1-based page number, sent as pageNum with 10 rows per page.
     */
    private int page = 1;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharelist);
        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        // Without the extra, type defaults to 0.
        type = getIntent().getIntExtra("type", 0);//0:好友奖励 1:兑换金额
        findView();
        setListener();
        if (type == 0) {
            getShareList();
        } else {
            // For type 1, only the header labels change before the exchange loader runs.
            tv_status.setText("状态");
            tv_exchange.setText("兑换金额");
            getexchangeList();
        }
        getOwnerintegra();
    }

    private void findView() {
        myListView = (ListView) findViewById(R.id.lv_sharelist);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_sharelist);
        llayoutNull = (LinearLayout) findViewById(R.id.llayout_sharelist_null);
        tvIntegra = (TextView) findViewById(R.id.tv_sharelist_integra);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_exchange = (TextView) findViewById(R.id.tv_exchange);
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_sharelist), ShareListActivity.this, "我的奖金", null, 2, 2, 0);
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the reply replace the list instead of appending to
                // it.
                page = 1;
                if (type == 0) {
                    getShareList();
                } else {
                    getexchangeList();
                }
                // The spinner stops right away and does not wait for the reply, because the
                // request is asynchronous.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A scrollState of 0 is the idle state. Combined with the last visible row being
                // the last item, this loads more once scrolling stops at the bottom. For example,
                // with 10 rows, stopping at index 9 requests page 2.
                if (scrollState == 0
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    page++;
                    if (type == 0) {
                        getShareList();
                    } else {
                        getexchangeList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Posts the user id, the page and a fixed page size of 10. A reply is used only when the
     * parsed code is 200.
     */
    private void getShareList() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userloginId", mySharedPreferences.getString("userID", null));
        hashMap.put("pageNum", page + "");
        hashMap.put("numPerPage", "10");
        VolleyRequestUtil.RequestPost(ShareListActivity.this, Constants.UrlShareList,
                "getShareList", hashMap, new VolleyListenerInterface(ShareListActivity.this,
                        VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("getShareList = " + result);
                        ShareList shareList = JsonParser.parserShareList(result);
                        if (shareList.getCode() == 200) {
                            // An empty first page shows the empty-state layout. Otherwise a new
                            // adapter is bound to the new list.
                            if (page == 1) {
                                list = shareList.getData();
                                if (list.size() == 0) {
                                    llayoutNull.setVisibility(View.VISIBLE);
                                } else {
                                    llayoutNull.setVisibility(View.GONE);
                                    listAdapter = new ShareListAdapter(ShareListActivity.this, list);
                                    myListView.setAdapter(listAdapter);
                                }
                            } else {
                                // Appends to the list the current adapter already holds, so the
                                // rows show without rebinding.
                                list.addAll(shareList.getData());
                                // No adapter exists yet when the first page came back empty, so
                                // one is created here.
                                if (listAdapter == null) {
                                    listAdapter = new ShareListAdapter(ShareListActivity.this, list);
                                    myListView.setAdapter(listAdapter);
                                } else {
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Rolls back the page that failed. For example, a failed page 3 sets page
                        // back to 2, so the next bottom scroll asks for page 3 again. Page 1 never
                        // drops below 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * Uses the same paging and list handling as getShareList against the exchange details
     * endpoint. Both loaders share list, listAdapter and page, so only the one matching type is
     * called.
     */
    private void getexchangeList() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userloginId", mySharedPreferences.getString("userID", null));
        hashMap.put("pageNum", page + "");
        hashMap.put("numPerPage", "10");
        VolleyRequestUtil.RequestPost(ShareListActivity.this, Constants.UrlexchangeDetails,
                "UrlexchangeDetails", hashMap, new VolleyListenerInterface(ShareListActivity.this,
                        VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("UrlexchangeDetails = " + result);
                        ShareList shareList = JsonParser.parserShareList(result);
                        if (shareList.getCode() == 200) {
                            if (page == 1) {
                                list = shareList.getData();
                                if (list.size() == 0) {
                                    llayoutNull.setVisibility(View.VISIBLE);
                                } else {
                                    llayoutNull.setVisibility(View.GONE);
                                    listAdapter = new ShareListAdapter(ShareListActivity.this, list);
                                    myListView.setAdapter(listAdapter);
                                }
                            } else {
                                list.addAll(shareList.getData());
                                if (listAdapter == null) {
                                    listAdapter = new ShareListAdapter(ShareListActivity.this, list);
                                    myListView.setAdapter(listAdapter);
                                } else {
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * Shows the reply's "data" string unchanged in tvIntegra. A failure leaves that text
     * untouched.
     */
    private void getOwnerintegra() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        VolleyRequestUtil.RequestPost(ShareListActivity.this, Constants.Urlownerintegral,
                "getOwnerintegra", hashMap, new VolleyListenerInterface(ShareListActivity.this,
                        VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("getOwnerintegra = " + result);
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            tvIntegra.setText(resultObject.getString("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                    }
                });
    }
}
