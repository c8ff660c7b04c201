/*
 * Holds the base fields of a message received from the server and fills them in one at a time by
 * their numeric tag. Each case in decode matches the @FieldId number on its field, so adding a
 * field needs both a new annotated field and a matching case. A tag with no case is ignored and
 * leaves all fields unchanged. A value of the wrong runtime type makes the cast throw
 * ClassCastException. Fields whose tag never arrives stay null.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.Map;

public final class BaseMessageModel implements Marshal {
    @FieldId(1) public Long messageId;
    @FieldId(2) public String conversationId;
    @FieldId(3) public OpenIdExModel openIdEx;
    @FieldId(4) public Integer type;
    @FieldId(5) public ContentModel content;
    @FieldId(6) public Long createdAt;
    @FieldId(7) public Map<String, String> extension;
    @FieldId(8) public String uuid;
    @FieldId(9) public Integer recallStatus;
    @FieldId(10) public Long memberTag;

    /**
     * The unchecked warning comes from casting the raw value to Map<String, String>; the map's
     * entries are not checked here, only when they are read.
     */
    @SuppressWarnings("unchecked")
    @Override public void decode(int tag, Object value) {
        // Each call sets at most one field; for example, tag 9 with Integer 1 sets recallStatus to
        // 1.
        switch (tag) {
            case 1:
                this.messageId = (Long)value;
                break;
            case 2:
                this.conversationId = (String)value;
                break;
            case 3:
                this.openIdEx = (OpenIdExModel)value;
                break;
            case 4:
                this.type = (Integer)value;
                break;
            case 5:
                this.content = (ContentModel)value;
                break;
            case 6:
                this.createdAt = (Long)value;
                break;
            case 7:
                this.extension = (Map<String, String>)value;
                break;
            case 8:
                this.uuid = (String)value;
                break;
            case 9:
                this.recallStatus = (Integer)value;
                break;
            case 10:
                this.memberTag = (Long)value;
                break;
        }
    }

}
