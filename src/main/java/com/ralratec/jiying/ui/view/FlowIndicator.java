/*
 * A ViewSwitchListener that is also bound to a ViewFlow and receives its scroll offsets.
 */
package com.ralratec.jiying.ui.view;

public interface FlowIndicator extends ViewSwitchListener{

	public void setViewFlow(ViewFlow view);
	
	public void onScrolled(int h, int v, int oldh, int oldv);
}
