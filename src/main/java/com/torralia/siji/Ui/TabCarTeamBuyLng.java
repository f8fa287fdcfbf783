/*
 * Lists the drivers of the stored car team in pages of 10, filtered by optional phone and name
 * text. Typing, pull-to-refresh, scrolling to the end and two refresh broadcasts each set the page
 * and call fuzzydriver(), which posts the query. Page 1 replaces the list and adapter, and later
 * pages append to them. A generation counter, raised for each page-1 request, makes replies from
 * superseded searches drop out. A failed later page rolls the page back so the next scroll asks
 * for it again.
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

public class TabCarTeamBuyLng extends Fragment {
    private View rootView;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isInit=true;
    private EditText etPhone,etName;
    SharedPreferences mySharedPreferences;
    CarTeamDriverAdapter carTeamDriverAdapter;
    private ArrayList<CarTeamDriver.BaseCarTeamDriver> list;
    CarTeamDriver carTeamDriver;
    /**
     * One-based number of the page most recently requested.
     */
    private int page=1;
    /**
     * Raised for every page-1 request; a reply is used only if its captured generation still
     * matches.
     */
    private int generation=0;

    /**
     * Both actions restart the list from page 1 with the current filters.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.createdBuyLng") || intent.getAction().equals("action.refreshdriver")){
                //刷新
                page=1;
                fuzzydriver();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered only on the first inflation, so one registration pairs with
        // the single unregister in onDestroy().
        if (rootView==null){
            rootView=inflater.inflate(R.layout.fragment_carteambuylng,null);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.createdBuyLng");
            intentFilter.addAction("action.refreshdriver");
            getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard attaches listeners once and runs the first load once, even if
        // onActivityCreated runs again for the cached view.
        if (isInit){
            findView();
            setListener();
            fuzzydriver();
            isInit=false;
        }
    }
    private void findView(){
        // "carTeamId" for every query is read from these preferences.
        mySharedPreferences= getActivity().getSharedPreferences("zyc.login",
                Context.MODE_PRIVATE);
        listView=(ListView)rootView.findViewById(R.id.lv_carteambuglng);
        etPhone=(EditText)rootView.findViewById(R.id.et_carteambuglng_phone);
        etName=(EditText)rootView.findViewById(R.id.et_carteambuglng_name);
        swipeRefreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.sw_carteambuylng);
    }
    private void  setListener(){
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit to either field starts a new page-1 search; the generation check
                // discards replies to earlier keystrokes.
                page=1;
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
                page=1;
                fuzzydriver();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The last visible index equal to count minus one means the bottom is showing;
                    // for example, with 10 rows and the last visible index at 9, the code requests
                    // page 2.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        //加载更多功能的代码
                        page = list == null ? 1 : page + 1;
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
                page=1;
                fuzzydriver();
                // The spinner is cleared at once, not when the reply arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * 模糊搜索
     */
    private void fuzzydriver() {
        HashMap<String, String> params = new HashMap<>();
        params.put("carteamId", mySharedPreferences.getString("carTeamId",null));
        params.put("type","3");
        params.put("pageNum",page+"");
        // Empty filters are left out of the request.
        if (!etPhone.getText().toString().equals("")){
            params.put("accountphone",etPhone.getText().toString());
        }
        if (!etName.getText().toString().equals("")){
            params.put("realname",etName.getText().toString());
        }
        params.put("numPerPage","10");
        // Captured because page can change before the reply arrives. For example, a search gets
        // generation 3 and a scroll to page 2 keeps 3; a new keystroke then makes it 4, so both
        // earlier replies are ignored.
        final int requestPage = page;
        if (requestPage==1){
            generation++;
        }
        final int requestGeneration = generation;
        VolleyRequestUtil.RequestPostCarTeam(getActivity(), Constants.fuzzydriver, "fuzzydriver", params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListenerCarteam, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String Result) {
                System.out.println("unclassifieddriver = " + Result);
                if (requestGeneration!=generation){
                    return;
                }
                carTeamDriver = JsonParser.parserCarTeamDriver(Result);
                // Page 1 replaces the list and builds a new adapter, so leftover rows from an
                // earlier search are dropped.
                if (requestPage==1){
                    list = carTeamDriver.getData();
                    carTeamDriverAdapter = new CarTeamDriverAdapter(getContext(), list,4);
                    listView.setAdapter(carTeamDriverAdapter);
                }else{
                    // Appending relies on list and the adapter set by an earlier page-1 reply of
                    // the same generation.
                    list.addAll(carTeamDriver.getData());
                    carTeamDriverAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                // Rolls back only if the search is still current and no other page has been
                // requested since; for example, if page 3 fails while page is still 3, page
                // becomes 2 and the next scroll to the end requests 3 again.
                if (requestGeneration == generation && requestPage > 1 && requestPage == page) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreateView registered with the activity.
        if (mRefreshBroadcastReceiver!=null){
            getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
        }
    }
}
