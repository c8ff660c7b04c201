/*
 * Groups a BaseMessageModel with a receiver status and a sender status. decode stores each part
 * from tags 1 to 3 as an object that is already decoded. A part that is never sent stays null.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class MessageModel implements Marshal {
    @FieldId(1) public BaseMessageModel baseMessage;
    @FieldId(2) public ReceiverMessageStatusModel receiverMessageStatus;
    @FieldId(3) public SenderMessageStatusModel senderMessageStatus;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.baseMessage = (BaseMessageModel)value;
                break;
            case 2:
                this.receiverMessageStatus = (ReceiverMessageStatusModel)value;
                break;
            case 3:
                this.senderMessageStatus = (SenderMessageStatusModel)value;
                break;
        }
    }

}
