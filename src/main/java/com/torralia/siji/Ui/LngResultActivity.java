/*
 * Shows a payment receipt built entirely from intent extras, without any network call. Each
 * optional amount row (Sx, Djq, Lq, Sh, Pt) is hidden when its extra is an empty string. The
 * payment-type label is chosen from count, Djq, Sx and Zf. The time shown is the device's current
 * time, not a value passed in.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralia.siji.R;
import com.torralia.siji.Utils.GetTimeUtil;
import com.torralia.siji.Utils.TitleUtil;

public class LngResultActivity extends BaseActivity {

	private TextView tvName,tvPrice,tvdjq,tvLq,tvSx,tvReal,tvId,tvTime,tvType,tvSh,tvPt,tvLx;
	private LinearLayout llayoutdjq,llayoutSx,llayoutLq,llayoutSh,llayoutPt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lngresult);

		findView();
	}

	private void findView() {
		TitleUtil titleUtil = new TitleUtil();
		// No right-hand title text is given (null).
		titleUtil.changeTitle(findViewById(R.id.include_lngresult),this,"交易记录",null,2,2,0);

		tvName = (TextView) findViewById(R.id.tv_lngresult_name);
		tvPrice = (TextView) findViewById(R.id.tv_lngresult_price);
		tvdjq = (TextView) findViewById(R.id.tv_lngresult_djq);
		tvLq = (TextView) findViewById(R.id.tv_lngresult_lq);
		tvSx = (TextView) findViewById(R.id.tv_lngresult_shouxin);
		tvReal = (TextView) findViewById(R.id.tv_lngresult_realprice);
		tvId = (TextView) findViewById(R.id.tv_lngresult_id);
		tvTime = (TextView) findViewById(R.id.tv_lngresult_time);
		tvType = (TextView) findViewById(R.id.tv_lngresult_type);
		tvSh = (TextView) findViewById(R.id.tv_lngresult_sh);
		tvPt = (TextView) findViewById(R.id.tv_lngresult_pt);
		tvLx = (TextView) findViewById(R.id.tv_lngresult_lx);
		llayoutdjq = (LinearLayout) findViewById(R.id.llayout_lngresult_djq);
		llayoutSx = (LinearLayout) findViewById(R.id.llayout_lngresult_shouxin);
		llayoutLq = (LinearLayout) findViewById(R.id.llayout_lngresult_lq);
		llayoutSh = (LinearLayout) findViewById(R.id.llayout_lngresult_sh);
		llayoutPt = (LinearLayout) findViewById(R.id.llayout_lngresult_pt);

		Intent it = getIntent();
		tvName.setText(it.getStringExtra("payto"));
		// The price is parsed as a float and reprinted, so "12.50" shows as "12.5"; a non-numeric
		// price throws NumberFormatException.
		tvPrice.setText(""+Float.parseFloat(it.getStringExtra("price")));
		tvId.setText(it.getStringExtra("recordId"));

		// Only Lx values "5" and "17" set a label; any other value keeps the layout's text.
		if (it.getStringExtra("Lx").equals("5")) {
			tvLx.setText("LNG天然气");
		}else if (it.getStringExtra("Lx").equals("17")) {
			tvLx.setText("CNG石油");
		}
		// These String extras must be present, since .equals is called on them. An empty string
		// hides the row, and any other value is shown.
		if (it.getStringExtra("Sx").equals("")) {
			llayoutSx.setVisibility(View.GONE);
		}else {
			llayoutSx.setVisibility(View.VISIBLE);
			tvSx.setText(it.getStringExtra("Sx"));
		}
		if (it.getStringExtra("Djq").equals("")) {
			llayoutdjq.setVisibility(View.GONE);
		}else {
			llayoutdjq.setVisibility(View.VISIBLE);
			tvdjq.setText(it.getStringExtra("Djq"));
		}
		// The real-price field shows the Lq amount, or "0" when Lq is empty.
		if (it.getStringExtra("Lq").equals("")) {
			llayoutLq.setVisibility(View.GONE);
			tvReal.setText("0");
		}else {
			llayoutLq.setVisibility(View.VISIBLE);
			tvLq.setText(it.getStringExtra("Lq"));
			tvReal.setText(it.getStringExtra("Lq"));
		}
		if (it.getStringExtra("Sh").equals("")) {
			llayoutSh.setVisibility(View.GONE);
		}else {
			llayoutSh.setVisibility(View.VISIBLE);
			tvSh.setText(it.getStringExtra("Sh"));
		}
		if (it.getStringExtra("Pt").equals("")) {
			llayoutPt.setVisibility(View.GONE);
		}else {
			llayoutPt.setVisibility(View.VISIBLE);
			tvPt.setText(it.getStringExtra("Pt"));
		}
		// Stamped with the current device time when the screen opens.
		tvTime.setText(GetTimeUtil.timeStampToDate(System.currentTimeMillis()));

		// With count 1, a voucher (Djq) wins over credit (Sx), which wins over the Zf flag: 0
		// gives "零钱支付", anything else gives "车队支付". For example, count 1, Djq "", Sx "" and Zf 1
		// shows "车队支付". Any count other than 1 shows "混合支付".
		if (it.getIntExtra("count",1) == 1) {
			if (it.getStringExtra("Djq").equals("")) {
				if(it.getStringExtra("Sx").equals("")) {
					if (it.getIntExtra("Zf",0) == 0) {
						tvType.setText("零钱支付");
					}else {
						tvType.setText("车队支付");
					}

				}else {
					tvType.setText("授信支付");
				}
			}else {
				tvType.setText("代金券");
			}
		}else{
			tvType.setText("混合支付");
		}

	}


}
