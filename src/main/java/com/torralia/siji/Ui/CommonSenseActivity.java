/*
 * Shows one help entry titled "常识帮助", rendering the HTML passed in the "content" extra in a
 * WebView.
 */
package com.torralia.siji.Ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

/**
 * 常识帮助：显示一条常识的内容（extra "content"，HTML 文本）。
 */
public class CommonSenseActivity extends BaseActivity {
    private WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonsense);
        wv = (WebView) findViewById(R.id.wv_commonsense);
        new TitleUtil().changeTitle(findViewById(R.id.include_commonsense), this, "常识帮助", null, 2, 2, 0);
        // With a null base URL, relative links in the HTML have no real origin. The text is
        // treated as UTF-8 encoded HTML.
        wv.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "utf-8", null);
    }
}
