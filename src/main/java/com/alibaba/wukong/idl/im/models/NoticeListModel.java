/*
 * Wraps a list of NoticeModel entries and reads only tag 1; decode does not check the element
 * types.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.List;

public final class NoticeListModel implements Marshal {
    @FieldId(1) public List<NoticeModel> noticeModels;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.noticeModels = (List<NoticeModel>)value;
                break;
        }
    }

}
