/*
 * Ties a SenderMessageStatusModel to one message by conversation id and message id. It also
 * carries a uuid string on tag 4, which the matching read-status model lacks. decode ignores any
 * tag outside 1 to 4.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class DeliveryMessageStatusModel implements Marshal {
    @FieldId(1) public String conversationId;
    @FieldId(2) public Long messageId;
    @FieldId(3) public SenderMessageStatusModel status;
    @FieldId(4) public String uuid;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.conversationId = (String)value;
                break;
            case 2:
                this.messageId = (Long)value;
                break;
            case 3:
                this.status = (SenderMessageStatusModel)value;
                break;
            case 4:
                this.uuid = (String)value;
                break;
        }
    }

}
