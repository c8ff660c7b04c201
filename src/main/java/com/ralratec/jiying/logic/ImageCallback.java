/*
 * Callback handing over a loaded bitmap together with its source URL.
 */
package com.ralratec.jiying.logic;

import android.graphics.Bitmap;

/**
 * 图片加载完成回调
 */
public interface ImageCallback {
	void loadImage(Bitmap bitmap, final String bitmapurl);

}
