/*
 * Lists the records shown under the title 拨款记录. It posts the user id saved under userID in the
 * private zysj.login preferences, together with the page number and a page size of 10, to
 * Constants.UrlfindList. The request runs once from onCreate and again on each pull-to-refresh,
 * which resets the page to 1. The success callback prints the response.
 */
package com.torralia.siji.Ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

public class BkjlActivity extends BaseActivity {
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    SharedPreferences mySharedPreferences;
    /**
     * One-based page number sent as pageNum; reset to 1 on refresh.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bkjl);
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_bkjl), BkjlActivity.this, "拨款记录", null, 2, 2, 0);
        findView();
        setListener();
        // Runs after findView, which opens the preferences that GetBkjl reads.
        GetBkjl();
    }

    private void findView() {
        listView = findViewById(R.id.lv_bkjl);
        swipeRefreshLayout = findViewById(R.id.srl_bkjl);
        mySharedPreferences = getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                GetBkjl();
                // Called right after GetBkjl queues the asynchronous request, so the spinner stops
                // before the response arrives.
                swipeRefreshLayout.setRefreshing(false);
            }

        });
    }

    private void GetBkjl() {
        String url = Constants.UrlfindList;
        HashMap<String, String> params = new HashMap<>();
        // userID is null if it was never saved, and that null goes into the parameter map as is.
        params.put("userId", mySharedPreferences.getString("userID", null));
        params.put("pageNum", page + "");
        params.put("numPerPage", "10");
        VolleyRequestUtil.RequestPost(this, url, "GetBkjl", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("Getbaseaccount = " + result);
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }
}
