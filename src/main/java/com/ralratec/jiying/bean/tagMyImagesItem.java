/*
 * Bean for one image entry, holding an id, full and small image URLs and a remark. Each value is
 * stored and returned as given.
 */
package com.ralratec.jiying.bean;

public class tagMyImagesItem {
    /**
     * Fields default to "", so unset values read back as empty strings rather than null.
     */
    private String id = "";
    private String img_url = "";
    private String small_img_url = "";
    private String remark = "";

    /**
     * setID writes the same field that getId reads, although the two names differ in case.
     */
    public void setID(String id) {
        this.id = id;
    }

    public void setImgUrl(String img_url) {
        this.img_url = img_url;
    }

    public void setSmallImgUrl(String small_img_url) {
        this.small_img_url = small_img_url;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return img_url;
    }

    public String getSmallImgUrl() {
        return small_img_url;
    }

    public String getRemark() {
        return remark;
    }
}
