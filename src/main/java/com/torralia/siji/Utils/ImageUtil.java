/*
 * Stamps a line of text onto a copy of a bitmap, at the top-left, bottom-right or centre. Each
 * public method builds a Paint with its text size converted from dp, measures the text with that
 * Paint and works out the baseline position. It then hands off to drawTextToBitmap, which draws on
 * a mutable copy.
 */
package com.torralia.siji.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 给照片加水印文字。size 与边距单位为 dp。
 */
public class ImageUtil {

    // 左上角
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text, int size, int color, int paddingLeft, int paddingTop) {
        Paint paint = createPaint(context, size, color);
        Rect bounds = getBounds(paint, text);
        // drawText treats y as the text baseline, so adding the text height puts the top of the
        // glyphs near paddingTop.
        return drawTextToBitmap(bitmap, text, paint,
                DensityUtil.dip2px(context, paddingLeft),
                DensityUtil.dip2px(context, paddingTop) + bounds.height());
    }

    // 右下角
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int size, int color, int paddingRight, int paddingBottom) {
        Paint paint = createPaint(context, size, color);
        Rect bounds = getBounds(paint, text);
        // x puts the text's right edge paddingRight from the bitmap edge. y puts the baseline
        // paddingBottom above the bottom, so descenders can reach below it.
        return drawTextToBitmap(bitmap, text, paint,
                bitmap.getWidth() - bounds.width() - DensityUtil.dip2px(context, paddingRight),
                bitmap.getHeight() - DensityUtil.dip2px(context, paddingBottom));
    }

    // 中间
    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap, String text, int size, int color) {
        Paint paint = createPaint(context, size, color);
        Rect bounds = getBounds(paint, text);
        // Centres the measured box. For a 1000x800 bitmap and 200x40 text, x is 400 and the
        // baseline y is 420, so the box spans 380 to 420.
        return drawTextToBitmap(bitmap, text, paint,
                (bitmap.getWidth() - bounds.width()) / 2,
                (bitmap.getHeight() + bounds.height()) / 2);
    }

    private static Paint createPaint(Context context, int size, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The text size goes through the dp conversion, so it does not follow the user's
        // font-scale setting the way sp would.
        paint.setTextSize(DensityUtil.dip2px(context, size));
        return paint;
    }

    private static Rect getBounds(Paint paint, String text) {
        Rect bounds = new Rect();
        // The bounds are measured after setTextSize, so they give the tight glyph box in pixels.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    private static Bitmap drawTextToBitmap(Bitmap bitmap, String text, Paint paint, int x, int y) {
        // 复制为可修改的位图后再绘制
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Canvas needs a mutable bitmap. The caller's bitmap is left unchanged, and a new bitmap
        // is returned.
        Canvas canvas = new Canvas(result);
        canvas.drawText(text, x, y, paint);
        return result;
    }
}
