/*
 * Holder with a single GPUImage filter field and no behaviour.
 */
package com.ralratec.jiying.logic;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GpuFilter {
	GPUImageFilter filter;
	
}
