/*
 * Carries a conversation update of twelve fields, including the Boolean flags isKicked, isQuit and
 * isDisband. decode stores each value under its tag. The numbering does not match
 * BaseConversationModel: this class has no type field, so memberCount is 2 here but 3 there. Any
 * tag other than 1 to 12 is ignored.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.Map;

public final class ConversationNotificationModel implements Marshal {
    @FieldId(1)  public String conversationId;
    @FieldId(2) public Integer memberCount;
    @FieldId(3) public String title;
    @FieldId(4) public String icon;
    @FieldId(5) public Boolean isKicked;
    @FieldId(6) public Long tag;
    @FieldId(7) public Map<String, String> extension;
    @FieldId(8) public Boolean isQuit;
    @FieldId(9) public Boolean isDisband;
    @FieldId(10) public Integer authority;
    @FieldId(11) public Integer memberLimit;
    @FieldId(12) public Integer superGroup;


    /**
     * Each call sets at most one field. A repeated tag overwrites the earlier value, and a value
     * of the wrong class throws ClassCastException.
     */
    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.conversationId = (String)value;
                break;
            case 2:
                this.memberCount = (Integer)value;
                break;
            case 3:
                this.title = (String)value;
                break;
            case 4:
                this.icon = (String)value;
                break;
            case 5:
                this.isKicked = (Boolean)value;
                break;
            case 6:
                // The this qualifier is needed because the parameter tag hides the field tag.
                this.tag = (Long)value;
                break;
            case 7:
                this.extension = (Map<String, String>)value;
                break;
            case 8:
                this.isQuit = (Boolean)value;
                break;
            case 9:
                this.isDisband = (Boolean)value;
                break;
            case 10:
                this.authority = (Integer)value;
                break;
            case 11:
                this.memberLimit = (Integer)value;
                break;
            case 12:
                // As the last label, case 12 leaves the switch without a break; a new case added
                // below it would need a break here, or tag 12 would fall through into it.
                this.superGroup = (Integer)value;
        }
    }

}
