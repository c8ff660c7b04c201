/*
 * Every adapter view is built once in setAdapter and laid out side by side at the view's own
 * width, and the current page is shown by scrolling to page index times width. Drags move the
 * scroll directly, and lifting the finger snaps to the nearest page through setSelection.
 */
package com.ralratec.jiying.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Pages through its adapter's views horizontally, one screen each, telling its FlowIndicator of
 * every scroll and every page switch.
 */
public class ViewFlow extends AdapterView<Adapter> {
	private Adapter mAdapter;
	private int mCurrentScreen;
	private float mLastMotionX;
	private FlowIndicator mIndicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		removeAllViewsInLayout();
		// All children are created at once with no recycling, so changes to the adapter's data
		// appear only after another setAdapter call.
		for (int i = 0; i < adapter.getCount(); i++) {
			addViewInLayout(adapter.getView(i, null, this), -1, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mCurrentScreen);
	}

	@Override
	public void setSelection(int position) {
		// Clamped to 0 through childCount-1; with no children, min gives -1 and max raises it to
		// 0.
		mCurrentScreen = Math.max(0, Math.min(position, getChildCount() - 1));
		// Before the first layout getWidth() is 0, which is why onLayout scrolls again.
		scrollTo(mCurrentScreen * getWidth(), 0);
		if (mIndicator != null)
			mIndicator.onSwitched(getSelectedView(), mCurrentScreen);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// Also hands this view to the indicator, so both sides hold a reference to each other.
		indicator.setViewFlow(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is forced to exactly this view's measured size, so every page fills the view.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans x from i*width to (i+1)*width; with width 480, page 2 sits at 960 to
			// 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
		}
		// Scrolling again after layout keeps the current page in view after a size change.
		scrollTo(mCurrentScreen * width, 0);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null)
			mIndicator.onScrolled(h, v, oldh, oldv);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mLastMotionX = ev.getX();
		// A move is intercepted only after horizontal travel exceeds the touch slop, so taps and
		// small jitters still reach the children.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastMotionX)
				> ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolls by the finger's movement with the opposite sign; no edge limit applies while
			// dragging.
			scrollBy((int) (mLastMotionX - ev.getX()), 0);
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Rounds to the nearest page: with width 480 and scrollX 700, (700+240)/480 = 1, and
			// setSelection clamps drags past either end.
			setSelection((getScrollX() + getWidth() / 2) / getWidth());
			break;
		}
		// Returns true for every event so that the rest of the gesture keeps coming here.
		return true;
	}
}
