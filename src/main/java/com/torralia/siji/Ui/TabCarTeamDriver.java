/*
 * Shows a car team's drivers in one list under three tabs, and loads them ten rows per page from
 * the server. Each tab has its own page counter and row list. Tab taps, edits to the phone or name
 * filter, pull-to-refresh, an "action.refreshdriver" broadcast and scrolling to the bottom all set
 * the current tab's page and then call fuzzydriver, which posts the tab, page and filters. A
 * page-1 response replaces that tab's list and adapter, and later pages are appended to it. The
 * generation counter drops responses overtaken by a newer page-1 request, and a failed later page
 * rolls its counter back by one.
 */
package com.torralia.siji.Ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.CarTeamDriverAdapter;
import com.torralia.siji.Model.CarTeamDriver;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TabCarTeamDriver extends Fragment {

    /**
     * Guards onActivityCreated so view lookup, listener wiring and the first load happen once,
     * even when the cached rootView is handed back again.
     */
    private boolean isInit = true;
    private View rootView;
    private TextView tvUnAffiliated,tvAffiliated,tvOwner;
    private EditText etPhone, etName;
    SharedPreferences mySharedPreferences;
    /**
     * One-based page counters for tab 1 (unaffiliated), tab 2 (owner) and tab 3 (affiliated);
     * fuzzydriver sends the one matching type as pageNum.
     */
    private int page1 = 1,page2 = 1,page3 = 1;
    /**
     * Current tab: 1 unaffiliated, 2 owner, 3 affiliated. Every listener reads it to pick which
     * page counter to reset or advance.
     */
    private int type = 1;
    private ListView listView;
    CarTeamDriverAdapter carTeamDriverAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    CarTeamDriver carTeamDriver;
    /**
     * Rows loaded so far per tab, null until that tab's first page arrives. The adapter wraps the
     * same list object, so appending to it and calling notifyDataSetChanged shows new rows without
     * a new adapter.
     */
    private ArrayList<CarTeamDriver.BaseCarTeamDriver> list1,list2,list3;
    // Bumped by every page-1 request; responses from an older generation are ignored.
    private int generation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and then reused, so the receiver is registered only on this
        // first pass, which matches the single unregister in onDestroy.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_carteamdriver, null);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.refreshdriver");
            getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(isInit){
            findView();
            setListener();
            isInit = false;
        }
    }

    private void findView() {
        // The team id sent with every request is read from these login preferences.
        mySharedPreferences = getActivity().getSharedPreferences("zyc.login",Context.MODE_PRIVATE);
        listView = (ListView) rootView.findViewById(R.id.lv_carteamdriver);
        tvUnAffiliated = (TextView) rootView.findViewById(R.id.tv_carteamdriver_unclassified);
        tvAffiliated = (TextView) rootView.findViewById(R.id.tv_carteamdriver_affiliated);
        tvOwner = (TextView) rootView.findViewById(R.id.tv_carteamdriver_owndriver);
        etPhone = (EditText) rootView.findViewById(R.id.et_carteamdriver_phone);
        etName = (EditText) rootView.findViewById(R.id.et_carteamdriver_name);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sw_carteamdriver);
        // First load: type is still 1 and page1 is 1 here, so the first page of the unaffiliated
        // tab is fetched.
        fuzzydriver();
    }

    private void setListener() {
        tvUnAffiliated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab tap restarts that tab from page 1 and repaints the three headers so that
                // only the chosen one is red.
                page1 = 1;
                type = 1;
                tvAffiliated.setBackgroundColor(getResources().getColor(R.color.sixblack));
                tvUnAffiliated.setBackgroundColor(getResources().getColor(R.color.red));
                tvOwner.setBackgroundColor(getResources().getColor(R.color.sixblack));
                fuzzydriver();
            }
        });
        tvAffiliated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The affiliated header maps to type 3, not 2; the owner header below is type 2.
                page3 = 1;
                type = 3;
                tvAffiliated.setBackgroundColor(getResources().getColor(R.color.red));
                tvUnAffiliated.setBackgroundColor(getResources().getColor(R.color.sixblack));
                tvOwner.setBackgroundColor(getResources().getColor(R.color.sixblack));
                fuzzydriver();
            }
        });
        tvOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page2 = 1;
                type = 2;
                tvAffiliated.setBackgroundColor(getResources().getColor(R.color.sixblack));
                tvUnAffiliated.setBackgroundColor(getResources().getColor(R.color.sixblack));
                tvOwner.setBackgroundColor(getResources().getColor(R.color.red));
                fuzzydriver();
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit resets the current tab to page 1, so each keystroke sends a new
                // page-1 request and bumps generation; only the response to the latest keystroke
                // is applied.
                if (type == 1){
                    page1 = 1;
                }else if(type == 2){
                    page2 = 1;
                }else{
                    page3 = 1;
                }
                fuzzydriver();
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same reset as the phone filter, so both filters restart paging the same way.
                if (type == 1){
                    page1 = 1;
                }else if(type == 2){
                    page2 = 1;
                }else{
                    page3 = 1;
                }
                fuzzydriver();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition()==(view.getCount()-1)) {
                    if (type == 1){
                        // A null list means page 1 never loaded, so page 1 is asked for again
                        // instead of advancing; with list1 loaded and page1 at 2, page 3 is
                        // requested.
                        page1 = list1 == null ? 1 : page1 + 1;
                        fuzzydriver();
                    }else if(type == 2){
                        page2 = list2 == null ? 1 : page2 + 1;
                        fuzzydriver();
                    }else{
                        page3 = list3 == null ? 1 : page3 + 1;
                        fuzzydriver();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (type == 1){
                    page1 = 1;
                    fuzzydriver();
                }else if(type == 2){
                    page2 = 1;
                    fuzzydriver();
                }else{
                    page3 = 1;
                    fuzzydriver();
                }
                // The spinner is hidden right after the request is queued, not when the response
                // arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void fuzzydriver(){
        HashMap<String, String> map = new HashMap<>();
        // getString returns null when no team id is stored, and that null goes into the map as is.
        map.put("carteamId",mySharedPreferences.getString("carTeamId",null));
        String fuzzy = null;
        // Tab and page are captured now, because a tap, an edit or a scroll can change type and
        // the counters before the response comes back.
        final int reqType = type;
        final int reqPage = type == 1 ? page1 : type == 2 ? page2 : page3;
        // Page-1 requests start a new generation, while later pages share the current one. With
        // generation at 4, a refresh sends gen 5 and a scroll to page 2 also carries 5; a
        // keystroke then makes it 6, so both gen-5 responses are dropped.
        final int gen = reqPage == 1 ? ++generation : generation;
        if (type == 1){
            // The unaffiliated tab uses its own URL with type 0; the other two tabs share one URL
            // and differ by type 2 or 3.
            map.put("type","0");
            map.put("pageNum",""+page1);
            fuzzy = Constants.Urlunclassifieddriver;
        }else if(type == 2){
            map.put("type","2");
            map.put("pageNum",""+page2);
            fuzzy = Constants.fuzzydriver;
        }else{
            map.put("type","3");
            map.put("pageNum",""+page3);
            fuzzy = Constants.fuzzydriver;
        }
        // Each filter is sent only when its field is non-empty, so clearing a field removes that
        // condition from the query.
        if (!etPhone.getText().toString().equals("")){
            map.put("accountphone",etPhone.getText().toString());
        }
        if (!etName.getText().toString().equals("")){
            map.put("realname",etName.getText().toString());
        }
        map.put("numPerPage","10");
        VolleyRequestUtil.RequestPostCarTeam(getActivity(), fuzzy,"fuzzydriver", map, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListenerCarteam,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("unclassifieddriver = " + result);
                // Dropping stale responses stops a later page requested before a tab switch or
                // filter change from being appended to a list the screen no longer shows.
                if (gen != generation) {
                    return;
                }
                carTeamDriver = JsonParser.parserCarTeamDriver(result);
                // Which list gets the result is decided from type and the page counter as they
                // were when the request was sent.
                if (reqType == 1){
                    // Page 1 replaces the list and builds a new adapter around it; later pages
                    // append to the list that the current adapter already holds.
                    if (reqPage == 1){
                        list1 = carTeamDriver.getData();
                        carTeamDriverAdapter = new CarTeamDriverAdapter(getContext(),list1,type);
                        listView.setAdapter(carTeamDriverAdapter);
                    }else {
                        list1.addAll(carTeamDriver.getData());
                        carTeamDriverAdapter.notifyDataSetChanged();
                    }
                }else if(reqType == 2){
                    if (reqPage == 1){
                        list2 = carTeamDriver.getData();
                        carTeamDriverAdapter = new CarTeamDriverAdapter(getContext(),list2,type);
                        listView.setAdapter(carTeamDriverAdapter);
                    }else {
                        list2.addAll(carTeamDriver.getData());
                        carTeamDriverAdapter.notifyDataSetChanged();
                    }
                }else{
                    if (reqPage == 1){
                        list3 = carTeamDriver.getData();
                        carTeamDriverAdapter = new CarTeamDriverAdapter(getContext(),list3,type);
                        listView.setAdapter(carTeamDriverAdapter);
                    }else {
                        list3.addAll(carTeamDriver.getData());
                        carTeamDriverAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                // A failed later page puts the counter back so the next scroll asks for the same
                // page again: page1 at 3 fails, returns to 2, and the next scroll retries 3.
                // Page-1 failures and responses from an old generation leave the counters alone.
                if (gen == generation && reqPage > 1) {
                    if (reqType == 1){
                        page1 = reqPage - 1;
                    }else if(reqType == 2){
                        page2 = reqPage - 1;
                    }else{
                        page3 = reqPage - 1;
                    }
                }
            }
        });
    }

    private void affiliateddriver(){
        HashMap<String, String> map = new HashMap<>();
        map.put("carteamId",mySharedPreferences.getString("carTeamId",null));
        map.put("pageNum",""+page3);
        map.put("numPerPage","10");
        VolleyRequestUtil.RequestPost(getActivity(), Constants.Urlaffiliateddriver,"affiliateddriver", map, new VolleyListenerInterface(getContext(), VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("affiliateddriver = " + result);
                carTeamDriver = JsonParser.parserCarTeamDriver(result);
                if (page3 == 1){
                    list3 = carTeamDriver.getData();
                    carTeamDriverAdapter = new CarTeamDriverAdapter(getContext(),list3,type);
                    listView.setAdapter(carTeamDriverAdapter);
                }else {
                    list3.addAll(carTeamDriver.getData());
                    carTeamDriverAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });
    }

    private void owndriver(){
        HashMap<String, String> map = new HashMap<>();
        map.put("carteamId",mySharedPreferences.getString("carTeamId",null));
        map.put("pageNum",""+page2);
        map.put("numPerPage","10");
        VolleyRequestUtil.RequestPost(getActivity(), Constants.Urlowndriver,"owndriver", map, new VolleyListenerInterface(getContext(), VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("owndriver = " + result);
                carTeamDriver = JsonParser.parserCarTeamDriver(result);
                if (page2 == 1){
                    list2 = carTeamDriver.getData();
                    carTeamDriverAdapter = new CarTeamDriverAdapter(getContext(),list2,type);
                    listView.setAdapter(carTeamDriverAdapter);
                }else {
                    list2.addAll(carTeamDriver.getData());
                    carTeamDriverAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });
    }

    /**
     * Reloads the current tab from page 1, replacing its list.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.refreshdriver")) {
                // Only the current tab is restarted; the page counters of the other two tabs are
                // left untouched.
                if (type == 1){
                    page1 = 1;
                }else if(type == 2){
                    page2 = 1;
                }else{
                    page3 = 1;
                }
                fuzzydriver();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRefreshBroadcastReceiver != null) {
            // Unregisters from the same activity the receiver was registered with in onCreateView.
            getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
        }
    }
}
