/*
 * Lets a driver record the loading weight for one order, attach a weigh-bill photo and submit the
 * record to the server. Order details come from the launching intent. The onlyNetweight mode
 * decides whether the form takes gross and tare, a direct net figure, or no weight. Before the
 * form is usable, a location permission and GPS check leads to findCode, which fetches credentials
 * for the location SDK's auth. A photo taken or picked is processed on a worker thread, then
 * doUploadTest posts it as base64 and stores the returned address in the shared field map, which
 * the finish button serializes and SetCreatPound posts. A "200" reply starts trip reporting
 * through uploadlocation unless isInit was cleared, then broadcasts and closes.
 */
package com.torralia.siji.Ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Base64Util;
import com.torralia.siji.Utils.ButtonUtils;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.FileUtil;
import com.torralia.siji.Utils.GetTimeUtil;
import com.torralia.siji.Utils.ImageUtil;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.GarbDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {
    /**
     * etMz takes the gross weight and etPz the tare weight; loading_jz is the direct net entry
     * shown only in modes "1" and "3".
     */
    private EditText etMz;
    private EditText etPz;
    private EditText loading_jz;
    /**
     * Shows the computed net weight; its text is what the finish button sends as originalSuttle
     * outside mode "2", so Check and the loading_jz watcher must keep it current.
     */
    private TextView tvJz;
    private TextView tvJg;
    private TextView tv_dun ;
    private TextView tv_disc;
    private LinearLayout mMaoz;
    private LinearLayout mPz;
    private ImageView imgPicture;  // 装货照片
    private TextView tvOk;//完成
    private TextView tvTime;
    private TextView tvPrice;
    /**
     * Opened on the private "zysj.login" file; doUploadTest reads "userID" from it as the upload
     * token.
     */
    SharedPreferences mySharedPreferences;
    /**
     * Starts true and gates uploadlocation after a successful submit; findCode clears it on a
     * non-"200" code, and the SDK auth callbacks set it false or true.
     */
    private Boolean isInit = true;
    /**
     * Mode from the intent: "1" and "3" take a direct net figure ("3" counts in 盘), "2" needs no
     * weight, and any other value uses gross minus tare; it must be present because findView and
     * the finish button call equals on it.
     */
    private String onlyNetweight;//净重选择
    /**
     * Unit freight as text; it is parsed with Float.parseFloat whenever a receivable is computed,
     * so it must be numeric.
     */
    private String price;//好多钱
    private String orderId;
    private String consignerName;
    private String xiehuo;// 卸货地址
    private String zhuanghuo;//装货地址
    private String licenceplate;//车牌号
    private String drivername;//司机姓名
    private String shipmentsite;//起运地址 省级
    private String unloadsite;//到达地址 省级
    /**
     * uploadlocation reads the part before the first comma as latitude and the part after it as
     * longitude, so both coordinate strings need a comma.
     */
    private String zcoordinate;// 装货地址经纬度
    private String xcoordinate;// 卸货地址经纬度
    /**
     * The intent value replaces this default, and findView calls equals on it, so the extra must
     * be supplied.
     */
    private String isHideFare = "0";// 是否隐藏运费
    /**
     * doUploadTest uses this to pick the map key: 1 stores the upload address as "shipmentImg",
     * any other value as "shipmentPhoto".
     */
    int type = 1;//1为装货磅单 0为装货照片

    /**
     * JSON of the field map, built on the UI thread by the finish button and read by SetCreatPound
     * on the worker thread it starts.
     */
    private String string;
    /**
     * Tare as text; Check resets it to "0" whenever the tare field is empty, so numeric
     * comparisons always have a value.
     */
    private String pz = "0";
    String MzText;
    String Jz;
    String tipinfo;

    /**
     * imagePath ends up as the processed image file that gets base64-encoded; imagePath1 is that
     * file's extension including the dot, e.g. "a.jpg" gives ".jpg".
     */
    private String imagePath;
    private String imagePath1;

    /**
     * One dialog is reused for the GPS prompt and the upload confirmation; each use replaces its
     * text and both click listeners.
     */
    private GarbDialog dialog;
    private TextView tvId;
    ProgressDialog progressDialog;

    RequestQueue mQueue = MyApplication.getHttpQueue();  //得到一个RequestQueue对象：
    /**
     * Request body shared across clicks: weight fields are overwritten on each finish click, while
     * "shipmentImg" stays from the last successful upload until another replaces it.
     */
    Map<String, String> map = new HashMap<>();
    //设置照片压缩显示大小及效果
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // findView must run before setListener because the listeners use the views and fields it
        // fills.
        findView();
        setListener();
    }

    /**
     * Reads every intent extra into fields, binds the views, adapts the form to the onlyNetweight
     * mode and ends by starting the location gate.
     */
    private void findView(){
        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        dialog = new GarbDialog(this);

        progressDialog = new ProgressDialog(LoadingActivity.this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        shipmentsite = intent.getStringExtra("site");
        unloadsite = intent.getStringExtra("unloadsite");

        zhuanghuo = intent.getStringExtra("zhuanghuo");
        xiehuo = intent.getStringExtra("xiehuo");
        price = intent.getStringExtra("price");
        zcoordinate = intent.getStringExtra("zcoordinate");
        xcoordinate = intent.getStringExtra("xcoordinate");
        consignerName = intent.getStringExtra("consignerName");

        onlyNetweight = intent.getStringExtra("onlyNetweight");
        licenceplate = intent.getStringExtra("licenceplate");
        drivername = intent.getStringExtra("drivername");
        isHideFare = intent.getStringExtra("isHideFare");

        etMz = (EditText) findViewById(R.id.et_loading_mz);
        etPz = (EditText) findViewById(R.id.et_loading_pz);
        loading_jz = (EditText) findViewById(R.id.loading_jz);
        tvJz = (TextView) findViewById(R.id.et_loading_jz);
        tvJg = (TextView) findViewById(R.id.et_loading_jg);
        tv_dun = (TextView)findViewById(R.id.tv_dun);
        mMaoz = (LinearLayout) findViewById(R.id.ll_maozhong);
        mPz = (LinearLayout) findViewById(R.id.ll_pizhong);
        imgPicture = (ImageView) findViewById(R.id.img_loading_picture);
        tvOk = (TextView) findViewById(R.id.tv_loading_ok);
        tvTime = (TextView) findViewById(R.id.tv_loading_time);
        tvPrice = (TextView) findViewById(R.id.tv_loading_price);
        tvId = (TextView) findViewById(R.id.tv_loading_id);
        tv_disc = (TextView) findViewById(R.id.tv_disc);

        tvId.setText("订单号码："+orderId); //设置订单号
        // A missing "time" extra falls back to 0 before being formatted.
        tvTime.setText("抢单时间："+ GetTimeUtil.timeStampToDate(intent.getLongExtra("time",0)));
        //判断是否需要隐藏价格
        if (isHideFare.equals("0")){
            tvJg.setText(price);
        }else {
            tvJg.setText("***");
        }

        new TitleUtil().changeTitle(findViewById(R.id.include_loading), LoadingActivity.this, "装货详情", null, 2, 2, 0);
        //判断是什么净重
        if (onlyNetweight.equals("1") || onlyNetweight.equals("3")){
            mPz.setVisibility(View.GONE);
            mMaoz.setVisibility(View.GONE);
            tvJz.setVisibility(View.GONE);
            loading_jz.setVisibility(View.VISIBLE);
            if (onlyNetweight.equals("3")){
                tv_dun.setText("盘");//设置数量也更改
                tv_disc.setText("元/盘");
            }
        }else if (onlyNetweight.equals("2")){
            mPz.setVisibility(View.GONE);
            mMaoz.setVisibility(View.GONE);
            tv_dun.setText("");
            tvJz.setText("此单无需填写净重，可直接上传");
            tv_disc.setText("元");
        }
        // The same gate runs again from onRestart and from the permission callback, so findCode
        // can be requested more than once per visit.
        initLocation();//初始化定位
    }
    //位置模块是否开启 开启了 走下一步
    private void initLocation(){
        if (Build.VERSION.SDK_INT >= 23) {  // 6.0才用动态权限
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //没有权限回去申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }else {
                //用户申请通过后判断是否开启GPS定位服务
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider counts here; a network-only location setting still shows
                // the prompt.
                boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (ok) {    //开了GPS定位服务后直接走下步
                    findCode();
                } else {   //没有开GPS定位服务 弹窗进入系统开启
                    dialog.show();
                    dialog.setTipInfo("应监管部门要求，请前往权限管理中打开GPS定位服务,否则不能使用此功能", 15, "取消", "前往");
                    dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {//取消监听
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {//确定监听
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Code 666 matches neither branch of onActivityResult; coming back
                            // from settings triggers onRestart, which runs this gate again.
                            startActivityForResult(intent, 666);
                        }
                    });
                }
            }
        }else {  //android 6.0以下
            //判断是否开启GPS定位服务
            LocationManager locationManager6 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean ok6 = locationManager6.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (ok6) {    //开了GPS定位服务后直接走下步
                findCode();
            } else {   //没有开GPS定位服务 弹窗进入系统开启
                dialog.show();
                dialog.setTipInfo("应监管部门要求，请前往权限管理中打开定位服务,否则不能使用此功能", 15, "取消", "前往");
                dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {//取消监听
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {//确定监听
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 666);
                    }
                });
            }
        }
    }

    /**
     * Wires the finish button, the photo picker and the three weight watchers that keep net weight
     * and receivable in step.
     */
    private void setListener() {
        //完成
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //根据模块是否是1,3还是2给进行赋值
                if (onlyNetweight.equals("2")){
                    Jz = "1";
                    MzText = "1";
                    tvPrice.setText(""+1.0f * Float.parseFloat(price)+"");

                }else {
                    // Outside mode "2" the net value comes from tvJz, which Check fills with gross
                    // minus tare, so it is already formatted to two decimals.
                    Jz = tvJz.getText().toString();//净重
                    MzText = etMz.getText().toString();
                }

                // The map is filled before validation, so a rejected click still leaves these
                // values in it until the next click overwrites them.
                map.put("rougHeight", MzText);
                map.put("tareHeight", pz);
                map.put("originalSuttle", Jz);
                map.put("freight", price);
                map.put("orderId", orderId);
                map.put("receivable", tvPrice.getText().toString());

                //根据模块是否是1,3还是2来判断操作
                if (onlyNetweight.equals("1") || onlyNetweight.equals("3")){
                    // Modes "1" and "3" only require the direct net entry to be non-empty.
                    if (loading_jz.getText().toString().equals("")) {
                        Toast.makeText(LoadingActivity.this, "净重不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if (!onlyNetweight.equals("2")){
                    if (etMz.getText().toString().equals("")) {
                        Toast.makeText(LoadingActivity.this, "毛重不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }else if (Float.parseFloat(etMz.getText().toString()) < Float.parseFloat(pz)){
                        Toast.makeText(LoadingActivity.this, "皮重不能大于毛重", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Applies to every mode: gross 60 with tare 8 gives "52.00" and is rejected, while
                // mode "2" always sends "1" and passes.
                if (Float.parseFloat(Jz) > 50) {
                    Toast.makeText(LoadingActivity.this, "净重不能大于50", Toast.LENGTH_SHORT).show();
                    return;
                }
                // "shipmentImg" is set only when a photo upload returns code "200" with type 1, so
                // submitting waits for that.
                if (map.get("shipmentImg") == null ) {
                    Toast.makeText(LoadingActivity.this, "请等待装货磅单上传", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                string = gson.toJson(map);
                System.out.println("string = " + string);
                // The dialog is shown first and then its text and listeners are replaced for the
                // confirmation.
                dialog.show();

                //根据模块是否是1,3还是2来判断弹窗显示
                if (onlyNetweight.equals("1") || onlyNetweight.equals("3")){
                    if (onlyNetweight.equals("3")){
                        tipinfo = "净重:"+loading_jz.getText().toString()+ "盘" +
                                "\n是否确认上传\n请仔细核对磅单数据，如数据有误则您将承担所有责任";
                    }else {
                        tipinfo = "净重:"+loading_jz.getText().toString()+
                                "\n是否确认上传\n请仔细核对磅单数据，如数据有误则您将承担所有责任";
                    }
                }else if (onlyNetweight.equals("2")){
                    tipinfo = "是否确认上传\n"
                            + "\n请仔细核对磅单数据，如数据有误则您将承担所有责任";
                }else {
                     tipinfo = "毛重:"+etMz.getText().toString()+
                            "\n皮重:"+pz+
                            "\n是否确认上传\n请仔细核对磅单数据，如数据有误则您将承担所有责任";
                }
                dialog.setTipInfo(tipinfo, 17, "否", "上传");
                dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {//取消监听
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {//确定监听
                    @Override
                    public void onClick(View v) {
                        // Proceeds only when ButtonUtils.isFastDoubleClick returns false for this
                        // view id; a tap it flags does nothing and the dialog stays open.
                        if (!ButtonUtils.isFastDoubleClick(v.getId())){
                            progressDialog.show();
                            progressDialog.setContentView(R.layout.layout_progress);
                            // The post is started from a worker thread while the progress dialog
                            // blocks the screen; the request callbacks dismiss it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SetCreatPound();
                                    }
                            }).start();//启动线程
                        dialog.dismiss();
                    }
                    }
                });
            }
        });
        imgPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {    //相机
                    ActivityCompat.requestPermissions(LoadingActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 200);
                } else if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {  //读SD卡
                    ActivityCompat.requestPermissions(LoadingActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 202);
                } else if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {  //写SD卡
                    ActivityCompat.requestPermissions(LoadingActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 203);
                } else {
                    //获取 用户选择两种方式的弹窗
                    FileUtil.getPicture(LoadingActivity.this);
                }
            }
        });
        // Any edit to gross recomputes net weight and receivable through Check.
        etMz.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                Check();
            }
        });
        // Tare edits go through Check as well, so clearing tare resets pz to "0".
        etPz.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                Check();
            }
        });
        // Mirrors the direct net entry into tvJz and etMz; writing etMz fires its watcher, so
        // Check then overwrites tvJz, e.g. typing "12" with no tare ends with tvJz "12.00" and
        // receivable 12 times price.
        loading_jz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvJz.setText(s.toString());
                etMz.setText(s.toString());
            }
        });
    }

    /**
     * Recomputes pz, net weight and receivable from the fields, e.g. gross "35.5", tare "12.3" and
     * price "80" give "23.20" and "1856.00"; an empty gross leaves the previous values in place.
     */
    private void Check() {
        if (etPz.getText().toString().equals("")) {
            pz = "0";
        } else {
            pz = etPz.getText().toString();
            }
        if (!etMz.getText().toString().equals("")) {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            tvJz.setText(decimalFormat.format((Float.parseFloat(etMz.getText().toString())) - Float.parseFloat(pz)) + "");
            tvPrice.setText(decimalFormat.format(((Float.parseFloat(etMz.getText().toString())) - Float.parseFloat(pz)) * Float.parseFloat(price)) + "");
        }
    }

    /** 新建过磅单 */
    private void SetCreatPound() {
        // This local map holds only the "jsonStr" parameter wrapping the serialized field map.
        HashMap<String, String> map = new HashMap<>();
        map.put("jsonStr",string);
        VolleyRequestUtil.RequestPost(LoadingActivity.this, Constants.UrlCreatPound, "SetCreatPound", map, new VolleyListenerInterface(LoadingActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("SetCreatPound = "+result);
                // The reply's code picks the branch; a "200" elsewhere in the body does not. A
                // code matching none of these leaves the activity open with only the progress
                // dialog closed.
                String code = JsonParser.parserCode(result);
                if (code.equals("200")){
                    // Trip reporting starts before finishing; its success callback opens
                    // MainActivity separately.
                    if (isInit) uploadlocation(); // 开始轨迹上报
                    Intent intent = new Intent();
                    intent.setAction("action.LoadingOrders");
                    sendBroadcast(intent);
                    finish();
                }else if (code.equals("300")){
                    // Codes "300", "301" and "302" differ only in their toast; each broadcasts
                    // "action.refreshOrders" and closes.
                    Toast.makeText(LoadingActivity.this, "此订单已失效，原因：货主已取消", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("action.refreshOrders");
                    sendBroadcast(intent);
                    finish();
                }else if (code.equals("301")){
                    Toast.makeText(LoadingActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("action.refreshOrders");
                    sendBroadcast(intent);
                    finish();
                }else if (code.equals("302")){
                    Toast.makeText(LoadingActivity.this, "此订单已失效，原因：超过五小时！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("action.refreshOrders");
                    sendBroadcast(intent);
                    finish();
                }else if (code.equals("202")){
                    // Code "202" closes with the same broadcast as "200" but does not start trip
                    // reporting.
                    Intent intent = new Intent();
                    intent.setAction("action.LoadingOrders");
                    sendBroadcast(intent);
                    finish();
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
     * Posts the order id to fetch the credentials the location SDK needs; a "200" reply leads to
     * the two-argument initLocation.
     */
    private void findCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        VolleyRequestUtil.RequestPost(LoadingActivity.this, Constants.findCode, "findCode", map, new VolleyListenerInterface(LoadingActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("findCode = "+result);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    // Any code other than "200" marks initialization as failed; "200" hands its
                    // appCode and appId to the SDK's auth. A response that fails to parse leaves
                    // isInit unchanged.
                    if (!obj.getString("code").equals("200")){//初始化失败
                        isInit = false;
                    } else {
                        // appCode is passed as the first argument and appId as the second, and
                        // auth receives them in that order after the package name.
                        initLocation(obj.getJSONObject("data").getString("appCode"), obj.getJSONObject("data").getString("appId"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                // A network error only dismisses the progress dialog; isInit keeps its current
                // value.
                progressDialog.dismiss();
            }
        });
    }
    /**
     * 注册Sdk
     */
    public void initLocation(String appid,String key) {
        // Authorizes the location SDK with the app package and the "release" environment; the
        // callbacks only set isInit, which SetCreatPound checks later.
        LocationOpenApi.auth(this, "com.torralia.siji", appid, key, "release", new OnResultListener<List<ShippingNoteInfo>>() {
            @Override
            public void onFailure(String errorCode, String msg) {
                System.out.println("注册失败 = "+ errorCode+","+msg);
                isInit = false;
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {
                System.out.println("注册成功 = ");
                isInit = true;
            }
        });
    }
    /**
     * Builds one shipping note for this order with serial "0000", the province codes from the
     * intent, both coordinates and both address texts, then starts the SDK's reporting for the
     * truck and driver.
     */
    private void uploadlocation() {
        ShippingNoteInfo[] shippingNoteInfos = new ShippingNoteInfo[1];
        ShippingNoteInfo shippingNoteInfo =  new ShippingNoteInfo();//信息实体类
        shippingNoteInfo.setSerialNumber("0000");//过磅单序号
        shippingNoteInfo.setStartCountrySubdivisionCode(shipmentsite);//托运地省级行政区划代码
        shippingNoteInfo.setEndCountrySubdivisionCode(unloadsite);//收货地省级行政区划代码
        shippingNoteInfo.setShippingNoteNumber(orderId);//托运单/订单编号
        //起运地经度 zcoordinate=装货地址经/纬度
        Double Stlongitude = Double.parseDouble(zcoordinate.substring(zcoordinate.indexOf(",") +1, zcoordinate.length()));
        Double Stlatitude = Double.parseDouble(zcoordinate.substring(0,zcoordinate.indexOf(",")));
        shippingNoteInfo.setStartLongitude(Stlongitude);//起运地经度
        shippingNoteInfo.setStartLatitude(Stlatitude); //起运地纬度
        //目的地经度 xcoordinate=卸货地址经/纬度
        Double Endlongitude = Double.parseDouble(xcoordinate.substring(xcoordinate.indexOf(",")+1, xcoordinate.length()));
        Double Endlatitude = Double.parseDouble(xcoordinate.substring(0,xcoordinate.indexOf(",")));
        shippingNoteInfo.setEndLongitude(Endlongitude);
        shippingNoteInfo.setEndLatitude(Endlatitude);
        shippingNoteInfo.setStartLocationText(zhuanghuo); //详细起运地
        shippingNoteInfo.setEndLocationText(xiehuo); //详细目的地
        shippingNoteInfos[0] = shippingNoteInfo;
        // Both privacy flags of the map location client are set to true before the location SDK is
        // started.
        AMapLocationClient.updatePrivacyShow(this,true,true);
        AMapLocationClient.updatePrivacyAgree(this,true);
        // Passes the plate number and driver name from the intent with an empty third string.
        LocationOpenApi.start(this, licenceplate, drivername, "", shippingNoteInfos, new OnResultListener<List<ShippingNoteInfo>>() {
            @Override
            public void onFailure(String errorCode, String msg) {
                System.out.println("上传失败 = "+ errorCode+","+msg);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> data) {//位置上传成功后 打开主页
                // On success MainActivity opens with grabid 4 and the order id, even though this
                // activity has already called finish.
                Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                intent.putExtra("grabid",4);
                intent.putExtra("orderid",orderId);
                startActivity(intent);
                System.out.println("上传成功 ");

            }
        });
    }

    /**
     * 上传照片
     */
    private void doUploadTest(String tableName, String fileExtension, String fileContent) {
        // Posts the user token, the extension and the base64 content; the tableName argument is
        // not added to the request.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", mySharedPreferences.getString("userID", null));
        map.put("file_extension", fileExtension);
        map.put("file_content", fileContent);
        VolleyRequestUtil.RequestPost(this, Constants.Urlupload1, "PostFile", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("PostFile = " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("code").equals("200")) {
                        if (type == 1) {
                            // Writes to the activity's field map, not the local request map, so
                            // the finish button can see the upload address.
                            LoadingActivity.this.map.put("shipmentImg", obj.getString("data"));
                            //设置照片压缩显示大小及效果
                            imageLoader.displayImage(obj.getString("data"), imgPicture, Constants.optionsNearImageLoader);
                        } else {
                            if (obj.getJSONObject("data") == null || obj.getString("data").equals(" ")) {
                                LoadingActivity.this.map.put("shipmentPhoto", " ");
                            } else {
                                LoadingActivity.this.map.put("shipmentPhoto", obj.getString("data"));
                            }
                        }
                    } else {
                        // A non-"200" reply shows the server's "info" text, and the previous
                        // "shipmentImg" value, if any, is left in place.
                        Toast.makeText(LoadingActivity.this, obj.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
                Toast.makeText(LoadingActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //动态权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 comes from the location gate; denial closes the activity because the page
            // cannot be used without location.
            case 1: {
                // Both results, coarse and fine location, must be granted; initLocation() needs both.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //用户申请通过后判断是否开启GPS定位服务
                    initLocation();
                } else {
                    //否则不能使用此功能
                    Toast.makeText(this, "未开启定位权限,不能使用此功能", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
                break;
            case 200://拍照功能
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-clicking the picture view reruns the permission chain, so the next
                    // missing permission is requested, e.g. after camera is granted the
                    // read-storage request 202 follows.
                    imgPicture.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 201://拍照功能
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Opens the picker straight away without going through the chain of
                        // permission checks.
                        FileUtil.getPicture(this);
                    } else {
                        Toast.makeText(this, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 202://读存储
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imgPicture.performClick();
                } else {
                    Toast.makeText(this, "请开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 203://写存储
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imgPicture.performClick();
                } else {
                    Toast.makeText(this, "未开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs whenever the activity comes back from being stopped, including after the location
        // settings screen or a camera or gallery app, so GPS is checked again each time.
        initLocation();
    }

    /**
     * 相片或本地照片回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked-image branch needs returned data to get its URI; the camera branch below
        // checks only the result code because it reads a fixed file.
        if (resultCode == RESULT_OK && data != null) {//判断返回数据是否正确
            Uri uri = data.getData();//得到图片URI
            // A one-element array lets the anonymous Runnable assign the bitmap, since captured
            // locals must be effectively final.
            final Bitmap[] Bitmap = {null};
            if (requestCode == 2) {//选择照片
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Resolving the path, decoding and stamping run off the UI thread; a null
                        // path shows a toast on the UI thread and stops here.
                        imagePath = FileUtil.getPickedPath(LoadingActivity.this, uri); //照片
                        if (imagePath == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(LoadingActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        Bitmap bitmap = FileUtil.getimage(imagePath);
                        // Stamps the loading coordinates at top left, the consigner name plus
                        // loading address at bottom right and the current time in the center, all
                        // at size 6 in white.
                        Bitmap[0] = ImageUtil.drawTextToLeftTop(LoadingActivity.this, bitmap, zcoordinate, 6, Color.WHITE, 0, 0);
                        Bitmap[0] = ImageUtil.drawTextToRightBottom(LoadingActivity.this, Bitmap[0], consignerName+zhuanghuo, 6, Color.WHITE, 2, 2);
                        Bitmap[0] = ImageUtil.drawTextToCenter(LoadingActivity.this, Bitmap[0], GetTimeUtil.timeStampToDate(System.currentTimeMillis()), 6, Color.WHITE);
                        // imagePath now points to the saved, stamped copy, which is the file that
                        // gets encoded and uploaded.
                        imagePath = FileUtil.saveBitmap(LoadingActivity.this, Bitmap[0], "zy");
                        File file = new File(imagePath);
                        imagePath1 = file.getName().substring(file.getName().lastIndexOf("."),file.getName().length());

                        if (type == 1) {//装货磅单
                            // The upload is handed back to the UI thread, so the base64 encoding
                            // of the file also runs there as the argument is built.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        doUploadTest("pound-list", imagePath1, Base64Util.BStrByBase64(imagePath)); //服务器保存文件名称，文件格式，上传的base64照片
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        }
        //启动相机
        if (resultCode == RESULT_OK && requestCode == 1000) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The camera result is read from the fixed file zy.jpg at the external storage
                    // root and only re-saved, without the text stamps the picked-image branch
                    // adds.
                    File file = new File(Environment.getExternalStorageDirectory() + "/zy.jpg");
                    imagePath = file.getAbsolutePath();
                    Bitmap bitmap = FileUtil.getimage(imagePath);
                    imagePath = FileUtil.saveBitmap(bitmap);
                    File file1 = new File(imagePath);
                    imagePath1 = file1.getName().substring(file1.getName().lastIndexOf("."),file1.getName().length());
                        if (type == 1) {//磅单照片
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    doUploadTest("pound-list", imagePath1, Base64Util.BStrByBase64(imagePath)); //服务器保存文件名称，文件格式，上传的base64照片
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
