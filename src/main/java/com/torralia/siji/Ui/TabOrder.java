/*
 * Shows the logged-in user's orders in five tabs, each with its own ListView, SwipeRefreshLayout,
 * page counter and list of Orders.BaseOrder. Header clicks, pull-to-refresh, scrolling to a list's
 * end, the withhold callback and broadcasts from elsewhere in the app all lead into GetOrders.
 * GetOrders posts the user id, page number and a per-tab state code, then either replaces or
 * extends that tab's list. Change selects the visible tab and records it in the type field, which
 * the refresh and scroll handlers read to decide which tab to load. findView must run before
 * setListener and before any request, because both use the views, preferences and progress dialog
 * it creates. In tab 2, orders whose abolish status is "2" raise a two-button dialog whose choice
 * is sent by withhold, after which tab 2 is reloaded.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.OrderAdapter;
import com.torralia.siji.Model.Orders;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.GarbDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tabs are numbered 1 to 5 everywhere, and the same number picks the header text, indicator view,
 * list, refresh layout, page counter and list field in Change and GetOrders.
 */
public class TabOrder extends Fragment {

    private RelativeLayout rlayoutSend, rlayoutLoading, rlayoutUploading, rlayoutAccount, rlayoutAppraise;
    private LinearLayout llayoutNull;
    private TextView tvSend, tvLoading, tvUploading, tvAccount, tvAppraise;
    private ListView lv1, lv2, lv3, lv4, lv5;
    private SwipeRefreshLayout swipeRefreshLayout1, swipeRefreshLayout2, swipeRefreshLayout3, swipeRefreshLayout4, swipeRefreshLayout5;
    private OrderAdapter ordersAdapter;
    /**
     * Indicator views under each tab header; Change makes only the selected tab's indicator
     * visible.
     */
    private View Send, Loading, Uploading, Account, Appraise;
    /**
     * A single footer view is added to all five lists in findView and kept GONE; every successful
     * load sets it GONE again.
     */
    private View footView;
    /**
     * Kept across onCreateView calls, so the layout is inflated and the receiver registered only
     * once per fragment instance.
     */
    private View rootView;
    /**
     * Makes onActivityCreated do its setup and first load only on its first call for this
     * instance, matching the one-time inflation of rootView.
     */
    private boolean isInit = true;
    /**
     * Opened in findView and read in GetOrders for the userID key.
     */
    SharedPreferences mySharedPreferences;
    ProgressDialog progressDialog;
    /**
     * Page number per tab, sent as pageNum. It is reset to 1 for a fresh load and incremented when
     * a list is scrolled to its end. A page of 1 makes the response replace the tab's list; any
     * higher page appends to it.
     */
    private int page1 = 1, page2 = 1, page3 = 1, page4 = 1, page5 = 1;
    /**
     * Tab currently on screen, assigned only in Change; refresh and scroll handlers pass it to
     * GetOrders, so they load whichever tab is selected.
     */
    private int type = 1;
    private Boolean show1 = true, show2 = true, show3 = true, show4 = true, show5 = true;
    /**
     * Contents of each tab. A first-page response replaces the reference with the parsed list,
     * later pages are appended, and Change checks for size zero to decide on the empty
     * placeholder.
     */
    private List<Orders.BaseOrder> list1 = new ArrayList<>(), list2 = new ArrayList<>(), list3 = new ArrayList<>(), list4 = new ArrayList<>(), list5 = new ArrayList<>();
    /**
     * One dialog instance is reused for every order in tab 2 that has abolish status "2".
     */
    private GarbDialog dialog;

    /**
     * Lets other screens trigger reloads. Each action first resets one tab's page to 1, so the
     * response replaces that tab's list instead of appending to it.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentStr = intent.getAction();
            // action.grab and action.refreshOrders behave identically: show progress, reload tab 2
            // from its first page and switch to it at once with Change(2), before the response
            // arrives.
            if (intentStr.equals("action.grab")) {
                page2 = 1;
                progressDialog.show();
                // Called after show, so the custom progress layout replaces the content the
                // ProgressDialog builds when it is shown.
                progressDialog.setContentView(R.layout.layout_progress);
                GetOrders(2, false, 1);
                Change(2);
            }
            if (intentStr.equals("action.refreshOrders")) {
                page2 = 1;
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                GetOrders(2, false, 1);
                Change(2);
            }
            // Reloads tab 2 without switching here; isCheck true makes the success callback call
            // Check(2) after list2 is filled, so the switch waits for the response.
            if (intentStr.equals("action.createdOrders")) {
                page2 = 1;
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                GetOrders(2, true, 1);
            }
            // The remaining actions reload tab 3, 4 or 5 without a progress dialog and pass style
            // 0, so an empty response shows the empty placeholder.
            if (intentStr.equals("action.LoadingOrders")) {
                page3 = 1;
                GetOrders(3, false, 0);
                Change(3);
            }
            if (intentStr.equals("action.unloadingOrders")) {
                page4 = 1;
                GetOrders(4, false, 0);
                Change(4);
            }
            if (intentStr.equals("action.AssessOrders")) {
                page5 = 1;
                GetOrders(5, false, 0);
                Change(5);
            }
        }
    };

    /**
     * Returns the same rootView on every call. The receiver is registered only on the first
     * inflation, pairing with the single unregister in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order, null);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.grab");
            filter.addAction("action.createdOrders");
            filter.addAction("action.LoadingOrders");
            filter.addAction("action.unloadingOrders");
            filter.addAction("action.AssessOrders");
            filter.addAction("action.refreshOrders");
            // Registered through the activity, so the matching unregisterReceiver in onDestroy
            // also goes through getActivity.
            getActivity().registerReceiver(mRefreshBroadcastReceiver, filter);
        }

        return rootView;
    }

    /**
     * First-time setup: findView must create the views, preferences and dialogs before setListener
     * attaches handlers and GetOrders uses them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isInit) {
            findView();
            setListener();
            page1 = 1;
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress);
            // The first load targets tab 2 with isCheck true, so Change(2) runs only after the
            // response has set list2; until then the type field keeps its initial value 1.
            GetOrders(2, true, 1);
            isInit = false;
        }
    }


    /**
     * Looks up every view from rootView and creates both dialogs, so it must run after
     * onCreateView has set rootView.
     */
    private void findView() {
        dialog = new GarbDialog(getContext());
        mySharedPreferences = getActivity().getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
        footView = View.inflate(getActivity(), R.layout.tv_foot, null);
        rlayoutSend = rootView.findViewById(R.id.rlayout_orders_send);
        rlayoutLoading = rootView.findViewById(R.id.rlayout_orders_loading);
        rlayoutUploading = rootView.findViewById(R.id.rlayout_orders_uploading);
        rlayoutAccount = rootView.findViewById(R.id.rlayout_orders_account);
        rlayoutAppraise = rootView.findViewById(R.id.rlayout_orders_appraise);
        llayoutNull = rootView.findViewById(R.id.llayout_orders_null);
        tvSend = rootView.findViewById(R.id.tv_orders_send);
        tvLoading = rootView.findViewById(R.id.tv_orders_loading);
        tvUploading = rootView.findViewById(R.id.tv_orders_uploading);
        tvAccount = rootView.findViewById(R.id.tv_orders_account);
        tvAppraise = rootView.findViewById(R.id.tv_orders_appraise);
        Send = rootView.findViewById(R.id.orders_send);
        Loading = rootView.findViewById(R.id.orders_loading);
        Uploading = rootView.findViewById(R.id.orders_uploading);
        Account = rootView.findViewById(R.id.orders_account);
        Appraise = rootView.findViewById(R.id.orders_appraise);
        lv1 = rootView.findViewById(R.id.lv_send);
        lv2 = rootView.findViewById(R.id.lv_loading);
        lv3 = rootView.findViewById(R.id.lv_uploading);
        lv4 = rootView.findViewById(R.id.lv_finish);
        lv5 = rootView.findViewById(R.id.lv_assess);
        lv1.addFooterView(footView);
        lv2.addFooterView(footView);
        lv3.addFooterView(footView);
        lv4.addFooterView(footView);
        lv5.addFooterView(footView);
        // Hidden right away; GetOrders hides it again after each successful response.
        footView.setVisibility(View.GONE);
        swipeRefreshLayout1 = rootView.findViewById(R.id.srl_send);
        swipeRefreshLayout2 = rootView.findViewById(R.id.srl_loading);
        swipeRefreshLayout3 = rootView.findViewById(R.id.srl_uploading);
        swipeRefreshLayout4 = rootView.findViewById(R.id.srl_finish);
        swipeRefreshLayout5 = rootView.findViewById(R.id.srl_assess);
        // Shared by every load; GetOrders dismisses it in both its success and error callbacks,
        // and touches outside it do not cancel it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("...请您稍等...");
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * A header click resets that tab's page, switches to it at once and loads it with style 1.
     * Change has already shown the placeholder if the tab's stored list was empty; an empty
     * response leaves that as it is, and a non-empty one hides it.
     */
    private void setListener() {
        rlayoutSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page1 = 1;
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                Change(1);
                GetOrders(1, false, 1);
            }
        });

        rlayoutLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page2 = 1;
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                Change(2);
                GetOrders(2, false, 1);
            }
        });

        rlayoutUploading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page3 = 1;
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                Change(3);
                GetOrders(3, false, 1);
            }
        });

        rlayoutAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page4 = 1;
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                Change(4);
                GetOrders(4, false, 1);
            }
        });

        rlayoutAppraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page5 = 1;
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                Change(5);
                GetOrders(5, false, 1);

            }
        });

        // Pull-to-refresh resets this layout's own page counter but loads the tab held in type;
        // only the visible layout can be pulled, and Change shows one layout at a time.
        // setRefreshing(false) runs right away, so the spinner stops before the request ends. Only
        // this first tab also shows the progress dialog, and style 0 shows the placeholder on an
        // empty result.
        swipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page1 = 1;
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                GetOrders(type, false, 0);
                swipeRefreshLayout1.setRefreshing(false);
            }
        });
        swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page2 = 1;
                GetOrders(type, false, 0);
                swipeRefreshLayout2.setRefreshing(false);
            }
        });

        swipeRefreshLayout3.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page3 = 1;
                GetOrders(type, false, 0);
                swipeRefreshLayout3.setRefreshing(false);
            }
        });

        swipeRefreshLayout4.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page4 = 1;
                GetOrders(type, false, 0);
                swipeRefreshLayout4.setRefreshing(false);
            }
        });

        swipeRefreshLayout5.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page5 = 1;
                GetOrders(type, false, 0);
                swipeRefreshLayout5.setRefreshing(false);
            }
        });


        // Requests the next page when scrolling stops with the last row visible. getCount includes
        // the footer, so the last position is the footer's: with 10 orders plus footer the count
        // is 11 and the last visible position must be 10. page1 is incremented first, so the
        // response is appended rather than replacing list1.
        lv1.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        page1++;
                        GetOrders(type, false, 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // Same end-of-list paging for the second tab, advancing page2.
        lv2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        page2++;
                        GetOrders(type, false, 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        // Same end-of-list paging for the third tab, advancing page3.
        lv3.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        page3++;
                        GetOrders(type, false, 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Same end-of-list paging for the fourth tab, advancing page4.
        lv4.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        page4++;
                        GetOrders(type, false, 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Same end-of-list paging for the fifth tab, advancing page5.
        lv5.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        page5++;
                        GetOrders(type, false, 1);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Called from GetOrders when isCheck is true; it only forwards to Change.
     */
    private void Check(int index) {
        Change(index);
    }

    /**
     * Greys every header with #999999 and hides all indicators, refresh layouts and the
     * placeholder, then shows only the selected tab and colors its header #299EE3. The placeholder
     * comes back when that tab's stored list is empty, so it reflects data already loaded, not a
     * pending request. An index outside 1 to 5 still sets type but leaves every tab hidden.
     */
    private void Change(int index) {
        tvSend.setTextColor(Color.parseColor("#999999"));
        tvLoading.setTextColor(Color.parseColor("#999999"));
        tvUploading.setTextColor(Color.parseColor("#999999"));
        tvAccount.setTextColor(Color.parseColor("#999999"));
        tvAppraise.setTextColor(Color.parseColor("#999999"));
        Send.setVisibility(View.GONE);
        Loading.setVisibility(View.GONE);
        Uploading.setVisibility(View.GONE);
        Account.setVisibility(View.GONE);
        Appraise.setVisibility(View.GONE);
        swipeRefreshLayout1.setVisibility(View.GONE);
        swipeRefreshLayout2.setVisibility(View.GONE);
        swipeRefreshLayout3.setVisibility(View.GONE);
        swipeRefreshLayout4.setVisibility(View.GONE);
        swipeRefreshLayout5.setVisibility(View.GONE);
        llayoutNull.setVisibility(View.GONE);
        // Set before the switch, so type changes even when no case matches.
        type = index;
        switch (index) {
            case 1:
                lv1.setFocusable(true);
                lv1.requestFocus();
                tvSend.setTextColor(Color.parseColor("#299EE3"));
                Send.setVisibility(View.VISIBLE);
                swipeRefreshLayout1.setVisibility(View.VISIBLE);
                if (list1.size() == 0) {
                    llayoutNull.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                lv2.setFocusable(true);
                lv2.requestFocus();
                tvLoading.setTextColor(Color.parseColor("#299EE3"));
                Loading.setVisibility(View.VISIBLE);
                swipeRefreshLayout2.setVisibility(View.VISIBLE);
                if (list2.size() == 0) {
                    llayoutNull.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                lv3.setFocusable(true);
                lv3.requestFocus();
                tvUploading.setTextColor(Color.parseColor("#299EE3"));
                Uploading.setVisibility(View.VISIBLE);
                swipeRefreshLayout3.setVisibility(View.VISIBLE);
                if (list3.size() == 0) {
                    llayoutNull.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                lv4.setFocusable(true);
                lv4.requestFocus();
                tvAccount.setTextColor(Color.parseColor("#299EE3"));
                Account.setVisibility(View.VISIBLE);
                swipeRefreshLayout4.setVisibility(View.VISIBLE);
                if (list4.size() == 0) {
                    llayoutNull.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                lv5.setFocusable(true);
                lv5.requestFocus();
                tvAppraise.setTextColor(Color.parseColor("#299EE3"));
                Appraise.setVisibility(View.VISIBLE);
                swipeRefreshLayout5.setVisibility(View.VISIBLE);
                if (list5.size() == 0) {
                    llayoutNull.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * The parameter type shadows the field: it names the tab to load, while TabOrder.this.type is
     * the tab on screen. isCheck makes the success path switch to the loaded tab afterwards. Style
     * 0 shows the placeholder when the response has no orders; any other style leaves it as Change
     * set it.
     */
    private void GetOrders(final int type, final Boolean isCheck, final int style) {
        Map<String, String> map = new HashMap();
        // Taken from the userID preference; getString returns null when the key is absent, and
        // that null is put in the map.
        map.put("userLoginId", mySharedPreferences.getString("userID", null));
        // Each tab sends its own page counter and a fixed state code; a type outside 1 to 5 sends
        // neither.
        switch (type) {
            case 1:
                map.put("pageNum", "" + page1);
                map.put("state", "5");
                break;
            case 2:
                map.put("pageNum", "" + page2);
                map.put("state", "2");
                break;
            case 3:
                map.put("pageNum", "" + page3);
                map.put("state", "3");
                break;
            case 4:
                map.put("pageNum", "" + page4);
                map.put("state", "4");
                break;
            case 5:
                map.put("pageNum", "" + page5);
                map.put("state", "9");
                break;
        }
        // Page size is fixed at 10, so a second page starts at the eleventh order.
        map.put("numPerPage", "10");
        // The request tag carries the tab number, for example getorders2 when loading tab 2.
        VolleyRequestUtil.RequestPost(getActivity(), Constants.UrlOrder, "getorders" + type, map, new VolleyListenerInterface(getContext(),
                VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // Dismissed first on every success, whatever the code and however many orders came
                // back.
                progressDialog.dismiss();
                System.out.println("orders = " + result);
                Orders orders = JsonParser.parserOrders(result);
                // Lists change only for code 200; with any other code every tab stays as it was,
                // though isCheck still calls Check below.
                if (orders.getCode() == 200) {
                    if (orders.getData().size() == 0) {
                        if (style == 0) {
                            llayoutNull.setVisibility(View.VISIBLE);
                        }
                        switch (type) {
                            case 1:
                                if (page1 == 1) {
                                    show1 = false;
                                }
                                break;
                            case 2:
                                if (page2 == 1) {
                                    show2 = false;
                                }
                                break;
                            case 3:
                                if (page3 == 1) {
                                    show3 = false;
                                }
                                break;
                            case 4:
                                if (page4 == 1) {
                                    show4 = false;
                                }
                                break;
                            case 5:
                                if (page5 == 1) {
                                    show5 = false;
                                }
                                break;
                        }
                    } else {
                        // Hides the placeholder only when the loaded tab is the one on screen, so
                        // loading another tab does not hide the visible tab's placeholder.
                        if (TabOrder.this.type == type) {
                            llayoutNull.setVisibility(View.GONE);
                        }
                        switch (type) {
                            case 1:
                                if (page1 == 1) {
                                    show1 = true;
                                }
                                break;
                            case 2:
                                if (page2 == 1) {
                                    show2 = true;
                                }
                                break;
                            case 3:
                                if (page3 == 1) {
                                    show3 = true;
                                }
                                break;
                            case 4:
                                if (page4 == 1) {
                                    show4 = true;
                                }
                                break;
                            case 5:
                                if (page5 == 1) {
                                    show5 = true;
                                }
                                break;
                        }
                    }
                    // A first page replaces the list reference and builds a new OrderAdapter for
                    // it; later pages append to the same list and call notifyDataSetChanged. The
                    // single ordersAdapter field for all five lists refers to the adapter built by
                    // the most recent first-page load of any tab.
                    switch (type) {
                        case 1:
                            lv1.setVisibility(View.VISIBLE);
                            footView.setVisibility(View.GONE);
                            if (page1 == 1) {
                                list1 = orders.getData();
                                ordersAdapter = new OrderAdapter(getContext(), list1);
                                lv1.setAdapter(ordersAdapter);
                            } else {
                                list1.addAll(orders.getData());
                                ordersAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 2:
                            lv2.setVisibility(View.VISIBLE);
                            footView.setVisibility(View.GONE);
                            if (page2 == 1) {
                                list2 = orders.getData();
                                ordersAdapter = new OrderAdapter(getContext(), list2);
                                lv2.setAdapter(ordersAdapter);
                            } else {
                                list2.addAll(orders.getData());
                                ordersAdapter.notifyDataSetChanged();
                            }
                            // After each tab 2 load the whole of list2 is scanned, including
                            // orders appended from earlier pages, and every order with abolish
                            // status "2" shows the dialog. Because the dialog is one shared
                            // instance, when several orders match, its buttons run the listeners
                            // set for the last matching order.
                            for (int i = 0; i < list2.size(); i++) {
                                if (list2.get(i).getAbolishstatus().equals("2")) {
                                    // Copied into a final local so the anonymous listeners can
                                    // capture the index; they look up list2 again only when a
                                    // button is tapped.
                                    final int finalI = i;
                                    dialog.show();
                                    // Builds the prompt from the order's company name and passes
                                    // two button labels along with the other arguments.
                                    dialog.setTipInfo(list2.get(i).getCompanyName() + "货主已经取消订单，因为距离确认派车时间已经超过20分钟，如果点击同意则货主免责，如果点击不同意则会扣除货主10元补偿给您！", 15, "同意", "不同意");
                                    // The right button sends withhold type "1" and the left button
                                    // type "2"; both show the progress dialog before the request
                                    // and then close the prompt.
                                    dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                                        @Override
                                        public void onClick(View view) {
                                            progressDialog.show();
                                            progressDialog.setContentView(R.layout.layout_progress);
                                            withhold(list2.get(finalI).getOrderbillid(), "1");
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                                        @Override
                                        public void onClick(View view) {
                                            progressDialog.show();
                                            progressDialog.setContentView(R.layout.layout_progress);
                                            withhold(list2.get(finalI).getOrderbillid(), "2");
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                            break;
                        case 3:
                            lv3.setVisibility(View.VISIBLE);
                            footView.setVisibility(View.GONE);
                            if (page3 == 1) {
                                list3 = orders.getData();
                                ordersAdapter = new OrderAdapter(getContext(), list3);
                                lv3.setAdapter(ordersAdapter);
                            } else {
                                list3.addAll(orders.getData());
                                ordersAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 4:
                            lv4.setVisibility(View.VISIBLE);
                            footView.setVisibility(View.GONE);
                            if (page4 == 1) {
                                list4 = orders.getData();
                                ordersAdapter = new OrderAdapter(getContext(), list4);
                                lv4.setAdapter(ordersAdapter);
                            } else {
                                list4.addAll(orders.getData());
                                ordersAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 5:
                            lv5.setVisibility(View.VISIBLE);
                            footView.setVisibility(View.GONE);
                            if (page5 == 1) {
                                list5 = orders.getData();
                                ordersAdapter = new OrderAdapter(getContext(), list5);
                                lv5.setAdapter(ordersAdapter);
                            } else {
                                list5.addAll(orders.getData());
                                ordersAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
                // Runs after the lists are updated, so Change sees the new list size when deciding
                // on the placeholder; it runs whatever the response code.
                if (isCheck) {
                    Check(type);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Posts the order id, abolishStatus fixed at "1", and the caller's choice as type: "1" from
     * the right button, "2" from the left. On code 200 it reloads tab 2 from page 1 with style 0,
     * which rebuilds list2 and scans it again for orders that need the dialog.
     */
    private void withhold(final String orderId, final String type) {
        Map<String, String> map = new HashMap();
        map.put("orderId", orderId);
        map.put("abolishStatus", "1");
        map.put("type", type);
        VolleyRequestUtil.RequestPost(getActivity(), Constants.Urlwithhold, "withhold", map, new VolleyListenerInterface(getContext(),
                VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("withhold = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The dialog is dismissed and tab 2 reloaded only for code 200; a response
                    // that is not valid JSON is only printed.
                    if (jsonObject.getInt("code") == 200) {
                        progressDialog.dismiss();
                        page2 = 1;
                        GetOrders(2, false, 0);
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Undoes the registration made on the first inflation in onCreateView; getActivity must still
     * return the hosting activity at this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRefreshBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
        }
    }
}
