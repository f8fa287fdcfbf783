/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view at the given
 * position to the container and returns that same view as the page key. isViewFromObject then
 * matches a page to its key by identity.
 */
package com.torralia.siji.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的适配器
 *
 */
public class GuidePageAdapter extends PagerAdapter {

	private List<View> viewList; // 视图列表

	public GuidePageAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		if (viewList != null) {
			return viewList.size();
		}
		return 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page is removed by looking up its view again by position; the object argument is not
		// used.
		container.removeView(viewList.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
