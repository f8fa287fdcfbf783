/*
 * Collects, shows and submits one vehicle's registration record for a driver, backed by a single
 * shared BaseCar object. The launching intent's "code" extra selects the mode: 3 starts a blank
 * entry form, 2 preloads a returned record for editing and resubmission, and 0 or 1 show a record
 * read-only. Tapping a document slot first checks permissions and then calls FileUtil.getPicture;
 * the picture comes back through onActivityResult and is uploaded on a background thread by
 * doUploadTest. The URL the server returns is stored on baseCar in the field chosen by the shared
 * "type" slot number. The OK button validates the form, maps labels to codes and posts the record
 * to a create or update endpoint depending on the mode.
 */
package com.torralia.siji.Ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.github.yoojia.keyboard.OnKeyActionListener;
import com.github.yoojia.keyboard.VehiclePlateKeyboard;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.Adapter.CarNumAdapter;
import com.torralia.siji.Adapter.CarTypeAdapter;
import com.torralia.siji.Model.BaseCar;
import com.torralia.siji.Model.CarType;
import com.torralia.siji.Model.Login;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Base64Util;
import com.torralia.siji.Utils.CarTypeBean;
import com.torralia.siji.Utils.CheckoutUtils;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.FileUtil;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding, editing or viewing one vehicle. Every mode keeps its state in the shared
 * baseCar object and the views, and onCreate must run findView before setListener because the
 * listeners use the views that findView looks up.
 */
public class CarMessageActivity extends BaseActivity {
    private ImageView transport;
    private ImageView imgFront;
    private ImageView imgBack, imgcarphoto;
    private TextView tvSelfDischarging, rely_title_tv,tvCarNum, tvCarType, tvOk, tvExample, tvRemark;
    private ImageView imgGuache,imgshengyan;
    /**
     * Holds the most recently opened popup so its item listener can dismiss that same menu. Each
     * show method replaces it.
     */
    private PopupMenu popup;
    private LinearLayout llayoutRemark;
    SharedPreferences mySharedPreferences;

    RequestQueue mQueue = MyApplication.getHttpQueue();
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The record being built. Text choices are copied onto it only when OK is pressed, while each
     * upload sets its image URL as soon as the server answers. Modes 0, 1 and 2 replace this
     * instance with the one passed in the intent.
     */
    BaseCar baseCar = new BaseCar();
    ProgressDialog progressDialog;
    private Dialog dialog;
    private LinearLayout llayoutFront, layouttransport, llayoutBack,layoutshenyan,layoutphoto,layoutRely;
    private LinearLayout llayoutGuache;
    private EditText etCarbrand;
    private EditText etCarload;
    /**
     * Gson serialization of baseCar, built on OK and read by SetCarMessage, which runs later in
     * the same click.
     */
    private String carJson;
    private RadioButton rbCng;
    private RadioButton rbIng;
    private String carNum = "";//车牌号
    private int num = 0;
    TitleUtil titleUtil = new TitleUtil();
    private View titleLayout;
    private EditText et_yunshu, et_shibieid, tv_card_jiguan;
    private TextView tv_card_date;
    private TextView tv_car_color;
    private TextView tv_register_time,tv_shiyongxingzhi,relyTv,avowTv;
    /**
     * Slot number of the picture being picked, set by each tap handler and read again when the
     * upload answer arrives: 1 licence face, 2 licence back, 3 examine page, 4 vehicle photo, 5
     * transport permit, 6 and 7 shown locally only, 8 trailer licence.
     */
    private int type=1;
    private static final int IMAGE = 1;
    private int code = 3;//3新增车辆，2驳回后修改，0/1查看车辆
    private ImageView avowIm,relyIm;

    /**
     * Wiring happens in two passes. findView fills the views and preloads data for the mode, then
     * setListener attaches the click handlers.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carmessage);
        findView();
        setListener();
    }

    /**
     * 查找控件
     */
    private void findView() {
        // The dialog is created once here and reused for every submit and upload. Each caller
        // shows it and the matching success or error callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        tvOk = (TextView) findViewById(R.id.tv_carmessage_ok);
        tvExample = (TextView) findViewById(R.id.tv_carmessage_example);
        tvCarNum = (TextView) findViewById(R.id.tv_carmessage_carnum);
        tvCarType = (TextView) findViewById(R.id.tv_carmessage_cartype);
        relyTv=(TextView)findViewById(R.id.tv_rely);
        avowTv=(TextView)findViewById(R.id.avowTv);
        avowIm=(ImageView)findViewById(R.id.avowIm);
        relyIm=(ImageView)findViewById(R.id.img_rely);
        rely_title_tv=(TextView)findViewById(R.id.rely_title_tv);
        // Must run before the mode branches below. It fills the data list from bean.json, and the
        // model-name lookup for modes 0, 1 and 2 searches that list.
        ininCompete();
        tvSelfDischarging = (TextView) findViewById(R.id.tv_carmessage_selfDischarging);
        imgGuache = (ImageView) findViewById(R.id.img_carmessage_guache);
        llayoutGuache = (LinearLayout) findViewById(R.id.llayout_carmessage_guache);
        etCarbrand = (EditText) findViewById(R.id.et_carmessage_carbrand);
        llayoutFront = (LinearLayout) findViewById(R.id.llayout_driverinfo_ddfront);
        layouttransport = (LinearLayout) findViewById(R.id.llayout_carinfo_ddfront);
        llayoutBack = (LinearLayout) findViewById(R.id.llayout_driverinfo_ddback);
        layoutshenyan = (LinearLayout) findViewById(R.id.llayout_carmessage_front1);
        layoutphoto = (LinearLayout) findViewById(R.id.llayout_carmessage_back1);
        layoutRely=(LinearLayout)findViewById(R.id.rely_ll);
        llayoutRemark = (LinearLayout) findViewById(R.id.llayout_carmessage_remark);
        tvRemark = (TextView) findViewById(R.id.tv_carmessage_remark);
        transport = (ImageView) findViewById(R.id.img_carmessage_front);
        imgFront = (ImageView) findViewById(R.id.img_driverinfo_ddfront);
        imgBack = (ImageView) findViewById(R.id.img_carmessage_back);
        imgshengyan=(ImageView) findViewById(R.id.img_carmessage_front1);
        imgcarphoto=(ImageView) findViewById(R.id.img_carmessage_back1);
        titleUtil = new TitleUtil();
        titleLayout = findViewById(R.id.include_carmessage);
        titleUtil.changeTitle(titleLayout, this, "我的车辆", null, 2, 2, 0);
        // The same preference file supplies "userID", used as the driver id on submit and as
        // user_token on uploads. A missing key yields null.
        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        Intent intent = getIntent();
        // When the extra is absent the default is 3, so a plain launch opens the blank add form.
        code = intent.getIntExtra("code", 3);//接受意图
        // Codes outside 0 to 3 match neither branch, which leaves a blank form whose remark row
        // keeps its layout visibility.
        if (code==3||code==1||code==0){
            //新增车辆时驳回该栏目隐藏
            if (code==3){
                llayoutRemark.setVisibility(View.GONE);
            }
            //查看车辆，只读
            else if (code==1||code==0){
                llayoutRemark.setVisibility(View.GONE);
                // This replaces the default baseCar from ininCompete, so the default model id set
                // there is dropped and the intent's record is used as is.
                baseCar = (BaseCar) intent.getSerializableExtra("data");
                System.out.println("baseCar = " + baseCar);
                tvCarNum.setText(baseCar.getLicencePlate());
                // Maps the stored model id back to its display name by a linear scan of the
                // bean.json list. If several entries match, the last one wins. If none match, the
                // field keeps the default label set in ininCompete.
                if (baseCar.getCarModels()!=null){
                    if (data!=null&&data.size()>0){
                        for (CarTypeBean bean :data){
                            if (bean.getId().equals(baseCar.getCarModels())){
                                autoCompleteTextView.setText(bean.getName());
                            }
                        }

                    }

                }
                // Converts the stored one-letter energy code to the label used in the popup menu.
                // This is the reverse of the table in the OK handler, so the two must stay in
                // step. An unknown letter leaves the field as laid out.
                if (baseCar.getVehicleEnergyType() != null){
                    switch (baseCar.getVehicleEnergyType()){
                        case "E":
                            tvCarType.setText("天然气");
                            break;
                        case "D":
                            tvCarType.setText("混合油");
                            break;
                        case "A":
                            tvCarType.setText("汽油");
                            break;
                        case "B":
                            tvCarType.setText("柴油");
                            break;
                        case "C":
                            tvCarType.setText("电");
                            break;
                        case "F":
                            tvCarType.setText("液化石油气");
                            break;
                    }
                }
                // Colour code "1" shows the blue label. Any other value, and a null one, shows the
                // yellow label. The OK handler writes the same two codes back.
                if (baseCar.getCarColor() != null){
                    if (baseCar.getCarColor().equals("1"))
                        tvSelfDischarging.setText("蓝色");
                    else
                        tvSelfDischarging.setText("黄色");
                } else {
                    tvSelfDischarging.setText("黄色");
                }
                // Disabling the text fields and layouts stops their click listeners firing, which
                // makes the view read-only. Hiding the OK button removes the only submit path.
                tvCarNum.setEnabled(false);
                tvCarType.setEnabled(false);
                tvSelfDischarging.setEnabled(false);
                autoCompleteTextView.setEnabled(false);
                llayoutFront.setEnabled(false);
                llayoutBack.setEnabled(false);
                layouttransport.setEnabled(false);
                layoutphoto.setEnabled(false);
                layoutshenyan.setEnabled(false);
                llayoutGuache.setEnabled(false);
                tvOk.setVisibility(View.GONE);
                layoutRely.setVisibility(View.GONE);
                rely_title_tv.setVisibility(View.GONE);
                // Loads each stored image URL into its slot using the shared display options. The
                // slot order matches the type numbering used by doUploadTest.
                imageLoader.displayImage(baseCar.getDrivingLicenseFace(), imgFront, Constants.optionsNearImageLoader);
                imageLoader.displayImage(baseCar.getTransport(), transport, Constants.optionsNearImageLoader);
                imageLoader.displayImage(baseCar.getExamine(),imgshengyan,Constants.optionsNearImageLoader);
                imageLoader.displayImage(baseCar.getDrivingPhoto(),imgcarphoto,Constants.optionsNearImageLoader);
                imageLoader.displayImage(baseCar.getDrivingLicenseBake(), imgBack, Constants.optionsNearImageLoader);
                imageLoader.displayImage(baseCar.getTrailerVehiclePlateFace(), imgGuache, Constants.optionsNearImageLoader);
            }
        }else if (code==2){
            // Resubmit mode shows the server's remark and preloads the same fields as read-only
            // mode, but leaves every control enabled and the OK button visible.
            llayoutRemark.setVisibility(View.VISIBLE);
            baseCar = (BaseCar) intent.getSerializableExtra("data");
            tvRemark.setText(baseCar.getRemark());
            tvCarNum.setText(baseCar.getLicencePlate());
            if (baseCar.getCarModels()!=null){
                if (data!=null&&data.size()>0){
                    for (CarTypeBean bean :data){
                        if (bean.getId().equals(baseCar.getCarModels())){
                            autoCompleteTextView.setText(bean.getName());
                        }
                    }

                }

            }
            if (baseCar.getVehicleEnergyType() != null){
                switch (baseCar.getVehicleEnergyType()){
                    case "E":
                        tvCarType.setText("天然气");
                        break;
                    case "D":
                        tvCarType.setText("混合油");
                        break;
                    case "A":
                        tvCarType.setText("汽油");
                        break;
                    case "B":
                        tvCarType.setText("柴油");
                        break;
                    case "C":
                        tvCarType.setText("电");
                        break;
                    case "F":
                        tvCarType.setText("液化石油气");
                        break;
                }
            }
            // Unlike read-only mode there is no else here. A null colour leaves the text as laid
            // out, and an empty value fails the colour check on OK.
            if (baseCar.getCarColor() != null){
                if (baseCar.getCarColor().equals("1"))
                    tvSelfDischarging.setText("蓝色");
                else
                    tvSelfDischarging.setText("黄色");
            }
            // Preloading these URLs lets an unchanged record pass the null checks on OK without
            // any upload.
            imageLoader.displayImage(baseCar.getDrivingLicenseFace(), imgFront, Constants.optionsNearImageLoader);
            imageLoader.displayImage(baseCar.getTransport(), transport, Constants.optionsNearImageLoader);
            imageLoader.displayImage(baseCar.getExamine(),imgshengyan,Constants.optionsNearImageLoader);
            imageLoader.displayImage(baseCar.getDrivingPhoto(),imgcarphoto,Constants.optionsNearImageLoader);
            imageLoader.displayImage(baseCar.getDrivingLicenseBake(), imgBack, Constants.optionsNearImageLoader);
            imageLoader.displayImage(baseCar.getTrailerVehiclePlateFace(), imgGuache, Constants.optionsNearImageLoader);
        }

    }

    /**
     * Editable car-model field. Its suggestions come from the bean.json list through
     * CarTypeAdapter.
     */
    private AutoCompleteTextView autoCompleteTextView;
    List<String> list = new ArrayList<>();
    CarNumAdapter carNumAdapter;
    CarTypeAdapter carTypeAdapter;
    /**
     * Filled once by readTextFromSDcard. The field initializer runs before onCreate, so the list
     * exists by the time ininCompete fills it.
     */
    private ArrayList<CarTypeBean> data = new ArrayList<>();

    /**
     * Reads the model list, then gives the model field a default label with a matching id on
     * baseCar. Choosing a suggestion updates both together.
     */
    private void ininCompete() {
        readTextFromSDcard();
        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompeteTextView);
        // AutoCompleteTextView raises any threshold at or below zero to 1, so suggestions appear
        // after one typed character.
        autoCompleteTextView.setThreshold(0);
        autoCompleteTextView.setText("重型半挂牵引车");
        baseCar.setCarModels("Q11");
        carTypeAdapter = new CarTypeAdapter(this, data);
        autoCompleteTextView.setAdapter(carTypeAdapter);
        // The position indexes carTypeAdapter.getData() and not data, so the adapter's current
        // list must match the rows it shows. Typing a name without choosing a row changes the
        // label but not the model id on baseCar.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                autoCompleteTextView.setText(carTypeAdapter.getData().get(position).getName());
                baseCar.setCarModels(carTypeAdapter.getData().get(position).getId());
            }
        });
    }

    /**
     * Attaches all tap handlers. For tvSelfDischarging a second listener is set further down, and
     * that later one is the one that stays.
     */
    private void setListener() {
        tvExample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarMessageActivity.this, ExampleActivity.class);
                startActivity(intent);
            }
        });
        tvCarType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenuType();
            }
        });
        tvSelfDischarging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenuSelf();
            }
        });
        // The licence-face slot asks for one permission at a time (camera, then read storage, then
        // write storage), each under its own request code. onRequestPermissionsResult clicks this
        // layout again after each grant, so the chain resumes until all three pass and the picker
        // opens.
        llayoutFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(CarMessageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CarMessageActivity.this, new String[]{Manifest.permission.CAMERA}, 201);
                } else if (ContextCompat.checkSelfPermission(CarMessageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CarMessageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 209);
                } else if (ContextCompat.checkSelfPermission(CarMessageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CarMessageActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 210);
                } else {
                    FileUtil.getPicture(CarMessageActivity.this);
                    // type is set after getPicture returns and before the result can come back, so
                    // onActivityResult and the later upload answer know this was slot 1.
                    type = 1;
                }
            }
        });
        // The other slots request all three permissions in one call, each with its own code from
        // 202 to 208, but only the camera grant gates the picker here and in the callback.
        llayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(CarMessageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CarMessageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 202);
                } else {
                    FileUtil.getPicture(CarMessageActivity.this);
                    type = 2;
                }
            }
        });
        layoutshenyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(CarMessageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CarMessageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 203);
                } else {
                    FileUtil.getPicture(CarMessageActivity.this);
                    type = 3;
                }
            }
        });
        layoutphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(CarMessageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CarMessageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 204);
                } else {
                    FileUtil.getPicture(CarMessageActivity.this);
                    type = 4;
                }
            }
        });
        layouttransport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(CarMessageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CarMessageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 205);
                } else {
                    FileUtil.getPicture(CarMessageActivity.this);
                    type = 5;
                }
            }
        });
        // Slots 6 and 7 only show the picked picture locally. onActivityResult returns before
        // uploading for these types.
        avowIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(CarMessageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CarMessageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 206);
                } else {
                    FileUtil.getPicture(CarMessageActivity.this);
                    type = 6;
                }
            }
        });
        relyIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(CarMessageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CarMessageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 207);
                } else {
                    FileUtil.getPicture(CarMessageActivity.this);
                    type = 7;
                }
            }
        });
        llayoutGuache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(CarMessageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CarMessageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 208);
                } else {
                    FileUtil.getPicture(CarMessageActivity.this);
                    type = 8;
                }
            }
        });
        // setOnClickListener keeps a single listener, so this replaces the one set above: tapping
        // the colour field opens the colour menu.
        tvSelfDischarging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupColor();
            }
        });
        // Opens the plate keyboard over the root view. While typing, the text updates live, and
        // finishing the plate moves straight on to the energy-type menu.
        tvCarNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VehiclePlateKeyboard keyboard = new VehiclePlateKeyboard(CarMessageActivity.this, new OnKeyActionListener() {
                    @Override
                    public void onFinish(String plateNumber) {
                        tvCarNum.setText(plateNumber);
                        tvCarType.performClick();
                    }

                    @Override
                    public void onProcess(String plateNumber) {
                        tvCarNum.setText(plateNumber);
                    }

                });
                // Presets the keyboard with this province character as the first plate character.
                keyboard.setDefaultPlateNumber("晋");
                keyboard.show(getWindow().getDecorView().getRootView());
            }
        });
        // Checks fields in a fixed order and stops at the first failure with a toast. Only when
        // all pass does it map the labels, serialize, show the progress dialog and submit for mode
        // 3 or 2.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string counts as missing, so whitespace passes this check.
                if (tvCarNum.getText().toString().equals("")) {
                    Toast.makeText(CarMessageActivity.this, "车牌号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // The typed plate is copied to baseCar only when CheckoutUtils accepts it.
                    // Otherwise baseCar keeps its previous plate and the remaining checks still
                    // run.
                    boolean validateLicenseNo = CheckoutUtils.validateLicenseNo(tvCarNum.getText().toString());
                    if (validateLicenseNo) {
                        baseCar.setLicencePlate(tvCarNum.getText().toString());
                    }
                }
                if (autoCompleteTextView.getText().toString().equals("")) {
                    Toast.makeText(CarMessageActivity.this, "车型不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tvCarType.getText().toString().equals("")) {
                    Toast.makeText(CarMessageActivity.this, "能源类型不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tvSelfDischarging.getText().equals("")) {
                    Toast.makeText(CarMessageActivity.this, "车辆颜色不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The colour label becomes a code: the yellow label gives "2", anything else gives
                // "1". This matches the reverse mapping in findView.
                if (tvSelfDischarging.getText().toString().equals("黄色")) {
                    baseCar.setCarColor("2");
                } else {
                    baseCar.setCarColor("1");
                }
                // Five image URLs must be present before submit. The vehicle photo (slot 4) and
                // slots 6 and 7 are not checked.
                if (baseCar.getDrivingLicenseFace() == null) {
                    Toast.makeText(CarMessageActivity.this, "请上传行驶证主页", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (baseCar.getDrivingLicenseBake() == null) {
                    Toast.makeText(CarMessageActivity.this, "请上传行驶证副页", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (baseCar.getExamine() == null) {
                    Toast.makeText(CarMessageActivity.this, "请上传行驶证审验页", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (baseCar.getTransport() == null) {
                    Toast.makeText(CarMessageActivity.this, "请上传道路运输许可证", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (baseCar.getTrailerVehiclePlateFace() == null) {
                    Toast.makeText(CarMessageActivity.this, "请上传挂车行驶证主副页", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The driver id comes from the stored login. If the key is missing, baseCar gets a
                // null driver id.
                baseCar.setDriverId(mySharedPreferences.getString("userID", null));
                // Maps the menu label to the one-letter code the server stores, for example the
                // diesel label to "B". A label outside these six leaves the previous code on
                // baseCar.
                switch (tvCarType.getText().toString()) {
                    case "电":
                        baseCar.setVehicleEnergyType("C");
                        break;
                    case "柴油":
                        baseCar.setVehicleEnergyType("B");
                        break;
                    case "汽油":
                        baseCar.setVehicleEnergyType("A");
                        break;
                    case "天然气":
                        baseCar.setVehicleEnergyType("E");
                        break;
                    case "混合油":
                        baseCar.setVehicleEnergyType("D");
                        break;
                    case "液化石油气":
                        baseCar.setVehicleEnergyType("F");
                        break;
                }
                Gson gson = new Gson();
                carJson = gson.toJson(baseCar);
                // setContentView comes after show() because the dialog builds its own content on
                // first show and would replace a layout set earlier. The tv_progress lookup only
                // finds the view after that.
                progressDialog.show();
                progressDialog.setContentView(R.layout.layout_progress);
                TextView tvProgress = (TextView) progressDialog.findViewById(R.id.tv_progress);
                tvProgress.setTextColor(getResources().getColor(R.color.twoblack));
                // Mode 3 posts the whole serialized record, while mode 2 posts individual fields
                // through ChangCarMessage. The carJson string is used only on the mode 3 path.
                if (code == 3) {
                    SetCarMessage();
                } else if (code == 2) { //修改车辆信息驳回再提交
                    ChangCarMessage();
                }
            }
        });
    }
    /***
     * 能源类型选择
     */
    private void showPopupMenuType() {
        // Energy-type picker. The chosen item's title becomes the field text, which the OK handler
        // later maps to a letter code.
        popup = new PopupMenu(this, tvCarType);//思路就是加载一个PopupMenu布局，然后按事件执行
        //加载pop_menu_type.xml文件
        popup.getMenuInflater().inflate(R.menu.pop_menu_type, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                popup.dismiss();
                tvCarType.setText(item.getTitle());
                return true;
            }
        });
    }
    /***
     * 车颜色选择
     */
    private void showPopupColor() {
        // Colour picker. The two titles in this menu must match the labels tested in the OK
        // handler and in findView.
        popup = new PopupMenu(this, tvSelfDischarging);//思路就是加载一个PopupMenu布局，然后按事件执行
        //加载pop_menu_car.xml文件
        popup.getMenuInflater().inflate(R.menu.pop_menu_car, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                popup.dismiss();
                tvSelfDischarging.setText(item.getTitle());
                return true;
            }
        });
    }

    /**
     * 挂车驱动是否自动卸货
     */
    private void showPopupMenuSelf() {
        // Alternative picker for the same field. It writes the chosen title, then asks the input
        // manager to toggle the soft keyboard and moves focus to the load field.
        popup = new PopupMenu(this, tvSelfDischarging);//思路就是加载一个PopupMenu布局，然后按事件执行
        //加载pop_menu_self.xml文件
        popup.getMenuInflater().inflate(R.menu.pop_menu_self, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                tvSelfDischarging.setText(item.getTitle());
                popup.dismiss();
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
//输入载重
                etCarload.setFocusable(true);
                etCarload.requestFocus();
                return true;
            }
        });
    }

    /**
     * 提交车辆信息
     */
    private void SetCarMessage() {
        // Sends the serialized record as the single form field "jsonStr" to the create endpoint.
        HashMap<String, String> map = new HashMap<>();
        map.put("jsonStr", carJson);
        VolleyRequestUtil.RequestPost(CarMessageActivity.this, Constants.UrlCeatecar, "SetCarMessage", map, new VolleyListenerInterface(CarMessageActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("SetCarMessage = " + result);
                Login loginList = JsonParser.parserLogin(result);
                System.out.println("loginList = " + loginList);
                // A parsed code of 200 means accepted: the screen closes. Any other code shows the
                // server message and keeps the form open for another try.
                if (loginList.getCode() == 200) {
                    Toast.makeText(CarMessageActivity.this, "提交成功，请等待认证！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CarMessageActivity.this, loginList.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network failure the dialog is dismissed and the error printed. The form
                // stays as it was, so OK can be pressed again.
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());
            }
        });
    }

    /**
     * 修改车辆信息
     */
    private void ChangCarMessage() {
        // Builds the update as flat form fields from baseCar. Concatenating with "" turns a null
        // energyType or carColor into the text "null", while the other values are put as they are.
        // The vehicle photo URL is not among the fields.
        HashMap<String, String> map = new HashMap<>();
        map.put("carId",baseCar.getCarId());
        map.put("carModels", baseCar.getCarModels());
        // Sends the authentication flag as "0" on every resubmission.
        map.put("isAuthentication", "0");
        map.put("userLoginId", baseCar.getDriverId());
        map.put("licencePlate", baseCar.getLicencePlate());
        map.put("energyType", baseCar.getEnergyType() + "");
        map.put("vehicleEnergyType", baseCar.getVehicleEnergyType());
        map.put("carColor", baseCar.getCarColor() + "");
        map.put("drivingLicenseFace", baseCar.getDrivingLicenseFace());
        map.put("trailerVehiclePlateFace", baseCar.getTrailerVehiclePlateFace());
        map.put("examine", baseCar.getExamine());
        map.put("transport", baseCar.getTransport());
        map.put("drivingLicenseBake", baseCar.getDrivingLicenseBake());
        Log.e("carid", map.toString());
        System.out.println("json = " + map);
        // Success and failure handling mirror SetCarMessage, with a different success toast.
        VolleyRequestUtil.RequestPost(CarMessageActivity.this, Constants.Urlupdatecarbyuserid, "ChangCarMessage", map, new VolleyListenerInterface(CarMessageActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("ChangCarMessage = " + result);
                Login loginList = JsonParser.parserLogin(result);
                System.out.println("loginList = " + loginList);
                if (loginList.getCode() == 200) {
                    Toast.makeText(CarMessageActivity.this, "修改认证成功！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CarMessageActivity.this, loginList.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());
            }
        });
    }

    /***
     * 上传图片
     */
    private void doUploadTest(String subdirectory, String file_extension, String file_content) {
        // Posts one picture as Base64 text along with its extension, using the stored user id as
        // the token. On success the returned URL is stored and displayed for the slot in type,
        // read when the answer arrives.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", mySharedPreferences.getString("userID", null));
        map.put("file_extension", file_extension);
        // The content is the whole file as Base64 text in one form field, so request size grows
        // with the image.
        map.put("file_content", file_content);
        System.out.println("hashMap = " + map.keySet());
        VolleyRequestUtil.RequestPost(CarMessageActivity.this, Constants.Urlupload1, "PostFile", map,
                new VolleyListenerInterface(CarMessageActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        progressDialog.dismiss();
                        System.out.println("PostFile = " + result);
                        try {
                            // The answer must be JSON with an integer "code". A body that is not
                            // JSON, or lacks these keys, ends in the catch and the slot stays
                            // unchanged.
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 200) {
                                // The slot comes from the shared type field as it is when the
                                // answer arrives. Types 6 and 7 never reach here, and any other
                                // value stores nothing.
                                switch (type) {
                                    case 1:
                                        baseCar.setDrivingLicenseFace(jsonObject.getString("data"));
                                        imageLoader.displayImage(jsonObject.getString("data"), imgFront, Constants.optionsNearImageLoader);
                                        break;
                                    case 2:
                                        baseCar.setDrivingLicenseBake(jsonObject.getString("data"));
                                        imageLoader.displayImage(jsonObject.getString("data"), imgBack, Constants.optionsNearImageLoader);
                                        break;
                                    case 3:
                                        baseCar.setExamine(jsonObject.getString("data"));
                                        imageLoader.displayImage(jsonObject.getString("data"), imgshengyan, Constants.optionsNearImageLoader);
                                        break;
                                    case 4:
                                        baseCar.setDrivingPhoto(jsonObject.getString("data"));
                                        imageLoader.displayImage(jsonObject.getString("data"), imgcarphoto, Constants.optionsNearImageLoader);
                                        break;
                                    case 5:
                                        baseCar.setTransport(jsonObject.getString("data"));
                                        imageLoader.displayImage(jsonObject.getString("data"), transport, Constants.optionsNearImageLoader);
                                        break;
                                    case 8:
                                        baseCar.setTrailerVehiclePlateFace(jsonObject.getString("data"));
                                        imageLoader.displayImage(jsonObject.getString("data"),imgGuache,Constants.optionsNearImageLoader);
                                        break;

                                }
                            } else {
                                // A non-200 code shows the server's "info" text. The slot keeps
                                // any earlier URL, so an earlier upload still satisfies the OK
                                // checks.
                                Toast.makeText(CarMessageActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        progressDialog.dismiss();
                        System.out.println("结果" + error.toString());
                    }
                });
    }

    /**
     * Working path of the picture being processed. It first holds the source path, then the path
     * of the saved copy that is uploaded.
     */
    private String imagePath;
    /**
     * File extension of the saved copy including its dot, for example ".jpg" from "zy.jpg", sent
     * as file_extension.
     */
    private String imagePath1;

    /**
     * Handles two result routes on background threads. Request code 2 resolves the returned Uri to
     * a path. Request code 1000 reads a fixed file in external storage. Both shrink and resave the
     * picture, then upload it unless type is 6 or 7.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The progress dialog is shown here for any successful result that carries an intent,
        // before the request code is checked.
        if (resultCode == Activity.RESULT_OK && null != intent) {
            final Uri uri = intent.getData();

            // A one-element array so the background runnable can set the bitmap and the UI-thread
            // runnables can read it, since captured locals must be effectively final.
            final Bitmap[] photo = {null};
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress);
            TextView tvProgress = (TextView) progressDialog.findViewById(R.id.tv_progress);
            tvProgress.setTextColor(getResources().getColor(R.color.twoblack));

            if (requestCode == 2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Resolving the Uri and decoding the image run off the main thread. When
                        // the path cannot be resolved, the dialog is dismissed on the UI thread
                        // and nothing is uploaded.
                        imagePath = FileUtil.getPickedPath(CarMessageActivity.this, uri);
                        if (imagePath == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                            return;
                        }
                        // Decodes a reduced bitmap from the source path, then saves it as a new
                        // file with the given prefix. The upload sends the saved copy, not the
                        // original.
                        photo[0] = FileUtil.getimage(imagePath);
                        imagePath = FileUtil.saveBitmap(CarMessageActivity.this, photo[0], "zy");
                        File file = new File(imagePath);
                        // Cuts the extension from the last dot onward. For a name with no dot,
                        // lastIndexOf returns -1 and substring throws on this thread.
                        imagePath1 = file.getName().substring(file.getName().lastIndexOf("."), file.getName().length());
                        // Only slots 6 and 7 update views here, showing the local bitmap and their
                        // label. The other slots are shown later, once the upload returns a URL.
                        if (type != 0) {
                            switch (type) {
                                case 1:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });

                                    break;
                                case 2:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });

                                    break;
                                case 3:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });
                                    break;
                                case 4:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                    break;
                                case 5:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                    break;
                                case 6:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            avowIm.setImageBitmap(photo[0]);
                                            avowTv.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    break;
                                case 7:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            relyIm.setImageBitmap(photo[0]);
                                            relyTv.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    break;
                            }
                        }
                        // Slots 6 and 7 stop here, so the dialog is closed without calling
                        // doUploadTest.
                        if (type==6||type==7){
                            progressDialog.dismiss();
                            return;
                        }

                        // Reading and encoding the saved file can throw. That is caught and
                        // printed, and nothing clears the progress dialog on that path.
                        try {
                            doUploadTest("IDCard-front", imagePath1, Base64Util.BStrByBase64(imagePath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
        // The second route expects its picture at zy.jpg in the external storage root. It does not
        // read the intent's data.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress);
            TextView tvProgress = (TextView) progressDialog.findViewById(R.id.tv_progress);
            tvProgress.setTextColor(getResources().getColor(R.color.twoblack));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The path is fixed, so each result on this route overwrites and reads the
                    // same file name.
                    File file = new File(Environment.getExternalStorageDirectory() + "/zy.jpg");
                    imagePath = file.getAbsolutePath();
                    Bitmap photo = FileUtil.getimage(imagePath);
                    imagePath = FileUtil.saveBitmap(CarMessageActivity.this, photo, "zy");
                    File file1 = new File(imagePath);
                    imagePath1 = file1.getName().substring(file1.getName().lastIndexOf("."), file1.getName().length());

                    // On this route slots 6 and 7 only reveal their label. Their image views are
                    // not given the bitmap here.
                    if (type != 0) {
                        switch (type) {
                            case 6:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                           avowTv.setVisibility(View.VISIBLE);
                                    }
                                });
                                break;
                            case 7:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        relyTv.setVisibility(View.VISIBLE);
                                    }
                                });
                                break;
                        }
                    }
                    // Same early exit as the Uri route: the local-only slots are never uploaded.
                    if (type==6||type==7){
                        progressDialog.dismiss();
                        return;
                    }

                    try {
                        doUploadTest("IDCard-front", imagePath1, Base64Util.BStrByBase64(imagePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Hides the soft keyboard using the current window's token. peekDecorView returns null before
     * the window's views exist, and then nothing happens.
     */
    protected void hideInput() {
        InputMethodManager imm = (((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)));
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    /**
     * Despite the name, this reads bean.json from the app's assets, joins its lines and parses
     * them into CarType, whose list is appended to data. Line breaks are dropped, which is
     * harmless for JSON.
     */
    private void readTextFromSDcard() {

        try {
            InputStream is = getAssets().open("bean.json");
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            //为了使效率更高，会根据输入缓冲区大小，使一次读入到缓冲区的字节更多
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            StringBuilder builder = new StringBuilder();
            // readLine removes line endings, so the text is joined into one string before Gson
            // parses it.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            isr.close();
            br.close();
            Gson gson = new Gson();
            CarType usersList = gson.fromJson(builder.toString(), CarType.class);
            // addAll appends, so calling this method twice would duplicate every model in the
            // suggestions and the lookups.
            data.addAll(usersList.getData());
            Log.i("TAG", builder.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //权限回调接口
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request code maps back to the slot that asked. After a grant it clicks that slot
        // again, so the same handler re-checks permissions and opens the picker. A denial shows a
        // toast pointing to system settings.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 201:
                // 201 asks for CAMERA alone. For 202 to 208 the CAMERA grant is examined, and the
                // repeated click re-tests CAMERA itself.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llayoutFront.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 202:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    llayoutBack.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照或存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 203:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    layoutshenyan.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照或存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 204:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    layoutphoto.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照或存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 205:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    layouttransport.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照或存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 206:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    avowIm.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照或存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 207:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    relyIm.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照或存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 208:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    llayoutGuache.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照或存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            // 209 and 210 are the storage steps of the licence-face chain. Each grant clicks that
            // layout again, which moves on to the next missing permission or to the picker.
            case 209:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llayoutFront.performClick();
                } else {
                    Toast.makeText(this, "未开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            // Last step of the licence-face chain. Once write storage is granted, the repeated
            // click finds all three permissions in place and opens the picker with type 1.
            case 210:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llayoutFront.performClick();
                } else {
                    Toast.makeText(this, "请开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

}
