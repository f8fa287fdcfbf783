/*
 * Builds the rows of a list of payment records: each row shows the merchant order number when
 * there is one, a description and amount chosen by the receiver account type code, the creation
 * time and a status label. getView reuses a recycled row when the list passes one in, and inflates
 * and caches a new one only when it does not. The adapter keeps the list reference it was given
 * and reads it on every getCount and getView call, so entries added to or removed from that list
 * show up the next time the list view redraws.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torralia.siji.Model.RpTradePaymentRecord;
import com.torralia.siji.R;
import com.torralia.siji.Utils.GetTimeUtil;

import java.util.List;

public class JyjlAdapter extends BaseAdapter {

	/**
	 * Row order is this list's order, and getCount returns its size, so a null list fails on the
	 * first getCount call.
	 */
	private List<RpTradePaymentRecord> list;
	private Context mContext;

	public JyjlAdapter(Context context,List<RpTradePaymentRecord> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record, so callers must read the record from their
		// own list at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means there is no recycled row: the layout is inflated and its five
		// TextViews are looked up once and stored in a holder.
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.lv_jyjl, null);
			vh.tvReason = (TextView) convertView.findViewById(R.id.tv_lv_jyjl_reason);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_lv_jyjl_time);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_lv_jyjl_price);
			vh.tvType = (TextView) convertView.findViewById(R.id.tv_lv_jyjl_type);
			vh.tvNo = (TextView) convertView.findViewById(R.id.tv_lv_jyjl_no);
			// The holder is stored as the view tag so the recycled branch below can get the cached
			// TextViews back without calling findViewById again.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Any exception while filling the row, such as a null record at this position, is printed
		// and the row is still returned, with every field not yet set keeping the text it had
		// before.
		try {
			if(list.get(position).getMerchantOrderNo()!=null){
				// Visibility is set in both branches because a recycled row may have been hidden
				// for an earlier record without an order number; GONE also frees the space the
				// view took.
				vh.tvNo.setVisibility(View.VISIBLE);
				vh.tvNo.setText("订单号:"+list.get(position).getMerchantOrderNo());
			}else{
				vh.tvNo.setVisibility(View.GONE);
			}
			// Each code is compared with the constant on the left, so a null type never throws and
			// simply falls through to the final else. Outgoing types prefix the amount with a
			// minus sign and incoming ones add nothing; for example, type "2" with an order amount
			// of 50 shows "-50". Only type "1" takes its amount from getField4, and every other
			// type uses getOrderAmount. Because of the string concatenation, a null amount shows
			// as the text null.
			if("1".equals(list.get(position).getReceiverAccountType())){//收入-来自xx货主运费结算
				vh.tvReason.setText("收入-来自"+list.get(position).getPayerName()+"货主运费结算");
				vh.tvPrice.setText(""+list.get(position).getField4());
			}else if ("2".equals(list.get(position).getReceiverAccountType())) {//零钱提现
				vh.tvReason.setText("结算到"+list.get(position).getPayWayName());
				vh.tvPrice.setText("-"+list.get(position).getOrderAmount());
			}else if ("3".equals(list.get(position).getReceiverAccountType())) {//充值
				vh.tvReason.setText("零钱预付-来自"+list.get(position).getPayWayName());
				vh.tvPrice.setText(""+list.get(position).getOrderAmount());
			}else if ("5".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("零钱购气");
				vh.tvPrice.setText("-"+list.get(position).getOrderAmount());
			}else if ("7".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("支出-给"+list.get(position).getReceiverName()+"货主服务费");
				vh.tvPrice.setText("-"+list.get(position).getOrderAmount());
			}else if ("9".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("支出-"+list.get(position).getReceiverName()+"加气券");
				vh.tvPrice.setText("-"+list.get(position).getOrderAmount());
			}else if ("12".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("预消费-"+list.get(position).getReceiverName()+"加气");
				vh.tvPrice.setText("-"+list.get(position).getOrderAmount());
			}else if ("13".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("收入-货主"+list.get(position).getPayerName()+"的加气券");
				vh.tvPrice.setText(""+list.get(position).getOrderAmount());
			}else if ("14".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("司机高级会员认证金额");
				vh.tvPrice.setText("-"+list.get(position).getOrderAmount());
			}else if ("16".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("积分兑现");
				vh.tvPrice.setText(""+list.get(position).getOrderAmount());
			}else if ("17".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("零钱购油");
				vh.tvPrice.setText("-"+list.get(position).getOrderAmount());
			}else if ("19".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("支出-"+list.get(position).getReceiverName()+"加油券");
				vh.tvPrice.setText("-"+list.get(position).getOrderAmount());
			}else if ("21".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("预消费-"+list.get(position).getReceiverName()+"加油");
				vh.tvPrice.setText("-"+list.get(position).getOrderAmount());
			}else if ("22".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("收入-货主"+list.get(position).getPayerName()+"的加油券");
				vh.tvPrice.setText(""+list.get(position).getOrderAmount());
			}else if ("22".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("收入-货主"+list.get(position).getPayerName()+"的加油券");
				vh.tvPrice.setText(""+list.get(position).getOrderAmount());
			}else if ("23".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("收入-货主"+list.get(position).getPayerName()+"取消订单补偿");
				vh.tvPrice.setText(""+list.get(position).getOrderAmount());
			}else if ("24".equals(list.get(position).getReceiverAccountType())) {//手续费
				vh.tvReason.setText("支出-手续费");
				vh.tvPrice.setText("-"+list.get(position).getOrderAmount());
			}else if ("25".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("平台返利");
				vh.tvPrice.setText(""+list.get(position).getOrderAmount());
			}else if ("26".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("商家返利");
				vh.tvPrice.setText(""+list.get(position).getOrderAmount());
			}else if ("29".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("加气手续费");
				vh.tvPrice.setText("-"+list.get(position).getOrderAmount());
			}else if ("30".equals(list.get(position).getReceiverAccountType())||"31".equals(list.get(position).getReceiverAccountType())) {
				vh.tvReason.setText("车队购气");
				vh.tvPrice.setText("-"+list.get(position).getOrderAmount());
			}else{
				vh.tvReason.setText("");
				vh.tvPrice.setText("");
			}
			// A null creation time shows no time, and a null type or status counts as unknown.
			vh.tvTime.setText(list.get(position).getCreateTime() == null ? "" : GetTimeUtil.timeStampToDate1(list.get(position).getCreateTime().longValue()));
			// "1" is shown as a successful trade and "0" as a failed one.
			if("1".equals(list.get(position).getStatus())){
				vh.tvType.setText("交易成功");
			}else if("0".equals(list.get(position).getStatus())){
				vh.tvType.setText("交易失败");
			}else{
				vh.tvType.setText("交易中");
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Caches the row's TextViews, which getView reads back from the view tag when it reuses a row.
	 */
	class ViewHolder {
		
		private TextView tvReason,tvTime,tvPrice,tvType,tvNo;

	}
}
