/*
 * Describes how one menu button looks; every field is null or 0 until set.
 */
package com.torralia.siji.View.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、宽度（像素）、文字、文字大小（sp）和文字颜色。
 */
public class SwipeMenuItem {

    private Context mContext;
    /**
     * null leaves the button with no background.
     */
    private Drawable background;
    /**
     * In pixels; 0 gives the button no width.
     */
    private int width;
    private String title;
    /**
     * In sp; 0 or less keeps the default text size.
     */
    private int titleSize;
    /**
     * An ARGB color int; the default of 0 is fully transparent.
     */
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.mContext = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
