/*
 * Shows a paged list of the user's orders, with pull-to-refresh and load-more on scroll.
 * onCreateView inflates the layout once and keeps it, and onActivityCreated looks up views and
 * binds listeners only on its first call. onResume and swipe refresh cancel requests tagged
 * "getorders" and ask for page 1, while scrolling to the bottom asks for the next page. GetOrders
 * posts userID, pageNum and a page size of 10. Its response either replaces the list with a new
 * adapter (page 1) or appends to it. The shared page and isLoading fields gate load-more, and both
 * are rolled back when a later page fails.
 */
package com.torralia.siji.Ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torralia.siji.Adapter.OrderAdapter;
import com.torralia.siji.Model.Orders;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabOrders extends Fragment {
    /**
     * Cached so that a second onCreateView returns the same view tree that findView already
     * searched.
     */
    private View rootView;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Footer row appended to the list; it is made visible when a page comes back empty.
     */
    private View footView;
    /**
     * Keeps findView and setListener to one run per fragment instance, so the footer is not added
     * to the ListView twice.
     */
    private boolean isInit=true;
    /**
     * Backing list of the adapter: page 1 replaces this reference with the parsed data, and later
     * pages add to it.
     */
    private List<Orders.BaseOrder> list=new ArrayList<>();
    private OrderAdapter sendCarAdapter;
    /**
     * 1-based page counter; the scroll listener increments it before requesting, and a failed
     * later page decrements it again.
     */
    private int page =1;
    /**
     * True only while a later page is in flight, and it blocks further load-more; page-1 requests
     * never set it.
     */
    private boolean isLoading=false;
    /**
     * App-wide Volley queue; every order request is tagged "getorders" so that cancelAll can drop
     * stale loads.
     */
    RequestQueue mQueue = MyApplication.getHttpQueue();
    SharedPreferences mySharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null parent means layout params from the container are not applied to the inflated
        // root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_orders, null);
        }
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(isInit){
            findView();
            setListener();
            isInit=false;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume. Page 1 replaces the list; any other page is
        // appended to it.
        mQueue.cancelAll("getorders");
        page=1;
        isLoading=false;
        GetOrders(page);
    }
    private void findView() {
        footView= View.inflate(getActivity(),R.layout.tv_foot,null);
        mySharedPreferences = getActivity().getSharedPreferences("zysj.login",
                Context.MODE_PRIVATE);
        listView=(ListView) rootView.findViewById(R.id.lv_order1);
        // Hidden right after being added, so an empty list shows no end marker until a response
        // asks for it.
        listView.addFooterView(footView);
        footView.setVisibility(View.GONE);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_orders1);
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 and clears isLoading, so the cancelled later-page request
                // cannot leave load-more blocked.
                page=1;
                mQueue.cancelAll("getorders");
                isLoading=false;
                GetOrders(page);
                // The spinner is stopped at once, not when the response arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The footer counts as an item even while GONE, so with 10 orders getCount is
                    // 11 and reaching index 10 while idle requests page 2.
                    if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Incremented before the request is sent; onErrorResponse undoes this for
                        // a failed page.
                        page++;
                        isLoading=true;
                        GetOrders(page);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

    }

    /**
     * The parameter shadows the field: callbacks use the captured value, while the error path
     * adjusts the field through TabOrders.this.page.
     */
    private void GetOrders(final int page) {
        StringRequest request = new StringRequest(Request.Method.POST, Constants.UrlOrder,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("orders = " + response);
                        // Only later pages set isLoading, so only they clear it, before the
                        // response is even parsed.
                        if (page != 1) {
                            isLoading = false;
                        }
                        Orders ordersRedit = JsonParser.parserOrders(response);
                        // Any other code leaves the list, footer and visibility unchanged.
                        if (ordersRedit.getCode() == 200) {
                            // An empty page 1 hides the whole list because there are no orders; an
                            // empty later page keeps the list and shows the footer as the end
                            // marker.
                            if (ordersRedit.getData().size() == 0) {
                                if(page == 1){
                                    listView.setVisibility(View.GONE);
                                }else{
                                    listView.setVisibility(View.VISIBLE);
                                }
                                footView.setVisibility(View.VISIBLE);
                            }else{
                                footView.setVisibility(View.GONE);
                                if(page == 1){
                                    listView.setVisibility(View.VISIBLE);
                                    // The new adapter wraps this same list object, which is why
                                    // the addAll on later pages reaches it with just
                                    // notifyDataSetChanged.
                                    list=ordersRedit.getData();
                                    sendCarAdapter=new OrderAdapter(getActivity(),list);
                                    listView.setAdapter(sendCarAdapter);
                                }else{
                                    listView.setVisibility(View.VISIBLE);
                                    list.addAll(ordersRedit.getData());
                                    sendCarAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            // For a failed later page, decrementing the field lets the next idle scroll retry that
            // same page; a failed page 1 changes nothing.
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("结果" + volleyError.toString());
                if (page != 1) {
                    isLoading = false;
                    TabOrders.this.page--;
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                System.out.println("mySharedPreferences = " + mySharedPreferences.getString("userID", null));
                map.put("userID", mySharedPreferences.getString("userID", null));
                map.put("pageNum", page + "");
                map.put("numPerPage", "10");
                return map;
            }
        };
        request.setTag("getorders");
        mQueue.add(request);
    }
}
