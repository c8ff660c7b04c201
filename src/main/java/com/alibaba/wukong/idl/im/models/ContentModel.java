/*
 * Holds a message's content. decode fills textContent for tag 1 and ignores any other tag; a value
 * of another type fails the cast with ClassCastException.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class ContentModel implements Marshal {
    @FieldId(1) public TextContentModel textContent;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.textContent = (TextContentModel)value;
                break;
        }
    }

}
