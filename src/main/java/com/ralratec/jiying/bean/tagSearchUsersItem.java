/*
 * Bean for one user search result, holding the user id, name, avatar, level, description and focus
 * string. Setters store values as given and getters return them unchanged.
 */
package com.ralratec.jiying.bean;

public class tagSearchUsersItem {
    /**
     * Fields default to "", so getters return non-null until a setter stores null.
     */
    private String user_id = "";
    private String name = "";
    private String avatar = "";
    private String userLever = "";
    private String desc = "";
    /**
     * my_focus is written by setWhetherAttention and read by getWhetherAttention. No accessor uses
     * its own name.
     */
    private String my_focus = "";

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

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public void setWhetherAttention(String my_focus) {
        this.my_focus = my_focus;
    }

    public String getUserId() {
        return user_id;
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
        return my_focus;
    }
}
