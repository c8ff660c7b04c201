/*
 * A bottom tab bar: every child gets this click listener, and a click on a child tagged
 * "MainBottomBar" selects that child, deselects the other tagged ones, and reports its index among
 * the tagged children to the registered callback.
 */
package com.ralratec.jiying.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralratec.jiying.logic.IbottomBarClickListener;

public class MainBottomBar extends LinearLayout implements View.OnClickListener {
	private View currentView;
	private IbottomBarClickListener clickCallBacker;

	public MainBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initBotBar();
	}

	private void initBotBar() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnClickListener(this);
		}
		getChildAt(0).setSelected(true);
	}

	@Override
	public void onClick(View v) {
		// Repeat clicks on the current tab return early, so the callback fires once per change.
		if (currentView != v) {
			currentView = v;
		} else {
			return;
		}
		int count = getChildCount();
		// Counts only tagged children, so for children [tab, divider, tab] a click on the third
		// child reports position 1, not 2.
		int poistion = -1;
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view.getTag() != null
					&& view.getTag().equals("MainBottomBar")) {
				poistion++;
				view.setSelected(false);
				if (v == view) {
					view.setSelected(true);
					if (clickCallBacker != null) {
						clickCallBacker.onClickBottomBar(poistion);
					}
				}
			}
		}
	}

	public void setCallBack(IbottomBarClickListener callBack) {
		this.clickCallBacker = callBack;
		// Clicks child 0 so the new callback is told position 0 at once, unless child 0 is already
		// currentView.
		setSelected(0);
	}

	public void setSelected(int position) {
		// position is a raw child index, unlike the tagged-child index passed to the callback.
		if (position < getChildCount()) {
			getChildAt(position).performClick();
		}

	}
}
