package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class BaseMessageModel implements Marshal {
    @FieldId(1) public Long messageId;
    @FieldId(2) public String conversationId;
    @FieldId(3) public OpenIdExModel openIdEx;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.messageId = (Long)value;
                break;
            case 2:
                this.conversationId = (String)value;
                break;
            case 3:
                this.openIdEx = (OpenIdExModel)value;
                break;
        }
    }

}
