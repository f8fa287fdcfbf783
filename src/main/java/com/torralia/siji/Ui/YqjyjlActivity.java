/*
 * Lists the user's fuel transaction records in pages of ten. It loads page 1 on creation and again
 * on pull-to-refresh, and asks for the next page when the list comes to rest on its last row. Each
 * load advances the shared page counter before requesting and records which page it asked for.
 * Page 1 replaces the list and adapter, later pages append to it, and a failed later page moves
 * the counter back.
 */
package com.torralia.siji.Ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.YqjyjlAdapter;
import com.torralia.siji.Model.YqJiaoyi;
import com.torralia.siji.Model.YqRpTradePaymentRecord;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.List;

public class YqjyjlActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;

    private int type = 0;
    /**
     * One-based number of the newest page requested; scrolling raises it and refresh resets it to
     * 1.
     */
    private int page = 1;
    private YqjyjlAdapter jyjlAdapter;
    private List<YqRpTradePaymentRecord> list;
    SharedPreferences mySharedPreferences;
    private ListView lvJyjl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jyjl);

        findView();
        showrecord();
        setListener();

    }

    private void findView() {
        lvJyjl = (ListView) findViewById(R.id.lv_jyjl);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_jyjl);


        mySharedPreferences = getSharedPreferences("zysj.login", MODE_PRIVATE);
        TitleUtil titleUtil = new TitleUtil();
        View titleLayout = findViewById(R.id.include_jyji);
        titleUtil.changeTitle(titleLayout, this, "油气交易记录", "", 2, 2, 13);
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                showrecord();
                // The spinner is turned off as soon as the request is queued, before its response
                // arrives.
                swipeRefreshLayout.setRefreshing(false);

            }
        });

        lvJyjl.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each time the list rests on its last row the counter goes up by one, so repeated
                // scrolls to the end request page after page.
                if(scrollState==SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1){
                    page=page+1;
                    showrecord();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


    }


    private void showrecord() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mySharedPreferences.getString("userID", null));
        // The page is captured here because refresh or further scrolling can change the field
        // before the response arrives.
        final int requestedPage = page;
        params.put("pageNum",""+requestedPage);
        params.put("numPerPage","10");


        VolleyRequestUtil.RequestPost(YqjyjlActivity.this, Constants.Urlshowrecord, "showrecord", params,
                new VolleyListenerInterface(YqjyjlActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("showrecord = " + result);
                        // A substring test for "200" screens the raw text before the parser runs;
                        // the parsed code is then checked exactly.
                        if (result.contains("200")) {
                            YqJiaoyi jiaoyi = JsonParser.parserYqJiaoyi(result);
                            if(jiaoyi.getCode()==200) {
                                if(requestedPage==1){
                                    list=jiaoyi.getData();

                                    jyjlAdapter = new YqjyjlAdapter(YqjyjlActivity.this, list);
                                    lvJyjl.setAdapter(jyjlAdapter);
                                }else if(list!=null && requestedPage<=page){
                                    list.addAll(jiaoyi.getData());
                                    jyjlAdapter.notifyDataSetChanged();
                                }

                            }

                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {

                        System.out.println("结果" + error.toString());
                        // A failed page 3 while page is still 3 sets page to 2, so the next scroll
                        // to the bottom asks for page 3 again. Failures of page 1 or of an older
                        // request leave the counter alone.
                        if (requestedPage > 1 && requestedPage == page) {
                            page = requestedPage - 1;
                        }
                    }
                });
    }




}
