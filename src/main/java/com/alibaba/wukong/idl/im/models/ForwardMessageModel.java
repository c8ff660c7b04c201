/*
 * Carries a request to forward one message. The message is identified by uuid and messageId, and
 * the request also names the target conversation and a nickName. A nested XpnPushModel on tag 5 is
 * stored as it is given, and tags outside 1 to 5 are ignored.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class ForwardMessageModel implements Marshal {
    @FieldId(1) public String uuid;
    @FieldId(2) public Long messageId;
    @FieldId(3) public String toConversationId;
    @FieldId(4) public String nickName;
    @FieldId(5) public XpnPushModel xpnModel;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.uuid = (String)value;
                break;
            case 2:
                this.messageId = (Long)value;
                break;
            case 3:
                this.toConversationId = (String)value;
                break;
            case 4:
                this.nickName = (String)value;
                break;
            case 5:
                this.xpnModel = (XpnPushModel)value;
                break;
        }
    }

}
