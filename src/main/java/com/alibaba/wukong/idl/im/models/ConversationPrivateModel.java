/*
 * Holds the settings one conversation keeps for a single member: sort order, a hide flag and
 * notificationOff. decode sets them from tags 1 to 4 and ignores other tags.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class ConversationPrivateModel implements Marshal {
    @FieldId(1) public String conversationId;
    @FieldId(2) public Long sort;
    @FieldId(3) public Boolean hide;
    @FieldId(4) public Integer notificationOff;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.conversationId = (String)value;
                break;
            case 2:
                this.sort = (Long)value;
                break;
            case 3:
                this.hide = (Boolean)value;
                break;
            case 4:
                this.notificationOff = (Integer)value;
                break;
        }
    }

}
