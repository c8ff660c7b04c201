/*
 * Holds one searched topic's topicsId, name, avatar and count as strings. Each starts empty rather
 * than null, so getters return "" until set, though a setter can still store null.
 */
package com.ralratec.jiying.bean;

public class tagSearchTopicsItem {
    private String topicsId = "";
    private String name = "";
    private String avatar = "";
    private String num = "";

    public void setTopicsId(String topicsId) {
        this.topicsId = topicsId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTopicsId() {
        return topicsId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNum() {
        return num;
    }
}
