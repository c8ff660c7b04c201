/*
 * Holds a nine-field conversation record filled by decode. Its numbering differs from
 * BaseConversationModel: here tag is field 6 and extension is field 7, while in
 * BaseConversationModel those numbers mean createAt and extension. The same tag number therefore
 * stands for different fields in each class, so the numbers must not be copied between them.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.Map;

public final class CommonConversationModel implements Marshal {
    @FieldId(1) public String conversationId;
    @FieldId(2) public Integer type;
    @FieldId(3) public Integer memberCount;
    @FieldId(4) public String title;
    @FieldId(5) public String icon;
    @FieldId(6) public Long tag;
    @FieldId(7) public Map<String, String> extension;
    @FieldId(8) public Integer authority;
    @FieldId(9) public Long ownerId;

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
                // this is required because the decode parameter named tag hides this Long field.
                this.tag = (Long)value;
                break;
            case 7:
                this.extension = (Map<String, String>)value;
                break;
            case 8:
                this.authority = (Integer)value;
                break;
            case 9:
                this.ownerId = (Long)value;
                break;
        }
    }

}
