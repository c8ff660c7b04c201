/*
 * Holds one attachment record that is filled one field at a time. Each decode call receives a
 * numeric tag with a value that is already built, and stores that value in the field whose FieldId
 * has the same number. Tags outside 1 to 6 are ignored, and any field never decoded stays null.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

import java.util.Map;

public final class AttachmentModel implements Marshal {
    @FieldId(1) public Integer type;
    @FieldId(2) public String url;
    @FieldId(3) public Long size;
    @FieldId(4) public byte[] data;
    @FieldId(5) public Boolean isPreload;
    @FieldId(6) public Map<String, String> extension;


    /**
     * If a tag arrives twice, the later value overwrites the earlier one. A value of the wrong
     * type throws ClassCastException. The byte array for tag 4 is stored as the same array, not a
     * copy.
     */
    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.type = (Integer)value;
                break;
            case 2:
                this.url = (String)value;
                break;
            case 3:
                this.size = (Long)value;
                break;
            case 4:
                this.data = (byte[])value;
                break;
            case 5:
                this.isPreload = (Boolean)value;
                break;
            case 6:
                this.extension = (Map<String, String>)value;
                break;
        }
    }

}
