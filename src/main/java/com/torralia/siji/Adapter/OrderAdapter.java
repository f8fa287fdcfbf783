/*
 * Binds a list of order records to list rows whose layout, labels and click actions depend on each
 * order's state, and runs the network requests those actions trigger. getView reads the state and
 * calls changeTop for the header (names and freight) and changeBottom for one of several footer
 * variants. Click listeners then call request helpers that post through VolleyRequestUtil and
 * branch on the "code" field of the JSON reply. The entrustment flow runs in a fixed order: a
 * state-2 tap stores the order in baseOrder and calls FindOrderEntrust, whose reply fills status,
 * bankAccountNo and bankAccountName and calls getbanklist, whose reply builds the bank-card dialog
 * in initBankList; confirming there calls InsertOrderEntrust, which opens LoadingActivity. Those
 * fields are shared state, also overwritten by a broadcast receiver that is registered only while
 * the card dialog is open, and one progress dialog is shown by tap handlers and dismissed by
 * request callbacks.
 */
package com.torralia.siji.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.Model.Orders;
import com.torralia.siji.R;
import com.torralia.siji.Ui.AddBankCardActivity;
import com.torralia.siji.Ui.AssessActivity;
import com.torralia.siji.Ui.BalanceActivity;
import com.torralia.siji.Ui.GiveUpActivity;
import com.torralia.siji.Ui.LoadingActivity;
import com.torralia.siji.Ui.RoutePlanActivity;
import com.torralia.siji.Ui.UnLoadingActivity;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.BankListDialog;
import com.torralia.siji.View.GarbDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表适配器
 */
public class OrderAdapter extends BaseAdapter {

	/**
	 * Every request helper casts this to Activity when calling VolleyRequestUtil.RequestPost, so
	 * the adapter must be built with an Activity context or those calls throw ClassCastException.
	 */
	private Context mContext;
	/**
	 * The caller's list object itself, assigned without copying; the delete handler in
	 * changeBottom removes entries from it directly, so the caller sees the removal too.
	 */
	private List<Orders.BaseOrder> list;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One dialog shared by all requests: tap handlers show it and the matching request callbacks
	 * dismiss it, on success and on network error alike.
	 */
	ProgressDialog progressDialog;
	/**
	 * Opened on the "zysj.login" file; its "userID" entry is sent as userId by several requests
	 * and is null when that key was never stored.
	 */
	SharedPreferences mySharedPreferences;

	/**
	 * Entrustment status used by the card dialog: "1" means the dialog shows an empty message, any
	 * other value fetches a preview text, and "2" also requires the checkbox before confirming.
	 * FindOrderEntrust and the refresh receiver overwrite it.
	 */
	private String status = "1";

	/**
	 * Card holder name sent by InsertOrderEntrust; set from the FindOrderEntrust reply or from the
	 * refresh broadcast, and reset to empty when no saved entrustment exists.
	 */
	private String bankAccountName = "";
	/**
	 * Card number sent by GetorderEntrustpreview and InsertOrderEntrust; while it is empty, the
	 * confirm button only shows a toast.
	 */
	private String bankAccountNo = "";
	/**
	 * Order whose entrustment flow is in progress. It is read later, inside asynchronous reply
	 * callbacks, so tapping another row's button before those replies arrive makes the later steps
	 * use that other order.
	 */
	private Orders.BaseOrder baseOrder;
	/**
	 * Rating choice per list position for state-5 rows: 1 and 2 select the first two options and
	 * any other value the third. It starts with ten entries of 1, and changeBottom extends it with
	 * 1s when the list grows longer.
	 */
	private int[] tags = new int[] {1,1,1,1,1,1,1,1,1,1};
	/**
	 * Replaced by a new instance each time initBankList runs; the instance made in the constructor
	 * gives setMessage a target before the first card-list reply arrives.
	 */
	BankListDialog bankListDialog;
	/**
	 * Tracks whether mRefreshBroadcastReceiver is currently registered, so
	 * unregisterRefreshReceiver never unregisters it twice; Android throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	private boolean receiverRegistered = false;

	/**
	 * Only prepares the shared progress dialog and an initial card dialog with the given context;
	 * no request is sent until a row button is tapped.
	 */
	public OrderAdapter(Context context, List<Orders.BaseOrder> list) {
		this.mContext = context;
		this.list = list;
		mySharedPreferences = context.getSharedPreferences("zysj.login",
				Activity.MODE_PRIVATE);
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("...请稍等...");
		progressDialog.setCanceledOnTouchOutside(false);
		
		bankListDialog = new BankListDialog(mContext);
	}

	/**
	 * The row count follows the list's current size, so after the delete handler removes an entry
	 * and calls notifyDataSetChanged the list view asks again and draws one row fewer.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the boxed position rather than the order, so code that needs the order has to index
	 * list itself.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * The id is the position, so ids shift whenever an earlier entry is removed from the list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the recycled row's ViewHolder when one is passed in; otherwise it inflates
	 * lv_sendcar2 and caches its child views. It then fills the fields common to all states and
	 * picks state-specific visibility and listeners from getOrderstate(). The anonymous listeners
	 * capture position and read list at that index when tapped, not when bound. States other than
	 * 2, 3, 4, 5, 6 and 9 get only the shared fields.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.lv_sendcar2, null);
			holder.tvPrice = (TextView) view.findViewById(R.id.tv_lv_order_price);
			holder.tvGiveup = (TextView) view.findViewById(R.id.tv_lv_order_giveup);
			holder.tvGiveup2 = (TextView) view.findViewById(R.id.tv_orders_giveup);
			holder.tvScore = (TextView) view.findViewById(R.id.tv_lv_order_score);
			holder.tvLocation = (TextView) view.findViewById(R.id.tv_orders_location);
			holder.tvMessage = (TextView) view.findViewById(R.id.tv_orders_message);
			holder.tvWaiting = (TextView) view.findViewById(R.id.tv_lv_order_waiting);
			holder.tvSend = (TextView) view.findViewById(R.id.tv_lv_order_send);
			holder.llayoutAssess = (LinearLayout) view.findViewById(R.id.llayout_lv_orders_assess);
			holder.rlayoutTop = (RelativeLayout) view.findViewById(R.id.rlayout_lv_orders_top);
			holder.rlayoutAssess = (RelativeLayout) view.findViewById(R.id.rlayout_orders_assess);
			holder.tvName = (TextView) view.findViewById(R.id.tv_lv_order_name);
			holder.tvSuccess = (TextView) view.findViewById(R.id.tv_lv_order_success);
			holder.tvDestination = (TextView) view.findViewById(R.id.tv_lv_order_destination1);
			holder.tvOrigin = (TextView) view.findViewById(R.id.tv_lv_order_level1);
			holder.tvFirst = (TextView) view.findViewById(R.id.tv_lv_order_first);
			holder.imgCompanyPhone = (ImageView) view.findViewById(R.id.img_lv_order_companyphone);
			holder.tvGood = (TextView) view.findViewById(R.id.tv_orders_good);
			holder.tvMedium = (TextView) view.findViewById(R.id.tv_orders_medium);
			holder.tvBad = (TextView) view.findViewById(R.id.tv_orders_bad);
			holder.tvEnough = (TextView) view.findViewById(R.id.tv_lv_orders_enough);
			holder.tvEnough1 = (TextView) view.findViewById(R.id.tv_lv_orders_enough1);
			holder.tvErweima = (TextView) view.findViewById(R.id.tv_lv_order_erweima);
			holder.tvZhuanghuo = (TextView) view.findViewById(R.id.tv_zhuanghuo);
			holder.tvXiehuo = (TextView) view.findViewById(R.id.tv_xiehuo);
			holder.tvChePaihao = (TextView) view.findViewById(R.id.tv_chepaihao);
			holder.tvDingdanhao = (TextView) view.findViewById(R.id.tv_dingdanhao);
			holder.llayoutGood = (LinearLayout) view.findViewById(R.id.llayout_orders_good);
			holder.llayoutMedium = (LinearLayout) view.findViewById(R.id.llayout_orders_medium);
			holder.llayoutBad = (LinearLayout) view.findViewById(R.id.llayout_orders_bad);
			holder.imgGood = (ImageView) view.findViewById(R.id.img_orders_good);
			holder.imgMedium = (ImageView) view.findViewById(R.id.img_orders_medium);
			holder.imgBad = (ImageView) view.findViewById(R.id.img_orders_bad);
			holder.imgType = (ImageView) view.findViewById(R.id.img_orders_type);
			holder.imgErWeiMa = (ImageView) view.findViewById(R.id.img_lv_order_erweima);
			holder.imgPicture = (ImageView) view.findViewById(R.id.img_lv_order_picture1);

			holder.llayoutGood.setTag(position);

			// Storing the holder as the view's tag is what lets the else branch below skip the
			// findViewById lookups for recycled rows.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// Any exception while binding, such as a null field reached by equals() or toString(), is
		// caught here. The rest of the row is left as it was, possibly still showing a recycled
		// row's content.
		try {

			// ImageLoader loads the owner image asynchronously into imgPicture with the options
			// held in Constants; the row is returned before the image arrives.
			imageLoader.displayImage(list.get(position).getOwnerHeadSculpture(), holder.imgPicture, Constants.optionsGoodsIconImageLoader);
			
			// A null rate clears the score text, so a recycled view does not keep the old score.
			if (list.get(position).getEvaluateRate() != null) {
				holder.tvScore.setText("" + list.get(position).getEvaluateRate() + "分");
			} else {
				holder.tvScore.setText("");
			}

			// These six labels are set for every state, so recycled rows never keep another
			// order's addresses, plate, order number, owner or goods.
			holder.tvZhuanghuo.setText("装货地:" + list.get(position).getgoodsAddress());
			holder.tvXiehuo.setText("卸货地:" + list.get(position).getxiehuodi());
			holder.tvChePaihao.setText("车牌号:" + list.get(position).getLicenceplate());
			holder.tvDingdanhao.setText("订单号:" + list.get(position).getOrderbillid());
			holder.tvName.setText("货主:" + list.get(position).getCompanyName());
			holder.tvFirst.setText("货物:" + list.get(position).getGoodsname());
			
			// ACTION_DIAL only opens the dialer with the consigner's number filled in; no call is
			// placed and no call permission is needed.
			holder.imgCompanyPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri uri_call = Uri.parse("tel:" + list.get(position).getConsignertel());
					intent.setData(uri_call);
					mContext.startActivity(intent);
				}
			});

			// Bound for every row; changeBottom variants 4 and 8 later replace this listener with
			// a details opener, so the abandon request stays on the button only for rows that do
			// not go through those variants.
			holder.tvGiveup2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					progressDialog.show();
					// setContentView comes after show because ProgressDialog builds its default
					// layout when first shown, and a layout set earlier would be replaced by it.
					progressDialog.setContentView(R.layout.layout_progress);
					giveup(list.get(position).getOrderbillid(), list.get(position).getCreatetime());
				}
			});

			holder.imgType.setVisibility(View.GONE);
			// Each case pairs a changeTop mode with a changeBottom variant: state 2 uses (2, 2), 3
			// uses (2, 2), 4 uses (1, 5), 5 uses (1, 8), 6 uses (1, 4) and 9 uses (1, 3).
			switch (list.get(position).getOrderstate()) {
			case 2:
				holder.imgType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_zhuanghuo));
				holder.imgCompanyPhone.setVisibility(View.VISIBLE);
				if (list.get(position).getAdequate().equals("1")) {
					holder.tvEnough.setVisibility(View.GONE);
				} else {
					holder.tvEnough.setVisibility(View.GONE);
				}
				holder.tvSend.setVisibility(View.GONE);
				holder.tvSuccess.setVisibility(View.GONE);
				holder.tvGiveup2.setVisibility(View.VISIBLE);
				// In state 2 the message button, labelled by changeBottom variant 2, starts the
				// entrustment flow instead of uploading directly.
				holder.tvMessage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//进行委托
						baseOrder = list.get(position);
						progressDialog.show();
						
						// baseOrder must already be set here, because FindOrderEntrust,
						// GetorderEntrustpreview and InsertOrderEntrust all read it when their
						// replies arrive.
						FindOrderEntrust();
					}
				});
				changeTop(2, position, holder);
				changeBottom(holder, position, 2);
				holder.imgErWeiMa.setVisibility(View.GONE);
				holder.tvErweima.setVisibility(View.GONE);
				holder.tvLocation.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The coordinate string is split at its first comma: text before it
						// becomes latitude and text after it longitude. For "30.5,114.3", site is
						// 4, latitude is "30.5" and longitude is "114.3". Without a comma, site is
						// -1 and substring(0, -1) throws inside the click handler, which getView's
						// try block does not cover.
						int site = list.get(position).getZcoordinate().indexOf(",");
						Intent intent = new Intent(mContext, RoutePlanActivity.class);
						intent.putExtra("longitude", list.get(position).getZcoordinate().substring(site + 1, list.get(position).getZcoordinate().length()));
						intent.putExtra("latitude", list.get(position).getZcoordinate().substring(0, site));
						mContext.startActivity(intent);
					}
				});
				break;
			case 3:
				holder.imgType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_siehuo));
				holder.imgCompanyPhone.setVisibility(View.VISIBLE);
				holder.tvSend.setVisibility(View.GONE);
				holder.tvSuccess.setVisibility(View.GONE);
				holder.tvGiveup2.setVisibility(View.GONE);
				holder.tvEnough.setVisibility(View.GONE);
				if (list.get(position).getFrozenFreightType() == 1) {
					holder.tvEnough1.setVisibility(View.GONE);
				} else {
					holder.tvEnough1.setVisibility(View.GONE);
					holder.tvEnough1.setText(setTvStyle("平台运费冻结失败请及时联系货主货客服。如因运费冻结失败造成经济损失，平台概不负责。", 4, 8));
				}
				// In state 3 the message button opens UnLoadingActivity with the order's places,
				// coordinates, weight, plate, driver and the frozen-freight text under the key
				// "tag".
				holder.tvMessage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, UnLoadingActivity.class);
						intent.putExtra("orderId", list.get(position).getOrderbillid());
						intent.putExtra("site", list.get(position).getShipmentsite());
						intent.putExtra("unloadsite", list.get(position).getUnloadsite());
						intent.putExtra("xiehuodi", list.get(position).getxiehuodi());
						intent.putExtra("zhuanghuo", list.get(position).getgoodsAddress());
						intent.putExtra("time", list.get(position).getCreatetime());
						intent.putExtra("zcoordinate", list.get(position).getZcoordinate());
						intent.putExtra("xcoordinate", list.get(position).getXcoordinate());
						intent.putExtra("consignerName", list.get(position).getConsigneeName());
						intent.putExtra("onlyNetweight", list.get(position).getOnlyNetweight());
						intent.putExtra("licenceplate", list.get(position).getLicenceplate());
						intent.putExtra("drivername", list.get(position).getDrivername());
						intent.putExtra("tag", list.get(position).getFrozenFreightText());
						mContext.startActivity(intent);
					}
				});
				changeTop(2, position, holder);
				changeBottom(holder, position, 2);
				holder.tvErweima.setVisibility(View.GONE);
				holder.imgErWeiMa.setVisibility(View.GONE);
				holder.tvLocation.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The same first-comma split as in state 2, but applied to the X
						// coordinate string, so the route goes to the other end of the trip.
						int site = list.get(position).getXcoordinate().indexOf(",");
						Intent intent = new Intent(mContext, RoutePlanActivity.class);
						intent.putExtra("longitude", list.get(position).getXcoordinate().substring(site + 1, list.get(position).getXcoordinate().length()));
						intent.putExtra("latitude", list.get(position).getXcoordinate().substring(0, site));
						mContext.startActivity(intent);
					}
				});
				break;
			case 4:
				holder.imgType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_jiesuan));
				holder.imgCompanyPhone.setVisibility(View.VISIBLE);
				holder.tvSuccess.setVisibility(View.GONE);
				holder.tvSend.setVisibility(View.VISIBLE);
				holder.tvSend.setText("提醒结算");
				// The send button, made visible with its label just above, asks the server to
				// settle this order through balanceAccounts.
				holder.tvSend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						progressDialog.show();
						progressDialog.setContentView(R.layout.layout_progress);
						balanceAccounts(list.get(position).getOrderbillid());
					}
				});
				holder.tvGiveup.setText("结算详情");
				holder.tvGiveup.setTextColor(Color.parseColor("#ffffff"));
				holder.tvGiveup.setBackgroundResource(R.drawable.red_waitingcar_balance);
				holder.tvGiveup.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, BalanceActivity.class);
						// BalanceActivity gets type 6 when current_process is exactly "1" and type
						// 4 otherwise. The null check comes first so a missing value falls to type
						// 4.
						if (list.get(position).getCurrent_process() != null && list.get(position).getCurrent_process().equals("1")) {
							intent.putExtra("type", 6);
						} else {
							intent.putExtra("type", 4);
						}
						intent.putExtra("orderId", list.get(position).getOrderbillid());
						intent.putExtra("carId", list.get(position).getCarid());
						intent.putExtra("price", "" + list.get(position).getCurrentFreight());
						mContext.startActivity(intent);
					}
				});
				// changeBottom runs after tvSend was made visible above, so variant 5 can hide it
				// again (and hide the type icon) while current_process is "1".
				changeTop(1, position, holder);
				changeBottom(holder, position, 5);
				holder.imgErWeiMa.setVisibility(View.GONE);
				holder.tvErweima.setVisibility(View.GONE);
				break;
			case 5:
				holder.imgType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_pingjia));
				holder.tvSuccess.setVisibility(View.VISIBLE);
				holder.imgCompanyPhone.setVisibility(View.GONE);
				holder.tvSend.setVisibility(View.GONE);
				// Variant 8 binds the details and review buttons and restores the saved rating
				// from tags for this position.
				changeBottom(holder, position, 8);
				changeTop(1, position, holder);
				holder.imgErWeiMa.setVisibility(View.GONE);
				holder.tvErweima.setVisibility(View.GONE);
				break;
			case 6:
				holder.imgType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wancheng));
				holder.tvSuccess.setVisibility(View.GONE);
				holder.imgCompanyPhone.setVisibility(View.VISIBLE);
				holder.tvSend.setVisibility(View.GONE);
				changeBottom(holder, position, 4);
				changeTop(1, position, holder);
				holder.imgErWeiMa.setVisibility(View.GONE);
				holder.tvErweima.setVisibility(View.GONE);
				break;
			case 9:
				holder.imgType.setVisibility(View.GONE);
				holder.tvSuccess.setVisibility(View.GONE);
				holder.imgCompanyPhone.setVisibility(View.VISIBLE);
				holder.tvSend.setVisibility(View.GONE);
				// Variant 3 shows the reject reason, when present, and turns tvGiveup into a
				// details button that opens BalanceActivity with type 9.
				changeBottom(holder, position, 3);
				changeTop(1, position, holder);
				holder.imgErWeiMa.setVisibility(View.GONE);
				holder.tvErweima.setVisibility(View.GONE);
				break;
			}
			
		} catch (Exception e) {e.printStackTrace();}
		
		return view;
	}

	/**
	 * Fetches the user's bank cards and hands the raw reply to initBankList together with the card
	 * number to preselect. The progress dialog is dismissed on both outcomes, but on a network
	 * error no card dialog is built.
	 */
	@SuppressWarnings("deprecation")
	private void getbanklist(final String bankAccountNo) {
		String url = Constants.Getbanklist;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", mySharedPreferences.getString("userID", null));
		VolleyRequestUtil.RequestPost((Activity) mContext, url, "getbanklist", hashMap,
				new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						progressDialog.dismiss();
						initBankList(result,bankAccountNo);
						System.out.println("getbanklist = " + result);
					}

					@Override
					public void onMyError(VolleyError error) {
						progressDialog.dismiss();
					}

				});
	}
	
	/**
	 * Called only when status is not "1". It asks the server for the entrustment statement for
	 * baseOrder and the current card number, and on code "200" writes a sentence built from the
	 * returned name, ID number, plate and account into bankListDialog. Any other code leaves the
	 * dialog message unchanged.
	 */
	@SuppressWarnings("deprecation")
	private void GetorderEntrustpreview() {
		String url = Constants.GetorderEntrustpreview;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orderId", baseOrder.getOrderbillid());
		hashMap.put("userId", mySharedPreferences.getString("userID", null));
		hashMap.put("bankAccountNo", bankAccountNo);
		
		VolleyRequestUtil.RequestPost((Activity) mContext, url, "GetorderEntrustpreview", hashMap,
				new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						progressDialog.dismiss();
						System.out.println("GetorderEntrustpreview = "+result);
						try {
							JSONObject obj = new JSONObject(result);
							// getString also accepts a numeric code, since org.json converts it to
							// text, so both "200" and 200 match.
							if (obj.getString("code").equals("200")) {
								String userName = obj.getJSONObject("data").getString("userName");
								String peopleCard = obj.getJSONObject("data").getString("peopleCard");
								String licencePlate = obj.getJSONObject("data").getString("licencePlate");
								String accountNo = obj.getJSONObject("data").getString("bankAccountNo");
								
								// The message goes to whichever dialog bankListDialog points to
								// when the reply arrives, which is the one created by the latest
								// initBankList call.
								bankListDialog.setMessage("本人"+userName+"，身份证号"+peopleCard+"，车牌号"+licencePlate+"，在蓝桥物流网装货，产生的所有运费，委托到"+accountNo+"账户（如果委托收款方账号发生变化，及时通知平台进行修改。未及时通知产生的责任由委托人承担。）");
							}
						} catch (JSONException e) {
							progressDialog.dismiss();
							e.printStackTrace();
						}
						
					}

					@Override
					public void onMyError(VolleyError error) {
						progressDialog.dismiss();
					}

				});
	}
	
	/**
	 * Reads any entrustment already saved for baseOrder. On "200" the saved status, card number
	 * and holder name replace the fields. On any other code the fields return to their defaults
	 * and the dialog opens with no card preselected. The progress dialog is dismissed by
	 * getbanklist, and here only when the reply cannot be parsed.
	 */
	@SuppressWarnings("deprecation")
	private void FindOrderEntrust() {
		String url = Constants.FindOrderEntrust;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orderId", baseOrder.getOrderbillid());
		hashMap.put("userId", mySharedPreferences.getString("userID", null));
		
		VolleyRequestUtil.RequestPost((Activity) mContext, url, "FindOrderEntrust", hashMap,
				new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getString("code").equals("200")) {
								
								status = obj.getJSONObject("data").getString("status");
								bankAccountNo = obj.getJSONObject("data").getString("bank_account_no");
								bankAccountName = obj.getJSONObject("data").getString("user_name");
								
								// The saved card number travels through getbanklist into
								// initBankList, where it is handed to BankCardListAdapter together
								// with the card array.
								getbanklist(bankAccountNo);
							}else{
								status = "1";
								bankAccountNo = "";
								bankAccountName = "";
								getbanklist("");
							}
						} catch (JSONException e) {
							progressDialog.dismiss();
							e.printStackTrace();
						}
						
						System.out.println("FindOrderEntrust = "+result);
					}

					@Override
					public void onMyError(VolleyError error) {
						progressDialog.dismiss();
					}

				});
	}
	

	/**
	 * Saves the chosen card and status for baseOrder. Every success reply, whatever its code,
	 * dismisses the progress dialog and opens LoadingActivity with baseOrder's places,
	 * coordinates, weight, fare-hiding flag and freight. A network error only dismisses the
	 * dialog.
	 */
	@SuppressWarnings("deprecation")
	private void InsertOrderEntrust() {
		String url = Constants.InsertOrderEntrust;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orderId", baseOrder.getOrderbillid());
		hashMap.put("bankAccountNo", bankAccountNo);
		hashMap.put("bankAccountName", bankAccountName);
		hashMap.put("status", status);
		hashMap.put("userId", mySharedPreferences.getString("userID", null));
		VolleyRequestUtil.RequestPost((Activity) mContext, url, "InsertOrderEntrust", hashMap,
				new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						progressDialog.dismiss();
						System.out.println("InsertOrderEntrust = "+result);
						
						Intent intent = new Intent(mContext, LoadingActivity.class);
						intent.putExtra("site", baseOrder.getShipmentsite());
						intent.putExtra("licenceplate", baseOrder.getLicenceplate());
						intent.putExtra("unloadsite", baseOrder.getUnloadsite());
						intent.putExtra("drivername", baseOrder.getDrivername());
						intent.putExtra("zhuanghuo", baseOrder.getgoodsAddress());
						intent.putExtra("xiehuo", baseOrder.getxiehuodi());
						intent.putExtra("orderId", baseOrder.getOrderbillid());
						intent.putExtra("zcoordinate", baseOrder.getZcoordinate());
						intent.putExtra("xcoordinate", baseOrder.getXcoordinate());
						intent.putExtra("consignerName", baseOrder.getConsignerName());
						intent.putExtra("time", baseOrder.getCreatetime());
						intent.putExtra("onlyNetweight", baseOrder.getOnlyNetweight());
						intent.putExtra("isHideFare", baseOrder.getIsHideFare());
						// Concatenation with "" turns the freight value into its text form,
						// including a "null" string when the value is null.
						intent.putExtra("price", "" + baseOrder.getCurrentFreight());
						mContext.startActivity(intent);
					}

					@Override
					public void onMyError(VolleyError error) {
						progressDialog.dismiss();
					}

				});
	}
	

	/**
	 * Colors characters from start up to but not including last, and enlarges them to 1.4 times
	 * the size. With start 4 and last 8, the characters at indexes 4 to 7 change. setSpan throws
	 * if last exceeds the string length or is smaller than start.
	 */
	private SpannableString setTvStyle(String str, int start, int last) {
		SpannableString spannableString = new SpannableString(str);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#299ee3"));
		spannableString.setSpan(redSpan, start, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new RelativeSizeSpan(1.4f), start, last, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Hides rlayoutTop and llayoutAssess first, so each variant starts from both hidden and shows
	 * only what it needs. Variant numbers not listed in the switch leave both hidden. Views the
	 * variant does not touch keep whatever a recycled row left on them.
	 */
	private void changeBottom(final ViewHolder holder, final int position, int n) {
		holder.rlayoutTop.setVisibility(View.GONE);
		holder.llayoutAssess.setVisibility(View.GONE);
		switch (n) {
		case 1:
			holder.rlayoutTop.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.rlayoutAssess.setVisibility(View.GONE);
			holder.llayoutAssess.setVisibility(View.VISIBLE);
			holder.tvLocation.setVisibility(View.VISIBLE);
			holder.tvMessage.setText("上传磅单");
			break;
		case 3:
			holder.rlayoutTop.setVisibility(View.VISIBLE);
			// tvWaiting is changed only when a reject reason exists; with a null reason it is left
			// as it was.
			if (list.get(position).getRejectReason() != null) {
				holder.tvWaiting.setVisibility(View.VISIBLE);
				holder.tvWaiting.setTextColor(mContext.getResources().getColor(R.color.red));
				holder.tvWaiting.setText("驳回理由:" + list.get(position).getRejectReason());
			}
			holder.tvSend.setVisibility(View.GONE);

			holder.tvGiveup.setTextColor(Color.parseColor("#ffffff"));
			holder.tvGiveup.setBackgroundResource(R.drawable.red_waitingcar_balance);
			holder.tvGiveup.setText("查看详情");
			holder.tvGiveup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext, BalanceActivity.class);
					intent.putExtra("type", 9);
					intent.putExtra("orderId", list.get(position).getOrderbillid());
					intent.putExtra("carId", list.get(position).getCarid());
					intent.putExtra("price", "" + list.get(position).getCurrentFreight());
					mContext.startActivity(intent);
				}
			});
			break;
		case 5:
			holder.rlayoutTop.setVisibility(View.VISIBLE);
			// While current_process is "1", the row shows a red in-transfer note and hides the
			// type icon and the remind button. Otherwise only the waiting text is cleared.
			if (list.get(position).getCurrent_process() != null && list.get(position).getCurrent_process().equals("1")) {
				holder.tvWaiting.setTextColor(mContext.getResources().getColor(R.color.red));
				holder.imgType.setVisibility(View.GONE);
				holder.tvWaiting.setVisibility(View.VISIBLE);
				holder.tvWaiting.setText("银行网银转账中。");
				holder.tvSend.setVisibility(View.GONE);
			} else {
				holder.tvWaiting.setText("");
			}
			break;
		case 4:
			holder.llayoutAssess.setVisibility(View.VISIBLE);
			holder.rlayoutAssess.setVisibility(View.GONE);
			holder.tvLocation.setVisibility(View.GONE);
			holder.tvGiveup2.setVisibility(View.VISIBLE);
			holder.tvGiveup2.setText("查看详情");
			holder.tvMessage.setText("删除运单");
			holder.tvGiveup2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext, BalanceActivity.class);
					intent.putExtra("type", 4);
					intent.putExtra("orderId", list.get(position).getOrderbillid());
					intent.putExtra("carId", list.get(position).getCarid());
					intent.putExtra("price", "" + list.get(position).getCurrentFreight());
					mContext.startActivity(intent);
				}
			});
			// The delete request is sent and the row is removed locally at once, without waiting
			// for the reply, which Delete only logs. Removing index 2 of 5 moves the orders at 3
			// and 4 to 2 and 3, and notifyDataSetChanged rebinds them with their new positions.
			holder.tvMessage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Delete(list.get(position).getOrderbillid());
					list.remove(position);
					notifyDataSetChanged();
				}
			});
			break;
		case 8:
			holder.rlayoutAssess.setVisibility(View.GONE);
			holder.llayoutAssess.setVisibility(View.VISIBLE);
			holder.tvLocation.setVisibility(View.GONE);
			holder.tvGiveup2.setVisibility(View.VISIBLE);
			holder.tvGiveup2.setText("详情");
			holder.tvGiveup2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BalanceActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("orderId", list.get(position).getOrderbillid());
					intent.putExtra("carId", list.get(position).getCarid());
					intent.putExtra("price", "" + list.get(position).getCurrentFreight());
					mContext.startActivity(intent);
				}
			});
			holder.tvMessage.setText("详评");
			holder.tvMessage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AssessActivity.class);
					intent.putExtra("name", list.get(position).getCompanyName());
					intent.putExtra("id", list.get(position).getOrderbillid());
					mContext.startActivity(intent);
				}
			});
			// Grows tags to the list size and fills the new slots with 1. With 13 orders, tags is
			// copied to length 13 and indexes 10 to 12 are set to 1, so tags[position] below stays
			// in range.
			if (tags.length < list.size()) {
				int oldLength = tags.length;
				tags = Arrays.copyOf(tags, list.size());
				Arrays.fill(tags, oldLength, tags.length, 1);
			}
			// Restores this position's earlier choice, so a row scrolled away and back shows the
			// same selection; values other than 1 and 2 select the third option.
			if (tags[position] == 1) {
				changeType(holder, 1);
			} else if (tags[position] == 2) {
				changeType(holder, 2);
			} else {
				changeType(holder, 3);
			}
			// Each option updates the row at once and records the choice in tags, which is what
			// the restore step above reads on the next bind.
			holder.llayoutGood.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeType(holder, 1);
					tags[position] = 1;
				}
			});
			holder.llayoutMedium.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeType(holder, 2);
					tags[position] = 2;
				}
			});
			holder.llayoutBad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeType(holder, 3);
					tags[position] = 3;
				}
			});
			break;
		}
	}

	/**
	 * Posts the order id under the key "orderGrowthId". The reply is only printed and network
	 * errors are ignored, so a failed delete does not bring the row back.
	 */
	private void Delete(String grouthId) {
		String url = Constants.UrlOrderdelete;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orderGrowthId", grouthId);
		VolleyRequestUtil.RequestPost((Activity) mContext, url, "Delete", hashMap, new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				System.out.println("delete = " + result);
			}

			@Override
			public void onMyError(VolleyError error) {
			}
		});
	}

	/**
	 * Rebuilds the card dialog from the getbanklist reply. It re-registers the refresh receiver,
	 * creates and shows a new BankListDialog, then shows either the card list or the empty-list
	 * text. Next it sets the entrustment message or requests a preview, and finally binds the
	 * add-card, cancel and confirm buttons. A reply that cannot be parsed leaves both views as the
	 * layout defines them, and the buttons are still bound.
	 */
	private void initBankList(String result, String orderBankNo) {
		
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshbanklist");
		// Unregistering first keeps at most one registration, so the single receiverRegistered
		// flag always matches what the context holds.
		unregisterRefreshReceiver();
		// From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps away from this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mRefreshBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		}
		receiverRegistered = true;
		
		//显示dialog
		bankListDialog = new BankListDialog(mContext);
		// However the dialog closes (cancel, confirm, add card, back key), the card receiver goes with it.
		bankListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				unregisterRefreshReceiver();
			}
		});
		bankListDialog.show();
		
		
		ListView lv = (ListView) bankListDialog.findViewById(R.id.lv_banklist_list);
		TextView tv = (TextView) bankListDialog.findViewById(R.id.tv_banklist_null);
		final CheckBox ck = (CheckBox) bankListDialog.findViewById(R.id.ck_dialogbanklist);
		
		
		try {
			JSONObject obj = new JSONObject(result);
			// With code "200" the data array goes to BankCardListAdapter along with the number to
			// preselect, which is empty when no entrustment was saved; any other code shows the
			// empty-list text instead.
			if (obj.getString("code").equals("200")) {
				JSONArray array = obj.getJSONArray("data");
				
				tv.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				
				lv.setAdapter(new BankCardListAdapter(mContext,array, orderBankNo));
			}else{
				tv.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The same status rule as in the refresh receiver: "1" clears the message, and any other
		// value asks GetorderEntrustpreview to fill it asynchronously.
		if (status.equals("1")) {
			bankListDialog.setMessage("");
		} else {
			GetorderEntrustpreview();
		}
		
		
		// Opening the add-card screen also dismisses the dialog, and that dismissal unregisters
		// the refresh receiver through the listener set above.
		bankListDialog.setOnDialogClickCenter(new BankListDialog.OnDialogClickCenter() {

			@Override
			public void onClick(View view) {
				
				Intent intent = new Intent(mContext, AddBankCardActivity.class);
				mContext.startActivity(intent);
				bankListDialog.dismiss();
			}
		});
		bankListDialog.setOnDialogClickLeft(new BankListDialog.OnDialogClickLeft() {

			@Override
			public void onClick(View view) {
				bankListDialog.dismiss();
			}
		});
		// Confirm rules, checked in order: an empty card number only shows a toast. Status "2"
		// also needs the responsibility checkbox ticked. Any other status submits at once. For
		// example, with a card chosen and status "2", an unticked box shows a toast and nothing is
		// sent.
		bankListDialog.setOnDialogClickRight(new BankListDialog.OnDialogClickRight() {

			@Override
			public void onClick(View view) {
				
				
				if (bankAccountNo.equals("")) {
					Toast.makeText(mContext, "请先选择银行卡", Toast.LENGTH_SHORT).show();
				} else {
					if (status.equals("2")) {
						if (ck.isChecked()) {
							progressDialog.show();
							progressDialog.setContentView(R.layout.layout_progress);
							InsertOrderEntrust();
							bankListDialog.dismiss();
						} else {
							Toast.makeText(mContext, "请先勾选委托代收责任说明", Toast.LENGTH_SHORT).show();
						}
					} else {
						progressDialog.show();
						progressDialog.setContentView(R.layout.layout_progress);
						InsertOrderEntrust();
						bankListDialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Does nothing when the receiver is not registered, so both the dismiss listener and
	 * initBankList can call it without checking first.
	 */
	private void unregisterRefreshReceiver() {
		if (receiverRegistered) {
			mContext.unregisterReceiver(mRefreshBroadcastReceiver);
			receiverRegistered = false;
		}
	}
	
	/**
	 * Takes the new status from the "message" extra and the card number and holder name from their
	 * own extras, then applies the same status rule as initBankList. Senders must include the
	 * "message" extra, because status is dereferenced right after it is read.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.refreshbanklist")) {
				status = intent.getStringExtra("message");
				bankAccountNo = intent.getStringExtra("bankAccountNo");
				bankAccountName = intent.getStringExtra("bankAccountName");
				
				if (status.equals("1")) {
					bankListDialog.setMessage("");
				} else {
					GetorderEntrustpreview();
				}
			}
		}
	};

	/**
	 * Posts an abolish request with fixed orderState "0" and abolishStatus "1". Reply code 300
	 * opens GiveUpActivity with the order id and creation time. Code 200 broadcasts
	 * "action.refreshOrders". Codes 301 and 302 show a toast and send the same broadcast. Other
	 * codes do nothing, and a non-numeric code makes getInt throw a JSONException, which is
	 * caught.
	 */
	private void giveup(final String orderId, final Long time) {
		String url = Constants.Urlabolishorder;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orderId", orderId);
		hashMap.put("orderState", "0");
		hashMap.put("abolishStatus", "1");
		VolleyRequestUtil.RequestPost((Activity) mContext, url, "giveup", hashMap, new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				progressDialog.dismiss();
				System.out.println("giveup = " + result);
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("code") == 300) {
						Intent intent = new Intent(mContext, GiveUpActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("time", time);
						mContext.startActivity(intent);
					} else if (obj.getInt("code") == 200) {
						Intent intent = new Intent();
						intent.setAction("action.refreshOrders");
						mContext.sendBroadcast(intent);
					} else if (obj.getInt("code") == 301) {
						Toast.makeText(mContext, "此订单已失效，原因：超过五小时！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setAction("action.refreshOrders");
						mContext.sendBroadcast(intent);
					} else if (obj.getInt("code") == 302) {
						Toast.makeText(mContext, "此订单已失效，原因：货主已取消！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setAction("action.refreshOrders");
						mContext.sendBroadcast(intent);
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

	/**
	 * Both modes set the two party names and the freight line; mode 1 also colors the price and
	 * shows tvGiveup. Freight shows only when isHideFare is "0", with ".00" removed from its text:
	 * "85.00" becomes "85", while "85.50" stays as it is. Any other flag value shows a masked
	 * price.
	 */
	private void changeTop(int n, int position, ViewHolder holder) {
		switch (n) {
		case 1:
			holder.tvDestination.setText(list.get(position).getConsignerName());
			holder.tvOrigin.setText(list.get(position).getConsigneeName());
			if (list.get(position).getIsHideFare().equals("0")) {
				holder.tvPrice.setText("运费:" + list.get(position).getCurrentFreight().toString().replace(".00", "") + "元/吨");
			} else {
				holder.tvPrice.setText("运费:***元/吨");
			}
			holder.tvPrice.setTextColor(Color.parseColor("#299ee3"));
			holder.tvGiveup.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.tvDestination.setText(list.get(position).getConsignerName());
			holder.tvOrigin.setText(list.get(position).getConsigneeName());
			if (list.get(position).getIsHideFare().equals("0")) {
				holder.tvPrice.setText("运费:" + list.get(position).getCurrentFreight().toString().replace(".00", "") + "元/吨");
			} else {
				holder.tvPrice.setText("运费:***元/吨");
			}
			break;
		}
	}

	/**
	 * Resets all three options to grey with unchecked icons, then highlights one: n of 1 selects
	 * the first, 2 the second, and any other value the third, matching how tags values are read.
	 */
	private void changeType(ViewHolder holder, int n) {
		holder.tvGood.setTextColor(Color.parseColor("#666666"));
		holder.tvMedium.setTextColor(Color.parseColor("#666666"));
		holder.tvBad.setTextColor(Color.parseColor("#666666"));
		holder.imgGood.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_unchecked_good));
		holder.imgMedium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_unchecked_medium));
		holder.imgBad.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_unchecked_bad));
		if (n == 1) {
			holder.tvGood.setTextColor(Color.parseColor("#299ee3"));
			holder.imgGood.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_checked_good));
		} else if (n == 2) {
			holder.tvMedium.setTextColor(Color.parseColor("#299ee3"));
			holder.imgMedium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_checked_medium));
		} else {
			holder.tvBad.setTextColor(Color.parseColor("#299ee3"));
			holder.imgBad.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_checked_bad));
		}
	}

	/**
	 * Asks the server for an image for the given car and order. On code "200" it makes imageView
	 * visible and loads the returned "data" string as the image address; other codes and errors
	 * leave the view untouched.
	 */
	private void getErWeiMa(final ImageView imageView, String carId, String orderId) {
		String url = Constants.UrlErWeiMa;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("carId", carId);
		hashMap.put("orderId", orderId);
		VolleyRequestUtil.RequestPost((Activity) mContext, url, "getErWeiMa", hashMap, new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				System.out.println("getErWeiMa = " + result);
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("code").equals("200")) {
						imageView.setVisibility(View.VISIBLE);
						imageLoader.displayImage("" + obj.getString("data"), imageView, Constants.optionsNearImageLoader);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
			}
		});
	}

	/**
	 * Sends the car id under "jsonStr" with outageType "4". On code 200 it broadcasts
	 * "action.grab" and shows a toast; any other code is silent. The progress dialog is dismissed
	 * on every outcome.
	 */
	private void update(String carId) {
		String url = Constants.Urlupdate;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("jsonStr", carId);
		hashMap.put("userId", mySharedPreferences.getString("userID", null));
		hashMap.put("outageType", "4");
		hashMap.put("outageCause", "无");

		VolleyRequestUtil.RequestPost((Activity) mContext, url, "update", hashMap, new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				progressDialog.dismiss();
				System.out.println("update = " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("code") == 200) {
						Intent intent = new Intent();
						intent.setAction("action.grab");
						mContext.sendBroadcast(intent);
						Toast.makeText(mContext, "已取消！", Toast.LENGTH_SHORT).show();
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

	/**
	 * Same parameters as update but a different endpoint. Code 200 broadcasts "action.grab", and
	 * any other code shows the server's "message" text, so a reply without that field throws a
	 * JSONException, which is caught.
	 */
	private void cancel(String carId) {
		String url = Constants.Urlcancel;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("jsonStr", carId);
		hashMap.put("userId", mySharedPreferences.getString("userID", null));
		hashMap.put("outageType", "4");
		hashMap.put("outageCause", "无");

		VolleyRequestUtil.RequestPost((Activity) mContext, url, "cancel", hashMap, new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				progressDialog.dismiss();
				System.out.println("update = " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("code") == 200) {
						Intent intent = new Intent();
						intent.setAction("action.grab");
						mContext.sendBroadcast(intent);
					} else {
						Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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

	/**
	 * Code 200 shows a centered confirmation. Code 300 broadcasts "action.grab" and shows the
	 * server's message, also centered. Other codes only dismiss the progress dialog.
	 */
	private void empassyCar(String orderId) {
		String url = Constants.UrlempassyCar;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orderId", orderId);
		VolleyRequestUtil.RequestPost((Activity) mContext, url, "empassyCar", hashMap, new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				progressDialog.dismiss();
				System.out.println("empassyCar = " + result);
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("code") == 200) {
						Toast toast = Toast.makeText(mContext, "已提醒派车！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else if (obj.getInt("code") == 300) {
						Intent intent = new Intent();
						intent.setAction("action.grab");
						mContext.sendBroadcast(intent);
						Toast toast = Toast.makeText(mContext, obj.getString("message"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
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

	/**
	 * Asks the server to settle the order. Code 200 shows a centered confirmation. Code 300
	 * broadcasts "action.unloadingOrders" and shows the server's message. Code 201 opens a
	 * GarbDialog with that message, where the left button closes it and the right one opens
	 * AddBankCardActivity. Other codes only dismiss the progress dialog.
	 */
	private void balanceAccounts(String orderId) {
		String url = Constants.UrlbalanceAccounts;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orderId", orderId);
		VolleyRequestUtil.RequestPost((Activity) mContext, url, "balanceAccounts", hashMap, new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				progressDialog.dismiss();
				System.out.println("balanceAccounts = " + result);
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("code") == 200) {
						Toast toast = Toast.makeText(mContext, "已提醒结算！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else if (obj.getInt("code") == 300) {
						Intent intent = new Intent();
						intent.setAction("action.unloadingOrders");
						mContext.sendBroadcast(intent);
						Toast toast = Toast.makeText(mContext, obj.getString("message"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else if (obj.getInt("code") == 201) {
						final GarbDialog dialog = new GarbDialog(mContext);
						dialog.show();
						dialog.setTipInfo(obj.getString("message"), 15, "取消", "去设置");
						dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {

							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
						dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {

							@Override
							public void onClick(View view) {
								Intent intent = new Intent(mContext, AddBankCardActivity.class);
								mContext.startActivity(intent);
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
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Caches the child views of one inflated row. It is stored as the row's tag, so getView,
	 * changeTop, changeBottom and changeType can update a recycled row without repeated
	 * findViewById calls.
	 */
	class ViewHolder {

		private ImageView imgErWeiMa;
		private ImageView imgGood;
		private ImageView imgMedium;
		private ImageView imgBad;
		private LinearLayout llayoutGood;
		private LinearLayout llayoutMedium;
		private LinearLayout llayoutBad;
		private TextView tvPrice;
		private TextView tvGiveup;
		private TextView tvGiveup2;
		private TextView tvScore;
		private TextView tvLocation;
		private TextView tvMessage;
		private TextView tvWaiting;
		private TextView tvSend;
		private LinearLayout llayoutAssess;
		private RelativeLayout rlayoutTop;
		private RelativeLayout rlayoutAssess;
		private TextView tvName;
		private TextView tvSuccess;
		private TextView tvDestination;
		private TextView tvOrigin;
		private TextView tvFirst;
		private ImageView imgCompanyPhone;
		private TextView tvGood;
		private TextView tvMedium;
		private TextView tvBad;
		private TextView tvEnough;
		private TextView tvEnough1;
		private TextView tvErweima;
		private ImageView imgType;
		private ImageView imgPicture;
		private TextView tvZhuanghuo;
		private TextView tvXiehuo;
		private TextView tvChePaihao;
		private TextView tvDingdanhao;
	}

}
