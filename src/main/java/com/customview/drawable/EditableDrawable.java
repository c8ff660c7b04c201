/*
 * Carries only a nested callback that tells a listener a drawable's content changed size.
 */
package com.customview.drawable;

public interface EditableDrawable {

	interface OnSizeChange {
		void onSizeChanged(EditableDrawable content);
	}
}
