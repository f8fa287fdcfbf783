/*
 * An EditText that cuts typed numbers to two decimal places once more than two digits follow the
 * dot.
 */
package com.torralia.siji.Utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.text.DecimalFormat;

public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
		initEdit();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEdit();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEdit();
	}

	private void initEdit() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: "3.14159" has its dot at index 1 and length 7, and 7-1 = 6 > 3, so it
				// is reformatted to "3.14"; "1.23" gives 4-1 = 3 and is left alone. The new text
				// has two decimals, so the watcher call triggered by setText changes nothing.
				int posDot = s.toString().indexOf(".");
				if (posDot != -1) {
					if (s.length() - posDot > 3) {
						DecimalFormat df = new DecimalFormat("0.00");
						String digit = df
								.format(Double.parseDouble(s.toString()));
						setText(digit);
					}
				}
			}
		});
	}
}
