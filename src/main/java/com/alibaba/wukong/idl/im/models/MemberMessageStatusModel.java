/*
 * Links an OpenIdExModel to two Integer codes, status and reachStatus. decode sets them from tags
 * 1 to 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class MemberMessageStatusModel implements Marshal {
    @FieldId(1) public OpenIdExModel openIdEx;
    @FieldId(2) public Integer status;
    @FieldId(3) public Integer reachStatus;


    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.openIdEx = (OpenIdExModel)value;
                break;
            case 2:
                this.status = (Integer)value;
                break;
            case 3:
                this.reachStatus = (Integer)value;
                break;
        }
    }

}
