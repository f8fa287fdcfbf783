/*
 * Collects a name and an ID number, makes sure camera permission is granted, fetches a liveness
 * detection license on a background thread, and then opens LivenessActivity with both values. The
 * button handler and onRequestPermissionsResult both lead to netWorkWarranty, and only when both
 * fields are non-empty. The Handler carries the license result from the worker thread back to the
 * UI thread, where it either starts the liveness screen and finishes this one, or enables the
 * button again and shows an error.
 */
package com.torralia.siji.Ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;
import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

public class EditNameActivity extends BaseActivity {

    private Button btnSubmit;
    private EditText etIdcard;
    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editname);
        findView();
        setListener();
    }

    private void findView() {
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_editname), this, "实名认证", null, 2, 2, 0);

        btnSubmit = findViewById(R.id.btn_editname_submit);
        etIdcard = findViewById(R.id.et_editname_idcard);
        etName = findViewById(R.id.et_editname_name);
    }

    private void setListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
      // When the permission is already granted but a field is empty, the tap does nothing and
      // shows no message.
      if(ContextCompat.checkSelfPermission(EditNameActivity.this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
          // Only CAMERA is checked above, but three permissions are requested.
          // onRequestPermissionsResult proceeds only when CAMERA has been granted.
          String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
          // Request code 200 is the one onRequestPermissionsResult checks for.
          ActivityCompat.requestPermissions(EditNameActivity.this,permission,200);
      }else {
          System.out.println("etName = " + etName.getText().toString());
          if(etName.getText().length()>0&&etIdcard.getText().length()>0)
          netWorkWarranty();
      }
            }
        });

    }

    // 1: license obtained, start liveness detection; 2: license request failed
    Handler mHandler = new Handler() {
        // The Handler is created as an instance field on the UI thread, so it runs there and may
        // touch views. Case 1 reads both fields when the message arrives, so edits made during the
        // license fetch are the values passed on. finish() removes this screen from the back
        // stack.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(EditNameActivity.this, LivenessActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("name",etName.getText().toString());
                    intent.putExtra("num",etIdcard.getText().toString());
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    // The button was disabled by netWorkWarranty; it is enabled again only on
                    // failure, because on success the activity finishes.
                    btnSubmit.setEnabled(true);
                    Toast.makeText(EditNameActivity.this, "联网授权失败！请检查网络或找服务商", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        ;
    };

    private void netWorkWarranty() {
        // Disabling the button stops a second tap from starting a second license fetch while one
        // is running.
        btnSubmit.setEnabled(false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Manager manager = new Manager(EditNameActivity.this);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(EditNameActivity.this);
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(ConUtil.getUUIDString(EditNameActivity.this));

                // After the network fetch, the cached license decides the result: a value above
                // zero sends message 1, anything else sends message 2.
                if (licenseManager.checkCachedLicense() > 0)
                    mHandler.sendEmptyMessage(1);
                else
                    mHandler.sendEmptyMessage(2);
            }

        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==200){
            // The check uses the current CAMERA permission, not grantResults, so denying storage
            // access alone does not stop verification.
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED){
                System.out.println("etName = " + etName.getText().toString());
                if(etName.getText().length()>0&&etIdcard.getText().length()>0)
                    netWorkWarranty();
            }else {
                Toast.makeText(this, "未开启拍照权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
            }
        }
    }
}
