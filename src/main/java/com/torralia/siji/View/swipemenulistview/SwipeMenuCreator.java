/*
 * Called with an empty SwipeMenu each time the list creates a new row view.
 */
package com.torralia.siji.View.swipemenulistview;

/**
 * 为列表的每一行创建侧滑菜单的菜单项。
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
