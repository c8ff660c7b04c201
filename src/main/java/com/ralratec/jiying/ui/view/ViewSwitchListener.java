package com.ralratec.jiying.ui.view;

import android.view.View;

/**
 * If you are using a FlowIndicator you can implement this interface to retrieve
 * notifications on a view switch.
 */
public interface ViewSwitchListener {

	/**
	 * Notifies listeners about a view switch.
	 * 
	 * @param view
	 *            the switched view
	 * @param position
	 *            position of the switched view
	 */
	public void onSwitched(View view, int position);
}
