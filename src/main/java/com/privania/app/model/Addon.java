/*
 * Holds one add-on's name, image links, local path, id and tag topics as public fields.
 * stickerPath is reachable only through setStrickPath and getStickerPath.
 */
package com.privania.app.model;

import android.graphics.Bitmap;

import com.ralratec.jiying.bean.TagTopic;

import java.util.List;

public class Addon {

    public String small_img_link;

    public String pro_name;

    public String pro_img_link;

    public String local_path;

    private String stickerPath;

    private Bitmap bitmap;

    public String id;

    public List<TagTopic> tags;

    public String getStickerPath() {
        return stickerPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * This setter fills the value that getStickerPath returns.
     */
    public void setStrickPath(String url) {
        this.stickerPath = url;
    }
}
