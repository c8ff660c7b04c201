/*
 * Wraps a single list of DeliveryMessageReadStatusModel, so decode acts only on tag 1.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.List;

public final class MessageReadStatusListModel implements Marshal {
    @FieldId(1) public List<DeliveryMessageReadStatusModel> readStatusList;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                // The cast is unchecked, so wrong element types fail only when the elements are
                // read.
                this.readStatusList = (List<DeliveryMessageReadStatusModel>)value;
                break;
        }
    }

}
