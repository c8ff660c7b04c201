/*
 * Describes a file content entry: mediaId, file name, file type and a Long size. decode sets each
 * field from tags 1 to 4, and any other tag changes nothing.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class FileContentModel implements Marshal {
    @FieldId(1) public String mediaId;
    @FieldId(2) public String fileName;
    @FieldId(3) public String fileType;
    @FieldId(4) public Long fileSize;

    @Override public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.mediaId = (String)value;
                break;
            case 2:
                this.fileName = (String)value;
                break;
            case 3:
                this.fileType = (String)value;
                break;
            case 4:
                this.fileSize = (Long)value;
                break;
        }
    }

}
