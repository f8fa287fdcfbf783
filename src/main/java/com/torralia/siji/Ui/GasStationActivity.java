/*
 * Loads a paged list of stations from a server query and, when a row is tapped, either opens a
 * payment screen directly or runs a chain of requests before opening the purchase screen.
 * getGasList is the single loader. onCreate, text edits, the search key, pull-to-refresh and
 * scrolling to the bottom all reset or advance page and then call it. Its callback either replaces
 * the list or appends to it. The fields page, listQuery and listLoading tie these callers
 * together. Tapping a row whose name is not "WJY" runs Creatfindbyuserid, then getSign, then
 * Findaccountbyuserid, each starting the next only on a 200 code, with one progress dialog kept up
 * across the chain.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.GasStationAdapter;
import com.torralia.siji.Model.Near;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.RenZhengDialog;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.GarbDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GasStationActivity extends BaseActivity {
    private static final String TAG = "GasStationActivity";
    /**
     * Rows backing the adapter. A page-1 response replaces this reference with the parsed data, so
     * getGasList must build a new adapter over the new list at the same time, or the adapter would
     * keep drawing the old one.
     */
    private List<Near.BaseNearshop> list = new ArrayList<>();
    private EditText et_stay_search;
    private LinearLayout llayout__null;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private View footView;
    private View titleLayout;
    /**
     * 1-based page number sent as pageNum. It is reset to 1 before each new query, incremented by
     * the scroll listener, and rolled back by one when a later page fails.
     */
    private int page = 1;
    /**
     * Generation counter bumped for each page-1 request, and each callback compares its captured
     * copy. For example, typing "ab" quickly sends "a" as query 3 and "ab" as query 4, so a late
     * reply for "a" sees 3 != 4 and is dropped.
     */
    private int listQuery = 0;
    /**
     * Set by every getGasList call and cleared only by the callback of the current query, so the
     * scroll listener starts no second page while one is pending.
     */
    private boolean listLoading = false;
    private int manager = 0;
    private GasStationAdapter adapter;
    TitleUtil titleUtil = new TitleUtil();
    private String name;
    SharedPreferences mySharedPreferences;
    private String locateType;
    String addresstext = "";
    boolean flag = false;
    private boolean isGpsEnabled;
    private LocationManager locationManager;
    private static final String GPS_LOCATION_NAME = LocationManager.GPS_PROVIDER;
    ProgressDialog progressDialog;
    /**
     * Taken from the "type" intent extra (default 0). It is sent as ShopType and forwarded to
     * PayStationActivity and BuyLngActivity.
     */
    int type = 0;
    private GarbDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gasstation);
        // Holds userID, latitude, longitude and province, which are read when each request is
        // built.
        mySharedPreferences = getSharedPreferences("zysj.login",Context.MODE_PRIVATE);
        findView();
        setListener();
        // The first load has no name filter. The progress dialog shown in findView is dismissed by
        // this request's callback.
        getGasList("");
    }

    private void findView() {
        dialog = new GarbDialog(this);
        progressDialog = new ProgressDialog(GasStationActivity.this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        // setContentView follows show because the dialog builds its own layout when first shown,
        // and that would replace a view set earlier. The same order is repeated wherever the
        // dialog is reopened.
        progressDialog.show();
        progressDialog.setContentView(R.layout.layout_progress);
        mySharedPreferences = getSharedPreferences("zysj.login",Context.MODE_PRIVATE);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_stay);
        et_stay_search = (EditText) findViewById(R.id.et_stay_search);
        listView = (ListView) findViewById(R.id.lv_stay);
        llayout__null = (LinearLayout) findViewById(R.id.llayout__null);
        footView = View.inflate(this, R.layout.tv_foot, null);
        titleUtil = new TitleUtil();
        titleLayout = findViewById(R.id.include_stay);
        // A missing "name" extra leaves the title text null.
        type = getIntent().getIntExtra("type", 0);
        name = getIntent().getStringExtra("name");
        titleUtil.changeTitle(titleLayout, this, name, null, 2, 0, 0);

    }

    private void setListener() {
        //搜索框改变事件
        et_stay_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including clearing the box, and restarts at page 1 with the
                // trimmed text. No progress dialog is shown here, and empty text is not skipped,
                // so clearing the box lists all stations again.
                page = 1;
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                String content = s.toString().trim();
                getGasList(content);
            }
        });
        et_stay_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key hides the keyboard. Empty input is still consumed by returning
                // true, but it loads nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(et_stay_search);
                    String info = et_stay_search.getText().toString().trim();
                    if (!info.equals("")) {
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.layout_progress);
                        page = 1;
                        list.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        getGasList(info);
                    }
                    return true;
                }
                return false;
            }
        });
        //刷新事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getGasList(et_stay_search.getText().toString().trim());
                // The spinner is hidden right after the request starts, not when its answer
                // arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        //加载事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when scrolling stops with the last row visible and no list
                // request is pending. Nothing
                // checks for an end of data, so each such stop advances page again. An empty list
                // also matches, since both sides are -1.
                if (!listLoading && scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    page++;
                    getGasList(et_stay_search.getText().toString().trim());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with a null MName ignores the tap. "WJY" goes straight to
                // PayStationActivity with shopid, fuelNo and type. Any other name first needs the
                // verification and account requests.
                if (list.get(position).getMName() != null) {
                    if (list.get(position).getMName().equals("WJY")) {
                        Intent intent = new Intent(GasStationActivity.this, PayStationActivity.class);
                        intent.putExtra("shopid", list.get(position).getShopId());
                        intent.putExtra("fuelNo", list.get(position).getFuelNo());
                        intent.putExtra("type",type);
                        startActivity(intent);
                    } else {
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.layout_progress);
                        Creatfindbyuserid(position);
                    }
                }

            }
        });
    }

    //查询用户认证状态
    private void Creatfindbyuserid(final int position) {
        final Near.BaseNearshop shop = list.get(position);
        HashMap<String, String> map = new HashMap<>();
        // The stored login id identifies the user whose verification state is queried.
        map.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(GasStationActivity.this, Constants.Urlfindbyuserid, "Creatfindbyuserid", map, new VolleyListenerInterface(GasStationActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("Creatfindbyuserid = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The returned code is saved as renzhenguser, and renzhengcar is set to "301",
                    // on every parsed reply before the code is checked.
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("renzhenguser", jsonObject.getString("code"));
                    editor.putString("renzhengcar", "301");
                    editor.commit();
                    if (jsonObject.getString("code").equals("200")) {
                        // The station is the row captured at tap time, so a list reload
                        // before this response arrives does not change which station is used.
                        getSign(shop.getShopName(),shop.getShopId(),shop.getDiscount(), shop.getShopPhone(), shop.getPaymentType());
                    } else if (jsonObject.getString("code").equals("300")) {
                        progressDialog.dismiss();
                        RenZhengDialog.setRenZheng((Activity) mContext);
                    } else if (jsonObject.getString("code").equals("301") || jsonObject.getString("code").equals("305")) {
                        progressDialog.dismiss();
                        Toast.makeText(mContext, "请等待认证通过！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
            }
        });
    }

    //获取AuthToken
    private void getSign(final String payto,final String shopid,final String discount, final String shopphone, final int paymentType) {
        // Only code 200 continues. Any other code, a malformed reply or a network error ends the
        // chain, dismisses the progress dialog and shows a message.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestAuthTokenPost(GasStationActivity.this, map, new VolleyListenerInterface(GasStationActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The access_token from this reply is the only credential passed on to the
                    // account lookup.
                    if (jsonObject.getString("code").equals("200")) {
                        Findaccountbyuserid(jsonObject.getString("access_token"), payto,shopid,discount, shopphone, paymentType);
                    } else {
                        signFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    signFailed();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                signFailed();
            }
        });
    }

    /**
     * Shared by the three failure paths of getSign, so each of them closes the dialog and shows
     * the same message.
     */
    private void signFailed() {
        progressDialog.dismiss();
        Toast.makeText(GasStationActivity.this, "获取授权失败，请重试", Toast.LENGTH_SHORT).show();
    }

    //获取账户信息
    private void Findaccountbyuserid(String accessToken, final String payto,final String shopid,final String discount, final String shopphone, final int paymentType) {
        // Passes the account balance (data.custAccount.cashAmount) as "price", together with the
        // station fields, to BuyLngActivity. "type" is the screen's own type (1 加油站, 2 加气站).
        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        VolleyRequestUtil.RequestPost(GasStationActivity.this, Constants.Urlfindaccountbyuserid, "Findaccountbyuserid", map, new VolleyListenerInterface(GasStationActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // Dismissed before parsing so the dialog closes whether or not the reply can be
                // read.
                progressDialog.dismiss();
                System.out.println("Findaccountbyuserid = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Intent intent = new Intent(mContext, BuyLngActivity.class);
                    intent.putExtra("price", jsonObject.getJSONObject("data").getJSONObject("custAccount").getString("cashAmount"));
                    intent.putExtra("payto", payto);
                    intent.putExtra("shopid", shopid);
                    intent.putExtra("shopphone", shopphone);
                    intent.putExtra("paymentType", paymentType);
                    intent.putExtra("type", type);
                    intent.putExtra("discount", discount);
                    // haspwd is "1" when the raw reply text contains "paymentPwd" anywhere. The
                    // check is a plain substring test, not a lookup of a JSON field.
                    if (result.contains("paymentPwd")) {
                        intent.putExtra("haspwd", "1");
                    } else {
                        intent.putExtra("haspwd", "0");
                    }
                    GasStationActivity.this.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
            }
        });
    }

    private void getGasList(String content) {
        //分页获取加油站信息
        final int requestPage = page;
        if (requestPage == 1) {
            listQuery++;
        }
        final int query = listQuery;
        listLoading = true;
        HashMap<String, String> map = new HashMap<>();
        // content only decides whether a name filter is sent. The value actually sent is read
        // again from the search box at this moment.
        if(content != null && !content.equals("")){
            map.put("shopName",et_stay_search.getText().toString().trim()); //搜索框
        }
        // Each request asks for ten rows. For example, page 3 covers rows 21 to 30.
        map.put("pageNum",page+"");
        map.put("numPerPage","10");
        map.put("ShopType",type+"");
        map.put("userloginId",mySharedPreferences.getString("userID", null));
        // Sent as "lat,lng" from the stored floats, for example "31.2,121.5". With nothing stored,
        // both default to 0, which gives "0.0,0.0".
        map.put("siteNum",mySharedPreferences.getFloat("latitude", 0f)+","+mySharedPreferences.getFloat("longitude", 0f));
        map.put("prov",mySharedPreferences.getString("province", null));
        System.out.println("Urlquerylists = " + mySharedPreferences.getString("province", null));
        VolleyRequestUtil.RequestPost(GasStationActivity.this, Constants.Urlquerylists, "Urlquerylists", map, new VolleyListenerInterface(GasStationActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // Answers to a superseded query are ignored. Otherwise dismissed for every
                // response, whatever its code.
                if (query != listQuery) {
                    return;
                }
                listLoading = false;
                progressDialog.dismiss();
                System.out.println("Urlquerylists = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getString("code").equals("200")){
                        Near near = JsonParser.parserNear(result);
                        // Page 1 replaces the list object and binds a new adapter to it. Later
                        // pages append to that same list and notify the adapter. An empty first
                        // page also shows the empty view.
                        if (requestPage == 1) {
                            list = near.getData();
                            adapter = new GasStationAdapter(GasStationActivity.this, list,1);
                            listView.setAdapter(adapter);
                            if (list.size() == 0) {
                                llayout__null.setVisibility(View.VISIBLE);
                            } else {
                                llayout__null.setVisibility(View.GONE);
                            }
                        } else {
                            list.addAll(near.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        // A rejected later page steps page back. For example, if page 3 fails,
                        // page returns to 2, so the next scroll to the bottom asks for 3 again. A
                        // rejected page 1 leaves the current list as it is.
                        if (requestPage > 1) page = requestPage - 1;
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                if (query != listQuery) {
                    return;
                }
                listLoading = false;
                // A network error rolls back a later page the same way, so scrolling retries the
                // same page number.
                if (requestPage > 1) page = requestPage - 1;
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Uses the view's window token, so the view must be attached. If the input service is
     * unavailable, nothing happens.
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Reverse-geocodes a location to at most one address. It returns null when the location is
     * null or the lookup throws, and otherwise returns whatever list the Geocoder produced.
     */
    private List<Address> getAddress(Location location) {
        List<Address> addList = null;
        if (location == null) {
        } else {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Geocoder ge = new Geocoder(this, Locale.getDefault());
            try {
                addList = ge.getFromLocation(latitude, longitude, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addList;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
