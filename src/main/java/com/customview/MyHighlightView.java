package com.customview;

import android.widget.ImageView;

import com.customview.drawable.EditableDrawable;
import com.customview.drawable.FeatherDrawable;

/**
 * A drawable placed over an image view, redrawn with it when its content changes size.
 */
public class MyHighlightView implements EditableDrawable.OnSizeChange {
	protected ImageView mContext;
	public boolean mRotateEnabled = true;

	public MyHighlightView(ImageView context, int viewId, FeatherDrawable content) {
		mContext = context;
	}

	/**
	 * Any size change of the drawable redraws the whole image view it sits on.
	 */
	@Override
	public void onSizeChanged(EditableDrawable content) {
		mContext.invalidate();
	}
}
