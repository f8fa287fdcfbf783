/*
 * Lets the user revise an order's weight record: two weight fields and two slip pictures come
 * prefilled from the launching Intent, either picture can be replaced, and the values are posted
 * after a confirmation dialog. Tapping a picture sets type, walks a permission chain through
 * onRequestPermissionsResult, then calls FileUtil.getPicture. onActivityResult resaves the chosen
 * image on a worker thread, and doUploadTest sends it and stores the reply's value in map. The OK
 * button adds weights, deficit and orderId to map and SetCreatPound posts it as json, so a
 * picture's key is sent only if its upload finished first. With falg 9, success also calls
 * editRejectStatus before closing.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Base64Util;
import com.torralia.siji.Utils.ButtonUtils;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.FileUtil;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.GarbDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改磅单
 */

public class UploadBalanceActivity extends BaseActivity {
    /**
     * The two picture slots. Tapping one starts the pick flow for that slot, and a successful pick
     * replaces the bitmap shown in it.
     */
    private ImageView img_balance1, img_balance2;
    private TextView tvOk;
    private EditText tvNum, tvNum2;
    /**
     * Filled once from Intent extras in findView. pic1 and pic2 are handed to the image loader as
     * sources, and numb1 and numb2 prefill the two weight fields.
     */
    private String orderId, pic1, pic2, numb1, numb2;
    private String zhuanghuo, price;
    private String zcoordinate = " ";
    private String shipmentsite, unloadsite, consignerName;
    /**
     * Selects the slot a picked picture belongs to: 1 for the first image, 2 for the second. It is
     * set by each image's click listener. It is read later by onActivityResult,
     * onRequestPermissionsResult and the upload reply, so its value at each of those moments
     * decides the target slot.
     */
    int type = 1;
    /**
     * One dialog shared by image processing, image upload and the final post. It is shown before
     * each background step and dismissed in the matching success or error callback.
     */
    ProgressDialog progressDialog;
    ImageLoader imageLoader = ImageLoader.getInstance();
    RequestQueue mQueue = MyApplication.getHttpQueue();//获取volley请求队列
    private GarbDialog dialog;
    /**
     * json is written by the OK click and read by SetCreatPound on another thread. imagePath is
     * overwritten by the worker threads in onActivityResult, first with the source path and then
     * with the resaved path.
     */
    private String json, imagePath;
    /**
     * Comes from the Intent's "type" extra and defaults to 0 when that extra is absent. Only the
     * value 9 changes behaviour: after a successful post, a second request runs before the screen
     * closes.
     */
    private int falg = 0;
    SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_balance);
        findView();
        setListener();
    }

    /**
     * Accumulates request fields across the screen's lifetime. Image uploads add shipmentImg or
     * disburdenImg, and each OK tap overwrites its four keys. The whole map is serialised, so keys
     * from earlier successful uploads stay included on later taps.
     */
    Map<String, String> map = new HashMap<>();

    /**
     * Wires views and state and must run before setListener, whose listeners dereference these
     * fields. It also builds both dialogs that later callbacks reuse.
     */
    private void findView() {
        dialog = new GarbDialog(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // Read in doUploadTest, which takes the "userID" entry as the upload token, or null when
        // that entry is missing.
        mySharedPreferences = getSharedPreferences("zysj.login", Context.MODE_PRIVATE);


        img_balance1 = (ImageView) findViewById(R.id.img_balance1);
        img_balance2 = (ImageView) findViewById(R.id.img_balance2);
        tvNum = (EditText) findViewById(R.id.et_loading_mz);
        tvNum2 = (EditText) findViewById(R.id.et_loading_pz);
        tvOk = (TextView) findViewById(R.id.tv_loading_ok);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        pic1 = intent.getStringExtra("pic1");
        pic2 = intent.getStringExtra("pic2");
        numb1 = intent.getStringExtra("numb1");
        numb2 = intent.getStringExtra("numb2");
        // The launching Intent's "type" extra lands in falg, not in the type field that tracks the
        // tapped image.
        falg = intent.getIntExtra("type", 0);
        tvNum.setText(numb1);
        tvNum2.setText(numb2);
        // Both slots start from the sources passed in the Intent. A picture the user never
        // replaces gets no image key in map.
        imageLoader.displayImage( pic1, img_balance1, Constants.optionsImageLoader);
        imageLoader.displayImage( pic2, img_balance2, Constants.optionsImageLoader);

        new TitleUtil().changeTitle(findViewById(R.id.include_loading), this, "修改磅单", null, 2, 2, 0);

    }

    /**
     * Both image listeners share one shape and differ only in the type they set and in their
     * storage request codes: 202 and 203 for the first image, 204 and 205 for the second. The
     * camera code 200 is common to both.
     */
    private void setListener() {
        img_balance1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                // Camera, read storage and write storage are checked in that order, and only the
                // first missing one is requested. When it is granted, onRequestPermissionsResult
                // clicks the image again, so the next check runs. Once all three are granted, the
                // picker opens.
                if (ContextCompat.checkSelfPermission(UploadBalanceActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 先判断有没有权限 ，没有就在这里进行权限的申请
                    ActivityCompat.requestPermissions(UploadBalanceActivity.this, new String[]{Manifest.permission.CAMERA}, 200);
                } else if (ContextCompat.checkSelfPermission(UploadBalanceActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UploadBalanceActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 202);
                } else if (ContextCompat.checkSelfPermission(UploadBalanceActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UploadBalanceActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 203);
                } else {
                    FileUtil.getPicture(UploadBalanceActivity.this);
                }
            }
        });

        img_balance2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;
                // Shares request code 200 with the first image. type, set just above, is what lets
                // the result handler click the right image again.
                if (ContextCompat.checkSelfPermission(UploadBalanceActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 先判断有没有权限 ，没有就在这里进行权限的申请
                    ActivityCompat.requestPermissions(UploadBalanceActivity.this, new String[]{Manifest.permission.CAMERA}, 200);
                } else if (ContextCompat.checkSelfPermission(UploadBalanceActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UploadBalanceActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 204);
                } else if (ContextCompat.checkSelfPermission(UploadBalanceActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UploadBalanceActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 205);
                } else {
                    FileUtil.getPicture(UploadBalanceActivity.this);
                }
            }
        });


        // Validates and serialises the form, then opens the confirmation dialog. Nothing is sent
        // until the dialog's right button is pressed.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deficit is the first weight minus the second, with three decimals; e.g. "30.5"
                // and "30.25" give "0.250". When the second field is empty or exactly "0", deficit
                // is sent as "" and nothing is parsed; otherwise an empty first field or a lone
                // "." is refused before anything is sent.
                DecimalFormat fnum = new DecimalFormat("0.000");
                String cutting = "";
                // Only the second field decides whether a deficit is computed. With "0" or empty
                // there, the first field can hold any text and is still sent as typed.
                if (tvNum2.getText().toString() == null || tvNum2.getText().toString().isEmpty() || tvNum2.getText().toString().equals("0")) {
                    cutting = "";
                } else {
                    try {
                        // The difference can be negative. For example, "12" and "12.5" give -0.5,
                        // which formats to "-0.500". Float arithmetic can leave small errors,
                        // which the three-decimal format rounds away.
                        Float nums = Float.parseFloat(tvNum.getText().toString()) - Float.parseFloat(tvNum2.getText().toString());
                        cutting = fnum.format(nums);
                    } catch (NumberFormatException e) {
                        Toast.makeText(UploadBalanceActivity.this, "请输入正确的净重", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Values are the raw field text with no trimming, so surrounding spaces reach the
                // server as typed.
                map.put("originalSuttle", tvNum.getText().toString());
                map.put("netReceipts", tvNum2.getText().toString());
                map.put("deficit", cutting);
                map.put("orderId", orderId);


                Gson gson = new Gson();
                // The payload is frozen into a string here. An image upload that finishes after
                // this point changes map but not the json already built for this tap.
                json = gson.toJson(map);
                System.out.println("string = " + json);

                // Shows the exact strings about to be sent so the user can check them before
                // posting.
                String message = "原发净重:" + tvNum.getText().toString() + "\n" + "实收净重:" + tvNum2.getText().toString() + "\n" + "是否确认上传\n请仔细核对磅单数据，如数据有误则您将承担所有责任";
                dialog.show();
                dialog.setTipInfo( message, 17, "否", "上传");
                dialog.setOnDialogClickLeft(new GarbDialog.OnDialogClickLeft() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnDialogClickRight(new GarbDialog.OnDialogClickRight() {
                    @Override
                    public void onClick(View view) {
                        // Taps on the upload button that come too quickly after a previous tap are
                        // ignored, which keeps a single confirmation from posting twice.
                        if (ButtonUtils.isFastDoubleClick(view.getId())) {
                            return;//对点击事件的处理
                        } else {
                            // The progress dialog must be shown before the thread starts, because
                            // SetCreatPound's callbacks are where it is dismissed.
                            progressDialog.show();
                            progressDialog.setContentView(R.layout.layout_progress);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SetCreatPound(); // 上传磅单
                                }
                            }).start();
                            // Only the confirmation dialog closes here. The progress dialog stays
                            // up until the post's success or error callback runs.
                            dialog.dismiss();
                        }
                    }
                });


            }
        });

    }


    /**
     * Sends the whole map as one form field, "jsonStr", holding the JSON text. It depends on json
     * having been set by the OK click first.
     */
    private void SetCreatPound() {

        HashMap<String, String> hashMap = new HashMap<String, String>();

        hashMap.put("jsonStr",json);

        VolleyRequestUtil.RequestPost(this, Constants.UrlUpdatePound, "UrlUpdatePound", hashMap, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                //上传磅单
                progressDialog.dismiss();
                System.out.println("SetCreatPound = " + result);
                // The reply's code picks the branch; a "200" elsewhere in the body does not.
                String code = JsonParser.parserCode(result);
                if (code.equals("200")) {
                    // A falg of 9 leaves the screen open until editRejectStatus gets its own "200"
                    // reply. Any other falg broadcasts the refresh action and closes at once.
                    if (falg == 9) {
                        editRejectStatus();
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("action.refreshOrders");
                        sendBroadcast(intent);
                        finish();
                    }
                } else if (code.equals("300")) {
                    // Codes 300, 301 and 302 each show their own message, then broadcast the
                    // refresh action and close the screen, just as a plain success does.
                    Toast.makeText(UploadBalanceActivity.this, "此订单已失效，原因：货主已取消", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("action.refreshOrders");
                    sendBroadcast(intent);
                    finish();
                } else if (code.equals("301")) {
                    Toast.makeText(UploadBalanceActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("action.refreshOrders");
                    sendBroadcast(intent);
                    finish();
                } else if (code.equals("302")) {
                    Toast.makeText(UploadBalanceActivity.this, "此订单已失效，原因：超过五小时！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("action.refreshOrders");
                    sendBroadcast(intent);
                    finish();
                } else if (code.equals("202")) {
                    // Code 202 closes the screen without any message and broadcasts a different
                    // action, "action.LoadingOrders", instead of the refresh action.
                    Intent intent = new Intent();
                    intent.setAction("action.LoadingOrders");
                    sendBroadcast(intent);
                    finish();
                } else {
                    // For any other code, the screen stays open and shows the reply's "message"
                    // field. If the body is not JSON or lacks that field, the exception is only
                    // printed and the user sees nothing.
                    try {
                        JSONObject mJsonObject = new JSONObject(result);
                        String message = mJsonObject.getString("message");
                        Toast.makeText(UploadBalanceActivity.this, message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a failed request, the screen stays open and map and json are kept, so the
                // user can press OK again to resend.
                System.out.println("结果" + error.toString());
                progressDialog.dismiss();
            }
        });
    }


    /**
     * 更改驳回订单状态
     **/
    private void editRejectStatus() {

        // Sends only orderId. The screen closes only when the reply's code is "200"; any other
        // answer leaves it open with no message.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("orderId", orderId);

        // Its success path dismisses no dialog, because the progress dialog was already dismissed
        // when SetCreatPound's reply arrived.
        VolleyRequestUtil.RequestPost(this, Constants.UrleditRejectStatus, "UrleditRejectStatus", hashMap, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("UrleditRejectStatus = " + result);
                if (JsonParser.parserCode(result).equals("200")) {
                    Intent intent = new Intent();
                    intent.setAction("action.refreshOrders");
                    sendBroadcast(intent);
                    finish();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                // Dismissing again only matters if the dialog is showing. Otherwise a failed
                // status change leaves the screen open and silent.
                progressDialog.dismiss();
            }
        });
    }



    /**
     * Posts one picture as Base64 text with its extension and the stored token. On code 200, the
     * reply's "data" is filed in map under the key chosen by type at the moment the reply arrives,
     * not when the upload began.
     */
    private void doUploadTest(String picType ,String fileExtension, String filecontent) {

        HashMap<String, String> hashMap = new HashMap<>();
        // getString falls back to null, so a missing "userID" entry is sent as a null token value.
        hashMap.put("user_token", mySharedPreferences.getString("userID", null));
        hashMap.put("file_extension", fileExtension);
        hashMap.put("file_content", filecontent);
        System.out.println("hashMap = " + hashMap);

        VolleyRequestUtil.RequestPost(this, Constants.Urlupload1, "PostFile", hashMap, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("PostFile = " + result);
                try {
                    JSONObject object1 = new JSONObject(result);
                    // A reply without an integer "code" throws JSONException, which is caught
                    // below. The picture stays displayed but no image key is stored.
                    int code = object1.getInt("code");
                    if (code == 200) {
                        if (type == 1) {
                            map.put("shipmentImg", object1.getString("data"));
                        } else {
                            map.put("disburdenImg", object1.getString("data"));
                        }
                        // Focus moves back to the first weight field after a successful upload,
                        // ready for the next step of the form.
                        tvNum.setFocusable(true); //设置能否获取焦点
                        tvNum.requestFocus();//向用户获取焦点   (光标)
                    } else {
                        // Failure text comes from "info" here, while SetCreatPound reads "message"
                        // from its replies.
                        String message = object1.getString("info");
                        Toast.makeText(UploadBalanceActivity.this, message, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed upload leaves the new bitmap showing even though map holds no key for
                // it.
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());
            }
        });

    }

    /**
     * Handles two sources, gallery request code 2 and camera request code 1000. Both paths decode
     * the image on a worker thread, resave it through FileUtil.saveBitmap, show it in the slot
     * named by type, then hand it to doUploadTest. Any other result is ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK gallery result (request code 2) that carries an Intent enters this branch; the
        // camera result (1000) reaches the else-if below.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 2) {

            final Uri uri = data.getData();
            // A one-element array lets the inner Runnables, which can only capture final locals,
            // read the bitmap the worker thread fills in.
            final Bitmap[] photo = {null};

            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress);
            // The progress text view exists only after setContentView has installed the custom
            // layout, so this lookup must follow it.
            TextView tvProgress = progressDialog.findViewById(R.id.tv_progress);
            tvProgress.setTextColor(getResources().getColor(R.color.twoblack));
            if (requestCode == 2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // If the Uri cannot be resolved to a path, the dialog is closed on the UI
                        // thread and the pick ends with no message and no upload.
                        imagePath = FileUtil.getPickedPath(UploadBalanceActivity.this, uri);
                        if (imagePath == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                            return;
                        }
                        photo[0] = FileUtil.getimage(imagePath);
                        // The upload is built from the resaved file, not the picked one, so its
                        // name supplies the extension.
                        imagePath = FileUtil.saveBitmap(UploadBalanceActivity.this, photo[0], "zy");
                        // Only 1 and 2 are ever assigned to type in this class. They decide which
                        // view is updated and which key the upload reply fills.
                        switch (type) {
                            case 0:
                                break;
                            case 1:
                                // The view update is posted to the UI thread while this worker
                                // continues straight into the upload without waiting for it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img_balance1.setImageBitmap(photo[0]);
                                    }
                                });

                                try {
                                    File f = new File(imagePath);
                                    // Takes the text from the last dot, including the dot. For
                                    // example, "zy12.jpg" gives ".jpg". A name with no dot makes
                                    // substring throw, and the catch below prints it without
                                    // uploading.
                                    String b = f.getName().substring(f.getName().lastIndexOf("."), f.getName().length());
                                    // Runs on the worker thread. The progress dialog is dismissed
                                    // by the upload's own callbacks, not here.
                                    doUploadTest("IDCard-front", b, Base64Util.BStrByBase64(imagePath));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                            case 2:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        img_balance2.setImageBitmap(photo[0]);
                                    }
                                });
                                try {
                                    File f = new File(imagePath);
                                    String b = f.getName().substring(f.getName().lastIndexOf("."), f.getName().length());
                                    doUploadTest("IDCard-back", b, Base64Util.BStrByBase64(imagePath));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;

                        }
                    }
                }).start();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            // The camera result is not checked for a null Intent because this branch never reads
            // data. It works only from the file on external storage.
            progressDialog.show();
            progressDialog.setContentView(R.layout.layout_progress);
            TextView tvProgress = progressDialog.findViewById(R.id.tv_progress);
            tvProgress.setTextColor(getResources().getColor(R.color.twoblack));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The photo is read from zy.jpg at the root of external storage, so a missing
                    // or stale file there decides what gets decoded.
                    File file = new File(Environment.getExternalStorageDirectory() + "/zy.jpg");
                    imagePath = file.getAbsolutePath();
                    final Bitmap finalPhoto1 = FileUtil.getimage(imagePath);
                    // As in the gallery path, the decoded bitmap is written out again and the
                    // upload uses the resaved file's path.
                    imagePath = FileUtil.saveBitmap(UploadBalanceActivity.this, finalPhoto1, "zy");
                    switch (type) {
                        case 0:
                            break;
                        case 1:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    img_balance1.setImageBitmap(finalPhoto1);
                                }
                            });
                            try {
                                File f = new File(imagePath);
                                String b = f.getName().substring(f.getName().lastIndexOf("."), f.getName().length());
                                doUploadTest("IDCard-front", b, Base64Util.BStrByBase64(imagePath));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    img_balance2.setImageBitmap(finalPhoto1);
                                }
                            });
                            try {
                                File f = new File(imagePath);
                                String b = f.getName().substring(f.getName().lastIndexOf("."), f.getName().length());
                                doUploadTest("IDCard-back", b, Base64Util.BStrByBase64(imagePath));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }).start();
        }
    }

    /**
     * Each grant resumes the flow that asked for it, usually by clicking the image again so the
     * listener's next permission check runs. A denial only shows a long toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted; both images ask with 200, and type names the tapped one
                    (type == 2 ? img_balance2 : img_balance1).performClick();
                } else {
                    // Permission Denied
                    Toast.makeText(this, "未开启拍照权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 201:
                // Unlike the other grants, this opens the picker directly without running the
                // listener's remaining checks.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        FileUtil.getPicture(this);
                    } else {
                        // Permission Denied
                        Toast.makeText(this, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 202:
                // Codes 202 and 203 belong to the first image's storage requests, so the grant
                // clicks img_balance1 again to continue its chain.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    img_balance1.performClick();
                } else {
                    // Permission Denied
                    Toast.makeText(this, "请开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 203:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    img_balance1.performClick();
                } else {
                    // Permission Denied
                    Toast.makeText(this, "未开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;

            case 204:
                // Codes 204 and 205 are the second image's storage requests, so the grant clicks
                // img_balance2 again. That click sets type to 2 before the next check.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    img_balance2.performClick();
                } else {
                    // Permission Denied
                    Toast.makeText(this, "请开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 205:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    img_balance2.performClick();
                } else {
                    // Permission Denied
                    Toast.makeText(this, "未开启存储权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
