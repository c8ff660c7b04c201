/*
 * Ties a ReceiverMessageStatusModel to one message, identified by conversation id and message id.
 * decode stores the nested status for tag 3 as the caller provides it.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class DeliveryMessageReadStatusModel implements Marshal {
    @FieldId(1) public String conversationId;
    @FieldId(2) public Long messageId;
    @FieldId(3) public ReceiverMessageStatusModel status;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.conversationId = (String)value;
                break;
            case 2:
                this.messageId = (Long)value;
                break;
            case 3:
                this.status = (ReceiverMessageStatusModel)value;
                break;
        }
    }

}
