/*
 * Shows the details of one transaction: price, time, type, remark, id, account and an optional
 * name. All values come from the starting intent's string extras, with no network call. The name
 * row appears only when a name is given.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

public class JyResultActivity extends BaseActivity {
    private TextView tvPrice;
    private TextView tvType;
    private TextView tvId;
    private TextView tvAccount;
    private TextView tvBz;
    private TextView tvTime;
    private TextView tvDianmian;
    /**
     * Holds the name row; findView hides it or shows it depending on the "name" extra.
     */
    private LinearLayout llayoutDianmian;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jyresult);
        findView();
        setListener();
    }

    private void findView() {
        tvPrice = (TextView) findViewById(R.id.tv_jyresult_price);
        tvType= (TextView) findViewById(R.id.tv_jyresult_type);
        tvId= (TextView) findViewById(R.id.tv_jyresult_id);
        tvAccount= (TextView) findViewById(R.id.tv_jyresult_account);
        tvBz= (TextView) findViewById(R.id.tv_jyresult_bz);
        tvTime= (TextView) findViewById(R.id.tv_jyresult_time);
        tvDianmian= (TextView) findViewById(R.id.tv_jyresult_dianmian);
        llayoutDianmian = (LinearLayout) findViewById(R.id.llayout_jyresult_dianmian);
        // The intent is read once, in findView, so the values are set when the screen is created.
        Intent intent = getIntent();
        // A missing extra leaves its field empty.
        tvPrice.setText(intent.getStringExtra("price"));
        tvTime.setText(intent.getStringExtra("time"));
        tvType.setText(intent.getStringExtra("type"));
        tvBz.setText(intent.getStringExtra("bz"));
        tvId.setText(intent.getStringExtra("id"));
        tvAccount.setText(intent.getStringExtra("account"));
        // A missing or empty "name" (FinishActivity and CarTeamFinishActivity pass none) hides the
        // row, and any other value is shown in it.
        if(TextUtils.isEmpty(intent.getStringExtra("name"))){
            llayoutDianmian.setVisibility(View.GONE);
        }else {
            llayoutDianmian.setVisibility(View.VISIBLE);
            tvDianmian.setText(intent.getStringExtra("name"));
        }

        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_jyresult), JyResultActivity.this, "交易明细", null, 2, 2, 0);
    }

    /**
     * Empty; this screen is display-only and sets no listeners of its own.
     */
    private void setListener() {

    }

}
