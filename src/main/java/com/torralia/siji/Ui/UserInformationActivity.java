/*
 * Builds the personal information screen and routes the user by the authentication state the
 * server returns for the stored user id. Tapping the driver row shows the shared progress dialog,
 * posts the id to Urlfindbyuserid and opens DriverInfoActivity with the result. The company row
 * opens CompanyInfoActivity directly. The car team row posts the same request, records the
 * returned code in the "zysj.login" preferences, then either opens SearchCarTeamActivity or asks
 * for authentication. isFaceCheck and getmyCars follow the same pattern: a Volley request whose
 * callbacks pick the next screen or message and dismiss the dialog on failure.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.Model.BaseCar;
import com.torralia.siji.Model.Car;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.RenZhengDialog;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInformationActivity extends BaseActivity {
    private LinearLayout llayoutDriver;
    private LinearLayout llayoutCompany;
    private LinearLayout llayoutCarTeam;
    private TextView tvCarTeam;
    /**
     * Backed by the "zysj.login" file; holds userID, which every request here sends, plus the
     * renzhenguser, renzhengcar, carId and licencePlate values that the callbacks write.
     */
    SharedPreferences mySharedPreferences;
    private RadioGroup radioGroup;
    private RadioButton rb1;
    private RadioButton rb2;
    /**
     * Shared by all the requests below; only the driver row shows it, and the callbacks dismiss it
     * on most paths.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinformation);
        findView();
        setListener();
    }

    private void findView() {
        // Created once rather than per request so any callback can dismiss the same instance;
        // touches outside it do not close it.
        progressDialog = new ProgressDialog((Activity) this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        new TitleUtil().changeTitle(findViewById(R.id.include_userinformation),
                this, "个人信息", null, 2,
                3, 0);

        llayoutDriver = (LinearLayout) findViewById(R.id.llayout_userinfomation_driverinfo);
        llayoutCompany = (LinearLayout) findViewById(R.id.llayout_userinfomation_companyinfo);
        llayoutCarTeam = (LinearLayout) findViewById(R.id.llayout_userinformation_carteam);
        tvCarTeam = (TextView) findViewById(R.id.tv_userinformation_carteam);
        radioGroup = (RadioGroup) findViewById(R.id.rg_userinfomation);
    }

    private void setListener() {
        // The dialog is shown before the request so it covers the network wait; Creatfindbyuserid
        // dismisses it first thing on success and in onMyError.
        llayoutDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                Creatfindbyuserid("");
            }
        });

        llayoutCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInformationActivity.this,
                        CompanyInfoActivity.class);
                startActivity(intent);
            }
        });
        llayoutCarTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the driver row, no progress dialog is shown before this request.
                Creatfindbyuserid1();
            }
        });
    }

    /**
     * A response with code "200" passes its data string on to Creatfindbyuserid, keeping the
     * dialog up for that second request. Any other code shows the server's info message and closes
     * the dialog. If the body is not JSON the exception is only printed and the dialog stays open.
     */
    public void isFaceCheck() {
        VolleyRequestUtil.RequestGet(Constants.aliFace, "isFaceCheck", new VolleyListenerInterface(UserInformationActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("isFaceCheck = " + result);
                try {

                    JSONObject object = new JSONObject(result);
                    if (object.optString("code").equals("200")) {
                        Creatfindbyuserid(object.optString("data"));
                    } else {
                        Toast.makeText(UserInformationActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(UserInformationActivity.this, "连接失败,请重试", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Posts the stored userID under the key userId and opens DriverInfoActivity for codes 200,
     * 300, 301 and 305; any other code opens nothing.
     */
    private void Creatfindbyuserid(String isFace) {
        HashMap<String, String> map = new HashMap<String, String>();
        // getString returns null when no userID has been saved, and that null is what goes into
        // the map.
        map.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(this, Constants.Urlfindbyuserid,
                "Creatfindbyuserid", map, new VolleyListenerInterface(
                        UserInformationActivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        // Dismissed before parsing so that a malformed body or an unlisted code
                        // still closes the dialog.
                        progressDialog.dismiss();
                        System.out.println("Creatfindbyuserid = " + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // Codes 200, 301 and 305 all forward data.isAuthentication as the code
                            // extra plus the whole response body as data. If data or
                            // isAuthentication is missing, the JSONException is caught and no
                            // screen opens.
                            if (object.get("code").equals("200")) {
                                Intent intent = new Intent(
                                        UserInformationActivity.this,
                                        DriverInfoActivity.class);
                                intent.putExtra("code",
                                        object.getJSONObject("data")
                                                .getInt("isAuthentication"));
                                intent.putExtra("data", result);
                                startActivity(intent);
                            } else if (object.get("code").equals("300")) {

                                Intent intent = new Intent(
                                        UserInformationActivity.this,
                                        DriverInfoActivity.class);
                                // Code 300 carries neither code nor data, only type 0.
                                intent.putExtra("type", 0);
                                startActivity(intent);
                            } else if (object.get("code").equals("301")) {
                                Intent intent = new Intent(
                                        UserInformationActivity.this,
                                        DriverInfoActivity.class);
                                intent.putExtra("code", object.getJSONObject("data")
                                        .getInt("isAuthentication"));
                                intent.putExtra("data", result);
                                startActivity(intent);
                            } else if (object.get("code").equals("305")) {
                                Intent intent = new Intent(
                                        UserInformationActivity.this,
                                        DriverInfoActivity.class);
                                intent.putExtra("code", object.getJSONObject("data")
                                        .getInt("isAuthentication"));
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

    /**
     * Same request as Creatfindbyuserid, but the result is stored and used to gate the car team
     * search instead of opening the driver screen.
     */
    private void Creatfindbyuserid1() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(this, Constants.Urlfindbyuserid,
                "Creatfindbyuserid", map, new VolleyListenerInterface(
                        UserInformationActivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("Creatfindbyuserid = " + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            SharedPreferences.Editor editor = mySharedPreferences
                                    .edit();
                            // getString throws before commit when code is absent, so in that case
                            // neither preference is written. Otherwise renzhenguser takes the user
                            // code, and renzhengcar is set to 301 whatever the result.
                            editor.putString("renzhenguser",
                                    object.getString("code"));
                            editor.putString("renzhengcar", "301");
                            editor.commit();
                            // Only code 200 continues to SearchCarTeamActivity; 300 opens the
                            // authentication prompt, 301 and 305 show the same wait message, and
                            // any other code does nothing.
                            if (object.getString("code").equals("200")) {
                                Intent intent = new Intent(
                                        UserInformationActivity.this,
                                        SearchCarTeamActivity.class);
                                startActivity(intent);
                            } else if (object.getString("code").equals("300")) {
                                progressDialog.dismiss();
                                RenZhengDialog.setRenZheng((Activity) mContext);
                            } else if (object.getString("code").equals("301")) {
                                progressDialog.dismiss();
                                Toast.makeText(mContext, "请等待认证通过！", Toast.LENGTH_SHORT).show();
                            } else if (object.getString("code").equals("305")) {
                                progressDialog.dismiss();
                                Toast.makeText(mContext, "请等待认证通过！", Toast.LENGTH_SHORT).show();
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


    /**
     * Posts userID, under the key userID rather than userId as above, to UrlmyCars and chooses the
     * next step from the returned car list. A response whose code is not 200 produces no action
     * and leaves the dialog as it is.
     */
    private void getmyCars() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userID", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(UserInformationActivity.this,
                Constants.UrlmyCars, "getmyCars", map,
                new VolleyListenerInterface(UserInformationActivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("getmyCars = " + result);
                        Car car = JsonParser.parserCar(result);
                        if (car.code == 200) {
                            // An empty list stores renzhengcar 300 before showing the
                            // authentication prompt.
                            if (car.getData().size() == 0) {
                                progressDialog.dismiss();
                                SharedPreferences.Editor editor = mySharedPreferences
                                        .edit();
                                editor.putString("renzhengcar", "300");
                                editor.commit();
                                RenZhengDialog
                                        .setRenZheng(UserInformationActivity.this);
                            } else {
                                // Reads the user code that Creatfindbyuserid1 stores; it must
                                // already be present, because equals is called on the returned
                                // value.
                                if (mySharedPreferences.getString("renzhenguser",
                                        null).equals("200")) {
                                    // b1: an authenticated car exists; b2: an authenticated car is enabled
                                    boolean b1 = false;
                                    boolean b2 = false;
                                    // Scans every car and opens SearchCarTeamActivity for each one
                                    // that is both authenticated and enabled. Example: cars [auth
                                    // 1, status 0] and [auth 0, status 1] leave b1 true and b2
                                    // false, so the toast for no enabled vehicle appears.
                                    for (int i = 0; i < car.getData().size(); i++) {
                                        if (car.getData().get(i).getIsAuthentication() == 1) {
                                            if (car.getData().get(i).getCarStatus() == 1) {
                                                Intent intent = new Intent(
                                                        UserInformationActivity.this,
                                                        SearchCarTeamActivity.class);
                                                startActivity(intent);
                                                b1 = true;
                                                b2 = true;
                                            } else {
                                                b1 = true;
                                            }
                                        }
                                    }
                                    // b2 is only set together with b1, so the first check covers
                                    // having no authenticated car at all and the second covers
                                    // authenticated cars that are all disabled; when both are true
                                    // no toast is shown.
                                    if (b1 == false) {
                                        progressDialog.dismiss();
                                        Toast.makeText(UserInformationActivity.this, "还没有认证通过的车辆！", Toast.LENGTH_SHORT).show();
                                    } else if(b2 == false){
                                        progressDialog.dismiss();
                                        Toast.makeText(UserInformationActivity.this, "还没有启用的车辆！", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (mySharedPreferences.getString("renzhenguser",
                                        null).equals("300")) {
                                    progressDialog.dismiss();
                                    // Each enabled car overwrites carId and licencePlate, so the
                                    // last enabled car in the list is the one kept. With none
                                    // enabled nothing is written, yet the authentication prompt
                                    // still opens.
                                    for (int i = 0; i < car.getData().size(); i++) {
                                        if (car.getData().get(i).getCarStatus() == 1) {
                                            SharedPreferences.Editor editor = mySharedPreferences
                                                    .edit();
                                            editor.putString("renzhengcar", "301");
                                            editor.putString("carId", car.getData()
                                                    .get(i).getCarId());
                                            editor.putString("licencePlate", car
                                                    .getData().get(i)
                                                    .getLicencePlate());
                                            editor.commit();
                                        }
                                    }
                                    RenZhengDialog
                                            .setRenZheng(UserInformationActivity.this);
                                }
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        System.out.println("结果" + error.toString());
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Only calls through to BaseActivity; nothing is refetched on return, so the rows query the
     * server again only when tapped.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
