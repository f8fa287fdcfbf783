/*
 * Lists the car team's payment records ten per page and loads the next page when the list comes to
 * rest with its last row visible. The user id is the userID value stored in the zyc.login
 * preferences, which the car team login screen writes.
 */
package com.torralia.siji.Ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.JyjlAdapter;
import com.torralia.siji.Model.Jiaoyi;
import com.torralia.siji.Model.RpTradePaymentRecord;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CarTeamHistoryActivity extends BaseActivity {

    private ListView listView;
    JyjlAdapter jyjlAdapter;
    /**
     * Page number sent with each request; it goes up before a request for the next page and back
     * down when that request fails.
     */
    private int page = 1;
    /**
     * Null until page 1 loads; later pages are appended to this same list, which the adapter
     * shows.
     */
    private ArrayList<RpTradePaymentRecord> list;
    SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carteamhistory);
        findView();
        setListener();
        // The first request always asks for page 1, and that reply creates the adapter.
        CarTeamfindByPara();
    }

    private void findView() {
        TitleUtil titleUtil = new TitleUtil();
        View view = findViewById(R.id.include_carteamhistory);
        listView = (ListView) findViewById(R.id.lv_carhistory);
        mySharedPreferences = getSharedPreferences("zyc.login",
                MODE_PRIVATE);
        titleUtil.changeTitle(view, this, "记录查询", null, 2, 2, 0);
    }

    private void setListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  //滚动停止
                    // Scrolling to rest with the last row visible loads the next page. Until a first
                    // page is shown, page 1 is requested again; page steps back if a request fails.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (list != null) {
                            page++;
                        }
                        CarTeamfindByPara();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void CarTeamfindByPara() {
        HashMap<String, String> map = new HashMap<>();
        // getString returns null here when no userID has been stored yet.
        map.put("userId", mySharedPreferences.getString("userID", null));
        map.put("pageNum", page + "");
        map.put("numPerPage", "10");
        VolleyRequestUtil.RequestPostCarTeam(this,
                Constants.CarTeamfindByPara, "CarTeamfindByPara", map,
                new VolleyListenerInterface(this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("CarTeamfindByPara = " + result);
                        // A cheap text check before parsing; the parsed code below decides whether
                        // the data is used.
                        if (result.contains("200")) {
                            Jiaoyi jiaoyi = JsonParser.parserJiaoyi(result);
                            if (jiaoyi.getCode() == 200) {
                                // Page 1 replaces the list and creates a new adapter; later pages
                                // append to the existing list and refresh it, so rows from earlier
                                // pages stay.
                                if (page == 1) {
                                    list = jiaoyi.getData();
                                    jyjlAdapter = new JyjlAdapter(
                                            CarTeamHistoryActivity.this, list);
                                    listView.setAdapter(jyjlAdapter);
                                } else {
                                    list.addAll(jiaoyi.getData());
                                    jyjlAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        System.out.println("结果" + error.toString());
                        // Example: if the request for page 3 fails, page goes back to 2, and the
                        // next scroll to the end asks for page 3 again; page 1 is never decreased.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }
}
