/*
 * Wraps a BaseConversationModel with a Long openId and a Boolean isMember. For tag 1, decode
 * stores the nested conversation object exactly as the caller built it.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class ConversationCardModel implements Marshal {
    @FieldId(1) public BaseConversationModel baseConversation;
    @FieldId(2) public Long openId;
    @FieldId(3) public Boolean isMember;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.baseConversation = (BaseConversationModel)value;
                break;
            case 2:
                this.openId = (Long)value;
                break;
            case 3:
                this.isMember = (Boolean)value;
                break;
        }
    }

}
