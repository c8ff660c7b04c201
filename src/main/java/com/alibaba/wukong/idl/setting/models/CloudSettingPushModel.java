/*
 * Holds a pushed batch of cloud settings and a latest version number. decode fills one field per
 * call by its tag; other tags are ignored.
 */
package com.alibaba.wukong.idl.setting.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.List;

public final class CloudSettingPushModel implements Marshal {
    @FieldId(1) public List<CloudSettingModel> cloudSettings;
    @FieldId(2) public Long latestVersion;

    /**
     * The list cast cannot check its elements, so a wrong element type only fails when an element
     * is read as CloudSettingModel.
     */
    @SuppressWarnings("unchecked")
    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.cloudSettings = (List<CloudSettingModel>)value;
                break;
            case 2:
                this.latestVersion = (Long)value;
                break;
        }
    }
}
