/*
 * TextView used as a placeholder that shows an error, loading or no-data message, or hides itself,
 * as setErrorType chooses; taps go to the listener from setOnLayoutClickListener except while
 * loading.
 */
package com.ralratec.jiying.ui.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralratec.jiying.R;

/**
 * 空白页：网络错误、加载中、无数据三种提示，或隐藏
 */
public class EmptyLayout extends TextView implements View.OnClickListener {

	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;

	private int mErrorState;
	private View.OnClickListener listener;

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// The view listens to its own clicks so it can check its state before forwarding them.
		setOnClickListener(this);
	}

	public void setErrorType(int type) {
		mErrorState = type;
		// Only HIDE_LAYOUT hides the view; every other value shows it, and unknown values show it
		// with empty text.
		setVisibility(type == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
		switch (type) {
		case NETWORK_ERROR:
			setText(R.string.error_view_load_error_click_to_refresh);
			break;
		case NETWORK_LOADING:
			setText(R.string.error_view_loading);
			break;
		case NODATA:
			setText(R.string.error_view_no_data);
			break;
		default:
			setText("");
			break;
		}
	}

	public void setOnLayoutClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while loading, so a retry cannot start during a load, and also while
		// no listener is set.
		if (listener != null && mErrorState != NETWORK_LOADING) {
			listener.onClick(v);
		}
	}
}
