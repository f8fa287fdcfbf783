/*
 * Binds goods listings, each with owner, route, freight, rating and posting time, to rows built
 * from the lv_goods2 layout. getView reuses recycled rows through a ViewHolder tag and fills every
 * field from the item at that position. It also starts a driving-distance lookup from the goods
 * coordinate to the device location, which is read from the "zysj.login" preferences.
 * GetDestination sends that lookup through the app-wide Volley queue and writes the answer back
 * into the row's distance view. The view's tag carries the request URL, so only the latest request
 * for a row may write to it. Tapping the message view opens GoodsDetailsActivity for that item.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.Model.GoodsAndUserVo;
import com.torralia.siji.R;
import com.torralia.siji.Ui.GoodsDetailsActivity;
import com.torralia.siji.Ui.MyApplication;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.GetTimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货源listview适配器
 *
 */
public class GoodsAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsAndUserVo.BaseGoodsAndUserVo> list = new ArrayList<GoodsAndUserVo.BaseGoodsAndUserVo>();
	ImageLoader imageLoader = ImageLoader.getInstance();
	SharedPreferences mySharedPreferences;

	public GoodsAdapter(Context mContext, List<GoodsAndUserVo.BaseGoodsAndUserVo> list) {
		this.mContext = mContext;
		// Read on every bind for the latitude and longitude stored under "latitude" and
		// "longitude".
		mySharedPreferences = mContext.getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.lv_goods2, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_lv_goods_name);
			viewHolder.tvDestination = (TextView) convertView.findViewById(R.id.tv_lv_goods_destination);
			viewHolder.tvOrigin = (TextView) convertView.findViewById(R.id.tv_lv_goods_origin);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_lv_goods_price);
			viewHolder.tvListMessage = (TextView) convertView.findViewById(R.id.tv_lv_goods_message);
			viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tv_goods_message);
			viewHolder.tvCar = (TextView) convertView.findViewById(R.id.tv_lv_goods_car);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_lv_goods_time);
			viewHolder.tvTime1 = (TextView) convertView.findViewById(R.id.tv_lv_goods_time1);
			viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_lv_goods_score);
			viewHolder.tvGoodsAddress = (TextView) convertView.findViewById(R.id.tv_GoodsAddress);
			viewHolder.tvUnloadSite = (TextView) convertView.findViewById(R.id.tv_UnloadSite);
			viewHolder.tvChongzu = (TextView)convertView.findViewById(R.id.tv_lv_goods_chongzu);
			viewHolder.tvDiscount = (TextView)convertView.findViewById(R.id.tv_lv_goods_discount);

			viewHolder.imgRenZheng = (ImageView) convertView.findViewById(R.id.img_lv_goods_renzheng);
			viewHolder.imgPicture = (ImageView) convertView.findViewById(R.id.img_lv_goods_picture);
			viewHolder.imgfive1 = (ImageView) convertView.findViewById(R.id.img_lv_goods_five1);
			viewHolder.imgfive2 = (ImageView) convertView.findViewById(R.id.img_lv_goods_five2);
			viewHolder.imgfive3 = (ImageView) convertView.findViewById(R.id.img_lv_goods_five3);
			viewHolder.imgfive4 = (ImageView) convertView.findViewById(R.id.img_lv_goods_five4);
			viewHolder.imgfive5 = (ImageView) convertView.findViewById(R.id.img_lv_goods_five5);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
      //是否充足
		if(list.get(position).getAdequate()!=null){
			if(list.get(position).getAdequate().equals("1")){
				if(list.get(position).getIsPreSettled()!=null&&list.get(position).getIsPreSettled().equals("y")){
					viewHolder.tvChongzu.setText("运费充足(可预付)");
				}else{
					viewHolder.tvChongzu.setText("运费充足");
				}

			}else{
				viewHolder.tvChongzu.setText("运费充足");
			}
		}
		//计算距离
		String zcoordinate = list.get(position).getZcoordinate();
		String location = mySharedPreferences.getFloat("latitude", (float) 40.0) + "," + mySharedPreferences.getFloat("longitude", (float) 116.00);
		// Clearing the text and the tag first means a recycled row shows no stale distance. A
		// response still in flight for its previous item no longer matches the tag and is dropped.
		viewHolder.tvDiscount.setText("");
		viewHolder.tvDiscount.setTag(null);
		// The lookup is skipped only when the stored latitude is exactly 0. A missing key reads as
		// 40.0, so the request is still sent.
		if(mySharedPreferences.getFloat("latitude", (float) 40.0)!=0) {
			GetDestination(zcoordinate, location, viewHolder.tvDiscount);
		}
		if (list.get(position).getCompanyName() != null) {
			viewHolder.tvName.setText("货主:" + list.get(position).getCompanyName());
		}
		viewHolder.tvDestination.setText(list.get(position).getConsignerName());
		viewHolder.tvUnloadSite.setText("卸:"+list.get(position).getUnloadSite());

//蓝色字体
		SpannableString msp=new SpannableString("装:"+list.get(position).getGoodsAddress());
		// Colors only characters 0 and 1, the "装:" prefix, in blue; the address after it keeps the
		// default color.
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#299ee3")),0,2,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.tvGoodsAddress.setText(msp);
		viewHolder.tvOrigin.setText(list.get(position).getConsigneeName());

          //判断是否显示运费
			if (list.get(position).getIsHideFare().equals("0")) {
				viewHolder.tvPrice.setText("运费:"+list.get(position).getCurrentFreight().toString().replace(".00","")+"元/吨");
			} else {
				viewHolder.tvPrice.setText("运费:***元/吨");
			}
		viewHolder.tvListMessage.setText("货物:"+list.get(position).getGoodsName());
		viewHolder.tvCar.setText("待抢"+list.get(position).getVehicleCount() + "车");

		// Stars start empty, so a recycled row does not keep the previous goods' stars.
		viewHolder.imgfive1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_assess_nullfive));
		viewHolder.imgfive2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_assess_nullfive));
		viewHolder.imgfive3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_assess_nullfive));
		viewHolder.imgfive4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_assess_nullfive));
		viewHolder.imgfive5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_assess_nullfive));
		if (list.get(position).getEvaluateRate() != null) {
			// The rate is stored at ten times the score, so 35 is shown as "3.5分".
			viewHolder.tvScore.setText((float)list.get(position).getEvaluateRate() / 10 + "分");
			// Only multiples of 5 from 5 to 50 map to stars. Each 10 is a whole star and a
			// remaining 5 is a half star, e.g. 35 gives three whole and one half. Other values
			// leave the stars empty.
			switch (list.get(position).getEvaluateRate()) {
				case 5:
					viewHolder.imgfive1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_half_five));
					break;
				case 10:
					viewHolder.imgfive1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					break;
				case 15:
					viewHolder.imgfive1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_half_five));
					break;
				case 20:
					viewHolder.imgfive1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					break;
				case 25:
					viewHolder.imgfive1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_half_five));
					break;
				case 30:
					viewHolder.imgfive1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					break;
				case 35:
					viewHolder.imgfive1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_half_five));
					break;
				case 40:
					viewHolder.imgfive1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					break;
				case 45:
					viewHolder.imgfive1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_half_five));
					break;
				case 50:
					viewHolder.imgfive1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					viewHolder.imgfive5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_whole_five));
					break;
				default:
					break;

			}
		}
		// Without a creation time, both time views keep whatever text the recycled row already
		// had.
		if (list.get(position).getCreateTime() != null) {
			viewHolder.tvTime1.setText(GetTimeUtil.convertTimeToFormat(list.get(position).getCreateTime().longValue()));
			viewHolder.tvTime.setText("时间:" + GetTimeUtil.timeStampToDate1(list.get(position).getCreateTime().longValue()));
		}
		//加载货源圖片
		imageLoader.displayImage(list.get(position).getGoodsImg(), viewHolder.imgPicture, Constants.optionsGoodsIconImageLoader);
		try {
			// The listener is replaced on every bind, so it always refers to this row's current
			// position. It passes the item's growth id and goods type as the "id" and "type"
			// extras.
			viewHolder.tvMessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
					intent.putExtra("id", list.get(position).getGoodsGrowthId());
					intent.putExtra("type", list.get(position).getGoodsTypes());
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 根据百度地图计算路程
	 *
	 * @param location 起点坐标
	 * @param location1 终点坐标
	 */
	private void GetDestination(String location, String location1, final TextView tv_distance) {
		// Queries Baidu's driving route API. The response is handled on Volley's delivery thread,
		// and the result is written into tv_distance only if the view still belongs to this request.
		final String url = Constants.BaiduDriving + "origin="+location+"&destination="+location1+"&ak="+ "YOUR_BAIDU_AK";
		// Tagging the view with this exact URL marks the request as the row's current one; a later
		// bind overwrites or clears the tag.
		tv_distance.setTag(url);
		RequestQueue mQueue = MyApplication.getHttpQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The view may have been recycled for another item since the request was
						// sent; if its tag no longer equals this URL, the response is ignored.
						if (!url.equals(tv_distance.getTag())) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject result = jsonObject.getJSONObject("result");
							JSONArray routes = result.getJSONArray("routes");
							// Only the first route is used, and its distance is taken as metres.
							JSONObject row = routes.getJSONObject(0);
							int routes1 = row.getInt("distance");
							// Integer division picks the unit: 850 gives "850M", and 12345 gives
							// 12345/1000 = 12, shown as "12KM", with the remainder dropped.
							if((routes1/1000)==0){
								tv_distance.setText(routes1+"M");
							}else {
								tv_distance.setText((routes1 / 1000) + "KM");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only printed, and tv_distance stays empty.
				System.out.println("结果" + error.toString());
			}
		});
		// A shared tag lets all these requests be cancelled together through
		// RequestQueue.cancelAll.
		stringRequest.setTag("Getuserlistlist");
		mQueue.add(stringRequest);
	}

	/**
	 * Caches the child views of one goods row, including the five rating star images that getView
	 * resets and refills.
	 */
	class ViewHolder {
		private TextView tvName;
		private TextView tvTime;
		private TextView tvTime1;
		private TextView tvOrigin;
		private TextView tvDestination;
		private TextView tvPrice;
		private TextView tvListMessage;
		private TextView tvMessage;
		private TextView tvCar;
		private TextView tvScore;
		private TextView tvGoodsAddress;
		private TextView tvUnloadSite;
		private TextView tvChongzu;
		private TextView tvDiscount;
		private ImageView imgRenZheng;
		private ImageView imgPicture;
		private ImageView imgfive1;
		private ImageView imgfive2;
		private ImageView imgfive3;
		private ImageView imgfive4;
		private ImageView imgfive5;
	}
}
