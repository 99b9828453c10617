/*
 * Serves a ViewPager from a list of views that the caller builds. Each page's key object is its
 * view, so the pager matches pages by identity. A destroyed page is only detached from the
 * container and stays in the list, so the same view is added again when the page comes back.
 */
package com.peltevio.translator.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages over a fixed list of views; page i is views.get(i).
 */
public class DialogueViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public DialogueViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		// Returning the view itself as the key is what lets isViewFromObject compare by identity.
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}
