/*
 * Shows a long-duration toast using the custom toast_view layout, with the message placed in its
 * toast_text view.
 */
package com.torralia.siji.View;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torralia.siji.R;

/**
 * 使用自定义Toast方法
 */
public class MyToast {
	public static void myTosat(Context context, String msg) {
	View view=LayoutInflater.from(context).inflate(R.layout.toast_view, null);
	TextView textView = (TextView) view.findViewById(R.id.toast_text);
		textView.setText(msg);
		new Toast(context).cancel();
		Toast toast = new Toast(context);
		// Anchored to the top of the screen and pushed 300 pixels down from it.
		toast.setGravity(Gravity.TOP,0 ,300);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}
}
