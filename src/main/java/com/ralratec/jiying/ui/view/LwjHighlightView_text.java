/*
 * A highlight view whose constructor turns rotation off, plus a slot for a press listener.
 */
package com.ralratec.jiying.ui.view;

import android.widget.ImageView;

import com.customview.MyHighlightView;
import com.customview.drawable.EditableDrawable;
import com.customview.drawable.FeatherDrawable;

public class LwjHighlightView_text extends MyHighlightView implements EditableDrawable.OnSizeChange {
	/**
	 * 按下监听
	 */
	public interface OnPressListener {
		void OnPress();
	}

	/**
	 * Public and only stored by the setter; this class itself never calls OnPress.
	 */
	public OnPressListener mPressListener;

	public void setOPressListener(OnPressListener listener) {
		mPressListener = listener;
	}

	public LwjHighlightView_text(ImageView context, int viewid,
			FeatherDrawable content) {
		super(context, viewid, content);
		// Assigned after the super constructor, so it overrides whatever that constructor set.
		mRotateEnabled = false;
	}

}
