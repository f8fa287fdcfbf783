/*
 * Shows the about screen. Two rows each open AgreementActicvity with a "title" and a "url" extra
 * taken from Constants. A text view opens the phone dialer, and a label shows the app's version
 * name.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VersionUtil;

public class AboutActivity extends BaseActivity {
    private LinearLayout llayoutAbout,llayout_srcert;
    private TextView tvAbout,tvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        llayoutAbout = (LinearLayout) findViewById(R.id.llayout_about);
        llayout_srcert= (LinearLayout) findViewById(R.id.llayout_srcert);
        tvAbout = (TextView) findViewById(R.id.tv_about);
        tvCode = (TextView) findViewById(R.id.tv_about_code);

        // The user-agreement and privacy rows differ only in the title text and the Constants URL
        // they pass, so both rows share the same target screen.
        llayoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AboutActivity.this, AgreementActicvity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url",com.torralia.siji.Utils.Constants.UserAgreement);
                startActivity(intent);
            }
        });
        llayout_srcert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AboutActivity.this, AgreementActicvity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("url",com.torralia.siji.Utils.Constants.PrivacyClause);
                startActivity(intent);
            }
        });
        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills the number into the dialer and leaves the call to the
                // user, so it needs no CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "(010) 555 0100");
                intent.setData(data);
                startActivity(intent);
            }
        });

        // The installed version name from VersionUtil is appended to the product label, so the
        // text changes with each release.
        tvCode.setText("示例货运v" + VersionUtil.getAppVersionName(this));
        new TitleUtil().changeTitle(findViewById(R.id.include_about), this, "关于我们", null, 2, 2, 0);
    }
}
