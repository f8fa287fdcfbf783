/*
 * Shows a fleet account's balance above a six-tile grid of account actions, where each tile opens
 * another screen or first runs a server request. findView reads the fleet name and manager from
 * the launching intent and builds the grid model from three parallel arrays. onResume then
 * refreshes the balance through findAccount, which stores it in money. Tiles 0 and 1 pass money on
 * to their screens, so they forward whatever the latest successful lookup returned, or null if
 * none has arrived yet. Tile 1 first asks the server for bound bank cards, then either prompts the
 * user to bind one or forwards the card response.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.CarTeamAccount1Adapter;
import com.torralia.siji.Model.CarTeamAccount;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.TopUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.GarbDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTeamManager1Activity extends AppCompatActivity {


	private View titleLayout;
	TitleUtil titleUtil = new TitleUtil();
	private TextView tvName;
	private TextView tvManager;
	private TextView tvMoney;
	private TextView tvCarteam;
	private TextView tvDriver;
	private TextView tvAccount;
	private TextView tvHistory;
	private GridView gridView;
	/**
	 * listName, listIcon and listColor are parallel arrays: index i of each describes grid tile i,
	 * so they must keep the same order.
	 */
	private String[] listName;
	private int[] listIcon;
	private int[] listColor;
	/**
	 * Grid model handed to the adapter; findView fills it once, in array order.
	 */
	private List<CarTeamAccount> list = new ArrayList<>();
	SharedPreferences mySharedPreferences;
	/**
	 * Latest balance string from findAccount; null until a response with code 200 arrives.
	 */
	private String money;
	/**
	 * Shown while the bank-card lookup runs; both of that request's callbacks dismiss it.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carteammanagerpay);
		findView();
		setListener();
	}

	private void findView() {
		TopUtil.setColor(this,getResources().getColor(R.color.red));
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("...请您稍等...");
		progressDialog.setCanceledOnTouchOutside(false);
		// userID and phone are read from this store as request parameters; a missing key yields
		// null, which is then sent as the parameter value.
		mySharedPreferences = getSharedPreferences("zyc.login",
				Activity.MODE_PRIVATE);
		Intent intent = getIntent();
		tvName = (TextView) findViewById(R.id.tv_carteammanager1_name);
		tvManager = (TextView) findViewById(R.id.tv_carteammanager1_manager);
		tvMoney = (TextView) findViewById(R.id.tv_carteammanager1_money);
		tvCarteam = (TextView) findViewById(R.id.tv_carteammanager1_carteam);
		tvHistory = (TextView) findViewById(R.id.tv_carteammanager1_history);
		titleLayout = findViewById(R.id.include_carteammanager1);
		titleUtil.changeTitle(titleLayout, this, "车队账户管理", null,
				3, 2, 0);
		gridView = (GridView) findViewById(R.id.gv_carteammanagerpay);
		tvName.setText(intent.getStringExtra("carteamname"));
		tvManager.setText("管理员:" + intent.getStringExtra("name"));

		listName = new String[]{"LNG预付款", "LNG结算", "我的银行卡", "记录查询",
				"重置登录密码", "重置支付密码"};
		listColor = new int[]{R.color.carteamblue, R.color.carteamgray,
				R.color.carteamgreen, R.color.carteamgreenblue,
				R.color.carteamwhite, R.color.carteamyellow};
		listIcon = new int[]{R.drawable.icon_carteam_chongzhi,
				R.drawable.icon_carteam_tixian,
				R.drawable.icon_carteam_changepaypwd,
				R.drawable.icon_carteam_changepwd,
				R.drawable.icon_carteam_reset,
				R.drawable.icon_carteam_resetpay};
		// The loop bound comes from listName, so listColor and listIcon need at least as many
		// entries, or indexing throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < listName.length; i++) {
			CarTeamAccount carTeamAccount = new CarTeamAccount();
			carTeamAccount.setName(listName[i]);
			carTeamAccount.setColor(listColor[i]);
			carTeamAccount.setIcon(listIcon[i]);
			list.add(carTeamAccount);
		}
		CarTeamAccount1Adapter adapter = new CarTeamAccount1Adapter(this, list);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate, so the balance is fetched again after
		// returning from any screen this one opened.
		findAccount();
	}

	private void setListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position is the tile's index in listName, so reordering those arrays changes
				// which action each tile triggers.
				switch (position) {
					case 0:
						Intent intent_wx = new Intent(CarTeamManager1Activity.this,
								CarTeamChongZhiActivity.class);
						intent_wx.putExtra("price",money);
						startActivity(intent_wx);
						break;
					case 1:
						// show() comes before setContentView here, so the custom layout_progress
						// view replaces the dialog's content only once the dialog is on screen.
						progressDialog.show();
						progressDialog.setContentView(R.layout.layout_progress);
						// The next screen is chosen asynchronously in MybankCard's success
						// callback, after the dialog is dismissed.
						MybankCard();
						break;
					case 2:
						Intent intent = new Intent(CarTeamManager1Activity.this,
								MyCarTeamBankCardActivity.class);
						startActivity(intent);
						break;
					case 3:
						Intent intent_5 = new Intent(CarTeamManager1Activity.this,
								CarTeamHistoryActivity.class);
						startActivity(intent_5);
						break;
					case 4:
						// Requests a verification code for the stored phone and opens the code
						// screen at once, without waiting for the reply; the toast reports the
						// result later.
						GetsendSMS();
						Intent intent_4 = new Intent(CarTeamManager1Activity.this,
								CheckCarTeamSmsActivity.class);
						startActivity(intent_4);
						break;
					case 5:
						GetsendSMS();
						Intent intent_3 = new Intent(CarTeamManager1Activity.this,
								CheckCarTeamSmsActivity.class);
						// type 2 tells the shared code screen this is the payment-password reset;
						// tile 4 opens the same screen with no type extra.
						intent_3.putExtra("type", 2);
						startActivity(intent_3);
						break;
				}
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
					// Only code "200" updates money and the label; any other code leaves both
					// unchanged, and a malformed body is only logged through the catch.
					if (jsonObject.getString("code").equals("200")){
						JSONObject jsonObject1 = jsonObject.getJSONObject("data");
						money = jsonObject1.getString("amount");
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

	private void MybankCard() {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", mySharedPreferences.getString("userID", null));
		VolleyRequestUtil.RequestPost(this, Constants.goCards, "MybankCard",
				params, new VolleyListenerInterface(this,
						VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {
					@Override
					public void onMySuccess(final String result) {
						// Dismissed before branching, so the dialog closes whichever screen or
						// prompt follows.
						progressDialog.dismiss();
						System.out.println("MybankCard = " + result);
						// An empty card list means no card is bound: a dialog then offers cancel
						// or a jump to the bind screen; otherwise the withdrawal screen opens.
						// Both dialog buttons dismiss it.
						if (JsonParser.parserMyBankCard(result).getData().size() == 0) {
							final GarbDialog dialog = new GarbDialog(CarTeamManager1Activity.this);
							dialog.show();
							dialog.setTipInfo("请先绑定银行卡！", 15, "取消", "去绑定");
							dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
								@Override
								public void onClick(View view) {
									dialog.dismiss();
								}
							});
							dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(CarTeamManager1Activity.this,
											AddCarTeamBankCardActivity.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});
						} else {
							Intent intent = new Intent(CarTeamManager1Activity.this,
									CarTeamTiXianActivity.class);
							intent.putExtra("jine", money);
							// The whole raw response is forwarded so the withdrawal screen can
							// read the card list without another request.
							intent.putExtra("bank", result);
							startActivity(intent);
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						progressDialog.dismiss();
						System.out.println("结果"+error.toString());
					}
				});
	}

	private void GetsendSMS() {
		HashMap<String, String> param = new HashMap<>();
		param.put("tel", mySharedPreferences.getString("phone", null));
		VolleyRequestUtil.RequestPostCarTeam(this, Constants.UrlsendSMS, "GetSendSms",
				param, new VolleyListenerInterface(this,
						VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						System.out.println("GetsendSMS = "+result);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(result);
							// Any code other than "200", or a failed request, shows the failure
							// toast; a malformed body shows no toast at all.
							if (jsonObject.getString("code").equals("200")) {
								Toast.makeText(CarTeamManager1Activity.this,
										"验证码发送成功！", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(CarTeamManager1Activity.this,
										"验证码发送失败！", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						System.out.println("结果"+error.toString());
						Toast.makeText(CarTeamManager1Activity.this,
								"验证码发送失败！", Toast.LENGTH_SHORT)
								.show();
					}
				});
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
