/*
 * Describes a conversation with seventeen fields. decode fills them one tag at a time, and
 * ConversationCardModel and ConversationModel receive it as a nested value. The number in each
 * FieldId must equal its case label, because a mismatched pair would send a value to the wrong
 * field or throw on the cast. Every field is a boxed or reference type, so a field that was never
 * decoded reads as null rather than zero or false.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.Map;

public final class BaseConversationModel implements Marshal {
    @FieldId(1)  public String conversationId;
    @FieldId(2)  public Integer type;
    @FieldId(3)  public Integer memberCount;
    @FieldId(4)  public String title;
    @FieldId(5)  public String icon;
    @FieldId(6)  public Map<String, String> extension;
    @FieldId(7)  public Long createAt;
    @FieldId(8)  public Map<String, String> memberExtension;
    @FieldId(9)  public Integer notificationOff;
    @FieldId(10) public Long tag;
    @FieldId(11) public Long sort;
    @FieldId(12) public Integer status;
    @FieldId(13) public String notificationSound;
    @FieldId(14) public Integer authority;
    @FieldId(15) public Long ownerId;
    @FieldId(16) public Integer memberLimit;
    @FieldId(17) public Integer superGroup;

    /**
     * The switch has no default, so a tag below 1 or above 17 leaves the object unchanged. A null
     * value clears the matching field, because casting null always succeeds.
     */
    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.conversationId = (String)value;
                break;
            case 2:
                this.type = (Integer)value;
                break;
            case 3:
                this.memberCount = (Integer)value;
                break;
            case 4:
                this.title = (String)value;
                break;
            case 5:
                this.icon = (String)value;
                break;
            case 6:
                this.extension = (Map<String, String>)value;
                break;
            case 7:
                this.createAt = (Long)value;
                break;
            case 8:
                this.memberExtension = (Map<String, String>)value;
                break;
            case 9:
                this.notificationOff = (Integer)value;
                break;
            case 10:
                // The int parameter is also named tag and hides the field, so the this qualifier
                // is what makes this line write the Long field for tag 10.
                this.tag = (Long)value;
                break;
            case 11:
                this.sort = (Long)value;
                break;
            case 12:
                this.status = (Integer)value;
                break;
            case 13:
                this.notificationSound = (String)value;
                break;
            case 14:
                this.authority = (Integer)value;
                break;
            case 15:
                this.ownerId = (Long)value;
                break;
            case 16:
                this.memberLimit = (Integer)value;
                break;
            case 17:
                this.superGroup = (Integer)value;
                break;
        }
    }

}
