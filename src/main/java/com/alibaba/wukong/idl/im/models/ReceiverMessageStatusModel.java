/*
 * Carries a single read status value, which decode sets when the field id is 1; any other id
 * leaves it untouched.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;
import com.laiwang.idl.Marshal;

public final class ReceiverMessageStatusModel implements Marshal {

	@FieldId(1)
	public Integer readStatus;

	@SuppressWarnings("unchecked")
	public void decode(int id, Object data) {
		switch (id) {
		case 1:
			readStatus = (Integer)data;
			break;
		}
	}

}
