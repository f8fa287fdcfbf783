/*
 * Shows the user's payment records as a paged list fetched from the server, with pull-down
 * refresh, load-more when scrolled to the bottom, and a popup filter by receiver account type.
 * Every fetch goes through findByPara, which reads the shared fields page and type. A page-1
 * request replaces the list and bumps generation so that responses to older requests are dropped.
 * Later pages append to the current list. Tapping a row sends fields from the record, and from the
 * row's visible text views, to JyResultActivity.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.JyjlAdapter;
import com.torralia.siji.Model.Jiaoyi;
import com.torralia.siji.Model.RpTradePaymentRecord;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.GetTimeUtil;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 交易记录
 */
public class JyjlActivity extends BaseActivity {

	private ListView lvJyjl;
	private SwipeRefreshLayout swipeRefreshLayout;
	SharedPreferences mySharedPreferences; //轻量级存储类
	private List<RpTradePaymentRecord> list;
	private JyjlAdapter jyjlAdapter;
	private TextView tvSx;
	private PopupMenu popup = null; // 声明一个弹出Popup
	/**
	 * The value 0 means no receiverAccountType parameter is sent at all.
	 */
	private int type = 0;//0为全部，5为零钱购气，30为车队购气，2为lng结算，3为lng预付款，1为运费
	/**
	 * The 1-based pageNum sent to the server. Load-more raises it, refresh and the filter reset it
	 * to 1, and onMyError steps it back when a later page fails.
	 */
	private int page = 1;
	/** Bumped on every page-1 request so that responses to earlier requests can be ignored. */
	private int generation = 0;

	/**
	 * findView must run before findByPara, because findByPara reads mySharedPreferences; the first
	 * load uses page 1 and type 0.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyjl);

		findView();
		findByPara();
		setListener();
	}

	private void findView() {
		lvJyjl = (ListView) findViewById(R.id.lv_jyjl);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_jyjl);
		mySharedPreferences = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);

		TitleUtil titleUtil = new TitleUtil();
		View view = findViewById(R.id.include_jyji);
		titleUtil.changeTitle(view,this, "交易记录", "筛选", 2, 1, 13);
		// The title's message view is also the anchor that showPopupMenuSx attaches the filter
		// popup to.
		tvSx = (TextView) view.findViewById(R.id.tv_titlecommon_message);
		titleUtil.setMessageListener(new TitleUtil.MessageListener() {
			@Override
			public void onMessage() {
				showPopupMenuSx();
			}
		});

	}

	private void setListener() {
	/*下拉刷新*/
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting page makes this a page-1 request, which replaces the list and
				// invalidates responses still in flight.
				page = 1;
				findByPara();
				// The spinner is cleared immediately, not when the response arrives.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		/*上拉刷新*/
		lvJyjl.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// While list is null (no page-1 response yet), load-more is suppressed. Otherwise
				// it fires when scrolling stops on the last row: with 10 rows, getCount() is 10
				// and a last visible position of 9 requests the next page.
				if (list != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					// page is advanced before the request is sent; onMyError rolls it back if this
					// request fails.
					page++;
					findByPara();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		/*item点击监听*/
		lvJyjl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(JyjlActivity.this,JyResultActivity.class);

				// ListView only has child views for visible rows, so the adapter position is made
				// relative to the first visible one: position 12 with first visible 10 reads child
				// 2.
				int totalItemPosition = lvJyjl.getFirstVisiblePosition();
				TextView tvPrice = (TextView) lvJyjl.getChildAt(position - totalItemPosition).findViewById(R.id.tv_lv_jyjl_price);
				TextView tvReason = (TextView) lvJyjl.getChildAt(position - totalItemPosition).findViewById(R.id.tv_lv_jyjl_reason);
				it.putExtra("price",tvPrice.getText().toString());
				// The time extra is formatted only when createTime is non-null, otherwise it is an
				// empty string.
				it.putExtra("time", list.get(position).getCreateTime() == null ? "" : GetTimeUtil.timeStampToDate1(list.get(position).getCreateTime()));

				it.putExtra("id",list.get(position).getRecordId());
				// Receiver name is passed only for receiver account types 5, 30 and 31; all others
				// get an empty name.
				if ("5".equals(list.get(position).getReceiverAccountType())||"30".equals(list.get(position).getReceiverAccountType())
						||"31".equals(list.get(position).getReceiverAccountType())) {
					it.putExtra("name",list.get(position).getReceiverName());
				}else  {
					it.putExtra("name","");
				}

				// trxType 1 to 4 map to display labels; any other value leaves the "type" extra
				// unset.
				if (list.get(position).getTrxType().equals("1")) {
					it.putExtra("type","收入");
				}else if (list.get(position).getTrxType().equals("2")) {
					it.putExtra("type","LNG预付款");
				}else if (list.get(position).getTrxType().equals("3")) {
					it.putExtra("type","消费");
				}else if (list.get(position).getTrxType().equals("4")) {
					it.putExtra("type","冻结");
				}
				// "bz" carries the row's displayed CharSequence rather than a String.
				it.putExtra("bz",tvReason.getText());
				it.putExtra("account",list.get(position).getField1());

				startActivity(it);

			}
		});


	}

	private void showPopupMenuSx() {
		// A new popup is built on every call, anchored to the title's message view.
		popup = new PopupMenu(this, tvSx);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.pop_menu_jyjl, popup.getMenu());
		popup.show();

		// 绑定菜单项的点击事件
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Items are matched by their title text, so titles in pop_menu_jyjl must equal
				// these literals. Each match resets page to 1, sets type and reloads. A title that
				// matches nothing changes no state, but the click is still reported as handled.
				if (item.getTitle().equals("全部")) {
					page = 1;
					type = 0;
					findByPara();
				} else if (item.getTitle().equals("零钱购气")) {
					page = 1;
					type = 5;
					findByPara();
				} else if (item.getTitle().equals("车队购气")) {
					page = 1;
					type = 30;
					findByPara();
				} else if (item.getTitle().equals("LNG预付款")) {
					page = 1;
					type = 3;
					findByPara();
				} else if (item.getTitle().equals("运费")) {
					page = 1;
					type = 1;
					findByPara();
				} else if (item.getTitle().equals("LNG结算")) {
					page = 1;
					type = 2;
					findByPara();
				}
				return true;
			}
		});
		// 显示菜单
		popup.show();

	}

	private void findByPara() {
		// Form fields: userId comes from the saved login preferences (null if none is stored),
		// userType is fixed at 1, and the page size is 10.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", mySharedPreferences.getString("userID", null));
		map.put("userType", "1");
		if (type != 0) {
			map.put("receiverAccountType", ""+type);
		}
		map.put("pageNum", ""+page);
		map.put("numPerPage", "10"); //每页显示条数
		// Only page-1 requests start a new generation. If the filter sends generation 3 and a
		// refresh then sends 4, the reply to 3 is ignored. Load-more requests reuse the current
		// generation, so they are dropped too once a newer page-1 request starts.
		if (page == 1) {
			generation++;
		}
		// These snapshot the values at send time, because the fields may change before the
		// callback runs.
		final int requestGeneration = generation;
		final int requestPage = page;
		VolleyRequestUtil.RequestPost(this,Constants.UrlfindByPara, "findByPara",map, new VolleyListenerInterface(this,
				VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				if (result.contains("200")) {
					System.out.println("findByPara = "+result.toString());
					Jiaoyi jy = JsonParser.parserJiaoyi(result.toString());
					// The parsed code must be 200 and the request must belong to the current
					// generation before any list change.
					if (jy.getCode() == 200 && requestGeneration == generation){
						if (requestPage == 1) {
							list = jy.getData();
							jyjlAdapter = new JyjlAdapter(JyjlActivity.this, list);
							lvJyjl.setAdapter(jyjlAdapter);
						}else{
							list.addAll(jy.getData());
							jyjlAdapter.notifyDataSetChanged();
						}
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("结果"+error.toString());
				// The rollback applies only while page still equals the failed page, so a newer
				// page change is not undone. If page 3 fails, page returns to 2 and the next
				// bottom scroll retries page 3. Page-1 failures leave page unchanged.
				if (requestPage > 1 && requestPage == page) {
					page = requestPage - 1;
				}
			}
		});
	}

}
