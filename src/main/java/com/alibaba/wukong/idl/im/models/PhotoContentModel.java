/*
 * Holds the fields of a photo content record, which decode fills one at a time from a field id and
 * a value that has already been decoded.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class PhotoContentModel implements Marshal {

	@FieldId(1)
	public String mediaId;
	@FieldId(2)
	public Long picSize;
	@FieldId(3)
	public Integer type;
	@FieldId(4)
	public byte[] picBytes;
	@FieldId(5)
	public Integer fileType;
	@FieldId(6)
	public Integer orientation;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		switch (id) {
		case 1:
			mediaId = (String)data;
			break;
		case 2:
			picSize = (Long)data;
			break;
		case 3:
			type = (Integer)data;
			break;
		case 4:
			// The array reference is stored as given, not copied, so later changes made through
			// the caller's array show up here.
			picBytes = (byte[])data;
			break;
		case 5:
			fileType = (Integer)data;
			break;
		case 6:
			orientation = (Integer)data;
			break;
		}
	}

}
