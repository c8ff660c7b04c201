/*
 * Pairs a code string with a Long expires value; decode sets them from tags 1 and 2 and drops any
 * other tag.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class CodeModel implements Marshal {
    @FieldId(1) public String code;
    @FieldId(2) public Long expires;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.code = (String)value;
                break;
            case 2:
                this.expires = (Long)value;
                break;
        }
    }

}
