/*
 * Tools menu: findView sets the title and looks up three rows, and setListener makes two of them
 * open PeccancyActivity and WeatherActivity. Each onResume passes titleLayout, found in findView
 * during onCreate, to titleUtil.findCount so the title bar is refreshed on return.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

public class ToolActivity extends BaseActivity {
    private LinearLayout llayoutPeccancy;
    private LinearLayout llayoutCalculation;
    private LinearLayout llayoutWeather;
    /**
     * Created here and replaced in findView; onResume uses the instance from findView.
     */
    TitleUtil titleUtil = new TitleUtil();
    private View titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        findView();
        setListener();
    }

    private void findView() {
        llayoutPeccancy = (LinearLayout) findViewById(R.id.llayout_tool_peccancy);
        llayoutCalculation = (LinearLayout) findViewById(R.id.llayout_tool_calculation);
        llayoutWeather = (LinearLayout) findViewById(R.id.llayout_tool_weather);

        titleUtil = new TitleUtil();
        titleLayout = findViewById(R.id.include_tool);
        titleUtil.changeTitle(titleLayout, this, "工具应用", null, 2, 0, 0);
    }

    private void setListener() {
        llayoutPeccancy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent peccancy = new Intent(ToolActivity.this, PeccancyActivity.class);
                startActivity(peccancy);
            }
        });
        llayoutWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent weather = new Intent(ToolActivity.this, WeatherActivity.class);
                startActivity(weather);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, using the title view saved by findView.
        titleUtil.findCount(this, titleLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only logged; nothing else acts on them.
        System.out.println("data = " + data);
    }

}
