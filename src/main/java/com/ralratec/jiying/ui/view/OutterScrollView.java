/*
 * A ScrollView that can bring a given child near its top after a short delay and remembers how far
 * it moved, so resume() can move back by the same distance. While a finger moves upward and
 * targetView still lies below the scroll position, it lets ancestors intercept touches again.
 */
package com.ralratec.jiying.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class OutterScrollView extends ScrollView {
	public View targetView;
	int currentY;
	private int lastScrollDelta = 0;
	/**
	 * Margin in pixels left above the target when scrolling to it.
	 */
	int mTop = 10;

	Handler handler = new Handler();

	public OutterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTargetView(View targetView) {
		this.targetView = targetView;
	}

	public void resume() {
		// Moves by the negative of the last delta, clamped to [0, scroll range]; after scrollTo
		// moved from 0 to 300, the delta is 300 and this returns to 0.
		overScrollBy(0, -lastScrollDelta, 0, getScrollY(), 0, getScrollRange(),
				0, 0, true);
		lastScrollDelta = 0;
	}

	public void scrollTo(final View targetView) {
		// Runs 50 ms later, so getTop and the heights are read at that time, not at the call.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int oldScrollY = getScrollY();
				// Clamped into [0, range]: a target top of 510 with mTop 10 and range 400 gives
				// min(500, 400) = 400.
				int scrollY = Math.max(0, Math.min(targetView.getTop() - mTop, getScrollRange()));
				lastScrollDelta = scrollY - oldScrollY;
				smoothScrollTo(0, scrollY);
			}

		}, 50);
	}

	private int getScrollRange() {
		int scrollRange = 0;
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			// The content height beyond the visible height, never negative.
			scrollRange = Math.max(0, child.getHeight() - getHeight());
		}
		return scrollRange;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Stores the down position that onTouchEvent compares against to find the move
			// direction.
			currentY = (int) ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {

		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View child = getChildAt(0);

		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int height = child.getMeasuredHeight();
			int scrollViewMeasuredHeight = getMeasuredHeight();
			int i = height - scrollViewMeasuredHeight;
			int scrollY = getScrollY();// 这个就是滚动的位置
			int y = (int) ev.getY();

				// currentY > y means the finger moved up since the last event; then ancestors may
				// intercept again.
				if (currentY > y && targetView!=null && targetView.getY()>scrollY) {// 向上滑倒到尾
					requestDisallowInterceptTouchEvent(false);
				}
				currentY = y;
		}

		return super.onTouchEvent(ev);
	}

}
