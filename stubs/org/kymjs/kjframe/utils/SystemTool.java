/*
 * Stand-in for the KJFrame library's SystemTool: asks the runtime to collect garbage.
 */
package org.kymjs.kjframe.utils;

import android.content.Context;

public class SystemTool {

	public static void gc(Context context) {
		System.gc();
	}
}
