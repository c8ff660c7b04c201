/*
 * Image loading callback: bitmap on success, URL on failure, progress updates.
 */
package com.ralratec.jiying.logic;

import android.graphics.Bitmap;

/** 
 *<p>描述:下载 */
public interface ILoadImageAsnc {
	/** 加载成功返回一个Bitmap对象 */
    void loadImageReslutSuccess(Bitmap bitmap);
    void loadImageReslutFail(String url);
    void onprogress(int progress);
}
