/*
 * Holds one row's context and its buttons, in the order they were added.
 */
package com.torralia.siji.View.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，按添加的顺序保存菜单项，菜单项的 index 就是它在列表中的位置。
 */
public class SwipeMenu {

    private Context mContext;
    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list; the row layout reads it once when built, so items added later do
        // not appear on that row.
        return mItems;
    }
}
