/*
 * Bean for one fans-list row, holding avatar, name, level, description, attention flag and a to
 * value. Every field is a string written by a setter and read back unchanged by its getter.
 */
package com.ralratec.jiying.bean;

public class tagFansItem {
    /**
     * All fields start as "", so getters return non-null until a setter stores null.
     */
    private String avatar = "";
    private String name = "";
    private String userLever = "";
    private String desc = "";
    /**
     * Kept as a raw string. No boolean conversion happens here.
     */
    private String whetherAttention = "";
    private String to = "";

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserLever(String userLever) {
        this.userLever = userLever;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setWhetherAttention(String whetherAttention) {
        this.whetherAttention = whetherAttention;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getUserLever() {
        return userLever;
    }

    public String getDesc() {
        return desc;
    }

    public String getWhetherAttention() {
        return whetherAttention;
    }

    public String getTo() {
        return to;
    }
}
