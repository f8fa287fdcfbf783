/*
 * Decides where to send the user before GasStationActivity opens. If the private "zysj.login"
 * preferences already hold a nonzero latitude, it forwards at once. Otherwise it starts Baidu
 * location, shows a progress dialog and waits for myListener. The listener saves the fix's
 * latitude and longitude to the same preferences and then forwards. Both paths pass the incoming
 * "type" (default 1) and "name" extras on to GasStationActivity and finish this activity.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.torralia.siji.R;

/**
 * 获取定位后跳转到附近页面
 */
public class BaiduActivity extends Activity {
	/**
	 * Opened in onCreate before either branch runs; the listener writes the fix into it, and
	 * onCreate reads it back on later launches.
	 */
	SharedPreferences mySharedPreferences;
	
    // 定位相关
    public LocationClient locationClient = null;

    /**
     * Created and shown only on the locating path, which is also the only path that registers the
     * listener that dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Set to false by the first location callback.
     */
    boolean isFirstLoc = true; // 是否首次定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐私政策合规声明
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_baidu);

        mySharedPreferences = getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);


        System.out.println("mySharedPreferences = " + mySharedPreferences.getFloat("latitude", 40));
        // Locating runs when no position was saved yet (a missing key reads as 0, as in
        // GasStationActivity's siteNum).
        if (mySharedPreferences.getFloat("latitude", 0) == 0) {
            //隐私公规声明
            LocationClient.setAgreePrivacy(true);

            // 定位初始化
            try {
                locationClient = new LocationClient(getApplicationContext());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener is registered and the options applied before start(), so the first fix
            // already goes through myListener with these settings.
            locationClient.registerLocationListener(myListener);
            //设置定位参数
            setLocationOption();

            //开启定位
            locationClient.start();
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("...请稍等...");
            // Outside taps will not close the dialog, but the back key still can, because
            // cancelable is left at its default.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress);

        } else {
            // Same forwarding as in the listener: type defaults to 1, and name is null when the
            // caller sent none.
            Intent intent = getIntent();
            Intent intent1 = new Intent();
            intent1.putExtra("type", intent.getIntExtra("type", 1));
            intent1.putExtra("name", intent.getStringExtra("name"));
            intent1.setClass(BaiduActivity.this, GasStationActivity.class);
            startActivity(intent1);
            this.finish();
            return;
        }
    }


    @Override
    protected void onDestroy() {

        // 退出时销毁定位
        if (locationClient != null) {
            // locationClient is non-null only on the locating path; stopping it ends the periodic
            // requests configured in setLocationOption.
            locationClient.stop();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//可选，设置是否使用gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式
        // Fixes arrive in Baidu's bd09ll latitude/longitude, and these are the values saved to the
        // preferences below.
        option.setCoorType("bd09ll");//可选，设置返回定位结果坐标系
        // Requests a fix every 5000 ms; the first one delivered forwards and finishes the
        // activity, after which onDestroy stops the client.
        option.setScanSpan(5000);//可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        locationClient.setLocOption(option);
    }

    /**
     * 实现实位回调监听
     */
    public BDLocationListener myListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Dismissed first, so the dialog does not stay attached once the activity finishes
            // below.
            progressDialog.dismiss();
            if (locationClient == null) {
                return;
            }

            // Built with a fixed direction of 100 and only printed.
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            System.out.println("locationData = " + locationData);
            LatLng laLng = new LatLng(location.getLatitude(), location.getLongitude());

            SharedPreferences.Editor editor = mySharedPreferences.edit();

            // The doubles are narrowed to floats. Once latitude is nonzero, later launches take
            // the forwarding branch in onCreate. For example, a fix at 39.91 stores 39.91f, and
            // the next open goes straight to GasStationActivity without locating.
            editor.putFloat("latitude", (float) laLng.latitude);
            editor.putFloat("longitude", (float) laLng.longitude);

            // commit() writes synchronously, so the position is saved before the next activity
            // starts and this one finishes.
            editor.commit();

            Intent intent = getIntent();
            Intent intent1 = new Intent();
            intent1.putExtra("type", intent.getIntExtra("type", 1));
            intent1.putExtra("name", intent.getStringExtra("name"));
            intent1.setClass(BaiduActivity.this, GasStationActivity.class);
            startActivity(intent1);
            BaiduActivity.this.finish();

            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdateFactory.newLatLngZoom(ll, 16);
            }
        }

    };

}
