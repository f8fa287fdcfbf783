/*
 * Shows a route inside a WebView, from the device's stored position to a destination passed in the
 * launching Intent, and offers two buttons that hand the same destination to an installed
 * navigation app. findView reads the destination extras, turns on JavaScript and DOM storage in
 * the WebView, and loads the page with start and end coordinates as query parameters. setListener
 * then wires the two buttons, which read the same latitude and longitude fields. onCreate must
 * call findView before setListener, because the listeners use the views that findView binds.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;

import java.io.File;

public class RoutePlanActivity extends BaseActivity {
    private WebView wv;

    private TextView tvBaidu;
    private TextView tvGaode;

    /**
     * Destination coordinates as strings from the Intent extras; if an extra is absent the field
     * is null, and string concatenation puts the text null into the URLs below.
     */
    private String longitude;
    private String latitude;
    SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_routeplan);
        findView();
        setListener();
    }

    private void findView() {
        // Start coordinates come from the same zysj.login preferences file the other screens use,
        // read as floats under longitude and latitude.
        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        tvBaidu = (TextView) findViewById(R.id.tv_routeplan_baidu);
        tvGaode = (TextView) findViewById(R.id.tv_routeplan_gaode);
        wv = (WebView) findViewById(R.id.wb_routeplan);
        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for the loaded map page to run its scripts, and DOM storage gives
        // the page localStorage.
        wv.getSettings().setJavaScriptEnabled(true);
        Intent intent = getIntent();
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        new TitleUtil().changeTitle(findViewById(R.id.include_routeplan),
                RoutePlanActivity.this, "路线规划", null,
                2, 2,
                0);

        System.out.println("1 " + Constants.H5Map + "?mbstart_x="+mySharedPreferences.getFloat("longitude", (float) 116.0)+"&&mbstart_y="+mySharedPreferences.getFloat("latitude", (float) 40.0)+"&&mbend_x="+longitude+"&&mbend_y="+latitude);
        // mbstart_x and mbstart_y come from the stored floats, and mbend_x and mbend_y from the
        // extras; when nothing is stored, getFloat returns the fixed fallbacks written here.
        wv.loadUrl(Constants.H5Map + "?mbstart_x="+mySharedPreferences.getFloat("longitude", (float) 116.0)+"&&mbstart_y="+mySharedPreferences.getFloat("latitude", (float) 40.0)+"&&mbend_x="+longitude+"&&mbend_y="+latitude);
    }

    private void setListener() {
        tvBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 目的地坐标
                Intent intent = new Intent();

                // This URI puts latitude before longitude, separated by a comma, and the Intent
                // names no action or package, so the system resolves it by its custom scheme
                // alone.
                intent.setData(Uri.parse("baidumap://map/navi?location=" + latitude
                        + "," + longitude));

                // Launches only if the target package looks installed; otherwise a toast asks the
                // user to install it, and startActivity is never reached.
                if (isInstallByread("com.baidu.BaiduMap")) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "请安装百度地图", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvGaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInstallByread("com.autonavi.minimap")) {
                    // Unlike the other button, this Intent uses the VIEW action and is pinned with
                    // setPackage, so only that app can receive it; latitude and longitude go in
                    // separate lat and lon parameters.
                    Intent intent = new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("androidamap://navi?sourceApplication=示例物流&lat="
                                    + latitude
                                    + "&lon="
                                    + longitude
                                    + "&dev=1&style=2"));
                    intent.setPackage("com.autonavi.minimap");
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "请安装高德地图", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 检查手机上是否安装了指定的软件
     */
    private boolean isInstallByread(String packageName) {
        // Treats a package as installed when a directory named after it exists under /data/data;
        // it returns false whenever that path is absent or this process cannot see it.
        return new File("/data/data/" + packageName).exists();
    }


}
