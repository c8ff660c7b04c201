/*
 * Pairs an Integer type with raw content bytes. The array is kept by reference, so later writes to
 * it by the sender show up here.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class NoticeModel implements Marshal {
    @FieldId(1) public Integer type;
    @FieldId(2) public byte[] content;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.type = (Integer)value;
                break;
            case 2:
                this.content = (byte[])value;
                break;
        }
    }

}
