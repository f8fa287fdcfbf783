/*
 * Handles the unloading step of an order: the driver enters weights, attaches a watermarked photo
 * of the weighing slip and submits. On start, the screen reads the order's extras and fetches the
 * loading record (SetfindPound), which gives the loading time and originalSuttle. It then checks
 * location permission and GPS, then asks the server for credentials (findCode) that authorize the
 * LocationOpenApi tracking SDK. Text watchers feed Check, which keeps the net weight and deficit
 * fields current. A photo comes back through onActivityResult and is uploaded; the returned URL
 * lands in map. Submitting validates inputs, confirms by dialog, posts map as JSON, then stops
 * tracking, broadcasts and finishes.
 */
package com.torralia.siji.Ui;

import android.Manifest;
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
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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

/**
 * The extra onlyNetweight picks one of three layouts: "1" or "3" asks only for net weight, "2"
 * asks for no weight, and any other value asks for gross and tare. Several handlers branch on the
 * same value.
 */
public class UnLoadingActivity extends BaseActivity {
    private ImageView imgPicture;
    /**
     * tvJz holds the computed net weight that is submitted; tvKd holds the computed deficit
     * against the loading weight.
     */
    private TextView tvJz, tvKd, tvOk, tvLoadTime, tvUploadTime, tvId, tvTag, tv_dun, TextJz;
    private EditText etMz, etPz, etKz, loading_jz;
    private LinearLayout mPz, ll_kd, mMaoz;
    RequestQueue mQueue = MyApplication.getHttpQueue();
    private String zhuanghuo;
    private String xiehuodi;
    private String shipmentsite;
    private String unloadsite;
    private String zcoordinate;
    private String xcoordinate;
    /**
     * Decides which map key a finished upload fills; the photo click sets it to 1, which routes
     * the upload URL to disburdenImg.
     */
    int type = 1;
    private String imagePath;
    private String imagePath1;
    private String orderId;
    /**
     * Net weight recorded at loading, filled by the SetfindPound response; while it is null the
     * deficit field is left untouched.
     */
    private String originalSuttle;
    private String consignerName;
    /**
     * Request body for submission: the upload callback adds disburdenImg, and the submit click
     * adds the weight fields before it is serialized.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * JSON snapshot of map taken at confirmation time and read by SetChangePound on a worker
     * thread.
     */
    private String string;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * kz is a deduction multiplied by 0.001 before it is combined with the gross and tare values;
     * kz and pz default to "0" when their fields are empty.
     */
    String Jz, kz = "0", MzText, pz = "0", tipinfo;
    private String onlyNetweight;
    private String licenceplate;
    private String drivername;
    SharedPreferences mySharedPreferences;
    private Button btnCeshi;
    /**
     * Starts true, becomes false when findCode returns a non-"200" code or SDK auth fails, and
     * becomes true again on auth success; stoplocation runs only while it is true.
     */
    private Boolean isInit = true;
    private GarbDialog dialog;
    ProgressDialog progressDialog;
    /**
     * Set just before opening the location settings screen so onRestart knows to rerun the GPS
     * check.
     */
    private boolean awaitingGps = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unloading);
        findView();
        // Listeners are attached after findView, which has already started the loading-record
        // request and the location check.
        setListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the location settings screen lands here, so GPS is checked again.
        if (awaitingGps) {
            awaitingGps = false;
            initLocation();
        }
    }

    private void findView() {
        // This preferences file supplies the userID sent as user_token with every photo upload.
        mySharedPreferences = this.getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
        dialog = new GarbDialog(this);
        // One progress dialog is shared by photo uploads, submission and the findCode error path;
        // each of them dismisses it.
        progressDialog = new ProgressDialog(this);//初始化进度
        progressDialog.setMessage("...请稍等...");//设置进度条信息
        progressDialog.setCanceledOnTouchOutside(false);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        shipmentsite = intent.getStringExtra("site");
        unloadsite = intent.getStringExtra("unloadsite");
        zcoordinate = intent.getStringExtra("zcoordinate");
        xcoordinate = intent.getStringExtra("xcoordinate");
        xiehuodi = intent.getStringExtra("xiehuodi");
        zhuanghuo = intent.getStringExtra("zhuanghuo");
        consignerName = intent.getStringExtra("consignerName");
        onlyNetweight = intent.getStringExtra("onlyNetweight");
        licenceplate = intent.getStringExtra("licenceplate");
        drivername = intent.getStringExtra("drivername");
        etMz = (EditText) findViewById(R.id.et_uploading_mz);
        etPz = (EditText) findViewById(R.id.et_uploading_pz);
        etKz = (EditText) findViewById(R.id.et_uploading_kz);
        mMaoz = findViewById(R.id.ll_maozhong);
        loading_jz = (EditText) findViewById(R.id.loading_jz);
        mPz = (LinearLayout) findViewById(R.id.ll_pizhong);
        ll_kd = findViewById(R.id.ll_kd);
        tvJz = (TextView) findViewById(R.id.tv_uploading_jz);
        TextJz = findViewById(R.id.tv_jz);
        tvKd = (TextView) findViewById(R.id.tv_uploading_kd);
        imgPicture = (ImageView) findViewById(R.id.img_unloading_picture);
        tvOk = (TextView) findViewById(R.id.tv_unloading_cancle);
        tvLoadTime = (TextView) findViewById(R.id.tv_unloading_loadtime);
        tvUploadTime = (TextView) findViewById(R.id.tv_unloading_uploadtime);
        tvId = (TextView) findViewById(R.id.tv_uploading_id);
        tvTag = (TextView) findViewById(R.id.tv_unloading_tag);
        tv_dun = findViewById(R.id.tv_dun);
        // A missing time extra falls back to 0, which is formatted like any other timestamp.
        String startTime = GetTimeUtil.timeStampToDate(intent.getLongExtra("time", 0));
        tvLoadTime.setText("抢单时间：" + startTime);

        tvTag.setText("备注：" + intent.getStringExtra(("tag")));
        tvId.setText("订单号码：" + (orderId));
        btnCeshi = findViewById(R.id.btn_unloading_ceshi);
        TitleUtil titleUtil = new TitleUtil();
        View view = this.findViewById(R.id.include_unloading);
        titleUtil.changeTitle(view, this, "卸货详情", null, 2, 2, 0);
        // Asynchronous; originalSuttle stays null until the response arrives, so deficits typed
        // before then are not computed.
        SetfindPound();

        // onlyNetweight must be present, since equals is called on it directly; "1" and "3" hide
        // gross and tare and show the net-weight entry.
        if (onlyNetweight.equals("1") || onlyNetweight.equals("3")) {
            mPz.setVisibility(View.GONE);
            mMaoz.setVisibility(View.GONE);
            tvJz.setVisibility(View.GONE);
            loading_jz.setVisibility(View.VISIBLE);
            // Mode "3" differs from "1" only in the unit label shown next to the weight and in the
            // confirmation text.
            if (onlyNetweight.equals("3")) {
                tv_dun.setText("盘");
            }

        } else if (onlyNetweight.equals("2")) {
            mPz.setVisibility(View.GONE);
            mMaoz.setVisibility(View.GONE);
            ll_kd.setVisibility(View.GONE);
            tv_dun.setVisibility(View.GONE);
            tvJz.setVisibility(View.GONE);
            TextJz.setText("实收净重：此单无需填写净重，可直接上传");
        }


        initLocation();

    }

    /**
     * 检查定位权限和GPS状态
     */
    private void initLocation() {
// 如果是android 6.0以上的手机，检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                //判断gps是否开启
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gps) {
                    findCode();
                } else {
                    // Without GPS the driver can either leave the screen or open system location
                    // settings; no tracking credentials are requested until GPS is on.
                    dialog.show();
                    dialog.setTipInfo("应监管部门要求，请前往权限管理中打开GPS定位服务,否则不能使用此功能", 15, "取消", "前往");
                    dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The flag must be set before starting settings, because onRestart
                            // clears it and calls initLocation again on return.
                            awaitingGps = true;
                            startActivityForResult(intent,666);
                        }
                    });

                }

            } else {
                // Request code 1 is handled in onRequestPermissionsResult, which retries
                // initLocation on grant and closes the screen on denial.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }  else{
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps) {
                findCode();
            } else {
                dialog.show();
                dialog.setTipInfo("应监管部门要求，请前往权限管理中打开定位服务,否则不能使用此功能", 15, "取消", "前往");
                dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        awaitingGps = true;
                        startActivityForResult(intent,666);
                    }
                });
            }
        }
    }

    private void setListener() {
        btnCeshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the order's route data (sites, place names, coordinates, plate and
                // driver) to CeShiActivity.
                Intent intent = new Intent(UnLoadingActivity.this, CeShiActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("shipmentsite", shipmentsite);
                intent.putExtra("unloadsite", unloadsite);
                intent.putExtra("zhuanghuo", zhuanghuo);
                intent.putExtra("xiehuo", xiehuodi);
                intent.putExtra("zcoordinate", zcoordinate);
                intent.putExtra("xcoordinate", xcoordinate);
                intent.putExtra("licenceplate", licenceplate);
                intent.putExtra("drivername", drivername);
                startActivity(intent);
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode "2" has no weight inputs, so placeholder values of "1" let the later
                // parseFloat and the 50 limit check pass.
                if (onlyNetweight.equals("2")) {
                    Jz = "1";
                    MzText = "1";
                } else {
                    // In the other modes the net weight comes from tvJz, which Check or the
                    // loading_jz watcher keeps up to date.
                    Jz = tvJz.getText().toString();
                    MzText = etMz.getText().toString();
                }
                // Weights go into map before validation, so a rejected attempt leaves its values
                // there until the next click overwrites them.
                map.put("rougHeight", MzText);
                map.put("tareHeight", pz);
                map.put("netReceipts", Jz);
                map.put("wastage", kz);
                map.put("deficit", tvKd.getText().toString());
                map.put("orderId", orderId);
                if (onlyNetweight.equals("1") || onlyNetweight.equals("3")) {
                    // Net-only modes reject an empty entry field as well as an empty computed net
                    // weight.
                    if (loading_jz.getText().toString().equals("") || Jz.equals("")) {
                        Toast.makeText(UnLoadingActivity.this, "净重不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (!onlyNetweight.equals("2")) {
                    if (etMz.getText().toString().equals("")) {
                        Toast.makeText(UnLoadingActivity.this, "毛重不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Float.parseFloat(etMz.getText().toString()) < Float.parseFloat(pz)) {
                        Toast.makeText(UnLoadingActivity.this, "皮重不能大于毛重", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                // Applies in every mode; for example a net weight of 50.5 is refused while exactly
                // 50 passes.
                if (Float.parseFloat(Jz) > 50f) {
                    Toast.makeText(UnLoadingActivity.this, "净重不能大于50", Toast.LENGTH_SHORT).show();
                    return;
                }
                // disburdenImg exists only after a photo upload returned code 200, so submission
                // waits for that upload to finish.
                if (map.get("disburdenImg") == null) {
                    Toast.makeText(UnLoadingActivity.this, "请等待卸货磅单上传", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                // Serialized here, so the upload started from the dialog sends the values as they
                // stood when the dialog opened.
                string = gson.toJson(map);
                System.out.println("string = " + string);
                dialog.show();
                // The confirmation text repeats the values the driver entered for the active mode
                // so they can be checked before sending.
                if (onlyNetweight.equals("1") || onlyNetweight.equals("3")) {
                    if (onlyNetweight.equals("3")) {
                        tipinfo = "净重:" + loading_jz.getText().toString() + "盘" + "\n是否确认上传\n请仔细核对磅单数据，如数据有误则您将承担所有责任";
                    } else {
                        tipinfo = "净重:" + loading_jz.getText().toString() + "\n是否确认上传\n请仔细核对磅单数据，如数据有误则您将承担所有责任";
                    }
                } else if (onlyNetweight.equals("2")) {
                    tipinfo = "是否确认上传" + "\n\n请仔细核对磅单数据，如数据有误则您将承担所有责任";
                } else {
                    tipinfo = "毛重:" + etMz.getText().toString() + "\n皮重:" + pz + "\n是否确认上传" + "\n请仔细核对磅单数据，如数据有误则您将承担所有责任";
                }
                dialog.setTipInfo(tipinfo, Gravity.CENTER, "否", "上传");
                dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                    @Override
                    public void onClick(View view) {
                        // Ignores a rapid second tap on the upload button, so one confirmation
                        // starts only one submit request.
                        if (!ButtonUtils.isFastDoubleClick(view.getId())) {
                            progressDialog.show();
                            progressDialog.setContentView(R.layout.layout_progress);
                            // The submit request is started from a new thread; its callbacks
                            // dismiss the progress dialog.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SetChangePound();
                                }
                            }).start();
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        imgPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the coming upload as the weighing-slip photo.
                type = 1;
//下面对相机权限进行了一次判断，true:有权，false:无权；把请求的结果回调写在onRequestPermissionsResult()中
                if (ContextCompat.checkSelfPermission(UnLoadingActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UnLoadingActivity.this, new String[]{Manifest.permission.CAMERA}, 200);
                } else if (ContextCompat.checkSelfPermission(UnLoadingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UnLoadingActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 202);
                } else if (ContextCompat.checkSelfPermission(UnLoadingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UnLoadingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 203);
                } else {
                    // The picked or captured image comes back through onActivityResult.
                    FileUtil.getPicture(UnLoadingActivity.this);
                }
            }
        });

        etMz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change to gross weight, tare or deduction recomputes net weight and
                // deficit.
                Check();
            }
        });
        etPz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Check();
            }
        });

        loading_jz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An entry of exactly "0" is ignored and leaves the previous results in place.
                if (!loading_jz.getText().toString().equals("0")) {
                    if (etKz.getText().toString().equals("")) {
                        kz = "0";
                    } else {
                        kz = etKz.getText().toString();
                    }
                    // Copying the value into etMz fires its watcher, which runs Check and
                    // overwrites tvJz with value minus deduction; for example entering 30 with a
                    // deduction of 200 leaves tvJz at 29.800.
                    tvJz.setText(editable.toString());
                    etMz.setText(editable.toString());
                    DecimalFormat df3 = new DecimalFormat("0.000");//保留3位小数
                    if (etPz.getText().toString().equals("")) {
                        pz = "0";
                    } else {
                        pz = etPz.getText().toString();
                    }


                    // Deficit is originalSuttle - gross + tare + kz*0.001; for example 31 - 30 + 0
                    // + 0.2 gives 1.200.
                    if (!etMz.getText().toString().equals("")) {
                        if (originalSuttle != null) tvKd.setText(df3.format(Float.parseFloat(originalSuttle) - Float.parseFloat(etMz.getText().toString()) + Float.parseFloat(pz) + Float.parseFloat(kz) * 0.001) + "");
                    } else {
                        // etMz mirrors the entry, so it is empty only when the entry was cleared,
                        // and the net weight is cleared with it.
                        tvJz.setText("");
                    }
                }
            }
        });
        etKz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Check();
            }
        });
    }

    /**
     * 根据毛重、皮重和扣重计算净重与亏吨
     */
    private void Check() {
        // Empty deduction and tare fields count as 0, and the values are stored in kz and pz for
        // the submit handler to reuse.
        if (etKz.getText().toString().equals("")) {
            kz = "0";
        } else {
            kz = etKz.getText().toString();
        }
        if (etPz.getText().toString().equals("")) {
            pz = "0";
        } else {
            pz = etPz.getText().toString();
        }
        // Nothing is recomputed while the gross weight is empty, so the old net and deficit values
        // remain visible.
        if (!etMz.getText().toString().equals("")) {
            DecimalFormat df = new DecimalFormat("0.00");
            DecimalFormat df3 = new DecimalFormat("0.000");//保留3位小数
            // Net = gross - tare - deduction*0.001 to three decimals; for example gross 40, tare
            // 10 and deduction 500 give 29.500.
            tvJz.setText(df3.format(Float.parseFloat(etMz.getText().toString()) - Float.parseFloat(pz) - Float.parseFloat(kz) * 0.001) + "");
            // With the same inputs and originalSuttle 30 the deficit is 30 - 40 + 10 + 0.5 =
            // 0.500.
            if (originalSuttle != null) tvKd.setText(df3.format(Float.parseFloat(originalSuttle) - Float.parseFloat(etMz.getText().toString()) + Float.parseFloat(pz) + Float.parseFloat(kz) * 0.001) + "");
        }
    }

    private void SetChangePound() {
        Map<String, String> parmas = new HashMap<>();
        // The whole map is sent as one JSON string under the jsonStr parameter.
        parmas.put("jsonStr", string);
        VolleyRequestUtil.RequestPost(this, Constants.UrlChangePound, "SetChangePound", parmas, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("SetChangePound = " + result);
                // Success is recognized by a substring match on the raw response; a response
                // containing "321" shows the minimum-interval message, and any other response only
                // dismisses the progress dialog.
                if (result.contains("success")) {
                    // Tracking is stopped only when auth has not been marked failed; stoplocation
                    // itself needs both coordinate extras.
                    if (isInit) stoplocation(); // 结束轨迹上报
                    Toast.makeText(UnLoadingActivity.this, "该车已卸货成功，您可去抢其他优质货源啦！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();// 创建Intent对象
                    // Broadcast action that lets other screens registered for it react to the
                    // finished unloading.
                    intent.setAction("action.unloadingOrders");// 设置Intent action属性
                    sendBroadcast(intent);// 发送广播
                    finish();
                } else if (result.contains("321")) {
                    Toast.makeText(UnLoadingActivity.this, "装货时间和卸货时间间隔不能短于10分钟！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
            }
        });
    }

    private void SetfindPound() {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("orderId", orderId);
        VolleyRequestUtil.RequestPost(this, Constants.Urlfind, "SetfindPound", parmas, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("SetfindPound = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The loading time and originalSuttle are read only when the code field equals
                    // the string "200"; other responses leave originalSuttle null.
                    if (jsonObject.get("code").equals("200")) {
                        String time = GetTimeUtil.timeStampToDate(jsonObject.getJSONObject("data").getLong("createTime"));
                        tvUploadTime.setText("装货时间：" + time);
                        originalSuttle = jsonObject.getJSONObject("data").getString("originalSuttle");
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

    private void doUploadTest(final String userType, final String imgtype, final String imgContent) {

        HashMap<String, String> hashMap = new HashMap<>();
        // The token is the userID saved in the login preferences; a missing entry puts null in the
        // request.
        hashMap.put("user_token", mySharedPreferences.getString("userID", null));
        hashMap.put("file_extension", imgtype);
        // file_extension carries the dot, for example ".jpg", and file_content is the Base64 text
        // of the saved image.
        hashMap.put("file_content", imgContent);
        System.out.println("hashMap = " + hashMap);
        VolleyRequestUtil.RequestPost(this, Constants.Urlupload1, "PostFile", hashMap, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("PostFile = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // On success the data field holds the uploaded file's URL, which goes into map
                    // and, for type 1, is also shown in the image view.
                    if (code == 200) {
                        if (type == 1) {
                            map.put("disburdenImg", jsonObject.getString("data"));
                            imageLoader.displayImage(jsonObject.getString("data"), imgPicture, Constants.optionsNearImageLoader);
                        } else {
                            map.put("disburdPhoto", jsonObject.getString("data"));
                        }
                    } else {
                        // Any other code shows the server's info text, and map is left without the
                        // image key.
                        Toast.makeText(UnLoadingActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
                // A network error asks for a new upload; submission stays blocked because
                // disburdenImg is not set.
                Toast.makeText(mContext, "图片上传失败请重新上传", Toast.LENGTH_SHORT).show();
                System.out.println("结果" + error.toString());
            }
        });
    }

    private void findCode() {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("orderId", orderId);
        VolleyRequestUtil.RequestPost(this, Constants.findCode, "findCode", parmas, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("findCode = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than the string "200" marks isInit false; "200" hands its
                    // appCode and appId to the SDK's auth. JSON or network errors leave it unchanged.
                    if (!jsonObject.getString("code").equals("200")) {
                        isInit = false;
                    } else {
                        // The first argument is the appCode value, bound to the parameter named
                        // appid in the overload below.
                        initLocation(jsonObject.getJSONObject("data").getString("appCode"), jsonObject.getJSONObject("data").getString("appId"));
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
     * 初始化定位
     */
    public void initLocation(String appid, String secret) {
        // Authorizes the tracking SDK with the app's package name and the credentials from
        // findCode; the result sets isInit.
        LocationOpenApi.auth(this, "com.torralia.siji", appid, secret, "release", new OnResultListener() {
            @Override
            public void onFailure(String msg, String errorCode) {
                isInit = false;
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> infoList) {
                isInit = true;
            }
        });
    }

    /**
     * 停止定位服务
     */
    private void stoplocation() {
        // Builds the single shipping record that identifies which tracked trip to stop: fixed
        // serial number, start and end region codes, and the order id as note number.
        ShippingNoteInfo[] infoArray;
        ShippingNoteInfo info = new ShippingNoteInfo();
        info.setSerialNumber("0000");
        info.setStartCountrySubdivisionCode(shipmentsite);
        info.setEndCountrySubdivisionCode(unloadsite);
        info.setShippingNoteNumber(orderId);

        // Each coordinate extra must contain a comma; the part after it goes to the longitude
        // setter and the part before to the latitude setter, so "30.5,114.3" gives latitude 30.5
        // and longitude 114.3.
        Double _zlng = Double.parseDouble(zcoordinate.substring(zcoordinate.indexOf(",") + 1, zcoordinate.length()));
        Double _zlat = Double.parseDouble(zcoordinate.substring(0, zcoordinate.indexOf(",")));
        info.setStartLongitude(_zlng);
        info.setStartLatitude(_zlat);

        Double _xlng = Double.parseDouble(xcoordinate.substring(xcoordinate.indexOf(",") + 1, xcoordinate.length()));
        Double _xlat = Double.parseDouble(xcoordinate.substring(0, xcoordinate.indexOf(",")));
        info.setEndLongitude(_xlng);
        info.setEndLatitude(_xlat);
        info.setStartLocationText(zhuanghuo);
        info.setEndLocationText(xiehuodi);

        infoArray = new ShippingNoteInfo[1];
        infoArray[0] = info;

        // Privacy show and agree flags for the AMap location client are set before the SDK stop
        // call.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        // The stop call identifies the trip by plate number and driver name plus the record array.
        LocationOpenApi.stop(this, licenceplate, drivername, "", infoArray, new OnResultListener() {
            @Override
            public void onFailure(String msg, String errorCode) {
                System.out.println("停止失败 = " + msg);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> infoList) {
                System.out.println("停止成功 = ");

                // After a confirmed stop, MainActivity is opened with grabid 5 and the order id.
                Intent intent = new Intent(UnLoadingActivity.this, MainActivity.class);
                intent.putExtra("grabid", 5);
                intent.putExtra("orderid", orderId);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 carries a picked image Uri; decoding, watermarking and encoding run on a
        // worker thread behind the progress dialog.
        if (resultCode == RESULT_OK && data != null && requestCode == 2) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress);
            // A one-element array lets the Runnable replace the bitmap step by step while the
            // reference itself stays final.
            Bitmap[] bitmap = new Bitmap[1];
            bitmap[0] = null;
            if (requestCode == 2) {
                Uri uri = data.getData();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println(" zhixingle4");
                        System.out.println(" zhixing1 ");

                        imagePath = FileUtil.getPickedPath(UnLoadingActivity.this, uri); //图片路径
                        // When no file path can be resolved the dialog is dismissed on the UI
                        // thread and nothing is uploaded.
                        if (imagePath == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                            return;
                        }
                        Bitmap bm = FileUtil.getimage(imagePath);
                        // The watermark puts the loading coordinate at top left, consigner name
                        // plus unloading place at bottom right, and the current time in the
                        // center.
                        bitmap[0] = ImageUtil.drawTextToLeftTop(UnLoadingActivity.this, bm, zcoordinate, 6, Color.WHITE, 0, 0);
                        bitmap[0] = ImageUtil.drawTextToRightBottom(UnLoadingActivity.this, bitmap[0], consignerName +xiehuodi, 6, Color.WHITE, 2, 2);
                        bitmap[0] = ImageUtil.drawTextToCenter(UnLoadingActivity.this, bitmap[0], GetTimeUtil.timeStampToDate(System.currentTimeMillis()), 6, Color.WHITE);
                        imagePath = FileUtil.saveBitmap(UnLoadingActivity.this, bitmap[0], "zysj");
                        File file = new File(imagePath);
                        // The extension keeps its leading dot, for example "zysj.jpg" yields
                        // ".jpg".
                        String type1 = file.getName().substring(file.getName().lastIndexOf("."), file.getName().length());
                        if (type == 1) {
                            try {
                                doUploadTest("pound-list", type1, Base64Util.BStrByBase64(imagePath));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

            }
        } else if (resultCode == RESULT_OK && requestCode == 1000) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File picture = new File(Environment.getExternalStorageDirectory() + "/zy.jpg");
                    imagePath = picture.getAbsolutePath();
                    System.out.println("imagePath = " + imagePath);
                    Bitmap bm = FileUtil.getimage(imagePath);
                    imagePath = FileUtil.saveBitmap(UnLoadingActivity.this, bm, "zysj");
                    File file = new File(imagePath);
                    imagePath1 = file.getName().substring(file.getName().lastIndexOf("."), file.getName().length());
                    if (type == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    doUploadTest("pound-list", imagePath1, Base64Util.BStrByBase64(imagePath));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }).start();

        }
        // Result code 111 comes with a file path in the path extra; that image is re-saved and
        // uploaded directly on the UI thread.
        if (requestCode == 111 && resultCode == 111 && data != null) {
            if (data.getStringExtra("path") != null) {
                String str = data.getStringExtra("path");
                imagePath = FileUtil.saveBitmap(UnLoadingActivity.this, FileUtil.getimage(str), "zysj");
                File file = new File(imagePath);
                String type1 = file.getName().substring(file.getName().lastIndexOf("."), file.getName().length());
                try {
                    doUploadTest("pound-list", type1, Base64Util.BStrByBase64(imagePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only the first result, the coarse location permission, is checked; granting
                // reruns the GPS check and denial closes the screen.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocation();
                } else {
                    //权限拒绝
                    Toast.makeText(this, "未开启定位权限,不能使用此功能", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            case 200:
                // Codes 200, 202 and 203 each re-click the image on grant so the permission chain
                // continues, and each shows a toast on denial.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imgPicture.performClick();
                } else {
                    Toast.makeText(UnLoadingActivity.this, "未开启拍照权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 202:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imgPicture.performClick();
                } else {
                    Toast.makeText(UnLoadingActivity.this, "请开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 203:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imgPicture.performClick();
                } else {
                    Toast.makeText(UnLoadingActivity.this, "未开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }

    }
}
