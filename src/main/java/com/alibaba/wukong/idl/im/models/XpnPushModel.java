/*
 * Holds a push template id. decode stores it for tag 1; other tags are ignored and the field stays
 * null.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class XpnPushModel implements Marshal {
    @FieldId(1) public String templateId;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.templateId = (String)value;
                break;
        }
    }

}
