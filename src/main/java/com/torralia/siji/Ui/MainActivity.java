/*
 * Hosts the three main tabs in a ViewPager and keeps the title bar and the bottom labels in step
 * with the visible page through changeTab. Switching back to the goods page, and some grabid
 * values carried by the launching intent, are announced to the fragments by broadcast. grabid is
 * handled in onCreate and again in onNewIntent. A one-shot location fix is saved to preferences at
 * start. Camera-permission results are forwarded to TabMine. The font-scale reset of BaseActivity
 * is repeated here because this class extends FragmentActivity instead.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.TopUtil;

/**
 * 司机首页：货源、运单、我的三页（ViewPager），底部标签切换。
 * grabid：1 抢单成功、4 装货、5 卸货 → 运单页；2 放弃注册/认证 → 货源页；3 注销 → 清空登录信息回登录页。
 * 打开时定位一次，与 BaiduActivity 一样把 latitude/longitude 存入 "zysj.login"（货源距离、路线起点、附近油站用）。
 */
public class MainActivity extends FragmentActivity {

	private View titleLayout;
	TitleUtil titleUtil = new TitleUtil();
	private TextView tvGoods, tvOrder, tvMine;
	private ViewPager viewPager;
	/**
	 * Indexed by page position, so the order must match getItem and the tab array in changeTab.
	 */
	private String[] titles = new String[]{"货源大厅", "我的运单", "我的"};
	private LocationClient locationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findView();
		setListener();
		locate();
		// Must run after findView, because it uses viewPager to switch pages.
		doGrabid(getIntent());
	}

	private void locate() {
		// Set before the client is constructed so the location SDK may be used.
		LocationClient.setAgreePrivacy(true);
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The client stops on the first fix, so only one location is saved each time the
				// screen is created.
				locationClient.stop();
				SharedPreferences.Editor editor = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE).edit();
				// Coordinates are narrowed to float because SharedPreferences has no putDouble.
				editor.putFloat("latitude", (float) location.getLatitude());
				editor.putFloat("longitude", (float) location.getLongitude());
				editor.commit();
			}
		});
		locationClient.start();
	}

	@Override
	protected void onDestroy() {
		// Also stops the client when no fix arrived before the activity was destroyed.
		locationClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the newest grabid, not the
		// launch one.
		setIntent(intent);
		doGrabid(intent);
	}

	private void findView() {
		TopUtil.setColor(this, getResources().getColor(R.color.red));
		tvGoods = (TextView) findViewById(R.id.tv_main_goods);
		tvOrder = (TextView) findViewById(R.id.tv_main_order);
		tvMine = (TextView) findViewById(R.id.tv_main_mine);
		viewPager = (ViewPager) findViewById(R.id.vp_main);
		titleLayout = findViewById(R.id.include_main);
		// Sets up the first page's title and highlight directly, because onPageSelected does not
		// fire for the initial page.
		changeTab(0);
		// 三个页面都保留，切换时不重建
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
	}

	class MainPagerAdapter extends FragmentPagerAdapter {

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return new TabGoods();
			} else if (position == 1) {
				return new TabOrder();
			}
			return new TabMine();
		}

		@Override
		public int getCount() {
			// Must equal the length of titles and of the tab array used in changeTab.
			return 3;
		}
	}

	private void setListener() {
		tvGoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		tvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		tvMine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Title and tab colors follow every page change, whether it comes from a swipe or
				// a label tap.
				changeTab(position);
				// 回到货源页时重新加载货源列表
				if (position == 0) {
					Intent intent = new Intent();
					intent.setAction("action.RefreshGoods");
					sendBroadcast(intent);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void changeTab(int position) {
		titleUtil.changeTitle(titleLayout, this, titles[position], null, 3, 2, 0);
		// The array order matches page positions, so exactly one label is red and the other two
		// use the default color.
		TextView[] tabs = new TextView[]{tvGoods, tvOrder, tvMine};
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == position ? R.color.red : R.color.sixblack));
		}
	}

	private void doGrabid(Intent intent) {
		// A missing extra gives 0, which matches no branch and leaves the pager alone.
		int grabid = intent.getIntExtra("grabid", 0);
		if (grabid == 1 || grabid == 4 || grabid == 5) {
			//抢单成功、装货、卸货后显示运单
			viewPager.setCurrentItem(1);
			Intent intent1 = new Intent();
			intent1.setAction("action.createdOrders");
			// The broadcast is sent right after the switch to the waybill page so that the list
			// there reloads.
			sendBroadcast(intent1);
		} else if (grabid == 2) {
			//放弃注册或认证，回到货源
			if (viewPager.getCurrentItem() == 0) {
				Intent intent1 = new Intent();
				intent1.setAction("action.RefreshGoods");
				sendBroadcast(intent1);
			} else {
				viewPager.setCurrentItem(0);
			}
		} else if (grabid == 3) {
			//注销：清除登录信息，回到登录页
			SharedPreferences.Editor editor = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE).edit();
			// Removes every key in the login file, including the saved latitude and longitude.
			editor.clear();
			editor.commit();
			Intent intent1 = new Intent(MainActivity.this, LoginActivity.class);
			// Clearing the task removes every screen behind this one, so Back after logout cannot
			// return to a logged-in page.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent1);
			finish();
		}
	}

	/**
	 * TabMine 用 ActivityCompat.requestPermissions(getActivity(), …, 200) 申请相机权限，结果回到这里，转给它。
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 200) {
			// Only TabMine receives the result. Other fragments attached to the manager are
			// skipped.
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment instanceof TabMine) {
					fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
			}
		}
	}

	@Override
	public Resources getResources() {
		// The same reset as in BaseActivity: the shared Resources is put back to a default
		// Configuration on every call.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
