/*
 * A title bar view that inflates its own layout into itself and lets callers attach click handlers
 * to its left and right buttons.
 */
package com.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralratec.jiying.R;

/**
 * 通用标题栏：左边关闭，右边确定
 */
public class CommonTitleBar extends RelativeLayout {

	public CommonTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated in the constructor so that the button lookups in the setters find their views.
		inflate(context, R.layout.common_title_bar, this);
	}

	public void setLeftBtnOnclickListener(View.OnClickListener listener) {
		findViewById(R.id.title_left_btn).setOnClickListener(listener);
	}

	public void setRightBtnOnclickListener(View.OnClickListener listener) {
		findViewById(R.id.title_right_btn).setOnClickListener(listener);
	}
}
