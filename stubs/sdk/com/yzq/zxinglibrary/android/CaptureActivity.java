// Stand-in for the yzq zxing library's scanner: no camera here, so it returns the "codedContent" extra it was given as the scan, else cancels.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getStringExtra("codedContent");
        if (content != null) {
            setResult(RESULT_OK, new Intent().putExtra("codedContent", content));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
