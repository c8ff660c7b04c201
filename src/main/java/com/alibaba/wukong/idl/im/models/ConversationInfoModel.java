/*
 * Holds a conversation id, a Long tag and a string map, each set by decode from tags 1 to 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.Map;

public final class ConversationInfoModel implements Marshal {
    @FieldId(1) public String conversationId;
    @FieldId(2) public Long tag;
    @FieldId(3) public Map<String, String> extension;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.conversationId = (String)value;
                break;
            case 2:
                // Without this, the assignment would target the int parameter tag, which hides the
                // field.
                this.tag = (Long)value;
                break;
            case 3:
                this.extension = (Map<String, String>)value;
                break;
        }
    }

}
