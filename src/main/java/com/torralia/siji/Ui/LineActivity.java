/*
 * Lists the user's frequent routes with swipe-to-delete and a checkbox for route notifications.
 * onResume reloads the routes every time the screen becomes visible, including after returning
 * from AddLineActivity opened from the title. Each reload replaces the list and adapter, and sets
 * the checkbox from the response's message. A delete posts the route id and removes the row
 * locally on success. Toggling the checkbox posts the new state and flips it back if the request
 * fails.
 */
package com.torralia.siji.Ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.LineAdapter;
import com.torralia.siji.Model.RunRoute;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.DensityUtil;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.PullToRefreshSwipeMenuListView;
import com.torralia.siji.View.swipemenulistview.SwipeMenu;
import com.torralia.siji.View.swipemenulistview.SwipeMenuCreator;
import com.torralia.siji.View.swipemenulistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LineActivity extends BaseActivity{

	private PullToRefreshSwipeMenuListView mlist;
	/**
	 * Starts empty and is replaced wholesale by each GetRunRoute response; GetDelete indexes into
	 * it.
	 */
	private List<RunRoute.BaseRunRoute> list = new ArrayList<RunRoute.BaseRunRoute>();
	private LinearLayout llayoutNull;
	private LineAdapter lineAdapter;
	private CheckBox cbLine;
	SharedPreferences mySharedPreferences; //轻量级存储类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line);

		findView();
		setListener();
	}

	private void findView() {
		mlist = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_line);
		llayoutNull = (LinearLayout) findViewById(R.id.llayout_line_null);
		cbLine = (CheckBox) findViewById(R.id.cb_line);
		// Loaded in onCreate, which Android runs before onResume, so it is ready when GetRunRoute
		// reads userID.
		mySharedPreferences = getSharedPreferences("zysj.login", Context.MODE_PRIVATE);

		TitleUtil titleUtil = new TitleUtil();
		titleUtil.changeTitle(findViewById(R.id.include_line),this,"常跑路线","添加路线",2,
				1,14);
		titleUtil.setMessageListener(new TitleUtil.MessageListener() {
			@Override
			public void onMessage() {
				Intent it = new Intent(LineActivity.this,AddLineActivity.class);
				startActivity(it);
			}
		});

		//禁止刷新和加载
		mlist.setPullRefreshEnable(false);
		mlist.setPullLoadEnable(false);
		// The menu creator adds the delete item that setListener's index 0 refers to.
		addCreator();

	}

	private void setListener() {
		/*点击删除*/
		mlist.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// Index 0 is the only item addCreator adds, the delete button.
				switch (index) {
					case 0:
						GetDelete(position);
						break;

				}

			}
		});
		/*是否提醒*/
		cbLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetRouteNotice();
			}
		});


	}

	/**
	 * Always requests only page 1 with 10 routes; pull refresh and load-more are disabled, so no
	 * further pages are fetched.
	 */
	private void GetRunRoute() {
		HashMap<String,String> map = new HashMap<>();
		map.put("pageNum","1");
		map.put("numPerPage","10");
		map.put("userID",mySharedPreferences.getString("userID",null));

		VolleyRequestUtil.RequestPost(this,Constants.UrlRunRoute,"GetRunRoute",map,new VolleyListenerInterface(
				this,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				RunRoute runRoute = JsonParser.parserRunRoute(result);//解析json
				System.out.println("RunRoute = " + result.toString());
				// With no routes, the placeholder is shown and the adapter is rebuilt on the
				// empty list.
				list = runRoute.getData();
				// With no routes, the empty-state layout is shown.
				if (runRoute.getData().size() != 0) {
					llayoutNull.setVisibility(View.GONE);
				} else {
					llayoutNull.setVisibility(View.VISIBLE);
				}
				lineAdapter = new LineAdapter(LineActivity.this,list);
				mlist.setAdapter(lineAdapter);
				// A message of "1" checks the notice box; any other value unchecks it.
				if (runRoute.getMessage().equals("1")) {
					cbLine.setChecked(true);
				}else{
					cbLine.setChecked(false);
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("结果" + error.toString());
			}
		});

	}

	/**
	 * position is captured when the swipe menu is tapped and is used both for the request id and
	 * for the local removal.
	 */
	private void GetDelete(final int position) {
		HashMap<String,String> map = new HashMap<>();
		map.put("runRouteId",list.get(position).getRunRouteId());

		VolleyRequestUtil.RequestPost(this,Constants.Urldelete,"GetDelete",map,new VolleyListenerInterface(
				this,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				System.out.println("delete = " + result.toString());
				// Any success callback removes the row; the response content is not inspected.
				list.remove(position);
				lineAdapter.notifyDataSetChanged();

			}

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("结果" + error.toString());
			}
		});

	}

	private void GetRouteNotice() {
		HashMap<String,String> map = new HashMap<>();
		map.put("userLoginId",mySharedPreferences.getString("userID",null));
		// By the time onClick runs, the CheckBox has already toggled, so isChecked() is the newly
		// chosen state.
		if (cbLine.isChecked()) {
			map.put("notice","1");
		}else {
			map.put("notice","0");
		}

		VolleyRequestUtil.RequestPost(this,Constants.UrlrouteNotice,"GetRouteNotice",map,new VolleyListenerInterface(
				this,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				System.out.println("GetRouteNotice = " + result.toString());

			}

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("结果" + error.toString());
				// Flipping back on failure restores the state from before the click.
				cbLine.setChecked(!cbLine.isChecked());
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		//刷新数据
		GetRunRoute();
	}

	private void addCreator() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Builds one red delete button 56dp wide (converted to pixels) with a white
				// 13-size title.
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext()); // 删除
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x40, 0x40)));
				deleteItem.setWidth(DensityUtil.dip2px(LineActivity.this, 56)); // 设置大小
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(13);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		// 给mlist设置创建者
		mlist.setMenuCreator(creator);
	}


}
