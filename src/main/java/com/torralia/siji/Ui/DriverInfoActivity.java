/*
 * Drives a driver's identity and licence paperwork, set up from the "code" extra: 0 or 1 shows
 * submitted data read-only, 2 reopens a rejected record for correction, and 3 (the default) starts
 * a new registration. Each of the five photo tiles passes through permission checks, calls
 * FileUtil.getPicture and records its slot in type. onActivityResult then re-saves the chosen
 * picture, Base64-encodes it and hands it to doUploadTest, which writes the returned URL into both
 * baseDriver and driverAndCar. Submitting validates the form in a fixed order and posts JSON
 * through GetDriverInfo (new) or updatebyuserid (refill). After a new registration, getzgtoken and
 * getFaceQRCode open a WeChat mini program, and the "action.zghuoti" broadcast triggers
 * getTpFaceVerifyResult and closes the screen.
 */
package com.torralia.siji.Ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torralia.siji.Adapter.CarNumAdapter;
import com.torralia.siji.Model.BaseCar;
import com.torralia.siji.Model.BaseDriver;
import com.torralia.siji.Model.DriverAndCar;
import com.torralia.siji.R;
import com.torralia.siji.Utils.AsyncApiClient;
import com.torralia.siji.Utils.Base64Util;
import com.torralia.siji.Utils.CheckoutUtils;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.FileUtil;
import com.torralia.siji.Utils.HttpUtil;
import com.torralia.siji.Utils.ImageDealUtil;
import com.torralia.siji.Utils.LocationUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request callbacks and runOnUiThread blocks all read and write the fields below. A field's value
 * therefore reflects whichever callback ran last, not the order in which the requests were
 * started.
 */
public class DriverInfoActivity extends BaseActivity {
    private ImageView imgBack, imgClose;
    private EditText etNum, etName, etArea, etPhone;
    private TextView tvOk, tvAddress, tvExample, tvRemark;
    private ImageView imgFace, imgDBack,imgRenZheng;
    private LinearLayout llayoutFace, llayoutDBack,llayoutRemark;
    private RadioButton rbIng, rbCng;
    private PopupMenu popup;
    /**
     * progressDialog covers photo uploads, the refill update and the face-result check, and
     * progressDialog2 covers the new-registration submit. Each is shown just before its request
     * goes out and dismissed in that request's callbacks.
     */
    ProgressDialog progressDialog,progressDialog1,progressDialog2;
    private TextView tvCarType, tvSelfDischarging, tvCarNum;
    private EditText etCarload;
    private ImageView imgPhone, imgDFront;
    private LinearLayout llayoutAddress;
    private TextView tvFace, tvBack, tvHand, tvDFront, tvDBack, tvDface, tvDback;
    private ImageView imgHand, imgDface, imgDback;
    private LinearLayout llayoutBack, llayoutHand, llayoutDFront, llayoutDface, llayoutDback;
    private String area;
    CarNumAdapter carNumAdapter;
    RequestQueue mQueue = MyApplication.getHttpQueue();
    ImageDealUtil imageDealUtil = new ImageDealUtil();
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Model filled by the new-registration path (code 3). Every successful upload writes its URL
     * here and into driverAndCar, so the submit checks find the URL whichever path runs.
     */
    BaseDriver baseDriver = new BaseDriver();
    /**
     * Model for the refill path (code 2). init pre-loads it with the five stored photo URLs, so a
     * refill passes the photo checks even when no photo is replaced.
     */
    DriverAndCar driverAndCar = new DriverAndCar();
    /**
     * string1 is the registration JSON built on submit. It is kept as a field because
     * getTpFaceVerifyResult calls GetDriverInfo again, which re-sends this same text. string3 is
     * the refill JSON that updatebyuserid posts.
     */
    private String string1,string2,string3;
    private Dialog dialog;
    private LinearLayout llayout_driverinfo_car;
    private TextView et_driverinfo_car;
    /**
     * Opened in findView on the "zysj.login" file. This class reads "userID", "phone" and
     * "zgaccess_token", and writes "idcard", "name", "email" and "zgaccess_token".
     */
    SharedPreferences mySharedPreferences;
    private EditText et_driverinfo_authority;
    /**
     * Starts empty and is filled only from the "enddate" extra in init's type-1 path.
     * GetDriverInfo calls aliOpFaceVerifyData only when it is no longer empty.
     */
    private String enddate="";
    /**
     * Defaults to 3 here and again in init when the intent has no "code" extra. The submit, close
     * and back-key handlers all branch on it.
     */
    private int code = 3;
    private TextView etZhsj1, etZhsj2;
    /**
     * Shared by timeSetListener and upDateTime: the listener writes hour and minute into it, and
     * upDateTime formats it.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * Chooses the target field of upDateTime: 1 writes etZhsj1, 2 writes etZhsj2, and any other
     * value, including the initial 0, writes nothing.
     */
    private int dataTags = 0;
    BaseCar baseCar = new BaseCar();
    private AsyncApiClient asyncApiClient;
    List<String> list = new ArrayList<>();
    private String carNum = "";
    private int num = 0;
    /**
     * Kept as fields because the Base64 text of the two ID-card photos is produced inside
     * runOnUiThread blocks and read later, when GetDriverInfo succeeds and passes them to
     * getzgtoken.
     */
    String img1;
    String img2;
    /**
     * Prints only year, month and day joined by hyphens, so hour and minute stored in dateAndTime
     * never reach the text fields.
     */
    DateFormat fmtTime = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Copies the picked hour and minute into dateAndTime, then refreshes the chosen text field
     * through upDateTime. Because fmtTime prints only the date, the shown text changes only when
     * dateAndTime's date part differs.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateAndTime.set(Calendar.MINUTE, minute);
            upDateTime();
        }
    };

    /**
     * Writes the formatted date into one of two fields chosen by dataTags. It writes nothing for
     * any other tag value.
     */
    private void upDateTime() {
        if (dataTags==1){
            etZhsj1.setText(fmtTime.format(dateAndTime.getTime()));
        }else if (dataTags==2){
            etZhsj2.setText(fmtTime.format(dateAndTime.getTime()));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driverinfo);
        findView();
        init();
        setListener();
        // The receiver registered here is unregistered in onDestroy, so these two calls have to
        // stay paired across the lifecycle. Not exported: only this app's WXEntryActivity reaches it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.zghuoti");
        registerReceiver(mRefreshBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void findView() {

        // Preferences are opened first because init's code-0 branch writes "idcard" into them.
        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        // All three dialogs ignore outside taps. Callers show them, then replace their content
        // with R.layout.layout_progress and recolour its tv_progress text.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog1 = new ProgressDialog(this);
        progressDialog1.setMessage("...正在识别...");
        progressDialog1.setCanceledOnTouchOutside(false);
        progressDialog2 = new ProgressDialog(this);
        progressDialog2.setMessage("...数据验证中...");
        progressDialog2.setCanceledOnTouchOutside(false);
        asyncApiClient = HttpUtil.init();
        imgFace = (ImageView) findViewById(R.id.img_driverinfo_face);
        imgBack = (ImageView) findViewById(R.id.img_driverinfo_back);
        imgHand = (ImageView) findViewById(R.id.img_driverinfo_hand);
        imgDface = (ImageView) findViewById(R.id.img_driverinfo_dface);
        imgDback = (ImageView) findViewById(R.id.img_driverinfo_dback);
        imgClose = (ImageView) findViewById(R.id.img_driverinfo_close);
        tvFace = (TextView) findViewById(R.id.tv_driverinfo_face);
        tvBack = (TextView) findViewById(R.id.tv_driverinfo_back);
        tvHand = (TextView) findViewById(R.id.tv_driverinfo_hand);
        tvDface = (TextView) findViewById(R.id.tv_driverinfo_dface);
        tvDback = (TextView) findViewById(R.id.tv_driverinfo_dback);

        llayoutRemark=(LinearLayout)findViewById(R.id.llayout_driverinfo_remark);
        tvRemark=(TextView)findViewById(R.id.tv_driverinfo_remark);

        llayoutFace = (LinearLayout) findViewById(R.id.llayout_driverinfo_face);
        llayoutBack = (LinearLayout) findViewById(R.id.llayout_driverinfo_back);
        llayoutHand = (LinearLayout) findViewById(R.id.llayout_driverinfo_hand);
        llayoutDface = (LinearLayout) findViewById(R.id.llayout_driverinfo_dface);
        llayoutDback = (LinearLayout) findViewById(R.id.llayout_driverinfo_dback);
        llayoutAddress = (LinearLayout) findViewById(R.id.llayout_driverinfo_address);

        // llayoutArea is declared further down the class. init hides this row when the record has
        // no home address and on a blank new form.
        llayoutArea = (LinearLayout) findViewById(R.id.llayout_driverinfo_area);

        imgRenZheng = (ImageView) findViewById(R.id.img_driverinfo_renzheng);

        etNum = (EditText) findViewById(R.id.et_driverinfo_num);
        etName = (EditText) findViewById(R.id.et_driverinfo_name);
        etArea = (EditText) findViewById(R.id.et_driverinfo_area);
        etPhone = (EditText) findViewById(R.id.et_driverinfo_phone);
        tvAddress = (TextView) findViewById(R.id.tv_driverinfo_address);
        tvOk = (TextView) findViewById(R.id.tv_driverinfo_ok);
        tvExample = (TextView) findViewById(R.id.tv_driverinfo_example);
    }

    /**
     * Sets the screen to one of four states from the "code" extra: a read-only view for 0 and 1,
     * an editable correction for 2, and a new registration for anything else. Views and
     * preferences from findView must already be assigned.
     */
    private void init() {
        //判断是认证成功还是认证失败
        final Intent intent1 = getIntent();
        // A missing extra yields 3, so a plain launch with no extras opens the new-registration
        // form.
        code = intent1.getIntExtra("code", 3);
        // In code 0 the "data" extra must be JSON with an inner "data" object. Any missing key
        // throws JSONException, which is printed and stops the branch, so views after the failing
        // key keep their layout state.
        if (code == 0) {
            llayoutRemark.setVisibility(View.GONE);
            //认证中
            imgRenZheng.setImageDrawable(getResources().getDrawable(R.drawable.icon_renzhenging));
            try {
                String result = intent1.getStringExtra("data");
                JSONObject jsonObject = new JSONObject(result.toString());
                etNum.setText(jsonObject.getJSONObject("data").getString("iDCardNo"));//身份证号
                etName.setText(jsonObject.getJSONObject("data").getString("driverName"));//名字
                etPhone.setText(jsonObject.getJSONObject("data").getString("mobile"));//电话
                // Only this branch stores the ID number from the server record; the code-1 branch
                // shows the same record without saving it.
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putString("idcard", jsonObject.getJSONObject("data").getString("iDCardNo"));
                editor.commit();
                // The test runs on the inner object's JSON text, so it matches when "homeAddress"
                // appears anywhere in that text, key or value.
                if (jsonObject.getJSONObject("data").toString().contains("homeAddress")) {
                    etArea.setText(jsonObject.getJSONObject("data").getString("homeAddress"));//地址
                } else {
                    llayoutArea.setVisibility(View.GONE);
                }
                // Fields and photo tiles are disabled and tvOk is hidden, so this state offers no
                // way to edit or resubmit.
                etNum.setEnabled(false);
                etName.setEnabled(false);
                etPhone.setEnabled(false);
                etArea.setEnabled(false);
                tvAddress.setEnabled(false);
                llayoutFace.setEnabled(false);
                llayoutBack.setEnabled(false);
                llayoutHand.setEnabled(false);
                llayoutDface.setEnabled(false);
                llayoutDback.setEnabled(false);
                tvFace.setVisibility(View.VISIBLE);
                tvBack.setVisibility(View.VISIBLE);
                tvHand.setVisibility(View.VISIBLE);
                tvDface.setVisibility(View.VISIBLE);
                tvDback.setVisibility(View.VISIBLE);
                imgRenZheng.setVisibility(View.VISIBLE);
                tvOk.setVisibility(View.GONE);
                // The images come straight from the server's stored URLs through ImageLoader with
                // the shared display options.
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("cardedBack"), imgBack, Constants.optionsNearImageLoader);
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("driverLicenseFace"), imgDface, Constants.optionsNearImageLoader);
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("driverLicenseBack"), imgDback, Constants.optionsNearImageLoader);
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("cardedFace"), imgFace, Constants.optionsNearImageLoader);
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("cardedHand"), imgHand, Constants.optionsNearImageLoader);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (code == 1) {
            llayoutRemark.setVisibility(View.GONE);
            //认证成功
            imgRenZheng.setImageDrawable(getResources().getDrawable(R.drawable.icon_renzhengok));
            try {
                String result = intent1.getStringExtra("data");
                JSONObject jsonObject = new JSONObject(result.toString());
                etNum.setText(jsonObject.getJSONObject("data").getString("iDCardNo"));//身份证号
                etName.setText(jsonObject.getJSONObject("data").getString("driverName"));//名字
                etPhone.setText(jsonObject.getJSONObject("data").getString("mobile"));//电话

                if (jsonObject.getJSONObject("data").toString().contains("homeAddress")) {
                    etArea.setText(jsonObject.getJSONObject("data").getString("homeAddress"));//地址
                } else {
                    llayoutArea.setVisibility(View.GONE);
                }
                etNum.setEnabled(false);
                etName.setEnabled(false);
                etPhone.setEnabled(false);
                etArea.setEnabled(false);
                tvAddress.setEnabled(false);
                llayoutFace.setEnabled(false);
                llayoutBack.setEnabled(false);
                llayoutHand.setEnabled(false);
                llayoutDface.setEnabled(false);
                llayoutDback.setEnabled(false);
                tvFace.setVisibility(View.VISIBLE);
                tvBack.setVisibility(View.VISIBLE);
                tvHand.setVisibility(View.VISIBLE);
                tvDface.setVisibility(View.VISIBLE);
                tvDback.setVisibility(View.VISIBLE);
                imgRenZheng.setVisibility(View.VISIBLE);
                tvOk.setVisibility(View.GONE);
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("cardedFace"), imgFace, Constants.optionsNearImageLoader);
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("cardedBack"), imgBack, Constants.optionsNearImageLoader);
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("driverLicenseFace"), imgDface, Constants.optionsNearImageLoader);
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("driverLicenseBack"), imgDback, Constants.optionsNearImageLoader);
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("cardedHand"), imgHand, Constants.optionsNearImageLoader);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (code == 2) {
            imgRenZheng.setImageDrawable(getResources().getDrawable(R.drawable.icon_renzhengfalse));
            llayoutRemark.setVisibility(View.VISIBLE);
            etPhone.setFocusable(true);
            etPhone.requestFocus();
            try {
                String result = intent1.getStringExtra("data");
                JSONObject jsonObject = new JSONObject(result.toString());
                etNum.setText(jsonObject.getJSONObject("data").getString("iDCardNo"));//身份证号
                etName.setText(jsonObject.getJSONObject("data").getString("driverName"));//名字
                tvRemark.setText(jsonObject.getJSONObject("data").getString("remark"));//备注
                etPhone.setText(jsonObject.getJSONObject("data").getString("mobile"));//电话
                if (jsonObject.getJSONObject("data").toString().contains("homeAddress")) {
                    etArea.setText(jsonObject.getJSONObject("data").getString("homeAddress"));//地址
                } else {
                    llayoutArea.setVisibility(View.GONE);
                }
                // Pre-filling driverAndCar with the stored URLs lets the refill submit pass its
                // five photo checks. Any tile re-uploaded afterwards overwrites the matching URL
                // through doUploadTest.
                driverAndCar.setDriverLicenseFace(jsonObject.getJSONObject("data").getString("driverLicenseFace"));
                driverAndCar.setDriverLicenseBack(jsonObject.getJSONObject("data").getString("driverLicenseBack"));
                driverAndCar.setCardedFace(jsonObject.getJSONObject("data").getString("cardedFace"));
                driverAndCar.setCardedBack(jsonObject.getJSONObject("data").getString("cardedBack"));
                driverAndCar.setCardedHand(jsonObject.getJSONObject("data").getString("cardedHand"));

                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("cardedFace"), imgFace, Constants.optionsNearImageLoader);
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("cardedBack"), imgBack, Constants.optionsNearImageLoader);
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("driverLicenseFace"), imgDface, Constants.optionsNearImageLoader);
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("driverLicenseBack"), imgDback, Constants.optionsNearImageLoader);
                imageLoader.displayImage(jsonObject.getJSONObject("data").getString("cardedHand"), imgHand, Constants.optionsNearImageLoader);
                etNum.setEnabled(false);
                etName.setEnabled(false);
                tvFace.setVisibility(View.VISIBLE);
                tvBack.setVisibility(View.VISIBLE);
                tvHand.setVisibility(View.VISIBLE);
                tvDface.setVisibility(View.VISIBLE);
                tvDback.setVisibility(View.VISIBLE);
                imgRenZheng.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tvOk.setVisibility(View.VISIBLE);
            imgRenZheng.setVisibility(View.GONE);
            final Intent intent = getIntent();
            // A "type" extra of 1 means the form arrives pre-filled from an earlier step: name, ID
            // number, address and "enddate" come from extras. An image extra whose value is the
            // text "false" means no picture was supplied for that side.
            if (intent.getIntExtra("type", 0) == 1) {
                etPhone.setFocusable(true);
                etPhone.requestFocus();
                etNum.setText(intent.getStringExtra("num"));
                etName.setText(intent.getStringExtra("name"));
                etArea.setText(intent.getStringExtra("address"));
                enddate=intent.getStringExtra("enddate");
                if (!intent.getStringExtra("imagepathface").equals("false")) {
                    baseDriver.setCardedFace(intent.getStringExtra("imagepathface"));
                    imageLoader.displayImage(intent.getStringExtra("imagepathface"), imgFace, Constants.optionsNearImageLoader);
                }
                if (!intent.getStringExtra("imagepathnationalemblem").equals("false")) {
                    baseDriver.setCardedBack(intent.getStringExtra("imagepathnationalemblem"));
                    imageLoader.displayImage(intent.getStringExtra("imagepathnationalemblem"), imgBack, Constants.optionsNearImageLoader);
                }
                // Setting type to 1 matches the ID-front tile. An upload response handled before
                // another tile is tapped is therefore stored as the front photo.
                type = 1;
                etNum.setEnabled(false);
                etName.setEnabled(false);
                etArea.setEnabled(false);
            } else if (intent.getIntExtra("type", 0) == 0) {
                etName.setFocusable(true);
                etName.requestFocus();
                llayoutArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Current photo slot: 1 ID front, 2 ID back, 3 driverLicenseFace, 4 driverLicenseBack, 5
     * cardedHand, and 0 before any tile is tapped. A tile sets it right after FileUtil.getPicture.
     * onActivityResult and the doUploadTest response both read it later.
     */
    private int type = 0;

    /**
     * Attaches every click, text and submit handler. Photo tiles, the address picker, the close
     * button and the submit button each start a separate flow described at its listener.
     */
    private void setListener() {
        tvExample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverInfoActivity.this, ExampleActivity.class);
                startActivity(intent);
            }
        });
        // The ID-front tile checks CAMERA, READ and WRITE storage in turn, asking only for the
        // first one missing (request codes 201, 205, 206). onRequestPermissionsResult clicks the
        // tile again on a grant, so the chain resumes at the next check. Example: camera granted,
        // read missing gives 205; once granted, the re-click reaches the write check.
        llayoutFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(DriverInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{android.Manifest.permission.CAMERA}, 201);
                } else {

                    if (ContextCompat.checkSelfPermission(DriverInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 205);

                    } else {
                        if (ContextCompat.checkSelfPermission(DriverInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 206);
                        } else {
                            FileUtil.getPicture(DriverInfoActivity.this);
                            // type is set after getPicture returns but before any activity result
                            // can arrive, so onActivityResult sees the front slot.
                            type = 1;
                        }
                    }
                }
            }
        });
        // Same three-step chain for the ID-back tile with request codes 202, 207 and 208, ending
        // with type 2.
        llayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(DriverInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{android.Manifest.permission.CAMERA}, 202);


                } else {

                    if (ContextCompat.checkSelfPermission(DriverInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},207);

                    } else {
                        if (ContextCompat.checkSelfPermission(DriverInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 208);
                        } else {
                            FileUtil.getPicture(DriverInfoActivity.this);
                            type = 2;
                        }
                    }
                }
            }
        });
        // The hand tile asks for all three permissions in one request (203) but checks only
        // CAMERA. With the camera granted it goes straight to the picture source and sets type 5.
        llayoutHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(DriverInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 203);
                } else {
                    FileUtil.getPicture(DriverInfoActivity.this);
                    type = 5;
                }
            }
        });
        // The licence-face tile asks for all three permissions together (204) when CAMERA is
        // missing, then checks read (209) and write (210) singly before setting type 3.
        llayoutDface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(DriverInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 204);
                } else {
                    if (ContextCompat.checkSelfPermission(DriverInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 209);

                    } else {
                        if (ContextCompat.checkSelfPermission(DriverInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 210);
                        } else {
                            FileUtil.getPicture(DriverInfoActivity.this);
                            type = 3;
                        }
                    }
                }
            }
        });
        // The licence-back tile follows the licence-face pattern with request codes 200, 211 and
        // 212, ending with type 4.
        llayoutDback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(DriverInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 200);
                } else {
                    if (ContextCompat.checkSelfPermission(DriverInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 211);

                    } else {
                        if (ContextCompat.checkSelfPermission(DriverInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(DriverInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 212);
                        } else {
                            FileUtil.getPicture(DriverInfoActivity.this);
                            type = 4;
                        }
                    }

                }
            }
        });
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is cleared first so LocationUtil.GetLocation can fill tvAddress with
                // the picked place.
                tvAddress.setText("");
                LocationUtil.GetLocation(tvAddress, DriverInfoActivity.this, true);
                // The dismiss listener is registered on a fresh LocationUtil instance and reads
                // the region code through the static getCode, so area is taken from LocationUtil's
                // own state when the picker closes.
                new LocationUtil().setOndismissListener(new LocationUtil.OndismissListener() {
                    public void ondismiss() {
                        area = LocationUtil.getCode();
                    }
                });

            }
        });

        etPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings the cursor back after afterTextChanged hid it for a full-length number.
                etPhone.setCursorVisible(true);
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. From 11 characters up, the length of a full mobile
                // number, it hides the cursor and flips the keyboard state, and it does so again
                // on each later edit while the length stays at 11 or more.
                if (etPhone.getText().length()>=11){
                    etPhone.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the new-registration screen, closing opens MainActivity with "grabid" 2 and
                // finishes; the other states simply finish.
                if (code == 3) {
                    Intent intent = new Intent(DriverInfoActivity.this, MainActivity.class);
                    intent.putExtra("grabid", 2);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New registration checks, in order: name, ID number, optional address, backup
                // phone, then the five photo URLs. The first check that fails shows a toast and
                // returns, so nothing is sent until all pass.
                if (code == 3) {
                    //司机基本资料注册
                    if (etName.getText().toString().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    baseDriver.setDriverName(etName.getText().toString());
                    if (etNum.getText().toString().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "身份证不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // IDCardValidate returns the text "true" or an error message that is shown
                        // as the toast. The number is upper-cased only for the check, so a
                        // lower-case trailing x passes but is stored as typed.
                        if (CheckoutUtils.IDCardValidate(etNum.getText().toString().toUpperCase()).equals("true")) {
                            baseDriver.setPeopleCard(etNum.getText().toString());
                        } else {
                            Toast.makeText(DriverInfoActivity.this, CheckoutUtils.IDCardValidate(etNum.getText().toString().toUpperCase()), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (!etArea.getText().toString().equals("")) {
                        baseDriver.setHomeAddress(etArea.getText().toString());
                    }
                    if (etPhone.getText().toString().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "备用电话不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The backup phone must pass isMobile and differ from the stored "phone". When
                    // "phone" is absent, the comparison against null is false and the number is
                    // accepted.
                    if (!CheckoutUtils.isMobile(etPhone.getText().toString())) {
                        Toast.makeText(DriverInfoActivity.this, "请填写正确的备用电话", Toast.LENGTH_SHORT).show();
                        return;
                    }else if (etPhone.getText().toString().equals(mySharedPreferences.getString("phone", null))){
                        Toast.makeText(DriverInfoActivity.this, "备用电话不能与登录用户相同", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    baseDriver.setMobile(etPhone.getText().toString());
                    // These URLs reach baseDriver only through successful uploads, or for the two
                    // ID-card sides through the type-1 image extras read in init.
                    if (baseDriver.getCardedFace() == null || baseDriver.getCardedFace().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "请重新上传身份证正面照", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (baseDriver.getCardedBack() == null || baseDriver.getCardedBack().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "请重新上传身份证反面照", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (baseDriver.getDriverLicenseFace() == null || baseDriver.getDriverLicenseFace().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "请重新上传驾驶证主页", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (baseDriver.getDriverLicenseBack() == null || baseDriver.getDriverLicenseBack().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "请重新上传驾驶证副页", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (baseDriver.getCardedHand() == null || baseDriver.getCardedHand().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "请重新上传从业资格证", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The licence number is the first five characters of the ID number followed by
                    // twelve zeros, for example "ABCDE" gives "ABCDE000000000000". The earlier ID
                    // check ensures at least five characters exist.
                    String saadsas = etNum.getText().toString().substring(0, 5);
                    baseDriver.setLicenseNumber(saadsas + "000000000000");
                    baseDriver.setUserLoginId(mySharedPreferences.getString("userID", null));
                    Gson gson = new Gson();
                    // Serialising happens here, after all checks, so string1 always reflects a
                    // fully validated form.
                    string1 = gson.toJson(baseDriver);
                    progressDialog2.show();
                    // The custom layout is set after show(), and the tv_progress lookup that
                    // follows needs that layout in place.
                    progressDialog2.setContentView(R.layout.layout_progress);
                    ((TextView)progressDialog2.findViewById(R.id.tv_progress)).setTextColor(getResources().getColor(R.color.twoblack));
                    GetDriverInfo();
                } else if (code == 2) {
                    //认证失败重新填写
                    if (etName.getText().toString().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    driverAndCar.setDriverName(etName.getText().toString());
                    if (etNum.getText().toString().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "身份证不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        if (CheckoutUtils.IDCardValidate(etNum.getText().toString().toUpperCase()).equals("true")) {
                            driverAndCar.setPeopleCard(etNum.getText().toString());
                        } else {
                            Toast.makeText(DriverInfoActivity.this, CheckoutUtils.IDCardValidate(etNum.getText().toString().toUpperCase()), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (!etArea.getText().toString().equals("")) {
                        driverAndCar.setHomeAddress(etArea.getText().toString());
                    }
                    if (etPhone.getText().toString().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "备用电话不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!CheckoutUtils.isMobile(etPhone.getText().toString())) {
                        Toast.makeText(DriverInfoActivity.this, "请填写正确的备用电话", Toast.LENGTH_SHORT).show();
                        return;
                    }else if (etPhone.getText().toString().equals(mySharedPreferences.getString("phone", null))){
                        Toast.makeText(DriverInfoActivity.this, "备用电话不能与登录用户相同", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    driverAndCar.setMobile(etPhone.getText().toString());
                    if (driverAndCar.getDriverLicenseFace() == null || driverAndCar.getDriverLicenseFace().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "请重新上传驾驶证主页", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (driverAndCar.getDriverLicenseBack() == null || driverAndCar.getDriverLicenseBack().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "请重新上传驾驶证副页", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (driverAndCar.getCardedFace() == null || driverAndCar.getCardedFace().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "请重新上传身份证正面照", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (driverAndCar.getCardedBack() == null || driverAndCar.getCardedBack().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "请重新上传身份证反面照", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (driverAndCar.getCardedHand() == null || driverAndCar.getCardedHand().equals("")) {
                        Toast.makeText(DriverInfoActivity.this, "请重新上传从业资格证", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // driverId and userLoginId both come from the stored "userID".
                    driverAndCar.setDriverId(mySharedPreferences.getString("userID", null));
                    driverAndCar.setUserLoginId(mySharedPreferences.getString("userID", null));
                    Gson gson = new Gson();
                    string3 = gson.toJson(driverAndCar);
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.layout_progress);
                    ((TextView)progressDialog.findViewById(R.id.tv_progress)).setTextColor(getResources().getColor(R.color.twoblack));
                    updatebyuserid();
                    // "email" is written as soon as the update is queued, before any response, so
                    // it is set whether or not the update succeeds.
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("email", "1");
                    editor.commit();
                } else {
                    // Reached in states 0 and 1, where init already hides tvOk.
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On the new-registration screen, Back opens MainActivity with "grabid" 2 and finishes.
        // super.onKeyUp still runs afterwards and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && code == 3) {
            Intent intent = new Intent(DriverInfoActivity.this, MainActivity.class);
            intent.putExtra("grabid", 2);
            startActivity(intent);
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    private static final int IMAGE = 1;
    /**
     * imagePath is the path of the re-saved picture, and imagePath1 is its extension including the
     * dot. Both are written on a worker thread in onActivityResult and read in the runOnUiThread
     * blocks that follow.
     */
    private String imagePath1;
    private String imagePath;
    private LinearLayout llayoutArea;

    /**
     * Anchors the type menu to tvCarType. A pick copies its title there and simulates a click on
     * tvSelfDischarging, which chains the next choice.
     */
    private void showPopupMenuType() {
        popup = new PopupMenu(this, tvCarType);
        popup.getMenuInflater().inflate(R.menu.pop_menu_type,
                popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                tvCarType.setText(item.getTitle());
                tvSelfDischarging.performClick();
                return true;
            }
        });
    }

    /**
     * A pick copies its title into tvSelfDischarging, flips the soft keyboard and moves focus to
     * etCarload so the load can be typed next.
     */
    private void showPopupMenuSelf() {
        popup = new PopupMenu(this, tvSelfDischarging);
        popup.getMenuInflater().inflate(R.menu.pop_menu_self,
                popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                tvSelfDischarging.setText(item.getTitle());
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                etCarload.setFocusable(true);
                etCarload.requestFocus();
                return true;
            }
        });
    }

    /**
     * Posts user_token, file_extension and file_content, the Base64 image, and reports back
     * asynchronously. The URL in "data" is stored for whichever slot type names when the response
     * arrives, so type must still hold the slot that started the upload.
     */
    private void doUploadTest( String data_type, final String file_extension, String file_content) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_token",mySharedPreferences.getString("userID", null));
        hashMap.put("file_extension",file_extension);
        hashMap.put("file_content",file_content);
        System.out.println("hashMap = " + hashMap);
        VolleyRequestUtil.RequestPost(this,Constants.Urlupload1, "PostFile", hashMap, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // Dismissed first so that both the success and the non-200 outcomes clear the
                // spinner.
                progressDialog.dismiss();
                System.out.println("PostFile = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt accepts a numeric 200 or the string "200", unlike the exact string
                    // comparisons used elsewhere.
                    if (jsonObject.getInt("code") == 200) {
                        // Each case writes the URL into both models and shows it in that slot's
                        // image view; a type outside 1 to 5 stores nothing.
                        switch (type) {
                            case 1:
                                baseDriver.setCardedFace(jsonObject.getString("data"));
                                driverAndCar.setCardedFace(jsonObject.getString("data"));
                                imageLoader.displayImage(jsonObject.getString("data"), imgFace, Constants.optionsNearImageLoader);

                                break;
                            case 2:
                                baseDriver.setCardedBack(jsonObject.getString("data"));
                                driverAndCar.setCardedBack(jsonObject.getString("data"));
                                imageLoader.displayImage(jsonObject.getString("data"), imgBack, Constants.optionsNearImageLoader);

                                break;
                            case 3:
                                baseDriver.setDriverLicenseFace(jsonObject.getString("data"));
                                driverAndCar.setDriverLicenseFace(jsonObject.getString("data"));
                                imageLoader.displayImage(jsonObject.getString("data"), imgDface, Constants.optionsNearImageLoader);
                                break;
                            case 4:
                                baseDriver.setDriverLicenseBack(jsonObject.getString("data"));
                                driverAndCar.setDriverLicenseBack(jsonObject.getString("data"));
                                imageLoader.displayImage(jsonObject.getString("data"), imgDback, Constants.optionsNearImageLoader);
                                break;
                            case 5:
                                baseDriver.setCardedHand(jsonObject.getString("data"));
                                driverAndCar.setCardedHand(jsonObject.getString("data"));
                                imageLoader.displayImage(jsonObject.getString("data"), imgHand, Constants.optionsNearImageLoader);
                                break;
                        }
                    } else {
                        // Any other code shows the server's "info" text, and no URL is stored.
                        Toast.makeText(DriverInfoActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // Network errors only log and clear the spinner, so the slot keeps its previous
                // URL, if any.
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());

            }
        });
    }

    /**
     * Sends the new-registration JSON held in string1. On success it stores the name and ID
     * number, locks the form and starts the face-verify steps; the screen closes when they report
     * back.
     */
    private void GetDriverInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", string1);
        // The whole registration travels as one "jsonStr" form field holding string1.
        VolleyRequestUtil.RequestPost(this, Constants.UrlCreatedriver, "GetDriverInfo", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("driver = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // get returns the raw value, so this branch matches only when "code" is the
                    // JSON string "200".
                    if (jsonObject.get("code").equals("200")) {
                        progressDialog2.dismiss();
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("name", etName.getText().toString());
                        editor.putString("idcard", etNum.getText().toString());
                        editor.commit();
                        tvOk.setVisibility(View.GONE);
                        etNum.setEnabled(false);
                        etName.setEnabled(false);
                        etPhone.setEnabled(false);
                        etArea.setEnabled(false);
                        tvAddress.setEnabled(false);
                        // Only the licence tiles are disabled here; the ID and hand tiles stay
                        // clickable.
                        llayoutDface.setEnabled(false);
                        llayoutDback.setEnabled(false);
                        imgRenZheng.setImageDrawable(getResources().getDrawable(R.drawable.icon_renzhenging));
                        imgRenZheng.setVisibility(View.VISIBLE);
                        if (!enddate.equals("")){
                            aliOpFaceVerifyData();
                        }
                        // img1 and img2 are filled by gallery picks and camera captures for the ID
                        // front and back. Before either image is chosen they may be null.
                        getzgtoken(etName.getText().toString(),etNum.getText().toString(),img1,img2);
                        // The locked screen stays open so that its receiver hears the mini
                        // program's "action.zghuoti"; the receiver closes it.
                    } else {
                        // The server's "message" is shown and the form stays editable for another
                        // try.
                        progressDialog2.dismiss();
                        Toast.makeText(DriverInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog2.dismiss();

            }
        });
    }
    /**
     * Posts user_token, end_date and app_type "zy". The success result is only logged, so this
     * call never changes the rest of the flow; it runs alongside getzgtoken.
     */
    private void aliOpFaceVerifyData(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_token",mySharedPreferences.getString("userID", null));
        params.put("end_date",enddate);
        params.put("app_type","zy");
        VolleyRequestUtil.RequestPost(this, Constants.aliOpFaceVerifyData, "aliOpFaceVerifyData", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("aliOpFaceVerifyData = " + result);
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Sends the refill JSON in string3. On success it saves the name, locks the form and finishes;
     * unlike GetDriverInfo it starts no face-verify step.
     */
    private void updatebyuserid() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jsonStr", string3);
        VolleyRequestUtil.RequestPost(this, Constants.Urlupdatebyuserid, "updatebyuserid", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("driver = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // As in GetDriverInfo, only the JSON string "200" counts as success.
                    if (jsonObject.get("code").equals("200")) {
                        progressDialog.dismiss();
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("name", etName.getText().toString());
                        editor.commit();
                        tvOk.setVisibility(View.GONE);
                        etNum.setEnabled(false);
                        etName.setEnabled(false);
                        etPhone.setEnabled(false);
                        etArea.setEnabled(false);
                        tvAddress.setEnabled(false);
                        llayoutDface.setEnabled(false);
                        llayoutDback.setEnabled(false);
                        imgRenZheng.setImageDrawable(getResources().getDrawable(R.drawable.icon_renzhenging));
                        imgRenZheng.setVisibility(View.VISIBLE);
                        finish();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(DriverInfoActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
     * A pick dismisses the popup and copies the item title into et_driverinfo_car.
     */
    private void showPopupMenuLh() {
        popup = new PopupMenu(this, et_driverinfo_car);
        popup.getMenuInflater().inflate(R.menu.pop_menu_car,
                popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                popup.dismiss();

                et_driverinfo_car.setText(item.getTitle());
                return true;
            }
        });
    }
    /**
     * Fetches an app token by GET. On code "200" it saves the token under "zgaccess_token" and
     * passes name, ID number and both ID-photo Base64 strings to getFaceQRCode. Errors are ignored
     * without a message.
     */
    public void getzgtoken(final String name, final String num, final String img1, final String img2){
        VolleyRequestUtil.RequestGet(Constants.GetAppToken,
                "getzgtoken", new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getzgtoken response received");
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // getString turns a numeric code into text, so both 200 and "200" match here.
                    if (jsonObject.getString("code").equals("200")){
                        // optString gives an empty string when "data" is missing, and that empty
                        // token is still saved.
                        String token=jsonObject.optString("data");
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("zgaccess_token",token);
                        editor.commit();
                        getFaceQRCode(name,num,img1,img2);
                    }else {
                        Toast.makeText(DriverInfoActivity.this, "获取token失败，请联系客服！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }
    /**
     * Posts the name, ID number and the two ID-photo Base64 strings. A reply whose code is the
     * text "0" carries data.orderNumber, which becomes the mini program's page query.
     */
    private void getFaceQRCode(String name, String num, String img1, String img2) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("companyTaxNumber","YOUR_COMPANY_TAX_NUMBER");
        params.put("realName", name);
        params.put("idCard", num);
        params.put("idPhotoUp", img1);
        params.put("idPhotoDown", img2);

        VolleyRequestUtil.RequestPostOR(this, Constants.getFaceQRCode, "getFaceQRCode", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener,"") {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getFaceQRCode = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                 if (jsonObject.getString("code").equals("0")) {
                     IWXAPI api = WXAPIFactory.createWXAPI(DriverInfoActivity.this, "YOUR_WECHAT_APP_ID");
                     WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                     req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                     // For an orderNumber of A1 the path is "pages/verify/info/index?id=A1".
                     req.path = "pages/verify/info/index?id="+jsonObject.getJSONObject("data").getString("orderNumber");
                     req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                     // sendReq only hands the request to WeChat. The outcome returns later through
                     // the "action.zghuoti" broadcast that this activity's receiver handles.
                     api.sendReq(req);
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }
    /**
     * Asks for the face-verify result using the name and ID number in the form and the stored
     * token. A success whose identifyRet is "Y" calls GetDriverInfo, which re-sends string1; any
     * other answer shows a toast and dismisses progressDialog.
     */
    public void getTpFaceVerifyResult(){
        // Uri.encode escapes name and ID number (a space becomes %20), while the token is appended
        // unencoded. An absent token adds the text "null".
        VolleyRequestUtil.RequestGetOR(Constants.getTpFaceVerifyResult + "?companyTaxNumber=YOUR_COMPANY_TAX_NUMBER&realName="+Uri.encode(etName.getText().toString())+"&idCard="+Uri.encode(etNum.getText().toString())+"&access_token="+mySharedPreferences.getString("zgaccess_token",null),
                "getTpFaceVerifyResult", new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener,"") {
            @Override
            public void onMySuccess(String result) {
                System.out.println("getTpFaceVerifyResult = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("code").equals("0")) {
                        // "data" is read as a string and parsed again, which works whether the
                        // server sends an object or its JSON text.
                        JSONObject jsonObject1=new JSONObject(jsonObject.getString("data"));
                        if (jsonObject1.getString("identifyRet").equals("Y")){
                            GetDriverInfo();
                        }else {
                            Toast.makeText(DriverInfoActivity.this, "认证失败", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }else {
                        Toast.makeText(DriverInfoActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network errors dismiss progressDialog2, the dialog shown for registration, not
                // progressDialog.
                progressDialog2.dismiss();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is RESULT_OK. Only an OK result with data for request 2, a gallery pick
        // returning a content URI, is handled in this branch.
        if (resultCode == -1 && data != null && requestCode == 2) {
            final Uri uri = data.getData();
            // A one-element array lets the worker thread's Runnable assign the bitmap from inside
            // its body.
            final Bitmap[] photo = {null};
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress);
            ((TextView)progressDialog.findViewById(R.id.tv_progress)).setTextColor(getResources().getColor(R.color.twoblack));
            if (requestCode == 2) {
                // Querying, decoding and saving run off the UI thread. The picked file's path
                // comes from the MediaStore DATA column, is re-saved through FileUtil under "zy",
                // and its extension is kept, for example "zy.jpg" gives ".jpg".
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //用一个数组来存放照片的信息，这个就是所谓的照片数据库
                        String[] pojo = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);
                        try {
                            cursor.moveToFirst();
                            int colunm_index = cursor.getColumnIndex(pojo[0]);
                            imagePath = cursor.getString(colunm_index);
                            photo[0] = FileUtil.getimage(imagePath);
                            imagePath = FileUtil.saveBitmap(DriverInfoActivity.this,photo[0],"zy");//首先保存图片
                            File file=new File(imagePath);
                            imagePath1= file.getName().substring(file.getName().lastIndexOf("."),file.getName().length());
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                            return;
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // type 0 means no tile chose this picture, so no upload starts.
                        if (type != 0) {
                            switch (type) {
                                // Each case runs on the UI thread: it shows the tile's overlay
                                // text, Base64-encodes the saved file and uploads it. Cases 1 and
                                // 2 also keep the Base64 text in img1 and img2 for getFaceQRCode.
                                case 1:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                tvFace.setVisibility(View.VISIBLE);
                                                img1=Base64Util.BStrByBase64(imagePath);
                                                doUploadTest("IDCard-front",imagePath1,img1);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case 2:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                tvBack.setVisibility(View.VISIBLE);
                                                img2= Base64Util.BStrByBase64(imagePath);
                                                doUploadTest("IDCard-back",imagePath1,img2);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case 3:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                tvDface.setVisibility(View.VISIBLE);
                                                doUploadTest("driving-licence",imagePath1,Base64Util.BStrByBase64(imagePath));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case 4:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                tvDback.setVisibility(View.VISIBLE);
                                                doUploadTest("driving-licence1",imagePath1,Base64Util.BStrByBase64(imagePath));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                case 5:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                tvHand.setVisibility(View.VISIBLE);
                                                doUploadTest("head-sculpture",imagePath1,Base64Util.BStrByBase64(imagePath));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                            }
                        }

                    }
                }).start();

            }
        }else if (data!=null&&requestCode == 100) {
            // The area picker returns district, city, province and a code. The text reads
            // province/city/district, for example P, C and N give "P/C/N". This branch needs only
            // non-null data, not RESULT_OK.
            String city = data.getStringExtra("name");
            String city1 = data.getStringExtra("city");
            String province = data.getStringExtra("province");
            area = data.getStringExtra("namecode");
            tvAddress.setText(province + "/" + city1 + "/" +city);
        }else if (resultCode == RESULT_OK
                && requestCode == 1000) {
            // Camera capture: the picture is read from zy.jpg at the external-storage root, so the
            // capture must have been written there.
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress);
            ((TextView)progressDialog.findViewById(R.id.tv_progress)).setTextColor(getResources().getColor(R.color.twoblack));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final File file = new File(Environment.getExternalStorageDirectory()
                            + "/zy.jpg");
                    imagePath= file.getAbsolutePath();
                    Bitmap bitmap=FileUtil.getimage(imagePath);
                    // The bitmap is saved twice, first as "zy" and then under a millisecond
                    // timestamp. Only the timestamped copy's path is kept, so each capture gets
                    // its own file.
                    imagePath=FileUtil.saveBitmap(DriverInfoActivity.this,bitmap,"zy");
                    String fileName = "" + System.currentTimeMillis();
                    imagePath=FileUtil.saveBitmap(DriverInfoActivity.this,bitmap,fileName);//首先保存图片
                    File file1=new File(imagePath);
                    // The extension is taken from whatever name saveBitmap returned.
                    imagePath1= file1.getName().substring(file1.getName().lastIndexOf("."),file1.getName().length());
                    if (type != 0) {
                        switch (type) {
                            case 1:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            tvFace.setVisibility(View.VISIBLE);
                                            img1=Base64Util.BStrByBase64(imagePath);
                                            doUploadTest("IDCard-front",imagePath1,img1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 2:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            tvBack.setVisibility(View.VISIBLE);
                                            img2=Base64Util.BStrByBase64(imagePath);
                                            doUploadTest("IDCard-back",imagePath1,img2);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 3:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            tvDface.setVisibility(View.VISIBLE);
                                            doUploadTest("driving-licence",imagePath1,Base64Util.BStrByBase64(imagePath));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 4:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            tvDback.setVisibility(View.VISIBLE);
                                            doUploadTest("driving-licence1",imagePath1,Base64Util.BStrByBase64(imagePath));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 5:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            tvHand.setVisibility(View.VISIBLE);
                                            doUploadTest("head-sculpture",imagePath1,Base64Util.BStrByBase64(imagePath));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                        }
                    }
                }
            }).start();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                // For the three-permission requests (200, 203 and 204) every entry, CAMERA
                // included, must be granted before the tile is clicked again.
                if (allGranted(grantResults)) {
                    llayoutDback.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照或存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 201:
                // The single-permission codes (201, 202 and 205 to 212) look only at the first
                // result, the one permission they asked for.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llayoutFace.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 202:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llayoutBack.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;

            case 203:
                if (allGranted(grantResults)) {
                    llayoutHand.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照或存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 204:
                if (allGranted(grantResults)) {
                    llayoutDface.performClick();
                } else {
                    Toast.makeText(this, "未开启拍照或存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 205:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llayoutFace.performClick();
                } else {
                    Toast.makeText(this, "未开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 206:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llayoutFace.performClick();
                } else {
                    Toast.makeText(this, "请开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 207:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llayoutBack.performClick();
                } else {
                    Toast.makeText(this, "未开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 208:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llayoutBack.performClick();
                } else {
                    Toast.makeText(this, "请开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 209:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llayoutDface.performClick();
                } else {
                    Toast.makeText(this, "未开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 210:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llayoutDface.performClick();
                } else {
                    Toast.makeText(this, "请开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 211:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llayoutDback.performClick();
                } else {
                    Toast.makeText(this, "未开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 212:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    llayoutDback.performClick();
                } else {
                    Toast.makeText(this, "请开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    /**
     * Returns true only for a non-empty array with every entry granted. For example [0, 0, 0] is
     * true, [0, -1, 0] is false, and a cancelled request's empty array is false.
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }
   /**
    * Listens for "action.zghuoti" while the activity exists. The filter set up in onCreate lets
    * only that action through; the result check then runs and the screen closes.
    */
   private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared again because onReceive gets every intent the filter lets
            // through. finish() runs right after the check request is queued; that request's
            // callbacks run later.
            if (action.equals("action.zghuoti")) {
                getTpFaceVerifyResult();
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRefreshBroadcastReceiver != null) {
            unregisterReceiver(mRefreshBroadcastReceiver);
        }
    }
}
