/*
 * Gives one third of the system display width in pixels, rounded down.
 */
package com.common.util;

import android.content.res.Resources;

public class DistanceUtil {

	public static int getWidth3Cells() {
		return Resources.getSystem().getDisplayMetrics().widthPixels / 3;
	}
}
