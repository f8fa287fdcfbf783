/*
 * Shows a paged list of help entries fetched from the server and opens CommonSenseActivity with
 * the content of the tapped entry. getcommonsense posts the current page number with ten rows per
 * page. The first page replaces the shared jsonArray and later pages are appended to it; after
 * each reply the list adapter is rebuilt from that array. Pull-to-refresh resets to page one, and
 * a scroll that stops on the last row asks for the next page. The loading flag keeps a second
 * next-page request from starting while one is pending.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.ChangShiAdapter;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangShiActivity extends BaseActivity {
    /**
     * Page number of the latest request, starting at 1. It is raised before a next-page request
     * and lowered again when that page comes back empty.
     */
    private int page = 1;
    /**
     * True from the moment a request is posted until its success or error callback runs. Only the
     * scroll listener checks it; pull-to-refresh does not.
     */
    private boolean loading = false;
    private ListView lvChangshi;
    private SwipeRefreshLayout swipeRefreshLayout;
    ChangShiAdapter changShiAdapter;
    /**
     * All rows loaded so far, in list order. The click handler indexes it by list position, and it
     * stays null until the first successful reply.
     */
    private JSONArray jsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changshi);
        findView();
        setListener();
        getcommonsense();
    }

    private void findView() {
        lvChangshi = (ListView) findViewById(R.id.lv_changshi);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_changshi);
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_changshi), ChangShiActivity.this
                , "常识帮助", null, 2, 3, 0);
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getcommonsense();
                // The spinner stops right after the request is posted, not when the reply arrives,
                // so the list updates later in the background.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        lvChangshi.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This fires when scrolling stops with the last row visible. Each such stop
                // requests the next page unless a request is already pending.
                if (!loading && scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view
                        .getCount() - 1) {
                    page++;
                    getcommonsense();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {

            }
        });
        lvChangshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChangShiActivity.this, CommonSenseActivity.class);
                try {
                    // position indexes jsonArray directly because the adapter is built from that
                    // same array. If the row has no "content" key, the exception is only printed
                    // and the activity still opens without that extra.
                    intent.putExtra("content", jsonArray.getJSONObject(position).getString(
                            "content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
    }

    private void getcommonsense() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNum", page + "");
        params.put("numPerPage", "10");
        loading = true;
        VolleyRequestUtil.RequestPost(this, Constants.Urlcommonsense, "getcommonsense", params, new
                VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("getcommonsense = " + result);
                        loading = false;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The first page replaces the list; later pages are appended, so
                            // jsonArray stays aligned with list positions for the click handler.
                            if (page > 1 && jsonObject.getJSONArray("data").length() == 0) { page--; return; } // 没有下一页：保留已显示的常识
                            JSONArray data = jsonObject.getJSONArray("data");
                            // The null check covers a later page that answers before any first
                            // page has been stored; its rows then become the whole array.
                            if (page == 1 || jsonArray == null) {
                                jsonArray = data;
                            } else {
                                for (int i = 0; i < data.length(); i++) {
                                    jsonArray.put(data.get(i));
                                }
                            }
                            // Setting a new adapter scrolls the list back to the top, so the first
                            // visible row is saved here and restored for appended pages. A
                            // page-one reply leaves the list at the top.
                            int first = lvChangshi.getFirstVisiblePosition();
                            changShiAdapter = new ChangShiAdapter(ChangShiActivity.this, jsonArray);
                            lvChangshi.setAdapter(changShiAdapter);
                            if (page > 1) {
                                lvChangshi.setSelection(first);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        System.out.println("结果" + error.toString());
                        // Only the flag is cleared; page keeps the number that was requested, and
                        // the next bottom stop increments from it.
                        loading = false;

                    }
                });
    }
}
