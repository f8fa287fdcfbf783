/*
 * Drives a test screen that pauses and restarts location reporting for one order through
 * LocationOpenApi. onCreate copies the order's trip data from the launching Intent and prefills
 * the driver-name and plate fields. It then asks the server for app credentials and wires four
 * buttons to four reporting calls. findCode posts the order id and, on a "200" reply, passes the
 * returned appCode and appId to initLocation, which authenticates LocationOpenApi; the buttons do
 * not wait for that to finish. Each button builds a one-element ShippingNoteInfo array from the
 * shared trip fields and sends a pause or a restart.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.amap.api.location.AMapLocationClient;
import com.android.volley.VolleyError;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CeShiActivity extends BaseActivity {
    private EditText etName, etCarno;
    private Button btnStop, btnRestart, btnstop2, btnrestart2;
    /**
     * Trip values from the Intent extras, each null when its extra is absent. They are read again
     * on every button press, so apart from the two edit fields the actions send the values the
     * screen was opened with. zcoordinate and xcoordinate must be "latitude,longitude" text, as
     * the action methods split them.
     */
    private String orderId, shipmentsite, unloadsite, zhuanghuo, xiehuo, zcoordinate, xcoordinate, licenceplate, drivername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceshi);
        etName = (EditText) findViewById(R.id.et_ceshi_name);
        etCarno = (EditText) findViewById(R.id.et_ceshi_carno);
        btnStop = (Button) findViewById(R.id.btn_ceshi_stop);
        btnstop2 = (Button) findViewById(R.id.btn_ceshi_stop2);
        btnrestart2 = (Button) findViewById(R.id.btn_ceshi_restart2);
        btnRestart = (Button) findViewById(R.id.btn_ceshi_restart);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        shipmentsite = intent.getStringExtra("shipmentsite");
        unloadsite = intent.getStringExtra("unloadsite");
        zhuanghuo = intent.getStringExtra("zhuanghuo");
        xiehuo = intent.getStringExtra("xiehuo");
        zcoordinate = intent.getStringExtra("zcoordinate");
        xcoordinate = intent.getStringExtra("xcoordinate");
        licenceplate = intent.getStringExtra("licenceplate");
        drivername = intent.getStringExtra("drivername");
        // The two fields start with the Intent's driver name and plate. Changelocation later reads
        // etName and Changelocation2 reads etCarno, so edits made here affect only those two
        // restarts.
        etName.setText(drivername);
        etCarno.setText(licenceplate);

        // Starts the credential request asynchronously before the buttons are wired, so a press
        // that comes before the reply calls LocationOpenApi before initLocation has run.
        findCode();
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pauselocation();
            }
        });
        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Changelocation();
            }
        });
        btnstop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pauselocation2();
            }
        });
        btnrestart2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Changelocation2();
            }
        });
    }

    /**
     * Posts orderId to Constants.findCode under the request tag "findCode" and hands the reply's
     * data.appCode and data.appId to initLocation. A code other than "200", a missing key or a
     * network error only prints to standard output, so authentication is skipped without telling
     * the user.
     */
    private void findCode() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        VolleyRequestUtil.RequestPost(this, Constants.findCode, "findCode", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("findCode = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // code is compared as a string; getString turns a numeric 200 into "200", so
                    // either form matches, and any other value ends the flow here.
                    if (jsonObject.getString("code").equals("200")) {
                        initLocation(jsonObject.getJSONObject("data").getString("appCode"), jsonObject.getJSONObject("data").getString("appId"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });

    }

    /**
     * Authenticates LocationOpenApi for this package with the server-supplied code and id and the
     * "release" environment string. Both callbacks are empty, so neither success nor failure is
     * shown or logged, and nothing in this class records whether it worked.
     */
    public void initLocation(String AppCode, String AppId) {
        LocationOpenApi.auth(CeShiActivity.this, "com.torralia.siji", AppCode, AppId, "release", new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    /**
     * Sends a pause for this order with the driver-change reason text, using the plate and driver
     * name from the Intent rather than from the edit fields. The same ShippingNoteInfo setup is
     * repeated in all four action methods, so a change to how a note is built has to be made in
     * each of them.
     */
    private void Pauselocation() {
        ShippingNoteInfo[] infos = new ShippingNoteInfo[1];
        ShippingNoteInfo info = new ShippingNoteInfo();
        // The serial number is the same fixed string in all four methods. The note is identified
        // by orderId, and its start and end subdivision codes come from shipmentsite and
        // unloadsite.
        info.setSerialNumber("0000");
        info.setStartCountrySubdivisionCode(shipmentsite);
        info.setEndCountrySubdivisionCode(unloadsite);
        info.setShippingNoteNumber(orderId);
        // The part after the first comma is the longitude and the part before it is the latitude,
        // so "30.5,114.3" gives latitude 30.5 and longitude 114.3. A null coordinate throws
        // NullPointerException. Text without a comma makes indexOf return -1 and substring(0, -1)
        // throw, and a non-numeric part throws NumberFormatException. None of these is caught, so
        // the press ends before anything is sent.
        Double startLongitude = Double.parseDouble(zcoordinate.substring(zcoordinate.indexOf(",") + 1, zcoordinate.length()));
        Double startLatitude = Double.parseDouble(zcoordinate.substring(0, zcoordinate.indexOf(",")));

        info.setStartLongitude(startLongitude);
        info.setStartLatitude(startLatitude);
        Double endLongitude = Double.parseDouble(xcoordinate.substring(xcoordinate.indexOf(",") + 1, xcoordinate.length()));
        Double endLatitude = Double.parseDouble(xcoordinate.substring(0, xcoordinate.indexOf(",")));
        info.setEndLongitude(endLongitude);
        info.setEndLatitude(endLatitude);
        info.setStartLocationText(zhuanghuo);
        info.setEndLocationText(xiehuo);
        infos[0] = info;
        // Records with the AMap location SDK that its privacy notice was shown and agreed to,
        // before the location library is called; every action repeats this pair.
        AMapLocationClient.updatePrivacyShow(CeShiActivity.this, true, true);
        AMapLocationClient.updatePrivacyAgree(CeShiActivity.this, true);
        // The result only reaches standard output; a failure prints its two callback strings
        // separated by a comma.
        LocationOpenApi.pause(CeShiActivity.this, licenceplate, drivername, "[02]换司机", infos, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {
                System.out.println("Pause成功 = ");
            }

            @Override
            public void onFailure(String s, String s1) {
                System.out.println("Pause失败 = " + s + "," + s1);
            }
        });
    }

    /**
     * Restarts reporting with the same note data and driver-change reason as Pauselocation. The
     * driver name is taken from etName as currently typed, while the plate still comes from the
     * Intent.
     */
    private void Changelocation() {
        ShippingNoteInfo[] infos = new ShippingNoteInfo[1];
        ShippingNoteInfo info = new ShippingNoteInfo();
        info.setSerialNumber("0000");
        info.setStartCountrySubdivisionCode(shipmentsite);
        info.setEndCountrySubdivisionCode(unloadsite);
        info.setShippingNoteNumber(orderId);
        Double startLongitude = Double.parseDouble(zcoordinate.substring(zcoordinate.indexOf(",") + 1, zcoordinate.length()));
        Double startLatitude = Double.parseDouble(zcoordinate.substring(0, zcoordinate.indexOf(",")));

        info.setStartLongitude(startLongitude);
        info.setStartLatitude(startLatitude);
        Double endLongitude = Double.parseDouble(xcoordinate.substring(xcoordinate.indexOf(",") + 1, xcoordinate.length()));
        Double endLatitude = Double.parseDouble(xcoordinate.substring(0, xcoordinate.indexOf(",")));
        info.setEndLongitude(endLongitude);
        info.setEndLatitude(endLatitude);
        info.setStartLocationText(zhuanghuo);
        info.setEndLocationText(xiehuo);
        infos[0] = info;
        AMapLocationClient.updatePrivacyShow(CeShiActivity.this, true, true);
        AMapLocationClient.updatePrivacyAgree(CeShiActivity.this, true);
        LocationOpenApi.restart(CeShiActivity.this, licenceplate, etName.getText().toString(), "[02]换司机", infos, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {
                System.out.println("restart成功 = ");
                // Reads the driver name from the first returned note, so an empty list throws
                // IndexOutOfBoundsException inside the callback.
                System.out.println("restart成功 = " + list.get(0).getDriverName());
            }

            @Override
            public void onFailure(String s, String s1) {
                System.out.println("restart失败 = " + s + "," + s1);
            }
        });
    }

    /**
     * Same pause as Pauselocation, with the plate and driver name from the Intent, but it sends
     * the vehicle-change reason text instead of the driver-change one.
     */
    private void Pauselocation2() {
        ShippingNoteInfo[] infos = new ShippingNoteInfo[1];
        ShippingNoteInfo info = new ShippingNoteInfo();
        info.setSerialNumber("0000");
        info.setStartCountrySubdivisionCode(shipmentsite);
        info.setEndCountrySubdivisionCode(unloadsite);
        info.setShippingNoteNumber(orderId);
        Double startLongitude = Double.parseDouble(zcoordinate.substring(zcoordinate.indexOf(",") + 1, zcoordinate.length()));
        Double startLatitude = Double.parseDouble(zcoordinate.substring(0, zcoordinate.indexOf(",")));

        info.setStartLongitude(startLongitude);
        info.setStartLatitude(startLatitude);
        Double endLongitude = Double.parseDouble(xcoordinate.substring(xcoordinate.indexOf(",") + 1, xcoordinate.length()));
        Double endLatitude = Double.parseDouble(xcoordinate.substring(0, xcoordinate.indexOf(",")));
        info.setEndLongitude(endLongitude);
        info.setEndLatitude(endLatitude);
        info.setStartLocationText(zhuanghuo);
        info.setEndLocationText(xiehuo);
        infos[0] = info;
        AMapLocationClient.updatePrivacyShow(CeShiActivity.this, true, true);
        AMapLocationClient.updatePrivacyAgree(CeShiActivity.this, true);
        LocationOpenApi.pause(CeShiActivity.this, licenceplate, drivername, "[02]换车，原车损坏", infos, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {
                System.out.println("Pause成功 = ");
            }

            @Override
            public void onFailure(String s, String s1) {
                System.out.println("Pause失败 = " + s + "," + s1);
            }
        });
    }


    /**
     * Restart paired with Pauselocation2, using the same note data and vehicle-change reason. The
     * plate is taken from etCarno as currently typed and the driver name from the Intent.
     */
    private void Changelocation2() {
        ShippingNoteInfo[] infos = new ShippingNoteInfo[1];
        ShippingNoteInfo info = new ShippingNoteInfo();
        info.setSerialNumber("0000");
        info.setStartCountrySubdivisionCode(shipmentsite);
        info.setEndCountrySubdivisionCode(unloadsite);
        info.setShippingNoteNumber(orderId);
        Double startLongitude = Double.parseDouble(zcoordinate.substring(zcoordinate.indexOf(",") + 1, zcoordinate.length()));
        Double startLatitude = Double.parseDouble(zcoordinate.substring(0, zcoordinate.indexOf(",")));

        info.setStartLongitude(startLongitude);
        info.setStartLatitude(startLatitude);
        Double endLongitude = Double.parseDouble(xcoordinate.substring(xcoordinate.indexOf(",") + 1, xcoordinate.length()));
        Double endLatitude = Double.parseDouble(xcoordinate.substring(0, xcoordinate.indexOf(",")));
        info.setEndLongitude(endLongitude);
        info.setEndLatitude(endLatitude);
        info.setStartLocationText(zhuanghuo);
        info.setEndLocationText(xiehuo);
        infos[0] = info;
        AMapLocationClient.updatePrivacyShow(CeShiActivity.this, true, true);
        AMapLocationClient.updatePrivacyAgree(CeShiActivity.this, true);
        LocationOpenApi.restart(CeShiActivity.this, etCarno.getText().toString(), drivername, "[02]换车，原车损坏", infos, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {
                System.out.println("restart成功 = ");
                System.out.println("restart成功 = " + list.get(0).getDriverName());
            }

            @Override
            public void onFailure(String s, String s1) {
                System.out.println("restart失败 = " + s + "," + s1);
            }
        });
    }
}
