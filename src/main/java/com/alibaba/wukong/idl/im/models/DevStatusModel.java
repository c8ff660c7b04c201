/*
 * Holds four values: type, status, time and deviceType. decode sets each from tags 1 to 4, and any
 * field never decoded stays null instead of zero.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class DevStatusModel implements Marshal {
    @FieldId(1) public Integer type;
    @FieldId(2) public Integer status;
    @FieldId(3) public Long time;
    @FieldId(4) public Integer deviceType;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.type = (Integer)value;
                break;
            case 2:
                this.status = (Integer)value;
                break;
            case 3:
                this.time = (Long)value;
                break;
            case 4:
                this.deviceType = (Integer)value;
                break;
        }
    }

}
