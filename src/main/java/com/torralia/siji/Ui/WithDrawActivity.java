/*
 * Shows the withdrawal layout activity_withdraw with no further logic.
 */
package com.torralia.siji.Ui;

import android.os.Bundle;

import com.torralia.siji.R;

/**
 * 提现
 */

public class WithDrawActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
    }
}
