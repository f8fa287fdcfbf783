/*
 * Shows a car team's history in one list under two tabs, driver records (type 1) and money records
 * (type 2), each loaded ten rows per page from its own server endpoint. Tab taps and
 * pull-to-refresh reset that tab's counter to 1, and scrolling to the bottom advances it;
 * driverrecord or recordmoney then posts the request. Page 1 replaces the tab's list and adapter,
 * and later pages append to it. A failed later page moves the counter back by one if it has not
 * changed since the request left.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.CarTeamHistoryAdapter;
import com.torralia.siji.Model.CarTeamDriver;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TabCarTeamHistory extends Fragment {

    private boolean isInit = true;
    private View rootView;
    private TextView tvDriver,tvMoney;
    SharedPreferences mySharedPreferences;
    /**
     * One-based page counters: page1 for driver records, page2 for money records.
     */
    private int page1 = 1,page2 = 1;
    /**
     * Current tab: 1 for driver records, 2 for money records. The scroll and refresh listeners use
     * it to choose both the counter and the loader.
     */
    private int type = 1;
    private ListView listView;
    CarTeamHistoryAdapter carTeamHistoryAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    CarTeamDriver carTeamDriver;
    /**
     * Rows per tab. The adapter holds the same list, so appended pages show up after
     * notifyDataSetChanged.
     */
    private ArrayList<CarTeamDriver.BaseCarTeamDriver> list1,list2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused, so later onCreateView calls return the same view with its
        // listeners still attached.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_carteamhistory, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once. The driver-records tab loads first because type starts at 1.
        if(isInit){
            findView();
            setListener();
            driverrecord();
            isInit = false;
        }
    }

    private void findView() {
        mySharedPreferences = getActivity().getSharedPreferences("zyc.login",Context.MODE_PRIVATE);
        listView = (ListView) rootView.findViewById(R.id.lv_carteamhistory);
        tvDriver = (TextView) rootView.findViewById(R.id.tv_carteamhistory_driver);
        tvMoney = (TextView) rootView.findViewById(R.id.tv_carteamhistory_money);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sw_carteamhistory);
    }

    private void setListener() {
        tvDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page1 = 1;
                type = 1;
                tvMoney.setBackgroundColor(getResources().getColor(R.color.sixblack));
                tvDriver.setBackgroundColor(getResources().getColor(R.color.red));
                driverrecord();
            }
        });
        tvMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page2 = 1;
                type = 2;
                tvMoney.setBackgroundColor(getResources().getColor(R.color.red));
                tvDriver.setBackgroundColor(getResources().getColor(R.color.sixblack));
                recordmoney();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition()==(view.getCount()-1)) {
                    if (type == 1){
                        // Advances without checking whether any page has loaded yet, so with page1
                        // at 1 a scroll to the bottom asks for page 2.
                        page1 ++;
                        driverrecord();
                    }else if(type == 2){
                        page2 ++;
                        recordmoney();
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
                    driverrecord();
                }else if(type == 2){
                    page2 = 1;
                    recordmoney();
                }
                // The spinner is hidden as soon as the request is sent, not when the response
                // arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void recordmoney(){
        HashMap<String, String> map = new HashMap<>();
        map.put("carteamId",mySharedPreferences.getString("carTeamId",null));
        // Captured at send time so the callback picks replace or append by the page actually
        // requested, even if page2 has moved since.
        final int requestPage = page2;
        map.put("pageNum",""+page2);
        map.put("numPerPage","10");
        VolleyRequestUtil.RequestPostCarTeam(getActivity(), Constants.recordmoney,"recordmoney", map, new VolleyListenerInterface(getContext(), VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("recordmoney = " + result);
                carTeamDriver = JsonParser.parserCarTeamDriver(result);
                // The requested page decides the branch. Page 1 rebuilds the adapter in mode 2,
                // and later pages append to list2, which that adapter holds.
                if (requestPage == 1){
                    list2 = carTeamDriver.getData();
                    carTeamHistoryAdapter = new CarTeamHistoryAdapter(getContext(),list2,2);
                    listView.setAdapter(carTeamHistoryAdapter);
                }else {
                    list2.addAll(carTeamDriver.getData());
                    carTeamHistoryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                // Rolls back only if the counter still equals the failed page. page2 at 3 fails
                // and returns to 2, but if a refresh set it to 1 in the meantime it stays at 1.
                if (requestPage > 1 && page2 == requestPage){
                    page2--;
                }
            }
        });
    }

    private void driverrecord(){
        HashMap<String, String> map = new HashMap<>();
        map.put("carteamId",mySharedPreferences.getString("carTeamId",null));
        // Captured for the same reason as in recordmoney, here against page1.
        final int requestPage = page1;
        map.put("pageNum",""+page1);
        map.put("numPerPage","10");
        VolleyRequestUtil.RequestPostCarTeam(getActivity(), Constants.driverrecord,"driverrecord", map, new VolleyListenerInterface(getContext(), VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("driverrecord = " + result);
                carTeamDriver = JsonParser.parserCarTeamDriver(result);
                // The requested page decides the branch. Page 1 rebuilds the adapter in mode 1,
                // and later pages append to list1, which that adapter holds.
                if (requestPage == 1){
                    list1 = carTeamDriver.getData();
                    carTeamHistoryAdapter = new CarTeamHistoryAdapter(getContext(),list1,1);
                    listView.setAdapter(carTeamHistoryAdapter);
                }else {
                    list1.addAll(carTeamDriver.getData());
                    carTeamHistoryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                // Same rollback rule as recordmoney: the counter goes back by one only if no tap,
                // refresh or scroll has changed page1 since this request was sent.
                if (requestPage > 1 && page1 == requestPage){
                    page1--;
                }
            }
        });
    }


}
