/*
 * A GridView that always measures to its full content height so it never scrolls itself.
 */
package com.torralia.siji.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 *
 * 1.不滚动的GridView，高度按全部内容测量<br>
 * 2.继承于GridView<br>
 *
 */
public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced regardless of the layout height, unlike MyGridView, which
        // does so only for wrap_content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
