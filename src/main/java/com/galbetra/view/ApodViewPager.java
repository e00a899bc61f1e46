package com.galbetra.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main pager. Pages change only through the wheel and the select button, so swipes are
 * ignored.
 */
public class ApodViewPager extends ViewPager {

	public ApodViewPager(Context context) {
		super(context);
	}

	public ApodViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never intercepting lets touches reach the children, and the pager never starts a drag.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means swipes do nothing, while setCurrentItem still changes pages from
		// code.
		return false;
	}
}
