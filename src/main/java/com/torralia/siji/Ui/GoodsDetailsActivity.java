/*
 * Shows one goods listing and runs the driver's grab-order flow for it. Each onResume posts the
 * listing id to the server, and getMessage fills the header views and two value lists that
 * setAdapter pairs with fixed label arrays. A grab tap is acted on only when the launching
 * intent's type is "0". It confirms, checks the locally stored name and id card, then chains
 * findCarsById, createBefore and Getcreate, with each reply code choosing the next request or a
 * dialog. A "action.zghuoti" broadcast starts a second chain (token fetch, face-verify lookup)
 * that ends in the same car check or a WeChat mini program launch. All steps share
 * mySharedPreferences, baseGoods, id and one progressDialog that the callbacks dismiss.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torralia.siji.Adapter.AssessAdapter;
import com.torralia.siji.Adapter.GoodsDetailsAdapter;
import com.torralia.siji.Model.Car;
import com.torralia.siji.Model.Goods;
import com.torralia.siji.R;
import com.torralia.siji.Utils.ButtonUtils;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.RenZhengDialog;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.GarbDialog;
import com.torralia.siji.View.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsActivity extends BaseActivity {

	private GoodsDetailsAdapter goodsDetailsAdapter;
	private AssessAdapter assessAdapter;
	private MyListView lvDetails;
	private MyListView lvAssess;
	private TextView tvLoadingNum;
	private TextView tvUnloadingNum;
	private TextView tvGrab;
	private TextView tvToAssess;
	private TextView tvPinglun;
	private TextView tvOrigin;
	private TextView tvDestination;
	private TextView tvMileage;
	private TextView tvPrice;
	private TextView tvName;
	private TextView tvCompany;
	private TextView tvZhd;
	private TextView tvXhd;
	private TextView tvBz;
	private TextView tvJqdk;
	private TextView tvAccount;
	private TextView tvPer;
	private TextView tvPayer;
	private ImageView imageView;
	private ImageView imgPhoneCall;
	private ImageView imgRenZheng;
	private ImageView imgIcon;
	private LinearLayout llayoutJqdk;
	/**
	 * Prompt dialog created once in findView and reused by the grab flow and findCarsById. Each
	 * use sets its text and both button listeners again, so the latest setter decides what the
	 * buttons do.
	 */
	private GarbDialog dialog;
	/**
	 * Listing id from the intent. After a successful load it is replaced by the goodsId the server
	 * returns, and that value is sent as goodsId in the create request.
	 */
	private String id;
	/**
	 * Intent extra that gates grabbing: only "0" makes the grab tap do anything, and any other
	 * value greys the button. It must be present, because findView calls equals on it.
	 */
	private String type;
	/**
	 * Parsed listing, null until getMessage receives its first response. The grab confirmation and
	 * the phone dial both read it.
	 */
	Goods.BaseGoods baseGoods;

	/**
	 * Label arrays for the details list. leftLabels index i describes list1.get(i), and
	 * rightLabels index i describes list2.get(i).
	 */
	private String[] leftLabels;
	private String[] rightLabels;
	private String[] leftLabelsExtra;
	private String[] rightLabelsExtra;
	/**
	 * Value columns filled by getMessage in the same order as the label arrays. They are empty
	 * before the first load and hold six entries each after a successful one.
	 */
	private List<String> list1 = new ArrayList<>();
	private List<String> list2 = new ArrayList<>();
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Login preferences holding the userID, name, idcard, phone and token values read here, plus
	 * the renzhenguser and renzhengcar codes written by the car checks.
	 */
	SharedPreferences mySharedPreferences;
	/**
	 * Single wait dialog shared by every request. Callbacks dismiss it, so a new request has to
	 * show it again first.
	 */
	ProgressDialog progressDialog;
	private LinearLayout llayoutInsure,llayoutInpayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_goodsdetails);

		// 初始化控件
		findView();
		// 设置控件适配器
		setAdapter();
		// 设置监听
		setListener();
		// Registered for the whole activity lifetime and unregistered in onDestroy, so the
		// face-verification signal is caught even while another screen is on top.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.zghuoti");
		// The RECEIVER_NOT_EXPORTED flag exists from API 33 and stops broadcasts from other apps
		// reaching this receiver. Older releases use the plain overload.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mRefreshBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the listing reloads after any activity opened
		// from here closes. getMessage dismisses the dialog on both success and error.
		progressDialog.show();
		getMessage();
	}

	/**
	 * Besides binding views, this reads preferences and the id and type extras. It must run before
	 * setAdapter and setListener, which use the list views and text views bound here.
	 */
	private void findView() {
		mySharedPreferences = getSharedPreferences("zysj.login",
				MODE_PRIVATE);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("...请稍等...");
		// Outside taps do not close the wait dialog, so it stays up until a callback dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		type = intent.getStringExtra("type");
		llayoutInsure = findViewById(R.id.llayout_goodsdetails_insure);
		llayoutInpayer = findViewById(R.id.llayout_goodsdetails_inpayer);
		lvDetails = (MyListView) findViewById(R.id.lv_goodsdetails_message);
		lvAssess = (MyListView) findViewById(R.id.lv_goodsdetails_assess);
		tvLoadingNum = (TextView) findViewById(R.id.tv_goodsdetails_lodingcarnum);
		tvUnloadingNum = (TextView) findViewById(R.id.tv_goodsdetails_unloadingcarnum);
		tvGrab = (TextView) findViewById(R.id.tv_goodsdetails_grab);
		tvToAssess = (TextView) findViewById(R.id.tv_goodsdetails_toassess);
		tvOrigin = (TextView) findViewById(R.id.tv_goodsdetails_origin);
		tvDestination = (TextView) findViewById(R.id.tv_goodsdetails_destination);
		tvMileage = (TextView) findViewById(R.id.tv_goodsdetails_mileage);
		tvPrice = (TextView) findViewById(R.id.tv_goodsdetails_price);
		tvName = (TextView) findViewById(R.id.tv_goodsdetails_name);
		tvCompany = (TextView) findViewById(R.id.tv_goodsdetails_company);
		tvZhd = (TextView) findViewById(R.id.tv_goodsdetails_zhd);
		tvXhd = (TextView) findViewById(R.id.tv_goodsdetails_xhd);
		tvBz = (TextView) findViewById(R.id.tv_goodsdetails_bz);
		tvJqdk = (TextView) findViewById(R.id.tv_goodsdetails_jqdk);
		tvPinglun = (TextView) findViewById(R.id.tv_goodsdetails_pinglun);
		tvAccount = (TextView) findViewById(R.id.tv_goodsdetails_inaccount);
		tvPer = (TextView) findViewById(R.id.tv_goodsdetails_per);
		tvPayer = (TextView) findViewById(R.id.tv_goodsdetails_inpayer);
		llayoutJqdk = (LinearLayout) findViewById(R.id.llayout_goodsdetails_jqdk);
		imgPhoneCall = (ImageView) findViewById(R.id.img_goodsdetails_phonecall);
		imgRenZheng = (ImageView) findViewById(R.id.img_goodsdetails_renzheng);
		imgIcon = (ImageView) findViewById(R.id.img_goodsdetails_icon);
		// The grey background is only a visual cue; the click handler checks type again before
		// doing anything.
		if (!type.equals("0")) {
			tvGrab.setBackgroundColor(getResources()
					.getColor(R.color.nineblack));
		}
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.changeTitle(findViewById(R.id.include_goodsdetails), this,
				"货源详情", null, 2, 3, 0);
		dialog = new GarbDialog(this);
	}

	private void setListener() {
		tvGrab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that ButtonUtils reports as a fast repeat for this view id are dropped, so
				// a double tap cannot open two confirmations.
				if (ButtonUtils.isFastDoubleClick(v.getId())) {
					return;
				}
				// Any type other than "0" lets the tap fall through with no effect.
				if (type.equals("0")) {
					final GarbDialog dialog1 = new GarbDialog(
							GoodsDetailsActivity.this);
					dialog1.show();
					dialog1.setshow();
					// The header address lines are rewritten from baseGoods before the
					// confirmation text is built from the same fields. Both need baseGoods, so
					// this path assumes getMessage has already succeeded.
					tvZhd.setText(baseGoods.getConsignerName() + "·"
							+ baseGoods.getGoodsAddress());
					tvXhd.setText(baseGoods.getConsigneeName() + "·"
							+ baseGoods.getUnloadSite());
					dialog1.setTipInfo("装货地址:" + baseGoods.getConsignerName()
							+ "·" + baseGoods.getGoodsAddress() + "\n卸货地址:"
							+ baseGoods.getConsigneeName() + "·"
							+ baseGoods.getUnloadSite(), 17, "否", "是");
					// Same rule as the header price: "0" shows the fare with ".00" removed, so
					// 850.00 becomes 850, and any other value shows asterisks. A null plate gets
					// the no-enabled-vehicle text instead.
					if (baseGoods.getIsHideFare().equals("0")) {
						dialog1.setRed("运费:"
								+ baseGoods.getCurrentFreight().toString()
										.replace(".00", ""),
								baseGoods.getLicencePlate() != null ? ("车牌号:" + baseGoods
										.getLicencePlate()) : "车牌号: 暂无启用车辆 ");
					} else {
						dialog1.setRed(
								"运费:***",
								baseGoods.getLicencePlate() != null ? ("车牌号:" + baseGoods
										.getLicencePlate()) : "车牌号: 暂无启用车辆 ");
					}
					// The left button only closes the confirmation, so nothing is sent.
					dialog1.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {

						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
					// The middle action opens CompanyInfoActivity directly, the same target as the
					// verification prompt below.
					dialog1.setOnDialogClickNow(new GarbDialog.OnDialogClickNow() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent(GoodsDetailsActivity.this,
									CompanyInfoActivity.class);
							startActivity(intent);
							dialog1.dismiss();
						}
					});
					dialog1.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {

						@Override
						public void onClick(View view) {
							// The identity check uses local data only. An empty stored name or id
							// card is enough to redirect to verification without any request being
							// made.
							if (mySharedPreferences.getString("name", "").equals("")||mySharedPreferences.getString("idcard", "").equals("")) {
								dialog.show();
								dialog.setTipInfo("您还未进行实名活体认证，请前往认证",15,"取消","去认证");
								dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(GoodsDetailsActivity.this,CompanyInfoActivity.class);
										startActivity(intent);
										dialog.dismiss();
									}
								});
							} else {
								progressDialog.show();
								// Called after show because ProgressDialog builds its own layout
								// when first shown. Swapping it afterwards replaces that layout
								// with layout_progress.
								progressDialog.setContentView(R.layout.layout_progress);
								findCarsById();
							}
							// The confirmation closes on both branches, and the prompt or the wait
							// dialog takes over.
							dialog1.dismiss();
						}
					});
				}

			}
		});
		// Opens the full assessment list with no extras.
		tvToAssess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsDetailsActivity.this,
						AllAssessActivity.class);
				startActivity(intent);
			}
		});
		// Passes status 2, which makes getmyCars dial the listing's account phone instead of
		// creating an order. The dial happens only after the user and car checks pass.
		imgPhoneCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Creatfindbyuserid(2);
			}
		});

	}
	//获取zgtoken
	public void getzgtoken(){
		// First step of the broadcast-driven chain. A "200" reply stores data as zgaccess_token,
		// which getTpFaceVerifyResult appends to its query, so the commit has to happen before
		// that call.
		VolleyRequestUtil.RequestGet(Constants.GetAppToken, "getzgtoken", new VolleyListenerInterface(GoodsDetailsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener){
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("code").equals("200")) {
						String data = jsonObject.optString("data");
						SharedPreferences.Editor edit = mySharedPreferences.edit();
						edit.putString("zgaccess_token", data);
						edit.commit();
						getTpFaceVerifyResult();
					} else {
						Toast.makeText(GoodsDetailsActivity.this, "获取token失败，请联系客服！", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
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
	public void getTpFaceVerifyResult(){
		// The GET query is built by hand. Name and id card go through Uri.encode so spaces or
		// non-ASCII characters stay valid in the URL; the token is appended as stored.
		String s = Constants.getTpFaceVerifyResult + "?"
				             + "companyTaxNumber=YOUR_COMPANY_TAX_NUMBER"
				             + "&realName=" + Uri.encode(mySharedPreferences.getString("name", ""))
					         + "&idCard=" + Uri.encode(mySharedPreferences.getString("idcard", ""))
					         + "&access_token=" +mySharedPreferences.getString("zgaccess_token", "");
		VolleyRequestUtil.RequestGetOR(s, "getTpFaceVerifyResult", new VolleyListenerInterface(GoodsDetailsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener,""){
			@Override
			public void onMySuccess(String result) {
				System.out.println("getTpFaceVerifyResult = " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Success needs code "0" and, inside the data string, identifyRet "Y", which
					// continues into the same car check a grab uses. Any other result requests a
					// verification order and opens the mini program instead.
					if (jsonObject.getString("code").equals("0")) {
						String data = jsonObject.getString("data");
						JSONObject jsonObject1 = new JSONObject(data);
						if (jsonObject1.getString("identifyRet").equals("Y")) {
							findCarsById();
						} else {
							getFaceQRCode();
							progressDialog.dismiss();
						}
					} else {
						getFaceQRCode();
						progressDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				progressDialog.dismiss();
			}
		});
	}
	/**
	 * Posts the stored identity. On code "0" it opens the release build of the mini program at the
	 * verify page, passing the returned orderNumber. Other codes and parse failures end after only
	 * dismissing the wait dialog.
	 */
	private void getFaceQRCode(){
		HashMap<String, String> map = new HashMap<>();
		map.put("companyTaxNumber", "YOUR_COMPANY_TAX_NUMBER");
		map.put("realName", mySharedPreferences.getString("name", ""));
		map.put("idCard", mySharedPreferences.getString("idcard", ""));
		VolleyRequestUtil.RequestPostOR(this, Constants.getFaceQRCode, "getFaceQRCode", map, new VolleyListenerInterface(GoodsDetailsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener,"") {
			@Override
			public void onMySuccess(String result) {
				progressDialog.dismiss();
				System.out.println("getFaceQRCode = " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("code").equals("0")) {
						IWXAPI api = WXAPIFactory.createWXAPI(GoodsDetailsActivity.this, "YOUR_WECHAT_APP_ID");
						WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
						req.userName = "YOUR_MINI_PROGRAM_ID";
						req.path = "pages/verify/info/index?id=" + jsonObject.getJSONObject("data").getString("orderNumber");    //拉起小程序页面的可带参路径，不填默认拉起小程序首页
						req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
						api.sendReq(req);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				progressDialog.dismiss();
				Toast.makeText(GoodsDetailsActivity.this, "连接失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Loads the listing. The userId entry is null when no userID is stored. The reply both fills
	 * the screen and sets baseGoods, which the grab flow reads later.
	 */
	private void getMessage() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", id);
		hashMap.put("tabId", "1");
		hashMap.put("userId", mySharedPreferences.getString("userID",null));
		System.out.println("hashMap = " + hashMap);
		VolleyRequestUtil.RequestPost(this, Constants.UrlshowGoods, "getMessage",hashMap,
				new VolleyListenerInterface(GoodsDetailsActivity.this,
						VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						progressDialog.dismiss();
						System.out.println("showgoods" + result);
						Goods parserGoods = JsonParser.parserGoods(result);
						// baseGoods is assigned before the code check, so on a non-200 reply it
						// holds whatever the parser produced while the screen closes.
						baseGoods = parserGoods.getData();
						if (parserGoods.getCode() == 200) {
							id = baseGoods.getGoodsId();
							// The role id picks the badge: 0 hides it, 1 shows the personal icon,
							// and any other value shows the company icon.
							if (baseGoods.getRoleGrowthId() == 0) {
								imgRenZheng.setVisibility(View.INVISIBLE);
							} else if (baseGoods.getRoleGrowthId() == 1){
								imgRenZheng.setVisibility(View.VISIBLE);
								imgRenZheng.setImageDrawable(getResources().getDrawable(R.drawable.icon_personal));
							} else {
								imgRenZheng.setVisibility(View.VISIBLE);
								imgRenZheng.setImageDrawable(getResources().getDrawable(R.drawable.icon_company));
							}
							if (baseGoods.getEvaluateRate() != null) {
								tvPinglun.setText(baseGoods.getEvaluateRate() + "分");
							}
							tvOrigin.setText(baseGoods.getConsignerName());
							tvDestination.setText(baseGoods.getConsigneeName());
							if (baseGoods.getIsHideFare().equals("0")) {
								tvPrice.setText("运费:"
										+ baseGoods.getCurrentFreight()
												.toString().replace(".00", ""));
							} else {
								tvPrice.setText("运费:***");
							}
							tvName.setText(baseGoods.getCompanyName());
							// Whether the voucher row shows depends on key names in the raw
							// response text, not on parsed values. contains is case-sensitive, so
							// "shopNamey" does not match "shopname". With both keys, shops A and B
							// and an amount of 50, the text is "A/B(50元)".
							if (result.contains("shopname") && result.contains("shopNamey")) {
								llayoutJqdk.setVisibility(View.VISIBLE);
								tvJqdk.setText(baseGoods.getShopname() + "/" + baseGoods.getShopNamey() + "(" + baseGoods.getVoucheramount() + "元" + ")");
							} else if (result.contains("shopname") && !result.contains("shopNamey")) {
								llayoutJqdk.setVisibility(View.VISIBLE);
								tvJqdk.setText(baseGoods.getShopname() +  "(" + baseGoods.getVoucheramount() + "元" + ")");
							} else if (!result.contains("shopname") && result.contains("shopNamey")) {
								llayoutJqdk.setVisibility(View.VISIBLE);
								tvJqdk.setText(baseGoods.getShopNamey() +  "(" + baseGoods.getVoucheramount() + "元" + ")");
							} else {
								llayoutJqdk.setVisibility(View.GONE);
							}
							tvBz.setText(baseGoods.getRemarks());
							tvZhd.setText(baseGoods.getConsignerName() + "·"
									+ baseGoods.getGoodsAddress());
							tvXhd.setText(baseGoods.getConsigneeName() + "·"
									+ baseGoods.getUnloadSite());
							// Only the digits are coloured. The two-character prefix fills indexes
							// 0–1, so the span starts at 2 and ends after 1, 2 or 3 digits. For 25
							// the text is "待装25车", and indexes 2–4 cover "25". Counts above 999
							// colour only their first three digits, and counts below 1 display 0.
							if (baseGoods.getDaizhuang() > 9 && baseGoods.getDaizhuang() < 100) {
								tvLoadingNum.setText(setTvStyle("待装" + baseGoods.getDaizhuang() + "车", 2, 4));
							} else if (baseGoods.getDaizhuang() > 0 && baseGoods.getDaizhuang() < 10) {
								tvLoadingNum.setText(setTvStyle("待装" + baseGoods.getDaizhuang() + "车", 2, 3));
							} else if (baseGoods.getDaizhuang() > 99) {
								tvLoadingNum.setText(setTvStyle("待装" + baseGoods.getDaizhuang() + "车", 2, 5));
							} else if (baseGoods.getDaizhuang() < 1) {
								tvLoadingNum.setText(setTvStyle("待装0车", 2, 3));
							}

							// Uses the same digit-width spans as the loading count above.
							if (baseGoods.getDaixie() > 9 && baseGoods.getDaixie() < 100) {
								tvUnloadingNum.setText(setTvStyle("待卸" + baseGoods.getDaixie() + "车", 2, 4));
							} else if (baseGoods.getDaixie() > 0 && baseGoods.getDaixie() < 10) {
								tvUnloadingNum.setText(setTvStyle("待卸" + baseGoods.getDaixie() + "车", 2, 3));
							} else if (baseGoods.getDaixie() > 99) {
								tvUnloadingNum.setText(setTvStyle("待卸" + baseGoods.getDaixie() + "车", 2, 5));
							} else if (baseGoods.getDaixie() < 1) {
								tvUnloadingNum.setText(setTvStyle("待卸0车", 2, 3));
							}
							// The avatar loads only when the response mentions headSculpture;
							// otherwise imgIcon keeps its current image.
							if (result.contains("headSculpture")) {
								imageLoader.displayImage(baseGoods.getHeadSculpture(), imgIcon, Constants.optionsImageLoader);
							}

							list1.clear(); list2.clear(); // 每次 onResume 重新加载，先清掉上次的值
							// Order must match leftLabels index by index. The fourth entry is a
							// yes/no derived from isFixed.
							list1.add(baseGoods.getGoodsName());
							list1.add(baseGoods.getVehicleType());
							list1.add(baseGoods.getInformationFees().toString().replace(".00","" ));
							if (baseGoods.getIsFixed().equals("0")) {
								list1.add("否");
							} else {
								list1.add("是");
							}
							list1.add(baseGoods.getLoadingTime());
							list1.add(baseGoods.getFreighterTel());
							// Order must match rightLabels. consumeType "0" gives the 厘 unit and
							// anything else ‰. The fourth entry is "0" unless isFixed is set, in
							// which case it is fixedAmount.
							list2.add(baseGoods.getGoodsPrice().toString().replace(".00", ""));
							if (baseGoods.getConsumeType().equals("0")) {
								list2.add(baseGoods.getConsume().toString().replace(".00", "") + "厘");
							} else {
								list2.add(baseGoods.getConsume().toString().replace(".00", "") + "‰");
							}
							// The insurance rows show only when is_insure is "1". in_payer "1"
							// names the driver as payer, and any other value the shipper.
							if (baseGoods.getIs_insure().equals("1")) {
								list2.add("是");
								llayoutInsure.setVisibility(View.VISIBLE);
								llayoutInpayer.setVisibility(View.VISIBLE);
								tvAccount.setText(baseGoods.getIn_amount() + "万");
								tvPer.setText(baseGoods.getPremiums());
								if (baseGoods.getIn_payer().equals("1")) {
									tvPayer.setText("司机");
								} else {
									tvPayer.setText("货主");
								}
							} else {
								list2.add("否");
								llayoutInsure.setVisibility(View.GONE);
								llayoutInpayer.setVisibility(View.GONE);
							}
							if (baseGoods.getIsFixed().equals("0")) {
								list2.add("0");
							} else {
								list2.add(baseGoods.getFixedAmount());
							}
							list2.add(baseGoods.getUnloadingTime());
							list2.add(baseGoods.getDischargerTel());
							// Builds fresh adapters around the refilled lists, which is how the
							// details list shows the new values.
							setAdapter();

						} else {
							// A non-200 load shows the server message and closes the screen.
							Toast.makeText(GoodsDetailsActivity.this,
									parserGoods.getMessage(), Toast.LENGTH_LONG)
									.show();
							finish();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						System.out.println("结果" + error.toString());
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Second grab step, also reached from face verification. Code "200" moves on to createBefore.
	 * Any other code reuses the shared dialog with the server message and a link to
	 * CompanyInfoActivity.
	 */
	private void findCarsById() {
		HashMap<String,String> hashMap = new HashMap<>();
		hashMap.put("userId", mySharedPreferences.getString("userID",null));
		VolleyRequestUtil.RequestPost(this,Constants.findCarsById,"findCarsById",hashMap,new VolleyListenerInterface(GoodsDetailsActivity.this,VolleyListenerInterface.mListener,VolleyListenerInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				System.out.println("findCarsById = " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("code").equals("200")) {
						// The wait dialog stays up here; createBefore or Getcreate dismisses it
						// when their replies arrive.
						createBefore();
					} else {
						progressDialog.dismiss();
						dialog.show();
						dialog.setTipInfo(jsonObject.getString("message"), 15, "取消", "去认证");
						dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(GoodsDetailsActivity.this,CompanyInfoActivity.class);
								startActivity(intent);
								dialog.dismiss();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("结果" + error.toString());
				progressDialog.dismiss();
			}
		});
	}
	/**
	 * Pre-check before creating the order, branching on the server code. 200 scans the driver's
	 * cars; 302 and 306 offer the driver or car info screens; 305 offers the user check; any other
	 * code toasts the message.
	 */
	private void createBefore() {
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("userId", mySharedPreferences.getString("userID", null));
		VolleyRequestUtil.RequestPost(this, Constants.createBefore,
				"createBefore", hashMap, new VolleyListenerInterface(
						this, VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						System.out.println("createBefore = " + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("code").equals("200")) {
								Car car = JsonParser.parserCar(result);
								// An empty car list stores renzhengcar "300" and opens
								// RenZhengDialog without sending a create request.
								if (car.getData().size() == 0) {
									progressDialog.dismiss();
									SharedPreferences.Editor edit = mySharedPreferences.edit();
									edit.putString("renzhengcar", "300");
									edit.commit();
									RenZhengDialog.setRenZheng(GoodsDetailsActivity.this);
								} else {
									// renZheng records whether any car is authenticated, and
									// qiyong whether any authenticated car has status 1. Each such
									// car sends its own create request with its carId, so two
									// enabled cars send two requests. The toasts cover no
									// authenticated car, and authenticated cars with none enabled.
									boolean renZheng  = false;
									boolean qiyong  = false;
									for (int i = 0; i < car.getData().size(); i++) {
										if (car.getData().get(i).getIsAuthentication() == 1) {
											if (car.getData().get(i).getCarStatus() == 1) {
												Map<String, String> map = new HashMap<String, String>();
												map.put("creatUserId", mySharedPreferences.getString("userID", null));
												map.put("goodsId", id);
												map.put("carId", car.getData().get(i).getCarId());
												// evaluationsType is always sent as "0" from this
												// screen.
												map.put("evaluationsType", "0");
												map.put("accountPhone", mySharedPreferences.getString("phone", null));
												map.put("realName", mySharedPreferences.getString("name", null));

												// The map is serialised to one JSON string, which
												// Getcreate sends as the single jsonStr form field.
												Gson gson = new Gson();
												String string = gson.toJson(map);
												System.out.println("string = " + string);
												Getcreate(string);
												qiyong = true;
												renZheng = true;
											} else {
												renZheng = true;
											}
										}
									}
									if (!renZheng) {
										progressDialog.dismiss();
										Toast.makeText(GoodsDetailsActivity.this, "还没有认证通过的车辆！",
												Toast.LENGTH_LONG).show();
									} else if (!qiyong) {
										progressDialog.dismiss();
										Toast.makeText(GoodsDetailsActivity.this, "还没有启用的车辆！",
												Toast.LENGTH_LONG).show();
									}
								}
							} else if (jsonObject.getString("code").equals("302")) {
								progressDialog.dismiss();
								// Status and raw response are stored in fields so the confirm
								// listener created below can pass them to DriverInfoActivity
								// later.
								authStatus = jsonObject.getJSONObject("data").getInt("isAuthentication");
								res = result;
								final GarbDialog dialog = new GarbDialog(GoodsDetailsActivity.this);
								dialog.show();
								dialog.setTipInfo(jsonObject.getString("message"), 15, "取消", "确定");
								dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
										Intent intent = new Intent(GoodsDetailsActivity.this,DriverInfoActivity.class);
										intent.putExtra("code",authStatus);
										intent.putExtra("data", res);
										startActivity(intent);
									}
								});

							} else if (jsonObject.getString("code").equals("306")) {
								progressDialog.dismiss();
								// Parsed again here because the click listener passes the first
								// car's status and object to CarMessageActivity, so the list needs
								// at least one entry.
								final Car car = JsonParser.parserCar(result);

								final GarbDialog dialog = new GarbDialog(GoodsDetailsActivity.this);
								dialog.show();
								dialog.setTipInfo(car.getMessage(), 15, "取消", "确定");
								dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
										Intent intent = new Intent(GoodsDetailsActivity.this,CarMessageActivity.class);
										intent.putExtra("code",car.getData().get(0).getIsAuthentication());
										intent.putExtra("data", car.getData().get(0));
										startActivity(intent);
									}
								});
							} else if (jsonObject.getString("code").equals("305")) {
								progressDialog.dismiss();
								final GarbDialog dialog = new GarbDialog(GoodsDetailsActivity.this);
								dialog.show();
								dialog.setTipInfo(jsonObject.getString("message") + "\n", 15, "取消", "确定");
								dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
										progressDialog.show();
										// The wait dialog is shown again because Creatfindbyuserid
										// dismisses it when its reply arrives.
										Creatfindbyuserid();
									}
								});
							} else {
								progressDialog.dismiss();
								Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						System.out.println("结果" + error.toString());
						progressDialog.dismiss();
					}
				});
	}
	/**
	 * User lookup after the 305 prompt. Codes 200, 301 and 305 open DriverInfoActivity with the
	 * status and raw response; 300 opens it with type 0 and no data. Other codes only close the
	 * wait dialog.
	 */
	private void Creatfindbyuserid() {
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("userId", mySharedPreferences.getString("userID", null));
		VolleyRequestUtil.RequestPost(this,Constants.Urlfindbyuserid,"Creatfindbyuserid",hashMap,new VolleyListenerInterface(GoodsDetailsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				progressDialog.dismiss();
				System.out.println("Creatfindbyuserid = " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.get("code").equals("200")) {
						Intent intent = new Intent(GoodsDetailsActivity.this,
								DriverInfoActivity.class);
						intent.putExtra("code", jsonObject.getJSONObject("data").getInt("isAuthentication"));
						intent.putExtra("data", result);
						startActivity(intent);
					} else if (jsonObject.get("code").equals("300")) {
						Intent intent = new Intent(GoodsDetailsActivity.this,
								DriverInfoActivity.class);
						intent.putExtra("type", 0);
						startActivity(intent);
					} else if (jsonObject.get("code").equals("301")) {
						Intent intent = new Intent(GoodsDetailsActivity.this,
								DriverInfoActivity.class);
						intent.putExtra("code", jsonObject.getJSONObject("data").getInt("isAuthentication"));
						intent.putExtra("data", result);
						startActivity(intent);
					} else if (jsonObject.get("code").equals("305")) {
						Intent intent = new Intent(GoodsDetailsActivity.this,
								DriverInfoActivity.class);
						intent.putExtra("code", jsonObject.getJSONObject("data").getInt("isAuthentication"));
						intent.putExtra("data", result);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("结果" + error.toString());
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Overload used by the phone icon. The reply code is saved as renzhenguser before branching,
	 * because getmyCars reads it back from preferences.
	 */
	private void Creatfindbyuserid(final int status) {
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("userId", mySharedPreferences.getString("userID", null));
		VolleyRequestUtil.RequestPost(this,Constants.Urlfindbyuserid,"Creatfindbyuserid",hashMap,new VolleyListenerInterface(GoodsDetailsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				System.out.println("Creatfindbyuserid = " + result);

				try {
					JSONObject jsonObject = new JSONObject(result);
					SharedPreferences.Editor edit = mySharedPreferences.edit();
					edit.putString("renzhenguser", jsonObject.getString("code"));
					edit.commit();
					if (jsonObject.getString("code").equals("200")) {
						getmyCars(status);
					} else if (jsonObject.getString("code").equals("300")) {
						progressDialog.dismiss();
						SharedPreferences.Editor edit1 = mySharedPreferences.edit();
						edit1.putString("renzhengcar", "301");
						edit1.commit();
						RenZhengDialog.setRenZheng(GoodsDetailsActivity.this);
					} else if (jsonObject.getString("code").equals("301") || jsonObject.getString("code").equals("305")) {
						progressDialog.dismiss();
						Toast.makeText(GoodsDetailsActivity.this,"请等待认证通过！",Toast.LENGTH_LONG).show();
					} else if (jsonObject.getString("code").equals("901")) {
						progressDialog.dismiss();
						Intent intent = new Intent(GoodsDetailsActivity.this,UserInformationActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("结果" + error.toString());
				progressDialog.dismiss();
			}
		});
	}
	/**
	 * Car list step. On code 200 with cars and a stored renzhenguser of "200", every authenticated
	 * enabled car triggers either Getcreate (status 1) or a dial to baseGoods' account phone (any
	 * other status). Code 300 offers the first car's details.
	 */
	private void getmyCars(final int status) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userID", mySharedPreferences.getString("userID", null));
		VolleyRequestUtil.RequestPost(this, Constants.UrlmyCars,
				"getmyCars", hashMap, new VolleyListenerInterface(
						GoodsDetailsActivity.this, VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						System.out.println("getmyCars = " + result);
						final Car car = JsonParser.parserCar(result);
						if (car.code == 200) {

							if (car.getData().size() == 0) {
								progressDialog.dismiss();
								SharedPreferences.Editor edit = mySharedPreferences.edit();
								edit.putString("renzhengcar", "300");
								edit.commit();
								RenZhengDialog.setRenZheng(GoodsDetailsActivity.this);
							} else {
								// Reads with a null default, so it relies on
								// Creatfindbyuserid(int) having stored renzhenguser before this
								// callback runs.
								if (mySharedPreferences.getString("renzhenguser", null).equals("200")) {
									boolean renZheng = false;
									boolean qiyong = false;
									for (int i = 0; i < car.getData().size(); i++) {
										if (car.getData().get(i).getIsAuthentication() == 1) {
											if (car.getData().get(i).getCarStatus() == 1) {
												Map<String, String> map = new HashMap<String, String>();
												map.put("creatUserId",mySharedPreferences.getString("userID", null));
												map.put("goodsId", id);
												map.put("carId", car.getData().get(i).getCarId());
												map.put("evaluationsType", "0");
												map.put("accountPhone",mySharedPreferences.getString("phone", null));
												map.put("realName",mySharedPreferences.getString("name", null));
												Gson gson = new Gson();
												String string = gson.toJson(map);
												System.out.println("string = " + string);
												if (status==1) {
													Getcreate(string);
												} else {
													// ACTION_DIAL opens the dialer with the number
													// filled in but does not place the call.
													Intent intent = new Intent(Intent.ACTION_DIAL);
													intent.setData(Uri.parse("tel:"+baseGoods.getAccountPhone()));
													startActivity(intent);
												}
												qiyong = true;
												renZheng = true;
											} else {
												renZheng = true;
											}
										}
									}
									if (!renZheng) {
										progressDialog.dismiss();
										Toast.makeText(GoodsDetailsActivity.this,"还没有认证通过的车辆！",Toast.LENGTH_LONG).show();
									} else if (!qiyong) {
										progressDialog.dismiss();
										Toast.makeText(GoodsDetailsActivity.this,"还没有启用的车辆！",Toast.LENGTH_LONG).show();
									}
								} else if (mySharedPreferences.getString("renzhenguser",null).equals("300")) {
									// Each enabled car's id and plate are written in turn, so the
									// last enabled car in the list is the one left in preferences.
									progressDialog.dismiss();
									for (int i = 0; i < car.getData().size(); i++) {
										if (car.getData().get(i).getCarStatus() == 1) {
											SharedPreferences.Editor edit = mySharedPreferences.edit();
											edit.putString("renzhengcar", "301");
											edit.putString("carId",car.getData().get(i).getCarId());
											edit.putString("licencePlate",car.getData().get(i).getLicencePlate());
											edit.commit();
										}
									}
									RenZhengDialog.setRenZheng(GoodsDetailsActivity.this);
								}
							}
						} else if (car.code == 300){
							progressDialog.dismiss();
							final GarbDialog dialog = new GarbDialog(GoodsDetailsActivity.this);
							dialog.show();
							dialog.setTipInfo(car.getMessage(), 15, "取消", "确定");
							dialog.setOnDialogClickLeft(new GarbDialog.
									OnDialogClickLeft() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent intent = new Intent(GoodsDetailsActivity.this,CarMessageActivity.class);
									intent.putExtra("code",car.getData().get(0).getIsAuthentication());
									intent.putExtra("data", car.getData().get(0));
									startActivity(intent);
								}
							});
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						System.out.println("结果" + error.toString());
						progressDialog.dismiss();
					}

				});
	}

	/**
	 * Final step. A "200" reply toasts success, returns to MainActivity with grabid 1 and
	 * finishes. A "300" reply shows the message and, only on confirm, returns to MainActivity
	 * without that extra.
	 */
	private void Getcreate(String string) {
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("jsonStr",string);
		System.out.println("string = " + string);
		VolleyRequestUtil.RequestPost(this,Constants.Urlcreate,"Getcreate",hashMap,new VolleyListenerInterface(GoodsDetailsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener){

			@Override
			public void onMySuccess(String result) {
				System.out.println("Getcreate = " + result);
				progressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("code").equals("200")) {
						Toast.makeText(GoodsDetailsActivity.this,"抢单成功！",Toast.LENGTH_LONG).show();
						Intent intent = new Intent(GoodsDetailsActivity.this,MainActivity.class);
						intent.putExtra("grabid", 1);
						startActivity(intent);
						finish();
					} else if (jsonObject.getString("code").equals("300")) {
						final GarbDialog dialog = new GarbDialog(GoodsDetailsActivity.this);
						dialog.show();
						dialog.setTipInfo(jsonObject.getString("message") + "\n", 15, "取消", "确定");
						dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(GoodsDetailsActivity.this,MainActivity.class);
								startActivity(intent);
								finish();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("结果" + error.toString());
				progressDialog.dismiss();
			}
		});
	}
	/**
	 * Rebuilds both adapters on every call. In onCreate the lists are still empty; after
	 * getMessage they hold six values each. The assess adapter gets no data here.
	 */
	private void setAdapter() {

		leftLabels = new String[] { "货物类型", "所需车型", "服务费用", "油气额度", "装货时间", "装货电话" };
		rightLabels = new String[] { "货物单价", "路途损耗", "是否投保", "油气金额", "卸货时间", "卸货电话" };
		goodsDetailsAdapter = new GoodsDetailsAdapter(this, leftLabels, list1,
				rightLabels, list2);
		lvDetails.setAdapter(goodsDetailsAdapter);

		assessAdapter = new AssessAdapter(this);
		lvAssess.setAdapter(assessAdapter);
	}

	/**
	 * Colours characters from start (inclusive) to end (exclusive) in #299ee3. EXCLUSIVE_EXCLUSIVE
	 * keeps text inserted at either edge uncoloured, and indexes past the text length make setSpan
	 * throw.
	 */
	private SpannableString setTvStyle(String text,int start,int end) {
		SpannableString spannableString = new SpannableString(text);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#299ee3")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRefreshBroadcastReceiver != null) {
			unregisterReceiver(mRefreshBroadcastReceiver);
		}
	}

	/**
	 * Set by the 302 branch of createBefore and read by that dialog's confirm listener.
	 */
	int authStatus;
	String res;
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is registered, so the check matches the filter. It starts the token
			// and face-verification chain in getzgtoken.
			if (intent.getAction().equals("action.zghuoti")) {
				getzgtoken();
			}
		}
	};
}
