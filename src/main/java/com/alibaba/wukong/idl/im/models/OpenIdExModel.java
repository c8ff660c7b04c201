/*
 * Pairs a Long openId with a Long tag, set from tags 1 and 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class OpenIdExModel implements Marshal {
    @FieldId(1) public Long openId;
    @FieldId(2) public Long tag;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.openId = (Long)value;
                break;
            case 2:
                // The parameter tag hides this field, which is why the this qualifier is used.
                this.tag = (Long)value;
                break;
        }
    }

}
