/*
 * Shows a paged, filterable list of goods listings fetched from a server, and opens a detail
 * screen for a tapped row. Destination, Origin and search hold the query filters, and page holds
 * the page being loaded. GetGoods turns these into a POST request, and its callback either
 * rebuilds the list (page 1) or appends to it (later pages). Pull-to-refresh, resume, the
 * "action.RefreshGoods" broadcast, non-empty search submits, location picks and the delete icons
 * all reset page to 1 and reload, while scrolling to the bottom requests the next page. Views,
 * listeners, the progress dialog and the receiver are set up once in onActivityCreated, which runs
 * before onResume shows the dialog.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.GoodsAdapter;
import com.torralia.siji.Model.GoodsAndUserVo;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.LocationUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabGoods extends Fragment {
    private LinearLayout llayoutDestination,llayoutOrigin,llayoutNull;
    private TextView tvOrigin,tvDestination;
    private ImageView imgOdelete,imgDdelete;
    private ListView lvGoods;
    /**
     * Guards the one-time setup in onActivityCreated, so a reused fragment instance does not
     * register the receiver or attach listeners a second time.
     */
    private boolean isInit = true;
    /**
     * While Destination equals "100000", GetGoods leaves out the consignerId parameter; the
     * Destination delete icon resets it to this value.
     */
    private String Destination = "100000";
    private String Origin="100000";
    /**
     * Page of the most recent request, starting at 1. GetGoods sends it as pageNum, and each
     * response compares its own page against it to detect stale results.
     */
    private int page = 1;
    private View rootView,footView;
    private GoodsAdapter goodsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button btn_search;
    private EditText et_searchcarteam;
    /**
     * Sent as consignerName only when non-empty; set on a search submit and reset when the box is
     * emptied.
     */
    private String search="";
    /**
     * Rows behind the list view; page 1 responses rebuild it and later pages append to it.
     */
    private List<GoodsAndUserVo.BaseGoodsAndUserVo> list = new ArrayList<GoodsAndUserVo.BaseGoodsAndUserVo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again if the view is recreated, so the views
        // found once in findView stay the ones on screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_goods, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isInit){
            progressDialog=new ProgressDialog(getContext());
            progressDialog.setMessage("...请您稍等...");
            progressDialog.setCanceledOnTouchOutside(false);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.RefreshGoods");
            // Registered on the activity rather than the fragment, so onDestroy must unregister it
            // from the activity.
            getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);
            findView();
            setListener();
            isInit = false;
        }
    }

    private void findView() {
        footView = View.inflate(getActivity(), R.layout.tv_foot, null);
        llayoutDestination = (LinearLayout) rootView.findViewById(R.id.llayout_goods_destination);//装货地
        llayoutOrigin = (LinearLayout) rootView.findViewById(R.id.llayout_goods_origin);//卸货地
        llayoutNull = (LinearLayout) rootView.findViewById(R.id.llayout_goods_null);
        tvDestination = (TextView) rootView.findViewById(R.id.tv_goods_destination);
        tvOrigin = (TextView) rootView.findViewById(R.id.tv_goods_origin);
        imgDdelete = (ImageView) rootView.findViewById(R.id.img_goods_ddelete);
        imgOdelete = (ImageView) rootView.findViewById(R.id.img_goods_odelete);
        lvGoods = (ListView) rootView.findViewById(R.id.lv_goods);
        btn_search = (Button) rootView.findViewById(R.id.btn_search);
        et_searchcarteam = (EditText) rootView.findViewById(R.id.et_searchcarteam);
        // The footer is added before any adapter is set and stays hidden until a load returns no
        // rows. It counts toward getCount, which the scroll and click listeners rely on.
        lvGoods.addFooterView(footView);
        footView.setVisibility(View.GONE);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_goods);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from page 1. The spinner stops at once because the progress dialog,
                // dismissed in the request callbacks, shows the loading state instead.
                page=1;
                progressDialog.show();
                // Set after show() so the custom layout replaces the content the dialog builds
                // when it is shown.
                progressDialog.setContentView(R.layout.layout_progress);
                GetGoods();
                clearList();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }
    /**
     * 隐藏键盘
     * @param view
     */
    public static void hideKeyboard(View view)
    {
        InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) ;
        if(inputMethodManager!=null){
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void setListener() {
        et_searchcarteam.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box only clears the filter. No reload happens until the next
                // search, refresh, scroll or location change.
                if (editable.toString().equals("")){
                    search="";
                }
            }
        });
        et_searchcarteam.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; other actions return
                // false so default handling continues. An empty trimmed query just hides the
                // keyboard.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    hideKeyboard(et_searchcarteam);
                    search = et_searchcarteam.getText().toString().trim();
                    if (!search.equals("")){
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.layout_progress);
                        clearList();
                        page = 1;
                        GetGoods();
                    }
                    return true;
                }
                return false;
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard((EditText) et_searchcarteam);
                search = et_searchcarteam.getText().toString().trim();
                if (!search.equals("")) {
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.layout_progress);
                    clearList();
                    page = 1;
                    GetGoods();
                }

            }
        });

        // Restores the placeholder text and the "100000" value so GetGoods omits consignerId, then
        // reloads from page 1.
        imgDdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvDestination.setText("装货地");
                imgDdelete.setVisibility(View.GONE);
                Destination = "100000";
                page = 1;
                clearList();
                GetGoods();
            }
        });

        // Same reset for the Origin filter, which drops consigneeId from the next request.
        imgOdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvOrigin.setText("卸货地");
                imgOdelete.setVisibility(View.GONE);
                Origin = "100000";
                page = 1;
                clearList();
                GetGoods();
            }
        });
        lvGoods.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                        page++;
                        GetGoods();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions at or past list.size() belong to the footer. With 10 rows the footer
                // sits at position 10 and a tap on it is ignored.
                if (list.size()>i){
                    Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                    // The detail screen receives the row's getGoodsGrowthId and getGoodsTypes
                    // values as the "id" and "type" extras.
                    intent.putExtra("id",list.get(i).getGoodsGrowthId());
                    intent.putExtra("type",list.get(i).getGoodsTypes());
                    startActivity(intent);
                }
            }
        });
        llayoutDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvDestination.setText("选择装货地");
                // Both callbacks below read the selected code from LocationUtil.getCode() and
                // reload from page 1. Only a picked item shows the delete icon, while a dismiss
                // still reloads with whatever getCode() returns.
                LocationUtil.GetLocation(tvDestination, getContext(), true);
                LocationUtil locationUtil = new LocationUtil();
                locationUtil.setOnClickitemListener(new LocationUtil.OnClickitemListener() {
                    @Override
                    public void onclickitem() {
                        Destination = LocationUtil.getCode();
                        clearList();
                        page=1;
                        GetGoods();
                        imgDdelete.setVisibility(View.VISIBLE);
                    }
                });
                locationUtil.setOndismissListener(new LocationUtil.OndismissListener() {
                    @Override
                    public void ondismiss() {
                        Destination = LocationUtil.getCode();
                        clearList();
                        page=1;
                        GetGoods();
                    }
                });

            }
        });
        llayoutOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the Destination selector, but writes Origin, which GetGoods sends
                // as consigneeId.
                tvOrigin.setText("选择卸货地");
                LocationUtil.GetLocation(tvOrigin, getContext(), true);
                LocationUtil locationUtil = new LocationUtil();
                locationUtil.setOnClickitemListener(new LocationUtil.OnClickitemListener() {
                    @Override
                    public void onclickitem() {
                        Origin = LocationUtil.getCode();
                        clearList();
                        page=1;
                        GetGoods();
                        imgOdelete.setVisibility(View.VISIBLE);
                    }
                });
                locationUtil.setOndismissListener(new LocationUtil.OndismissListener() {
                    @Override
                    public void ondismiss() {
                        Origin = LocationUtil.getCode();
                        clearList();
                        page=1;
                        GetGoods();
                    }
                });
            }
        });
    }
    /**
     * Empties the rows and refreshes the adapter if one exists. Before the first successful page-1
     * load there is no adapter, so only the list is cleared.
     */
    private void clearList() {
        list.clear();
        if (goodsAdapter!=null){
            goodsAdapter.notifyDataSetChanged();
        }
    }
    //加载时对话框
    ProgressDialog progressDialog;

    /**
     * Builds the query from the current filters and page, then posts it. The callback chooses
     * between replacing and appending rows by the page the request was sent for.
     */
    private void GetGoods() {
        HashMap<String,String> map = new HashMap<String, String>();
        if (!search.equals("")){
            map.put("consignerName",search);
        }
        map.put("pageNum",page+"");
        // Fixed parameters: shopIdy 3, goodsTypes 0 and 10 rows per page.
        map.put("shopIdy","3");
        map.put("goodsTypes","0");
        map.put("numPerPage","10");
        if (!Destination.equals("100000")){
            map.put("consignerId",Destination);
        }
        if (!Origin.equals("100000")){
            map.put("consigneeId",Origin);
        }
        // Captures page at send time, since page can change before the response arrives.
        final int reqPage = page;
        VolleyRequestUtil.RequestPost(getActivity(), Constants.UrlqueryList, "GetGoods", map, new VolleyListenerInterface(getContext(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("goods = "+result);
                progressDialog.dismiss();
                // A response for a page past the current one is stale. If page 3 was requested and
                // a refresh then reset page to 1, the page-3 rows are dropped instead of being
                // appended to the new list.
                if (reqPage>page){
                    return;
                }
                GoodsAndUserVo goodsAndUserVo= JsonParser.parserGoodsAndUserVo(result);
                if (goodsAndUserVo.getCode()==200){
                    // For an empty result on page 1, the list is hidden and the empty layout
                    // shown. On later pages the list stays and the footer appears below the
                    // existing rows.
                    if (goodsAndUserVo.getData().size()==0){
                        if (reqPage==1){
                            lvGoods.setVisibility(View.GONE);
                            llayoutNull.setVisibility(View.VISIBLE);
                        }else{
                            lvGoods.setVisibility(View.VISIBLE);
                        }
                        footView.setVisibility(View.VISIBLE);
                    }else{
                        lvGoods.setVisibility(View.VISIBLE);
                        footView.setVisibility(View.GONE);
                        llayoutNull.setVisibility(View.GONE);
                        if (reqPage==1){
                            list.clear(); // 同时发出的几次第1页请求各自回来时不重复添加
                            for (GoodsAndUserVo.BaseGoodsAndUserVo v:goodsAndUserVo.getData()) {
                                // Page 1 keeps only rows whose getShopIdy value is non-null.
                                if (v.getShopIdy()!=null){
                                    list.add(v);
                                }
                            }

                            // A new adapter is built for each page-1 result. Later pages reuse it,
                            // so appending needs goodsAdapter to have been set by an earlier
                            // page-1 success.
                            goodsAdapter = new GoodsAdapter(getContext(),list);
                            lvGoods.setAdapter(goodsAdapter);
                        }else{
                            for (GoodsAndUserVo.BaseGoodsAndUserVo v:goodsAndUserVo.getData()){
                                list.add(v);
                            }
                            goodsAdapter.notifyDataSetChanged();
                        }

                    }
                }else{
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果"+error.toString());
                progressDialog.dismiss();
                // getContext() returns null once the fragment is detached, so the toast is skipped
                // then.
                if (getContext()!=null){
                    Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
                // Rolls back a failed next-page load so the next scroll to the bottom retries it.
                // A failed page 3 sets page back to 2, and the next scroll requests 3 again. Page
                // 1 and stale requests leave page unchanged.
                if (reqPage>1 && reqPage==page){
                    page--;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 sets the Destination filter and 200 the Origin filter. The label
        // becomes province-city-name, for example "P-C-N", and the filter code comes from the
        // "namecode" extra.
        if (data!=null){
            String name = data.getStringExtra("name");
            String city = data.getStringExtra("city");
            String province = data.getStringExtra("province");
            if (requestCode==100){//装货地
                tvDestination.setText(province+"-"+city+"-"+name);
                Destination = data.getStringExtra("namecode");
                imgDdelete.setVisibility(View.VISIBLE);
                GetGoods();
            }else if (requestCode==200){//卸货地
                tvOrigin.setText(province+"-"+city+"-"+name);
                Origin = data.getStringExtra("namecode");
                imgOdelete.setVisibility(View.VISIBLE);
                GetGoods();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the return from the detail screen, reloads from page 1 behind
        // the progress dialog. By then onActivityCreated has already created the dialog.
        page=1;
        list.clear();
        if (goodsAdapter!=null){
            goodsAdapter.notifyDataSetChanged();
        }
        progressDialog.show();
        progressDialog.setContentView(R.layout.layout_progress);
        GetGoods();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mRefreshBroadcastReceiver != null){
            // Unregisters from the same activity the receiver was registered on in
            // onActivityCreated.
            getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
        }
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from page 1 without showing the progress dialog.
            if(intent.getAction().equals("action.RefreshGoods")){
                //更新界面
                clearList();
                page=1;
                GetGoods();
            }
        }
    };
}
