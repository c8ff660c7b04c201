/*
 * Points at one message by conversation id and message id, with an extension map and a
 * recallStatus code. decode sets these from tags 1 to 4 and ignores other tags.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.Map;

public final class MessageNoticeModel implements Marshal {
    @FieldId(1) public String conversationId;
    @FieldId(2) public Long messageId;
    @FieldId(3) public Map<String, String> extension;
    @FieldId(4) public Integer recallStatus;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.conversationId = (String)value;
                break;
            case 2:
                this.messageId = (Long)value;
                break;
            case 3:
                this.extension = (Map<String, String>)value;
                break;
            case 4:
                this.recallStatus = (Integer)value;
                break;
        }
    }

}
