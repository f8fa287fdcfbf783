/*
 * Shows a web page whose header title and address come from the starting intent's "title" and
 * "url" extras.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

public class AgreementActicvity extends BaseActivity {
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		wv = (WebView) findViewById(R.id.wv_agreement);
		// Turns on default caching, JavaScript and DOM storage before any page is loaded.
		wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		//打开js支持
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		Intent intent = getIntent();
		new TitleUtil().changeTitle(findViewById(R.id.include_agreement), this, intent.getStringExtra("title"), null, 2, 2, 0);

		// The address is taken unchanged from the same intent as the title, so callers must supply
		// both extras.
		wv.loadUrl(intent.getStringExtra("url"));
	}
}
