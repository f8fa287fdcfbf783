/*
 * Draws grid lines on top of the cells after the GridView has drawn its children. The column count
 * is taken from the view width and the first child's width. Each cell gets a right and/or bottom
 * line depending on its position. Empty slots in a short last row get extra vertical lines.
 */
package com.torralia.siji.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.torralia.siji.R;

public class LineGridView extends GridView {
	public LineGridView(Context context) {
		super(context);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View localView0 = getChildAt(0);
		// 没有子项或尚未布局时不画线
		if (localView0 == null || localView0.getWidth() == 0) {
			return;
		}
		// For example, a width of 300 with 100-wide cells gives 3 columns; the grid should have
		// equal-width cells for this to hold.
		int countcol = getWidth() / localView0.getWidth();// 计算列数
		int count = getChildCount();// 得到gridview的子View的个数
		Paint localPaint = new Paint();
		localPaint.setStyle(Paint.Style.STROKE);
		localPaint.setColor((getContext().getResources().getColor(
				R.color.line)));// 画笔颜色
		for (int i = 0; i < count; i++) {
			View cellView = getChildAt(i);
			int tmp = i + 1;
			// 画右边框和底边框
			if (tmp % countcol == 0) {
				int le = cellView.getLeft(); // 子项左边缘
				int bo = cellView.getBottom();
				int ri = cellView.getRight();
				canvas.drawLine(le, bo, ri, bo, localPaint);
			} else if (tmp > count - count % countcol) {
				int cellright = cellView.getRight();
				canvas.drawLine(cellright, cellView.getTop(), cellright,
						cellView.getBottom(), localPaint);
			} else {
				int cellright = cellView.getRight();
				canvas.drawLine(cellright, cellView.getTop(), cellright,
						cellView.getBottom(), localPaint);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
						cellView.getRight(), cellView.getBottom(), localPaint);
			}
		}
		// 最后一行未填满时，为空缺的格子补画竖线
		if (count % countcol != 0) {
			// With 7 cells and 3 columns this runs twice. It draws lines at the last cell's right
			// edge and one cell width beyond it.
			for (int i = 0; i < (countcol - count % countcol); i++) {
				View newView = getChildAt(count - 1);
				int tmp = newView.getWidth();
				int up = newView.getTop();
				int left = newView.getRight() + (tmp * i);
				int down = newView.getBottom();
				canvas.drawLine(left, up, left, down, localPaint);

			}
		}
	}
}
