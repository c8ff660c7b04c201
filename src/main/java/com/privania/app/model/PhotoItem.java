/*
 * Holds an image location that is set at creation and then only read, plus a public resID field.
 */
package com.privania.app.model;

public class PhotoItem {

    private String imageUri;

    public int resID;

    public PhotoItem(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUri() {
        return imageUri;
    }
}
