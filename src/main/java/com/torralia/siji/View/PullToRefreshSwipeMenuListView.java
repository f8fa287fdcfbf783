/*
 * Lets each list row slide left to reveal a row of menu buttons. setAdapter wraps the given
 * adapter in MenuAdapter, whose getView puts every row inside a SwipeMenuLayout. That layout holds
 * the original row view plus buttons built from a SwipeMenu that the SwipeMenuCreator fills. Both
 * onInterceptTouchEvent and onTouchEvent pass events to handleSwipe, which keeps the touched row
 * and the single open row in fields and drags a row by changing its scrollX. Tapping a button
 * closes its row and reports the row's adapter position and the button's index to the listener.
 */
package com.torralia.siji.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.torralia.siji.View.swipemenulistview.SwipeMenu;
import com.torralia.siji.View.swipemenulistview.SwipeMenuCreator;
import com.torralia.siji.View.swipemenulistview.SwipeMenuItem;

import java.util.List;

/**
 * 可侧滑出菜单的 ListView：每一行向左滑动时露出 SwipeMenuCreator 创建的菜单项，
 * 点击菜单项回调 OnMenuItemClickListener(position, menu, index)。
 * setAdapter 传入的适配器会被包一层，每一行外面套一个 SwipeMenuLayout，原适配器的行视图照常复用。
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    private boolean mEnablePullRefresh = true;//是否允许下拉刷新
    private boolean mEnablePullLoad = true;//是否允许上拉加载
    /**
     * Read only when getView creates a new row view, so setting it later leaves the menus of
     * existing rows unchanged.
     */
    private SwipeMenuCreator mMenuCreator;
    /**
     * May be null; then a button tap only closes its row.
     */
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * How far a finger must move, in pixels, before a move counts as a drag; taken from
     * ViewConfiguration in init.
     */
    private int mTouchSlop;
    /**
     * The down point; every move measures dx and dy from here.
     */
    private float mDownX;
    private float mDownY;
    /**
     * The row's scrollX at touch down, so a drag on an open row continues from the menu width
     * instead of from 0.
     */
    private int mStartScroll;
    /**
     * Becomes true once a gesture is judged horizontal and stays true until up or cancel.
     */
    private boolean mSwiping;
    private SwipeMenuLayout mTouchView;//正在触摸的行
    private SwipeMenuLayout mOpenView;//菜单已打开的行

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows from the previous adapter are no longer used, so references to them are dropped.
        mOpenView = null;
        mTouchView = null;
        // A null adapter is passed through unwrapped, which empties the list.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting lets the list take over a horizontal drag that began on a clickable child
        // of a row; once this returns true, the rest of the gesture goes to onTouchEvent.
        if (handleSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (handleSwipe(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 横向滑动超过 touchSlop 时接管事件，拖动该行；松手时滑过菜单宽度一半就打开，否则关闭。
     */
    private boolean handleSwipe(MotionEvent ev) {
        // Secondary-pointer actions fall through to the final return false.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // Outside any row, pointToPosition gives -1 and getChildAt returns null for the
                // out-of-range index; headers, footers and any other non-SwipeMenuLayout child
                // also leave mTouchView null.
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View child = getChildAt(position - getFirstVisiblePosition());
                mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                // 点到别的行时先关闭已打开的菜单
                if (mOpenView != null && mOpenView != mTouchView) {
                    mOpenView.close();
                    mOpenView = null;
                }
                if (mTouchView != null) {
                    // 0 when the row is closed, the menu width when it is open.
                    mStartScroll = mTouchView.getScrollX();
                }
                // The down event is never consumed, so taps and list scrolling start as usual.
                return false;
            case MotionEvent.ACTION_MOVE:
                // A row with no buttons, or one not yet measured, has a menu width of 0 and cannot
                // be dragged.
                if (mTouchView == null || mTouchView.getMenuWidth() == 0) {
                    return false;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mSwiping) {
                    // With a slop of 16: dx -20, dy 5 starts a drag; dx -10, dy 3 waits for more
                    // movement; dy 20 first makes it a list scroll.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mSwiping = true;
                        // 取消列表自己的按下、点击和滚动
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        if (getParent() != null) {
                            // Stops a scrolling parent from taking the rest of the gesture.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        if (Math.abs(dy) > mTouchSlop) {
                            // 先竖向滑动的是列表滚动，这次不再侧滑
                            mTouchView = null;
                        }
                        return false;
                    }
                }
                // Moving left makes dx negative, which raises scrollX. From closed with a 200 px
                // menu, dx -120 scrolls to 120, and dx +50 is clamped to 0.
                mTouchView.swipeTo(mStartScroll - (int) dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Uses integer half the width: with a 200 px menu, 120 opens the row and 100
                    // or less closes it.
                    if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.open();
                        // Only one open row is tracked; the next touch down on another row closes
                        // it.
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.close();
                        if (mOpenView == mTouchView) {
                            mOpenView = null;
                        }
                    }
                    // Consuming the release means the end of a drag never becomes a row click.
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * 点击某行的菜单项：关闭菜单并回调监听。
     */
    private void onMenuItemClick(SwipeMenuLayout layout, int index) {
        layout.close();
        if (mOpenView == layout) {
            mOpenView = null;
        }
        if (mOnMenuItemClickListener != null) {
            // position is the one stored the last time getView bound this row.
            mOnMenuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
        }
    }

    /**
     * 一行：左边是原适配器的行视图，右边紧跟着菜单，通过 scrollTo 左移露出菜单。
     */
    class SwipeMenuLayout extends ViewGroup {
        private View contentView;
        private LinearLayout menuView;
        /**
         * Created once along with the row view and kept when the view is reused.
         */
        private SwipeMenu menu;
        /**
         * Rewritten by MenuAdapter.getView on every bind.
         */
        private int position;

        SwipeMenuLayout(View content, SwipeMenu swipeMenu) {
            // The context comes from the menu, which MenuAdapter creates with the list's context.
            super(swipeMenu.getContext());
            this.menu = swipeMenu;
            setContentView(content);
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = swipeMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.getTitle());
                // A size of 0 or less keeps the TextView's default text size.
                if (item.getTitleSize() > 0) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                tv.setTextColor(item.getTitleColor());
                tv.setBackground(item.getBackground());
                // A final copy, so each click handler reports its own button's index.
                final int index = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(SwipeMenuLayout.this, index);
                    }
                });
                // The width is the item's value in pixels; the height fills the row, which
                // onMeasure fixes to the content height.
                menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        View getContentView() {
            return contentView;
        }

        void setContentView(View content) {
            // Also called on reuse when the wrapped adapter returns a different view; the old view
            // is removed first.
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = content;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // Only a fixed positive height is kept; MATCH_PARENT and WRAP_CONTENT are both
            // negative and become WRAP_CONTENT.
            int height = lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT;
            // Index 0 keeps the content as the first child, ahead of the menu.
            addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }

        int getMenuWidth() {
            // 0 until the first measure pass.
            return menuView.getMeasuredWidth();
        }

        void swipeTo(int x) {
            // Clamped to 0..menu width: with a 200 px menu, 250 becomes 200 and -30 becomes 0.
            scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
        }

        void open() {
            scrollTo(getMenuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the width the list offers; the content gets its fixed height exactly,
            // or no height limit if it has none.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int contentHeight = contentView.getLayoutParams().height;
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    contentHeight > 0 ? MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = contentView.getMeasuredHeight();
            // An unspecified width lets the menu take the sum of its button widths; its height is
            // forced to match the content.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            contentView.layout(0, 0, width, height);
            // The menu sits just past the right edge, so it shows only while scrollX is above 0.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        }
    }

    /**
     * 包装原适配器：行视图套上 SwipeMenuLayout，其余方法都交给原适配器。
     */
    private class MenuAdapter implements WrapperListAdapter {
        private ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            this.mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView == null) {
                // Passing null makes the wrapped adapter build a new view.
                View content = mAdapter.getView(position, null, parent);
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    // With no creator the menu stays empty and the row cannot be dragged.
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(content, menu);
            } else {
                // The cast holds because every view this adapter returns is a SwipeMenuLayout, and
                // the list recycles only views it got from here.
                layout = (SwipeMenuLayout) convertView;
                // 复用的行先收起菜单
                layout.close();
                // The old content is passed back as convertView so the wrapped adapter can rebind
                // it.
                View content = mAdapter.getView(position, layout.getContentView(), parent);
                if (content != layout.getContentView()) {
                    layout.setContentView(content);
                }
            }
            // Set on every bind so menu clicks report the row's current position.
            layout.position = position;
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            // The list's getAdapter returns this wrapper; callers that need the original adapter
            // use this method.
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register directly on the wrapped adapter, so its notifyDataSetChanged
            // refreshes this list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass straight through, so the list recycles rows only between items of
            // the same wrapped type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
