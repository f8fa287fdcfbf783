/*
 * Lets the user pick one of their cars and take a goods order with it. Each onResume posts the
 * user id to fetch their cars, keeps the first car returned, shows its plate in the list and saves
 * the car's state in the "zysj.login" preferences. Tapping the bottom button either opens
 * RenZhengDialog when no car is loaded, or builds a JSON body of user id, goods id and selected
 * car id and posts it. A "200" or "300" reply returns to MainActivity and closes this screen.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torralia.siji.Adapter.GrabAdapter;
import com.torralia.siji.Model.BaseCar;
import com.torralia.siji.Model.Car;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.RenZhengDialog;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrabActivity extends BaseActivity {
    SharedPreferences mySharedPreferences;
    private String jsonString;
    private TextView tvOk;
    /**
     * Parallel lists where index i of one matches index i of the other; getmyCars clears both and
     * refills them with at most one car.
     */
    private List<String> listCarID = new ArrayList<>();
    private List<String> listLicencePlate = new ArrayList<>();
    private String goodsId;
    private ListView lvGrab;
    private GrabAdapter grabAdapter;
    /**
     * Index of the tapped row, starting at 0; it picks the car id sent on confirm and tells the
     * adapter which row to mark.
     */
    private int station = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab);
        findView();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here rather than in onCreate reloads the cars every time the screen comes
        // back into view.
        getmyCars();
    }

    private void findView() {
        // Opened in findView, which onCreate calls before onResume, so getmyCars always finds the
        // preferences ready.
        mySharedPreferences=getSharedPreferences("zysj.login", Activity.MODE_PRIVATE);
        lvGrab = (ListView) findViewById(R.id.lv_grab);
        tvOk = (TextView) findViewById(R.id.tv_grab_bottom);
        goodsId = getIntent().getStringExtra("goodsId");
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_grab),GrabActivity.this,"抢单",null,2,2,0);
    }

    private void setListener() {
        lvGrab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                station=position;
                // A new adapter is built with the new index instead of updating the old one, so
                // the list redraws with the tapped row marked.
                grabAdapter = new GrabAdapter(GrabActivity.this, listLicencePlate, station);
                lvGrab.setAdapter(grabAdapter);

            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id list means no car was loaded, for example after a reply with no data
                // or a non-200 code, so no order is posted.
                if(listCarID.size()==0){
                    RenZhengDialog.setRenZheng(GrabActivity.this);
                }else {
                    Map<String, String> map = new HashMap<>();
                    map.put("creatUserId", mySharedPreferences.getString("userID", null));
                    map.put("goodsId", goodsId);
                    map.put("carId", listCarID.get(station));
                    Gson gson = new Gson();
                    // Kept in a field because Getcreate reads it, so it must be set before that
                    // call.
                    jsonString = gson.toJson(map);
                    System.out.println("string = " + jsonString);
                    Getcreate();
                }

            }
        });
    }
    private void getmyCars(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userID", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(GrabActivity.this, Constants.Urlsave, "getmyCars", map, new VolleyListenerInterface(GrabActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getmyCars = " + result);
                Car car = JsonParser.parserCar(result);
                // Clearing before the code check means any non-200 reply leaves no car selectable.
                listCarID.clear();
                listLicencePlate.clear();

                    if (car.code == 200) {
                        // With no cars, "300" is stored under "renzhengcar"; with a car, "301" is
                        // stored along with its id and plate.
                        if (car.getData().size() == 0) {
                            SharedPreferences.Editor shared = mySharedPreferences.edit();
                            shared.putString("renzhengcar", "300");
                            shared.commit();
                        } else {
                            // Only the first car in the reply is used; any others are ignored.
                            listCarID.add(((BaseCar) car.getData().get(0)).getCarId());
                            listLicencePlate.add(((BaseCar) car.getData().get(0)).getLicencePlate());
                            grabAdapter=new GrabAdapter(GrabActivity.this,listLicencePlate,station);
                            lvGrab.setAdapter(grabAdapter);
                            SharedPreferences.Editor shared = mySharedPreferences.edit();
                            shared.putString("renzhengcar", "301");
                            shared.putString("carId", ((BaseCar) car.getData().get(0)).getCarId());
                            shared.putString("licencePlate", ((BaseCar) car.getData().get(0)).getLicencePlate());
                            shared.commit();


                        }

                    }
            }
            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });
    }
    private void Getcreate() {
        HashMap<String, String> map = new HashMap<>();
        // The whole order is sent as one form field, "jsonStr", holding the JSON built on confirm.
        map.put("jsonStr", jsonString);

        VolleyRequestUtil.RequestPost(GrabActivity.this, Constants.Urlcreate, "Getcreate", map, new VolleyListenerInterface(GrabActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("Getcreate = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The code is compared as a string. "200" returns with extra "grabid" 1, "300"
                    // shows the server's "message" first, and any other code leaves this screen
                    // open.
                    if(jsonObject.getString("code").equals("200")){
                        Toast.makeText(GrabActivity.this,"抢单成功！",Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(GrabActivity.this,MainActivity.class);
                        intent.putExtra("grabid",1);
                        startActivity(intent);
                        finish();
                    }else if(jsonObject.getString("code").equals("300")){
                        Toast.makeText(GrabActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(GrabActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // Network failures are only logged; the user stays on this screen and can tap
                // again.
                System.out.println("结果" + error.toString());
            }
        });
    }
}
