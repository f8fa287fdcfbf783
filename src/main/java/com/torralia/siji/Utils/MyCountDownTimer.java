/*
 * Counts down on a button, showing the whole seconds left and keeping it unclickable until the
 * timer ends, then restoring it with a retry label.
 */
package com.torralia.siji.Utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class MyCountDownTimer extends CountDownTimer {

	Button btn;

	public MyCountDownTimer(long millisInFuture, long countDownInterval,Button btn) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
	}

	@Override
	public void onFinish() {
		btn.setText("重新获取");
		btn.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		 btn.setText(millisUntilFinished / 1000 + "秒");
	}

}
