/*
 * Wraps a single Bitmap for a row. The constructor and setter store the given reference directly,
 * and getBitmap returns that reference.
 */
package com.ralratec.jiying.bean;

import android.graphics.Bitmap;

public class RowItem {

    private Bitmap bitmapImage;

    public RowItem(Bitmap Imagealume) {
        this.bitmapImage = Imagealume;

    }
    public Bitmap getBitmap() {
        return bitmapImage;
    }
    public void setBitmap(Bitmap Imagealume) {
        this.bitmapImage = Imagealume;
    }

}
