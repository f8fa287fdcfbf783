/*
 * Gives the gas fee allocation management screen its titled header; setListener attaches no
 * listeners, so the screen has nothing to interact with.
 */
package com.torralia.siji.Ui;

import android.os.Bundle;

import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

//气费分配管理
public class DistributeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distibute);
        findView();
        setListener();
    }

    private void findView() {
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_distribute), this, "气费分配管理", null, 2, 2, 0);
    }

    private void setListener() {

    }
}
