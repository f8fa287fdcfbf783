/*
 * Hosts a four-page fleet management view: a ViewPager holding account, driver, LNG purchase and
 * history fragments, switched by four header tabs or by swiping. onPageSelected restyles the tabs
 * and sets the title for each page, and selecting page 2 also broadcasts action.createdBuyLng. The
 * balance is fetched once in onCreate and again whenever an action.refreshmoney broadcast arrives.
 * findView registers the receiver and onDestroy unregisters it, so the activity listens for the
 * whole of its lifetime.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.TopUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTeamManagerActivity extends AppCompatActivity {

	private View titleLayout;
	TitleUtil titleUtil = new TitleUtil();
	private TextView tvName;
	private TextView tvManager;
	private TextView tvMoney;
	private TextView tvCarteam;
	private TextView tvDriver;
	private TextView tvAccount;
	private TextView tvHistory;
	private ViewPager viewPager;
	SharedPreferences mySharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carteammanager);
		findView();
		setListener();
		findAccount();
	}

	private void findView() {
		TopUtil.setColor(this,getResources().getColor(R.color.red));
		Intent intent = getIntent();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshmoney");
		// Registered here and unregistered in onDestroy; the two calls must stay paired, or
		// Android reports a leaked receiver when the activity is destroyed.
		registerReceiver(mRefreshBroadcastReceiver,intentFilter);
		mySharedPreferences = getSharedPreferences("zyc.login",
				Activity.MODE_PRIVATE);
		tvName = (TextView) findViewById(R.id.tv_carteammanager_name);
		tvManager = (TextView) findViewById(R.id.tv_carteammanager_manager);
		tvCarteam = (TextView) findViewById(R.id.tv_carteammanager_carteam);
		tvDriver = (TextView) findViewById(R.id.tv_carteammanager_driver);
		tvAccount = (TextView) findViewById(R.id.tv_carteammanager_account);
		tvHistory = (TextView) findViewById(R.id.tv_carteammanager_history);
		tvMoney = (TextView) findViewById(R.id.tv_carteammanager_money);
		viewPager = (ViewPager) findViewById(R.id.vp_carteammanager);
		titleLayout = findViewById(R.id.include_carteammanager);
		tvName.setText(intent.getStringExtra("carteamname"));
		tvManager.setText("管理员:" + intent.getStringExtra("name"));
		titleUtil.changeTitle(titleLayout, this, "车队账户管理", null,
				3, 2, 0);

		// The pager's pages come from the adapter below.
		viewPager.setAdapter(new CarTeamPagerAdapter(getSupportFragmentManager()));
	}

	/**
	 * Refreshes the balance label whenever another component broadcasts action.refreshmoney.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.refreshmoney")) {
				findAccount();
			}
		}
	};
	/**
	 * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
	 * page yet, so each page's fragment is usually built once.
	 */
	class CarTeamPagerAdapter extends FragmentPagerAdapter {

		public CarTeamPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 3 follow the header tab order; getCount returning 4 keeps requested
			// positions within that range.
			if (position == 0) {
				return new TabCarTeamAccount();
			} else if (position == 1) {
				return new TabCarTeamDriver();
			} else if (position == 2) {
				return new TabCarTeamBuyLng();
			} else if (position == 3) {
				return new TabCarTeamHistory();
			}
			return null;
		}

		@Override
		public int getCount() {
			return 4;
		}
	}

	/**
	 * Tab clicks only change the page; onPageSelected then does the restyling.
	 */
	private void setListener() {
		tvCarteam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		tvDriver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		tvAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
		tvHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(3);
			}
		});
		// Styling lives in onPageSelected, so taps and swipes restyle tabs the same way.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Each branch paints the selected tab red with white text and the other three
				// white with black text, and sets the title to that page's name.
				if (position == 0) {
					titleUtil.changeTitle(titleLayout, CarTeamManagerActivity.this,
							"账户管理", null, 3,
							2, 0);
					tvCarteam.setBackgroundColor(getResources().getColor(
							R.color.red));
					tvDriver.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvAccount.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvHistory.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvCarteam.setTextColor(getResources().getColor(
							R.color.white));
					tvDriver.setTextColor(getResources().getColor(
							R.color.black));
					tvAccount.setTextColor(getResources().getColor(
							R.color.black));
					tvHistory.setTextColor(getResources().getColor(
							R.color.black));
				} else if (position == 1) {
					titleUtil.changeTitle(titleLayout, CarTeamManagerActivity.this,
							"司机管理", null, 3,
							2, 0);
					tvCarteam.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvDriver.setBackgroundColor(getResources().getColor(
							R.color.red));
					tvAccount.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvHistory.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvCarteam.setTextColor(getResources().getColor(
							R.color.black));
					tvDriver.setTextColor(getResources().getColor(
							R.color.white));
					tvAccount.setTextColor(getResources().getColor(
							R.color.black));
					tvHistory.setTextColor(getResources().getColor(
							R.color.black));
				} else if (position == 2) {
					titleUtil.changeTitle(titleLayout, CarTeamManagerActivity.this,
							"气费管理", null, 3,
							2, 0);
					tvCarteam.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvDriver.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvAccount.setBackgroundColor(getResources().getColor(
							R.color.red));
					tvHistory.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvCarteam.setTextColor(getResources().getColor(
							R.color.black));
					tvDriver.setTextColor(getResources().getColor(
							R.color.black));
					tvAccount.setTextColor(getResources().getColor(
							R.color.white));
					tvHistory.setTextColor(getResources().getColor(
							R.color.black));
					// Sent each time page 2 becomes selected, not only the first time, so any
					// receiver of action.createdBuyLng runs again on every revisit.
					Intent intent = new Intent();
					intent.setAction("action.createdBuyLng");
					sendBroadcast(intent);
				} else {
					titleUtil.changeTitle(titleLayout, CarTeamManagerActivity.this,
							"记录查询", null, 3,
							2, 0);
					tvCarteam.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvDriver.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvAccount.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvHistory.setBackgroundColor(getResources().getColor(
							R.color.red));
					tvCarteam.setTextColor(getResources().getColor(
							R.color.black));
					tvDriver.setTextColor(getResources().getColor(
							R.color.black));
					tvAccount.setTextColor(getResources().getColor(
							R.color.black));
					tvHistory.setTextColor(getResources().getColor(
							R.color.white));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void findAccount() {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId",mySharedPreferences.getString("userID", null));
		// Asynchronous POST; the callbacks below run later with the raw response body or the
		// Volley error.
		VolleyRequestUtil.RequestPostCarTeam(this, Constants.findAccount,"findAccount", params, new VolleyListenerInterface(this,
				VolleyListenerInterface.mListenerCarteam,
				VolleyListenerInterface.mErrorListener,1) {
			@Override
			public void onMySuccess(String result) {
				System.out.println("findAccount = "+result);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					// Only code "200" updates the label; other codes leave the old text, and a
					// malformed body is only logged through the catch.
					if (jsonObject.getString("code").equals("200")){
						JSONObject jsonObject1 = jsonObject.getJSONObject("data");
						// Kept local: this screen only displays the balance and passes it nowhere.
						String money = jsonObject1.getString("amount");
						tvMoney.setText("账户余额：" + money + "元");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("结果"+error.toString());
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRefreshBroadcastReceiver != null) {
			// Balances the registerReceiver call in findView.
			unregisterReceiver(mRefreshBroadcastReceiver);
		}
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config= new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics() );
		return res;
	}
}
