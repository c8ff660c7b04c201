/*
 * Holds one cloud setting as three strings: module, key and value. decode sets the field whose
 * @FieldId matches the tag and ignores any other tag.
 */
package com.alibaba.wukong.idl.setting.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class CloudSettingModel implements Marshal {
    @FieldId(1) public String module;
    @FieldId(2) public String key;
    @FieldId(3) public String value;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.module = (String)value;
                break;
            case 2:
                this.key = (String)value;
                break;
            case 3:
                // The parameter named value shadows the field, so this. is what makes the
                // assignment reach the field.
                this.value = (String)value;
                break;
        }
    }
}
