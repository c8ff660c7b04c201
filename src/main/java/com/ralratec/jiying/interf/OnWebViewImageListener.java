/*
 * Callback taking one image URL string for showing a preview.
 */
package com.ralratec.jiying.interf;

/** 
 *<p>描述:网页图片预览 */
public interface OnWebViewImageListener {
    public void showImagePreview(String bigImageUrl);
}
