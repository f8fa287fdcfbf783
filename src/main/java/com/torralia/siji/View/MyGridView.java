/*
 * A GridView that, when its layout height is wrap_content, measures tall enough to hold every row
 * instead of one screen's worth. That lets it sit inside a scrolling parent. Any other height spec
 * is passed through unchanged.
 */
package com.torralia.siji.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class MyGridView extends GridView {
		public MyGridView(Context context, AttributeSet attrs, int defStyle) {

			super(context, attrs, defStyle);
		}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	/**

	 * 设置不滚动

	 */

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		int expandSpec = heightMeasureSpec;
		if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT){
			// The shift keeps the size within the bits a MeasureSpec leaves free beside its two
			// mode bits, so AT_MOST with this value acts as an unbounded height.
			expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, expandSpec);

	}

}
