/*
 * Lets the user search fleets by name in a paged list and pick one, saving the choice to the login
 * preferences. GetCarTeam posts the current search text and page number, with 20 rows per page,
 * and either replaces the list for page 1 or appends to it for later pages. Typing or
 * pull-to-refresh resets page to 1, and stopping a scroll on the last row advances it. Tapping a
 * row calls updatecarteam, which posts the choice and, on code 200, stores the fleet id and name
 * and closes the screen. Every callback shares page and list, so each request snapshots what it
 * needs.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.SearchCarTeamAdapter;
import com.torralia.siji.Model.CarTeam;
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

public class SearchCarTeamActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lvSearch;
    private EditText etSearch;
    /**
     * Backing rows for the list view: a page-1 response replaces this list, later pages extend it,
     * and row clicks index it directly.
     */
    private List<CarTeam.BaseCarTeam> list = new ArrayList<CarTeam.BaseCarTeam>();
    /**
     * One-based page number of the latest load request; it goes up before a next-page request and
     * goes back down if that request fails.
     */
    private int page = 1;
    SearchCarTeamAdapter searchCarTeamAdapter;
    ProgressDialog progressDialog;
    SharedPreferences mySharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcarteam);

        findView();
        setListener();
        GetCarTeam();
    }

    private void findView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        etSearch = (EditText) findViewById(R.id.et_searchcarteam);
        lvSearch = (ListView) findViewById(R.id.lv_searchcarteam);
        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_searchcarteam);
        new TitleUtil().changeTitle(findViewById(R.id.include_searchcarteam),
                SearchCarTeamActivity.this, "选择车队", null, 2,
                2, 0);
    }

    private void setListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit restarts at page 1 so the new search replaces the old results instead
                // of extending them; every keystroke sends a request.
                page = 1;
                GetCarTeam();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                GetCarTeam();
                // The spinner is cleared at once, not when the response arrives, because
                // GetCarTeam only queues an asynchronous request.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is shown first and then given the custom progress layout. It stays up
                // until updatecarteam's success or error callback dismisses it.
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                // position maps straight into list, which matches the visible rows only while the
                // adapter is showing that same list.
                updatecarteam(list.get(position).getCarteamid(), list.get(position).getCarteamname());
            }
        });


        lvSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Fires only when scrolling stops with the last row visible; for example, with
                    // 20 rows loaded, position 19 being visible requests page 2. A page that
                    // returns no rows does not stop this, so scrolling to the end again asks for
                    // the following page.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {//判断是否滚到最后一行
                        page++;
                        GetCarTeam();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void updatecarteam(final String carTeamId, final String carTeamName) {
        HashMap<String, String> map = new HashMap<String, String>();
        // userID comes from the stored login data; if it was never saved, null goes into the map.
        map.put("userId", mySharedPreferences.getString("userID", null));
        map.put("carTeamId", carTeamId);
        map.put("carTeamName", carTeamName);
        VolleyRequestUtil.RequestPost(SearchCarTeamActivity.this,Constants.Urlupdatecarteam , "Urlupdatecarteam", map, new VolleyListenerInterface(
                SearchCarTeamActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("Urlupdatecarteam = "+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Only code 200 saves the choice. Any other code shows the server's message
                    // and keeps the screen open. A body without code, or without message on the
                    // error path, throws and is only logged, leaving the screen open.
                    if (jsonObject.getString("code").equals("200")){
                        SharedPreferences.Editor editor = mySharedPreferences.edit();//获取编辑器
                        editor.putString("carTeamName", carTeamName);
                        editor.putString("carTeamId", carTeamId);
                        // commit writes synchronously, so both values are stored before finish
                        // closes this screen.
                        editor.commit();//提交修改
                        SearchCarTeamActivity.this.finish();
                    }else {
                        Toast.makeText(SearchCarTeamActivity.this,jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("结果"+error.toString());
            }
        });

    }

    private void GetCarTeam() {
        // The search text and page are captured up front so the callback can tell whether its
        // response is still current after later edits or scrolls.
        final String name = etSearch.getText().toString();
        final int requestPage = page;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("pageNum", requestPage+"");
        map.put("numPerPage", "20");
        VolleyRequestUtil.RequestPost(SearchCarTeamActivity.this,Constants.Urlfindteam , "GetCarTeam", map, new VolleyListenerInterface(
                SearchCarTeamActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("GetCarTeam = "+result);
                CarTeam carTeam = JsonParser.parserCarTeam(result);
                // Drops the response if the search text changed after the request was sent, so an
                // older query cannot overwrite newer results; parsing still happens before this
                // check.
                if (!name.equals(etSearch.getText().toString())) {
                    return;
                }
                // Page 1 builds a new adapter around the returned list. Later pages append to that
                // same list object and notify, which assumes a page-1 load has already created
                // searchCarTeamAdapter.
                if (requestPage==1){
                    list = carTeam.getData();
                    searchCarTeamAdapter = new SearchCarTeamAdapter(SearchCarTeamActivity.this, list);
                    lvSearch.setAdapter(searchCarTeamAdapter);
                }else {
                    for (int i=0;i<carTeam.getData().size();i++){
                        list.add(carTeam.getData().get(i));
                    }
                    searchCarTeamAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Undoes the increment only for a next-page request that is still the latest. For
                // example, if page 3 fails while page is still 3, page goes back to 2 and the next
                // scroll retries page 3. If a reset to 1 happened in between, page is left alone.
                if (requestPage > 1 && requestPage == page) {
                    page--;
                }
                Toast.makeText(SearchCarTeamActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
