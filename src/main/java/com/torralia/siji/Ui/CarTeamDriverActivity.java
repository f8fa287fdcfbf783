/*
 * Sets up a screen with the activity_carteamdriver layout and a TitleUtil header; setListener
 * attaches nothing, so the screen has no behaviour beyond its layout and title.
 */
package com.torralia.siji.Ui;

import android.os.Bundle;

import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

public class CarTeamDriverActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carteamdriver);
        findView();
        setListener();
    }
    private void findView(){
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_carteamdriver),this,"分管司机管理",null,2,2,0);
    }
    private void setListener(){

    }
}
