// Stand-in for the bm PhotoView library: an ImageView that, once enable() is called, zooms by pinching and pans when zoomed.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private boolean enabled;
    private float scale = 1f;
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 打开手势缩放 */
    public void enable() {
        enabled = true;
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Only pinch zoom, clamped to 1x–4x, and drag panning are imitated here: at scale
                // 3 a factor of 2 gives min(4, 6) / 3, so f = 4/3 and scale becomes 4.
                float f = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
                startMatrix();
                scale *= f;
                matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) return false;
                matrix.postTranslate(-dx, -dy);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    // 第一次缩放时从当前显示的矩阵开始
    private void startMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event); // 单击仍交给点击监听
    }
}
