/*
 * Attaches a memberTag and a memberExtension map to one message, which is identified by
 * conversation id and message id. decode sets these from tags 1 to 4.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.Map;

public final class MessageTagNoticeModel implements Marshal {
    @FieldId(1) public String conversationId;
    @FieldId(2) public Long messageId;
    @FieldId(3) public Long memberTag;
    @FieldId(4) public Map<String, String> memberExtension;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.conversationId = (String)value;
                break;
            case 2:
                this.messageId = (Long)value;
                break;
            case 3:
                this.memberTag = (Long)value;
                break;
            case 4:
                this.memberExtension = (Map<String, String>)value;
                break;
        }
    }

}
