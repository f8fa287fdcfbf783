/*
 * Lists the logged-in user's cars from the server in a ListView and opens a car's details when a
 * row is tapped. Each onResume posts the stored userID and refills the adapter's list from the
 * reply. The title bar listener runs a second request that checks the driver's status and sends
 * the user either to add a car or to the driver-info screen. One progress dialog is shared by both
 * requests. A SharedPreferences file holds the userID those requests read, and the load writes the
 * details of any car whose status is 1 into the same file.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.CompanyinfoAdapter;
import com.torralia.siji.Model.BaseCar;
import com.torralia.siji.Model.Car;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoActivity extends BaseActivity {
    /**
     * The dialog is shown before a load and dismissed by that load's callbacks. The one exception
     * is isFaceCheck's success with code "200", which leaves it showing.
     */
    ProgressDialog progressDialog;

    private TextView textView;
    private ListView lvCompanyinfo;

    /**
     * Holds car IDs from each successful load. It is appended to and never cleared here, so a
     * reload adds the same IDs again.
     */
    private List<String> list = new ArrayList<>();
    CompanyinfoAdapter companyinfoAdapter;

    TitleUtil titleUtil = new TitleUtil();
    View titleLayout;

    SharedPreferences mySharedPreferences;

    /**
     * This is the list given to the adapter in onCreate. It must stay the same instance, which is
     * why loads clear and refill it in place.
     */
    List<BaseCar> getData = new ArrayList<>();

    Car car;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyinfo);
        findView();
        setListener();

        // The layout is set after show() so that it replaces the view the dialog builds when first
        // shown. The getmyCars call from onResume, which runs right after onCreate, dismisses it.
        progressDialog.show();
        progressDialog.setContentView(R.layout.layout_progress);

        companyinfoAdapter = new CompanyinfoAdapter(this, getData);
        lvCompanyinfo.setAdapter(companyinfoAdapter);
    }

    private void findView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);

        lvCompanyinfo = (ListView) findViewById(R.id.lv_companyinfo);
        textView = (TextView) findViewById(R.id.tv_companyinfo);


        // The same preferences file supplies userID to both requests and receives the car with
        // status 1 in getmyCars.
        mySharedPreferences = getSharedPreferences("zysj.login", MODE_PRIVATE);
        titleLayout = findViewById(R.id.include_companyinfo);
        titleUtil.changeTitle(titleLayout, this, "我的车辆", "添加", 2, 1, 13);
        titleUtil.setMessageListener(new TitleUtil.MessageListener() {
            @Override
            public void onMessage() {
                // The callbacks of the driver-status request dismiss the dialog again.
                progressDialog.show();
                Creatfindbyuserid();
            }
        });
    }


    private void setListener() {
        lvCompanyinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CompanyInfoActivity.this, CarMessageActivity.class);
                // Positions match getData because it is the list the adapter shows. It is only
                // refilled by a successful load.
                intent.putExtra("code", getData.get(position).getIsAuthentication());

                // This cast compiles for any object. It succeeds at run time only if BaseCar
                // implements Serializable.
                intent.putExtra("data", (Serializable) getData.get(position));
                startActivity(intent);
            }
        });
    }

    private void getmyCars() {
        HashMap<String, String> mapVerify = new HashMap<>();
        // If no userID is stored, null is put into the request map.
        mapVerify.put("userID", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(this, Constants.UrlmyCars, "getmyCars", mapVerify, new VolleyListenerInterface(CompanyInfoActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("getmyCars = " + result);
                car = JsonParser.parserCar(result);

                // Any code other than 200 only dismisses the dialog and leaves the shown list
                // unchanged.
                if (car.code == 200) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("应交通厅要求，请完善车辆挂车行驶证主副页信息");
                    // Every car with status 1 overwrites the same keys. For statuses [1, 0, 1],
                    // the third car's ID, plate and model are the ones kept.
                    for (int i = 0; i < car.getData().size(); i++) {
                        if (car.getData().get(i).getCarStatus()==1){
                            SharedPreferences.Editor editor = mySharedPreferences.edit();
                            editor.putString("renzhengcar","301");
                            editor.putString("carId",car.getData().get(i).getCarId());
                            editor.putString("licencePlate",car.getData().get(i).getLicencePlate());
                            editor.putString("carmodels",car.getData().get(i).getCarModels());
                            editor.commit();
                        }
                    }

                    // Clearing and refilling the adapter's own list, then notifying it, redraws
                    // the rows without building a new adapter.
                    getData.clear();
                    getData.addAll(car.getData());
                    companyinfoAdapter.notifyDataSetChanged();

                    for (int i = 0; i < car.getData().size(); i++) {
                        list.add(car.getData().get(i).getCarId());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
            }

        });

    }

    public void isFaceCheck() {
        VolleyRequestUtil.RequestGet(Constants.aliFace, "isFaceCheck", new VolleyListenerInterface(CompanyInfoActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {

                System.out.println("isFaceCheck = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString turns a numeric 200 into "200" as well. A missing code gives "",
                    // so the info toast is shown.
                    if (!jsonObject.optString("code").equals("200")) {
                        Toast.makeText(CompanyInfoActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(CompanyInfoActivity.this, "连接失败,请重试", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

        });

    }

    //创建车辆申请
    private void Creatfindbyuserid() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(this, Constants.Urlfindbyuserid, "Creatfindbyuserid", map, new VolleyListenerInterface(CompanyInfoActivity.this,
                VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("Creatfindbyuserid = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // get returns the parsed value, so these branches match only a code sent as a
                    // JSON string. A missing code makes get throw, and that is caught below.
                    if (jsonObject.get("code").equals("200")) {

                        Intent intent = new Intent(CompanyInfoActivity.this, CarMessageActivity.class);
                        // Code 3 opens the car screen with no car data, unlike a row tap, which
                        // passes the car object.
                        intent.putExtra("code", 3);
                        startActivity(intent);


                    } else if (jsonObject.get("code").equals("300")) {
                        //司机未填写信息
                        Intent intent = new Intent(CompanyInfoActivity.this, DriverInfoActivity.class);
                        intent.putExtra("type", 0);
                        startActivity(intent);

                    } else if (jsonObject.get("code").equals("301")) {

                        //审核中
                        Toast.makeText(CompanyInfoActivity.this, "请等待司机认证通过！", Toast.LENGTH_SHORT).show();

                    } else if (jsonObject.get("code").equals("305")) {
                        Intent intent = new Intent(CompanyInfoActivity.this, DriverInfoActivity.class);

                        // The raw reply string is passed as "data" here. getJSONObject and getInt
                        // throw if the fields are absent, which skips startActivity.
                        intent.putExtra("code", jsonObject.getJSONObject("data").getInt("isAuthentication"));
                        intent.putExtra("data", result);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
            }
        });
    }


    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the list after returning from CarMessageActivity or
        // DriverInfoActivity.
        getmyCars();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
