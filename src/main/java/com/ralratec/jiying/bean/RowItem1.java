/*
 * Wraps a single image URL string, stored as given by the constructor or setter.
 */
package com.ralratec.jiying.bean;

public class RowItem1 {

    private String ImageUrl;

    public RowItem1(String Imagealume) {
        this.ImageUrl = Imagealume;

    }
    public String getImgUrl() {
        return ImageUrl;
    }
    public void setImgUrl(String Imagealume) {
        this.ImageUrl = Imagealume;
    }

}
