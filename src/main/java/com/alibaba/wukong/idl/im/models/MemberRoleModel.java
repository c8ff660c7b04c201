/*
 * Assigns an Integer role to the member given by the nested OpenIdExModel, set from tags 1 and 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class MemberRoleModel implements Marshal {
    @FieldId(1) public OpenIdExModel openIdEx;
    @FieldId(2) public Integer role;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.openIdEx = (OpenIdExModel)value;
                break;
            case 2:
                this.role = (Integer)value;
                break;
        }
    }

}
