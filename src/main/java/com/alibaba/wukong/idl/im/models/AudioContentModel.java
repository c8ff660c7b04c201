/*
 * Carries the fields of one audio content record. decode maps tags 1 to 4 onto the fields with
 * matching FieldId numbers, skips any other tag, and leaves undecoded fields null.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.List;

public final class AudioContentModel implements Marshal {
    @FieldId(1) public String mediaId;
    @FieldId(2) public Long duration;
    @FieldId(3) public List<Integer> audioVolumns;
    @FieldId(4) public byte[] audioBytes;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.mediaId = (String)value;
                break;
            case 2:
                this.duration = (Long)value;
                break;
            case 3:
                // The generic cast is unchecked, so a list holding non-Integer elements passes
                // here and fails only when an element is later read as an Integer.
                this.audioVolumns = (List<Integer>)value;
                break;
            case 4:
                this.audioBytes = (byte[])value;
                break;
        }
    }

}
