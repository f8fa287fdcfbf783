/*
 * Shows the result of a real-name check with two choices: resubmit the driver details, or give up
 * and return to the main screen. isFaceCheck queries a face-check service and, on success, also
 * opens the driver details form. On failure it shows the returned message or a connection error
 * and closes the progress dialog. The progress dialog is prepared with a custom layout in
 * findView.
 */
package com.torralia.siji.Ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameActivity extends BaseActivity {

    private Button btnReSub;
    private Button btnGiveUp;
    /**
     * Progress dialog given the custom progress layout in findView; isFaceCheck dismisses it when
     * the check does not succeed.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname);
        findView();
        setListener();
    }

    private void findView() {
        btnReSub = (Button) findViewById(R.id.btn_realname_resubmit);
        btnGiveUp = (Button) findViewById(R.id.btn_realname_giveup);
        progressDialog = new ProgressDialog(this);
        // The dialog is shown before setContentView. ProgressDialog builds its own layout when it
        // is first shown, so the custom layout set afterwards replaces it. The dialog is then
        // closed until a request needs it.
        progressDialog.show();
        progressDialog.setContentView(R.layout.layout_progress);
        progressDialog.dismiss();
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_realname), this, "认证结果", null, 2, 2, 0);
    }

    private void setListener() {
        btnReSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resubmitting opens DriverInfoActivity with type 0 and keeps this screen on the
                // back stack.
                Intent intent = new Intent(RealNameActivity.this, DriverInfoActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        // Giving up opens MainActivity with grabid 2 and finishes this screen, so the back button
        // does not return here.
        btnGiveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RealNameActivity.this, MainActivity.class);
                intent.putExtra("grabid", 2);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Sends a GET to the face-check URL. A response whose code is "200" opens DriverInfoActivity
     * with type 0, the same target as the resubmit button, and leaves this screen and the dialog
     * as they were.
     */
    public void isFaceCheck() {
        VolleyRequestUtil.RequestGet(Constants.aliFace, "isFaceCheck", new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString does not throw for a missing key, so a response without a code
                    // takes the else branch and shows its info text.
                    if (jsonObject.optString("code").equals("200")) {
                        Intent intent = new Intent(RealNameActivity.this, DriverInfoActivity.class);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    } else {
                        Toast.makeText(RealNameActivity.this, jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // Only a body that is not valid JSON ends up here; it is printed and the
                    // dialog is left as it was.
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // A network failure shows a fixed retry message and closes the dialog.
                Toast.makeText(RealNameActivity.this, "连接失败,请重试", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });

    }

}
