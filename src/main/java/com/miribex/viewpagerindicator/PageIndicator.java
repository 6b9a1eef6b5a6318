package com.miribex.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Shows which page of a ViewPager is current.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * Follows this pager, and its current adapter, from now on.
	 */
	void setViewPager(ViewPager view);

	void setCurrentItem(int item);
}
