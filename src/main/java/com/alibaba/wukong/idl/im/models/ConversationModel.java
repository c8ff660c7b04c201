/*
 * Combines a BaseConversationModel with a list of MessageModel objects, both set by decode from
 * tags 1 and 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.List;

public final class ConversationModel implements Marshal {
    @FieldId(1) public BaseConversationModel baseConversation;
    @FieldId(2) public List<MessageModel> lastMessages;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.baseConversation = (BaseConversationModel)value;
                break;
            case 2:
                // The cast does not check the list's elements, so wrong element types surface only
                // when they are read.
                this.lastMessages = (List<MessageModel>)value;
                break;
        }
    }

}
