/*
 * Bean for one notice row, carrying sender and reply-target details, send time, content, image
 * strings and a message id. Each field has a matching setter and getter that store and return
 * values unchanged. Accessors for the reply and id fields keep the underscore field names, while
 * the others use camel case.
 */
package com.ralratec.jiying.bean;

public class tagNoticesItem {
    /**
     * String fields start as "", so a notice built with only some setters still returns non-null
     * strings for the rest.
     */
    private String small_message_img = "";
    private String reply_to_user_avatar = "" ;
    private String reply_to_user_name = "" ;
    private String to_user_id = "";
    private String user_id = "";
    /**
     * type is the only non-string field. It stays 0, the int default, until setType is called.
     */
    private int type;
    private String avatar = "";
    private String name = "";
    private String sendTime = "";
    private String content = "";
    private String sendUserImag = "";
    private String messageId = "";


    public String getSmall_message_img() {
        return small_message_img;
    }

    public void setSmall_message_img(String small_message_img) {
        this.small_message_img = small_message_img;
    }

    public String getReply_to_user_avatar() {
        return reply_to_user_avatar;
    }

    public void setReply_to_user_avatar(String reply_to_user_avatar) {
        this.reply_to_user_avatar = reply_to_user_avatar;
    }

    public String getReply_to_user_name() {
        return reply_to_user_name;
    }

    public void setReply_to_user_name(String reply_to_user_name) {
        this.reply_to_user_name = reply_to_user_name;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the value passed as creation_date under sendTime, and getSendTime returns it as
     * given.
     */
    public void setSendTime(String creation_date) {
        this.sendTime = creation_date;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSendUserImag(String sendUserImag) {
        this.sendUserImag = sendUserImag;
    }

    /**
     * messageId is the only identifier for the notice itself; the user ids describe sender and
     * recipient.
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getContent() {
        return content;
    }

    public String getSendUserImag() {
        return sendUserImag;
    }

    public String getMessageId() {
        return messageId;
    }
}
