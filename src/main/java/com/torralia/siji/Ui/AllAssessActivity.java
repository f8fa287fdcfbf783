/*
 * Lists all reviews (全部评价) in a ListView backed by AllAssessAdapter, which is built from the
 * activity context alone.
 */
package com.torralia.siji.Ui;

import android.os.Bundle;
import android.widget.ListView;

import com.torralia.siji.Adapter.AllAssessAdapter;
import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

public class AllAssessActivity extends BaseActivity {

	private AllAssessAdapter allAssessAdapter;
	private ListView lvAllassess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allassess);
		findView();
		setAdapter();
	}

	private void findView() {
		lvAllassess = (ListView) findViewById(R.id.lv_allassess);

		//标题
		new TitleUtil().changeTitle(findViewById(R.id.include_allassess), this, "全部评价", null, 2, 2, 0);
	}

	/**
	 * The adapter receives only this activity as context. No list or request is made here, so any
	 * rows it shows come from inside the adapter.
	 */
	private void setAdapter() {
		allAssessAdapter = new AllAssessAdapter(this);
		lvAllassess.setAdapter(allAssessAdapter);
	}

}
