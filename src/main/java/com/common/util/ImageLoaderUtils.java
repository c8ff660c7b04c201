package com.common.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtils {

	public static void displayLocalImage(String path, ImageView imageView, DisplayImageOptions options) {
		String uri = path.contains("://") ? path : "file://" + path;
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
