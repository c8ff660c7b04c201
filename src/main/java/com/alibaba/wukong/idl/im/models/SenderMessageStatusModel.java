/*
 * Holds two counts, unread and total, which decode sets from field ids 1 and 2; data of any type
 * other than Integer throws ClassCastException.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class SenderMessageStatusModel implements Marshal {

	@FieldId(1)
	public Integer unReadCount;
	@FieldId(2)
	public Integer totalCount;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		switch (id) {
		case 1:
			unReadCount = (Integer)data;
			break;
		case 2:
			totalCount = (Integer)data;
			break;
		}
	}

}
