/*
 * Carries the inputs for creating a conversation: member openIds, title, icon, an extension map,
 * tag, type, memberLimit and superGroup. decode sets each one from tags 1 to 8. Fields that are
 * never decoded stay null, so readers must handle null for each optional setting.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class CreateConversationModel implements Marshal {
    @FieldId(1) public List<Long> openIds;
    @FieldId(2) public String title;
    @FieldId(3) public String icon;
    @FieldId(4) public Map<String, String> extension;
    @FieldId(5) public Long tag;
    @FieldId(6) public Integer type;
    @FieldId(7) public Integer memberLimit;
    @FieldId(8) public Integer superGroup;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                // The cast to List<Long> is unchecked, so a list holding other element types
                // passes here and fails only when an element is used as a Long.
                this.openIds = (List<Long>)value;
                break;
            case 2:
                this.title = (String)value;
                break;
            case 3:
                this.icon = (String)value;
                break;
            case 4:
                this.extension = (Map<String, String>)value;
                break;
            case 5:
                // The this qualifier is needed here because the decode parameter tag hides the
                // Long field.
                this.tag = (Long)value;
                break;
            case 6:
                this.type = (Integer)value;
                break;
            case 7:
                this.memberLimit = (Integer)value;
                break;
            case 8:
                this.superGroup = (Integer)value;
                break;
        }
    }

}
